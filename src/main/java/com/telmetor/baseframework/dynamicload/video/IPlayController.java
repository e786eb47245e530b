/*
 * Commands offered to an IPlayPresenter, which receives this interface through init. They cover
 * playback and pausing, definition and display-mode switches, sound, scheduling of the hide
 * message, interactive danmu, goods and cart visibility, seek-bar progress, and switching to
 * another ChannelDetail.
 */
package com.telmetor.baseframework.dynamicload.video;

import com.telmetor.baseframework.model.ChannelDetail;

public interface IPlayController {

    public void start();

    public void pause();

    public void pauseWhenFreeze();

    public void changeDefinition(String url, int index);

    public int switchDisplayMode();

    public int switchInteractiveMode();

    public void showPauseAD();

    public void hidePauseAD();

    public void onLocateProgress(int progress);

    public boolean onBack();

    public void finish();

    public void reverseFromFullScreen();

    public void manageSound(boolean is_sound_on);

    // 是否开启声音
    public boolean isSoundOn();

    public void manageMessageProgress(long progress);

    public void updatePlay(long progress);

    public void sendHideMessage();

    public void removeHideMessage();

    public void rescheduleHideMessage();

    public void clearHandlerMsg();

    public boolean isLowExperience();

    public void doLogin();

    public void showScaleGuide();

    public void onBufferingStartEvent();

    public void onBufferingEndEvent();

    // 展示互动弹幕
    public void showDanmu();

    // 暂停互动弹幕
    public void pauseDanmu();

    // 隐藏互动弹幕
    public void hideDanmu();

    // 恢复互动弹幕
    public void resumeDanmu();

    // 互动弹幕是否开启
    public boolean isDanmuOn();

    public void sendDanmu(String msg, String videoId, int videoTime);

    public void hideGoods();

    public void hideCart();

    /**
     * The bar is passed as an ISeekable, which exposes only getMax. needSeek and fromUser are
     * separate flags carried beside the progress value.
     */
    public void onProgressChanged(ISeekable seekBar, int progress, boolean needSeek, boolean fromUser);

    public void clearHideMsg();

    public void switchVideo(ChannelDetail channelDetail);

    public boolean shouldRequestStoragePermission();

    public void onUpdateToolState(boolean isManual);

    public void manageFlingEvent(boolean canFling);

    public boolean isVrMode(boolean showToast);

    public void hideToolsBar();

}
