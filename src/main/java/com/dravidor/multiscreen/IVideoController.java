package com.dravidor.multiscreen;

import android.view.View;

import com.telmetor.baseframework.model.ChannelDetail;

/**
 * 多视角 控制播放器接口
 *
 */

public interface IVideoController {
    /**
     * 切换主视角
     *
     * @param view
     */
    void switchView(View view);

    /**
     * 结束播放
     */
    void endPlay(int fromId);

    /**
     * 切换窗口大小
     *
     * @param title
     * @param fromNormal 是否是正常的显示
     */
    void exchangeViewSize(String title, boolean fromNormal, boolean vrMode);

    /**
     * 显示操作按钮
     */
    void showTools();

    /**
     * 获取初始操作时间
     *
     * @return
     */
    long getStartTime();

    /**
     * CameraCardView calls this in low-performance mode with its helper's start time plus the
     * reported position.
     */
    void updateProgressBySubVideo(long time);

    /**
     * 移除主屏
     *
     * @param video 主屏视频view
     * @param tag   tag
     */
    void removeFromMainPic(View video, String tag);

    /**
     * 当前是否支持音轨切换
     *
     * @return
     */
    boolean enableSoundSwitch();

    /**
     * 暂停所有视频
     */
    void suspendAllPlayers();

    /**
     * 通知播放所有视频
     */
    void notifyAllPlayers();

    /**
     * 切换声音
     *
     * @param currentId videoId
     */
    void exchangeSound(int currentId);

    /**
     * 是否正在播放
     *
     * @return
     */
    boolean isPlaying();

    /**
     * 初始化toolbar
     */
    void initToolBar();

    /**
     * 是否为中等页面
     *
     * @return
     */
    boolean isMiddleMode();

    /**
     * 获取当前选中的视角
     */
    int getCurrentIndex();

    /**
     * CameraCardView reads videoid and videoTitle from the result without a null check, so it must
     * be non-null when cards are clicked or go full screen.
     */
    ChannelDetail getChannelDetail();
}
