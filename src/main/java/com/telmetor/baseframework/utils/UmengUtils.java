/*
 * Defines the event names used for analytics reporting and wraps the agent's reportEvent calls so
 * that a failed report is caught and printed instead of reaching the caller. Callers can join
 * several values into one comma-separated label with appendLabels and pass it to the
 * three-argument report method. That method sends an unlabeled event instead when the label is
 * blank. No state is held, and every member is static.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;

import unnamed.AnalyticsAgent;

/**
 * Umeng埋点工具类
 * @note 统一管理客户端埋点接口,统计客户端行为
 * 
 *
 */
public class UmengUtils {

	/**
	 * Each constant's value is identical to its name, and that string is what the agent records as
	 * the event identifier, so changing a value splits the statistics under a new event name.
	 */
	public static final String TO_FULL_SCREEN = "TO_FULL_SCREEN"; //进入全屏

	public static final String SHOW_PK = "SHOW_PK";  //弹出PK
	public static final String SHOW_GUESS = "SHOW_GUESS";  //弹出竞猜
	public static final String SHOW_VOTE = "SHOW_VOTE";  //弹出投票
	public static final String SHOW_QA = "SHOW_QA";  //弹出QA
	public static final String SHOW_INFO = "SHOW_INFO";  //弹出情报
	
	public static final String TO_PK = "TO_PK";  //点击PK图标
	public static final String TO_GUESS = "TO_GUESS";  //点击竞猜图标
	public static final String TO_VOTE = "TO_VOTE";  //点击投票图标
	public static final String TO_QA = "TO_QA";  //点击QA图标
	public static final String TO_INFO = "TO_INFO";  //点击情报图标
	public static final String TO_CHARACTER = "TO_CHARACTER";  //点击人物图标
	public static final String LOGIN_BEFORE_DANMU = "LOGIN_BEFORE_DANMU";  //登录过程中尝试发送弹幕
	public static final String TO_PROCEED_OR_RECEDE_BY_SEEKBAR = "TO_PROCEED_OR_RECEDE_BY_SEEKBAR";  //利用进度条控制进退
	public static final String TO_PROCEED_OR_RECEDE_BY_GESTURE = "TO_PROCEED_OR_RECEDE_BY_GESTURE";  //利用手势控制进退

	public static final String FROM_HOME_TO_VIDEO = "FROM_HOME_TO_VIDEO";  
	public static final String FROM_CHARACTER_TO_VIDEO = "FROM_CHARACTER_TO_VIDEO";
	
	public static final String OPEN_APP = "OPEN_APP";  
	public static final String SHARE_VIA_WECHAT = "SHARE_VIA_WECHAT";  
	public static final String SHARE_VIA_TIMELINE = "SHARE_VIA_TIMELINE";
	public static final String SHARE_VIA_WEIBO = "SHARE_VIA_WEIBO";
	
	public static final String CLICK_CART = "CLICK_CART";  //点击购物车ICON
	public static final String CLICK_GOODS = "CLICK_GOODS";  //点击货品
	public static final String SEE_CHARACTER_DESC = "SEE_CHARACTER_DESC";  //查看角色介绍
	
	public static final String SHOW_MULTIVIDEO = "SHOW_MULTIVIDEO";  //弹出多角度
	public static final String MULTIVIDEO_FREEZE = "MULTIVIDEO_FREEZE";
	public static final String ADD_TO_CART = "ADD_TO_CART";  //添加到购物车
	public static final String SEND_DANMU = "SEND_DANMU";  //弹幕流量
	public static final String TO_VIDEO_SETTING = "TO_VIDEO_SETTING";  //打点统计点击设置中心次数
	public static final String PLUGIN_UPDATE = "PLUGIN_UPDATE";  //插件更新
	public static final String DRAG_VIDEO_TO_MIDDLE = "DRAG_VIDEO_TO_MIDDLE";  // 点击退出全屏
	public static final String EVENT_SWITCH_VIDEO_IN_FULL_SCREEN = "EVENT_SWITCH_VIDEO_IN_FULL_SCREEN"; // 全屏内更换热点
	public static final String EVENT_SWITCH_VIDEO_IN_MIDDLE_SCREEN = "EVENT_SWITCH_VIDEO_IN_MIDDLE_SCREEN"; // 中屏内更换热点

	/**
	 * 数据统计并附带label
	 * @param act
	 * @param eventName
	 * @param lable
	 */
	public static void reportUmengEvent(Context act, String eventName, String lable) {
		// Any Exception thrown here, whether by the blank check or by the agent, is swallowed
		// after printing its stack trace, so analytics problems do not interrupt the calling
		// screen.
		try {
			// A label that StringUtils.isBlank rejects is not forwarded; the event goes out
			// through the two-argument agent call, exactly as with the unlabeled overload.
			if (StringUtils.isBlank(lable)) {
				AnalyticsAgent.reportEvent(act, eventName);
			} else {
				AnalyticsAgent.reportEvent(act, eventName, lable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据统计,不带label
	 * @param act
	 * @param eventName
	 */
	public static void reportUmengEvent(Context act, String eventName) {
		try {
			AnalyticsAgent.reportEvent(act, eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拼接label
	 * @param labels
	 * @return
	 */
	public static String appendLabels(String... labels) {
		// A null array or a call with no arguments yields an empty string rather than throwing;
		// for example, appendLabels() returns "".
		if (labels == null || labels.length == 0) {
			return "";
		}
		StringBuffer lableBuffer = new StringBuffer();
		for (int i = 0; i < labels.length; i++) {
			lableBuffer.append(labels[i]);
			// A comma is placed only between elements, never after the last: appendLabels("a",
			// "b", "c") gives "a,b,c", and a single element comes back without any comma.
			if (i != labels.length -1) {
				lableBuffer.append(",");
			}
		}
		return new String(lableBuffer);
	}
}
