package com.dravidor.multiscreen;

import com.telmetor.baseframework.model.ChannelDetail;

/**
 * 视频状态回调
 *
 */

public interface IVideoStateListener {

    void cancelSeek();

    /**
     * 视频seek 后监听
     */
    void changeState(boolean isSeek);

    /**
     * 开始滑动
     */
    void onStartTrackingTouch();

    /**
     * 操作管理
     */
    void manageTools();

    /**
     * 更新进度
     * @param fromUser 手动操作 或 请求中
     */
    void manageProgress(boolean start, float currentProgress, boolean fromUser);

    /**
     * 结束进度更新
     */
    void endUpdateProgress();

    /**
     * 保留全屏状态
     *
     * @param fullScreen
     */
    void reserveFullScreen(boolean fullScreen);

    /**
     * 切换主屏
     *
     * @param currentSubChannelId 待切换的主sub
     */
    void mainVideoChanged(int currentSubChannelId);

    /**
     * 更新标题
     */
    void updateTitle(String subChannelTitle);

    void toFullScreen(String title, boolean vrMode);

    /**
     * Takes a progress value reported by a sub video.
     */
    void updateProgressBySubVideo(long progress);

    /**
     * Returns the progress value currently held by the listener.
     */
    long getCurrentProgress();

    /**
     * 展示操作按钮
     *
     */
    void showTools(int action);

    /**
     * 初始化工具
     */
    void initToolBar();

    /**
     * 是否是多屏模式
     *
     * @return
     */
    boolean isInMultiVideoMode();

    /**
     * 是否正在播放
     *
     * @return
     */
    boolean isPlaying();

    long getDuration();

    ChannelDetail getChannelDetail();

    void switchGoodsHotpotSize(boolean originSize);
}
