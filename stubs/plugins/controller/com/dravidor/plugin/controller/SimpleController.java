// Stand-in for the video controller plug-in that com.dravidor.video.theme names: a plain controller with a title,
// a play/pause button and a progress bar with the time, driving the player through IPlayController.
package com.dravidor.plugin.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.dynamicload.video.AubeVideoPlayer;
import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;
import com.telmetor.baseframework.dynamicload.video.IPlayController;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleController extends DLVideoLayout {

    private TextView mTitle;
    private TextView mPlay;
    private TextView mTime;
    private ProgressBar mProgress;
    private View mTopBar;
    private View mBottomBar;
    private IPlayController mController;
    private AubeVideoPlayer mPlayer;
    private boolean mEnabled;

    public SimpleController(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x99000000);
        mTitle.setPadding(24, 24, 24, 24);
        mTopBar = mTitle;
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        mPlay = new TextView(context);
        mPlay.setTextColor(Color.WHITE);
        mPlay.setPadding(24, 24, 24, 24);
        mPlay.setText("Pause");
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEnabled || mController == null) {
                    return;
                }
                mController.rescheduleHideMessage();
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        bottom.addView(mPlay);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(1000);
        bottom.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        mTime.setPadding(24, 24, 24, 24);
        mTime.setText(time(0) + " / " + time(0));
        bottom.addView(mTime);
        mBottomBar = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void init(ChannelDetail channelDetail, Category category, Context context, IPlayController iPlayController) {
        mController = iPlayController;
        mTitle.setText(channelDetail.videoTitle);
    }

    @Override
    public void setVideoHelper(AubeVideoPlayer videoHelper) {
        mPlayer = videoHelper;
    }

    @Override
    public boolean updateProgress(long progress, long max) {
        if (max > 0) {
            mProgress.setProgress((int) (mProgress.getMax() * progress / max));
            mTime.setText(time(progress) + " / " + time(max));
            mController.manageMessageProgress(progress);
        }
        return true;
    }

    @Override
    public void updateBuffer(int percent) {
        mProgress.setSecondaryProgress(percent * mProgress.getMax() / 100);
    }

    @Override
    public void updateState(boolean isPlaying) {
        mEnabled = isPlaying;
    }

    @Override
    public void play() {
        mPlay.setText("Pause");
        mController.start();
    }

    @Override
    public void pause() {
        mPlay.setText("Play");
        mPlayer.pausePlay();
        mController.pause();
        mController.pauseDanmu();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void endPlay() {
        mPlay.setText("Play");
        mTopBar.setVisibility(VISIBLE);
        mBottomBar.setVisibility(VISIBLE);
    }

    @Override
    public void manageToolVisibleState(boolean hide) {
        manageToolVisibleState(hide, true);
    }

    @Override
    public void manageToolVisibleState(boolean hide, boolean fromTouch) {
        mTopBar.setVisibility(hide ? GONE : VISIBLE);
        mBottomBar.setVisibility(hide ? GONE : VISIBLE);
        mController.onUpdateToolState(!hide);
    }

    @Override
    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void updateContent(ChannelDetail channelDetail) {
        mTitle.setText(channelDetail.videoTitle);
    }

    @Override
    public List<AbstractController> getControllers() {
        return new ArrayList<AbstractController>();
    }

    @Override
    public void setupResolutions(Map<Integer, String> resolutions, int definition) {
    }

    @Override
    public void onBufferingStartEvent() {
    }

    @Override
    public void onBufferingEndEvent() {
    }

    @Override
    public boolean interceptManageEvent() {
        return false;
    }

    @Override
    public void showPauseAD() {
    }

    @Override
    public void hidePauseAD() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void toFullScreen(String channelShareId, boolean isCurrentPlaying) {
    }

    @Override
    public void reserveFullScreen(boolean reversed) {
    }

    @Override
    public void hideFavorCartIfVisible() {
    }

    @Override
    public void cancelSeek() {
    }

    @Override
    public void resumeFromLogin() {
    }

    @Override
    public void switchGoodsHotpotSize(boolean isFullscreen) {
    }

    @Override
    public void continueAfterPermissionGet() {
    }

    @Override
    public void manageProgress(boolean isLive, float progress, boolean isVisible) {
    }

    @Override
    public void enableSeekBar() {
    }

    @Override
    public void endUpdateProgress() {
    }

    @Override
    public void hideGoodsLayout() {
    }

    @Override
    public void hideGoodsCart() {
    }

    @Override
    public void showGoodsCart() {
    }

    @Override
    public void pauseWhenFreeze() {
    }

    @Override
    public void pauseWhenLogin() {
    }

    @Override
    public boolean shouldRequestStoragePermission() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int[] getCartLocation() {
        return null;
    }

    @Override
    public void addGoodsToFavor(List<GoodsItem> goodsItemList) {
    }

    @Override
    public void removeGoodsFromFavor(String goodsCode) {
    }

    @Override
    public void displayHotpot(int visibility) {
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void initToolBar(boolean full) {
    }

    @Override
    public void toWriteDammu(boolean full) {
    }

    @Override
    public void videoTxtTipsIn(String msg) {
    }

    @Override
    public void videoTxtTipsOut() {
    }

    @Override
    public View getZoomView() {
        return null;
    }
}
