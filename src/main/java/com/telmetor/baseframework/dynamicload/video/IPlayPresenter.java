/*
 * Contract for the player view side, implemented by DLVideoLayout so that a video layout loaded
 * from a plugin can be driven by the host. It receives its IPlayController, channel, category and
 * Context through init, and its AubeVideoPlayer through setVideoHelper. It is then fed buffering,
 * progress, buffer and play-state events. In turn it exposes full-screen, goods and cart, toolbar,
 * tip and danmu operations.
 */
package com.telmetor.baseframework.dynamicload.video;

import android.content.Context;
import android.view.View;

import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;

import java.util.List;
import java.util.Map;

public interface IPlayPresenter {

    public void init(ChannelDetail channelDetail, Category category,Context context ,IPlayController iPlayController);

    /**
     * Resolutions arrive as a map from an int key to a string, with the selected definition passed
     * separately.
     */
    public void setupResolutions(Map<Integer, String> resolutions, int definition);

    public void onBufferingStartEvent();

    public void onBufferingEndEvent();

    public boolean updateProgress(long progress, long max);

    public void updateBuffer(int percent);

    public void updateState(boolean isPlaying);

    public boolean interceptManageEvent();

    public void endPlay();

    public boolean isPlaying();

    public void showPauseAD();

    public void hidePauseAD();

    public void onDestroy();

    public void updateContent(ChannelDetail channelDetail);

    public void setVideoHelper(AubeVideoPlayer videoHelper);

    public void toFullScreen(String channelShareId, boolean isCurrentPlaying);

    public void reserveFullScreen(boolean reversed);

    public void hideFavorCartIfVisible();

    public void cancelSeek();

    public void resumeFromLogin();

    public void switchGoodsHotpotSize(boolean isFullscreen);

    public void updateTitle(String title);

    public void continueAfterPermissionGet();

    public void manageProgress(boolean isLive, float progress, boolean isVisible);

    public void enableSeekBar();

    public void endUpdateProgress();

    /**
     * Returns the raw AbstractController type, so the compiler does not check the card data type
     * here.
     */
    public List<AbstractController> getControllers();

    public void hideGoodsLayout();

    public void hideGoodsCart();

    public void showGoodsCart();


    /**
     * One of two overloads; this one also carries whether the change came from a touch.
     */
    public void manageToolVisibleState (boolean isShow,boolean fromTouch);

    public void play();

    public void pause();

    public void pauseWhenFreeze();

    public void pauseWhenLogin();

    public boolean shouldRequestStoragePermission();

    public boolean onBackPressed();

    public int[] getCartLocation();

    public void addGoodsToFavor(List<GoodsItem> goodsItemList);

    public void removeGoodsFromFavor(String goodsCode);

    public void displayHotpot(int visibility);

    public void onStartTrackingTouch();

    public void initToolBar(boolean full);

    public void toWriteDammu(boolean full);

    public void videoTxtTipsIn(String msg);

    public void videoTxtTipsOut();

    public View getZoomView();

    public void manageToolVisibleState(boolean isShow);

}
