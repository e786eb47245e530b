/*
 * Holds the API method names sent in the method parameter, the login error code checked on
 * replies, and the router URL that POST requests target.
 */
package com.telmetor.baseframework.net;

public class OpenApi {
	/**
	 * BFJSONRequest compares a reply's code against this, ignoring case, and broadcasts
	 * MEMBERENCODE_ILLEGAL on a match.
	 */
	public static final String ERROR_CODE_FOR_LOGIN = "6100";
	public static final String API_METHOD = "method"; // 请求方法
	/**
	 * Same text as the pre-v2 detail name, so a POST BFJSONRequest using it is sent as
	 * com.dravidor.app.v2.model.data.detail.
	 */
	public static final String GET_DRAW_STATE= "com.dravidor.app.model.data.detail";

	public static final String ROUTER_ONLINE = "https://openapi.service.example/router/rest2"; // 线上
    public static final String ROUTER_TEST = "http://192.168.1.254/openapi2/router/rest2"; // 测试
	/**
	 * Mutable and static, so setRouter changes the target for every BFJSONRequest built
	 * afterwards; requests already built keep the URL they read in their constructor.
	 */
	private static String mRouter = ROUTER_ONLINE;

	public static String getRouter() {
		return mRouter;
	}

	public static void setRouter(String route) {
		mRouter = route;
	}

	// 闪屏
	public static final String SPLASH_SCREEN = "com.dravidor.app.screen.loading";
	public static final String UPGRADE = "com.dravidor.app.upgrade"; // 一键升级
	public static final String GET_HOTFIX = "com.dravidor.app.pacth"; // 获取热修复
	public static final String MODULE_LIST = "com.dravidor.app.module.android.list"; // 模块列表
	/**
	 * Also the rewrite target for com.dravidor.app.template.data in BFJSONRequest.
	 */
	public static final String HOME_DETAIL = "com.dravidor.app.v2.template.data"; // 首页详情
	/**
	 * Likewise the rewrite target for com.dravidor.app.model.data.
	 */
	public static final String MODULE_MORE = "com.dravidor.app.v2.model.data"; // 二三级列表页

	public static final String QQ_LOGIN = "com.dravidor.ucenter.qq.login"; // QQ登录
	public static final String WX_LOGIN = "com.dravidor.ucenter.weixin.login"; // 微信登录
	public static final String WEIBO_LOGIN = "com.dravidor.ucenter.weibo.login"; // 微博登录
	public static final String DO_PRAISE = "com.dravidor.actor.praise"; // 明星点赞
	public static final String MESSAGE_LIST = "com.dravidor.sns.msg.list"; // 私信列表
	public static final String MESSAGE_SEND = "com.dravidor.sns.msg.save"; // 发送私信
    public static final String CHANNEL_LIST = "com.dravidor.video.show.list";  // 频道列表集合
    public static final String FEATURE_LIST = "com.dravidor.video.feature.list";  //"特色片"列表集合
    public static final String CHANNEL_DETAIL = "com.dravidor.video.info";  //频道详情
    public static final String HIGHLIGHT_VIDEO_MILESTONE = "com.dravidor.timeline.v2.highlight.list";  //精彩时刻
    public static final String MULTI_SCREEN_TIMELINE = "com.dravidor.video.timeline.mc.list";  //多屏时间轴
    public static final String GOODS_TIMELINE = "com.dravidor.video.timeline.goods.list";  //同款时间轴
    public static final String TIMELINE = "com.dravidor.video.timeline.list";  //时间轴
    public static final String VR_TIMELINE = "com.dravidor.video.timeline.vr.list";  //VR、提问、已赞
    public static final String TIMELINE_WITHOUT_VIDEO = "com.dravidor.video.timeline.interaction.list";  //不带视频的时间轴
    public static final String DATA_COUNT = "com.dravidor.video.interact.dataCount";  //点赞,问答，评论
    public static final String REPORT_DATA = "com.dravidor.video.interact.reportData";  //点赞,问答，评论
    public static final String GET_CHATROOM_ID = "com.dravidor.video.easemob.getChatroomid";  //获取群id号
    public static final String ADD_FAVOR = "com.dravidor.goods.favorites";  //添加收藏
    public static final String FAVOR_LIST = "com.dravidor.goods.favoritesGoodsList";  //收藏商品列表
}
