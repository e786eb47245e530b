/*
 * Drives a multi-camera overlay and a VR attachment on top of a main video player. It fetches two
 * timelines from the server, keeps only the pieces that have not ended at a given play position,
 * and gives each a preload second. On each progress tick it takes the head of each queue and
 * shows, keeps, replaces or removes the card and the VR video. Views and transitions are left to
 * MultiCameraTransitionHelper, which reaches the host player through the IVideoStateListener
 * adapter built in the constructor. Calls share the mCardsList and mVrData queues, the current
 * entries and the atomic flags, and expect setupCards or a timeline load before locateCardByTime
 * ticks.
 */
package com.dravidor.control;

import android.content.Context;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.model.TimeLineData;
import com.dravidor.model.TimeLineModel;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.model.VideoItem;
import com.dravidor.model.VrDataModel;
import com.dravidor.model.VrItem;
import com.dravidor.multiscreen.CameraCardView;
import com.dravidor.multiscreen.IEnterAndExitListener;
import com.dravidor.multiscreen.IVideoStateListener;
import com.dravidor.multiscreen.MultiCameraTransitionHelper;
import com.dravidor.multiscreen.MultiCameraView;
import com.google.gson.Gson;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.statistics.AubeStatisticEvents;
import com.telmetor.baseframework.statistics.AubeStatisticTool;
import com.telmetor.baseframework.statistics.EventValuePair;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiScreenController extends AbstractController<TimeLinePiece> {

    /**
     * Shared singleton: reset in the constructor, recounted when a card animates in or is removed,
     * and its freeze callback pauses every player.
     */
    private MultiVideoBalanceAdapter mVideoBalanceAdapter;

    /**
     * Working queue of VR items for the current position, rebuilt by setupVrCards from
     * mVrDataTemp; manageVrVideo consumes it from the head.
     */
    private List<VrItem> mVrData;
    /**
     * Full VR timeline as last received from the server, kept so the queue can be rebuilt whenever
     * the position changes.
     */
    private List<VrItem> mVrDataTemp;
    /**
     * Multi-camera timeline; null until loadMultiScreenTimeline succeeds, and while null
     * setupCards returns false.
     */
    private TimeLineData mVideoData;
    /**
     * Seconds ahead of startSeconds at which a piece starts preloading; a piece starting at 50
     * preloads from 30 unless later rules move it.
     */
    private final static int PRELOAD_DELTA = 20;

    /**
     * Set when the current card's enter animation starts; seek is forwarded only while it is true,
     * and it is cleared whenever the card changes or is cleared.
     */
    private AtomicBoolean mCardAnimExecuted = new AtomicBoolean(false);
    /**
     * Becomes true only after the helper reports onEnter for the card-in animation; until then
     * animIn does not pass video updates to the helper.
     */
    private AtomicBoolean mCanManageVideos = new AtomicBoolean(false);
    /**
     * 是否处于可播放状态 可播放状态的判断是打开页面或点击播放按钮 仅用于载入分视角视频使用
     */
    private AtomicBoolean mIsPlaying = new AtomicBoolean(true);
    /**
     * Child 0 of the root view, cast to CameraCardView; it hosts the main video and receives VR
     * attach, replace and detach calls.
     */
    private CameraCardView mMainScreen;
    private MultiCameraTransitionHelper helper;

    /**
     * Last progress in whole seconds, written by locateCardByTime and read by isInMultiVideoMode.
     */
    private long mCurrentSecond = 0;
    /**
     * VR item currently attached to the main screen, or null when none is attached.
     */
    private VrItem mCurrentVrItem;
    /**
     * Embedded JSON text, read only by parseVrData.
     */
    private static final String TEST_JSON = "{\"code\": \"0000\",\"errormsg\": \"OK\",\"data\":{\"timeline\":[{\"type\": \"MULTICAMERA\",\"rid\": \"15530\",\"startSeconds\": 10,\"endSeconds\": 30,\"title\": \"10s开始\",\"tlDesc\": \"啊啊啊\",\"config\": { },\"detail\": {\"videoid\": \"15531\",\"videono\": \"E70BA93DC9A3ED9C9C33DC5901307461\",\"videoTitle\": \"的\",\"duration\": 42,\"cameraType\": \"NORMAL\",\"soundSwitch\": \"N\",\"delayTime\": 3,\"aubeVideoid\": \"15004\",\"updownAngle\": \"0\",\"leftRightAngle\": \"0\",\"videoPlay\": {\"defaultdefinition\": 10,\"definitionDescription\": [\"流畅360P\",\"标清480P\",\"高清720P\"],\"definitions\": [{\"definition\": 10,\"desp\": \"流畅360P\",\"playurl\": \"http://media.example/upload/videos/201611/18/prd_VpiG_15094cd.mp4?_upt=5ebab2601482316991\"},{\"definition\": 20,\"desp\": \"标清480P\",\"playurl\": \"http://media.example/upload/videos/201611/18/prd_VpiG_15094sd.mp4?_upt=054c93dc1482316991\"},{\"definition\": 30,\"desp\": \"高清720P\",\"playurl\": \"http://media.example/upload/videos/201611/18/prd_VpiG_15094hd.mp4?_upt=d6fa9f101482316991\"}]}}}]}}";

    /**
     * Requires root to be a MultiCameraView whose first child is a CameraCardView, otherwise the
     * casts throw. The callback may be null, and every forward checks it.
     */
    public MultiScreenController(Context context, final ViewGroup root, final ChannelDetail detail,
                                 final IControllerCallback callback) {
        super(context, root, detail, callback);
        mMainScreen = (CameraCardView) root.getChildAt(0);
        helper = new MultiCameraTransitionHelper();
        helper.setIVideoStateListener(new IVideoStateListener() {
            @Override
            public void changeState(boolean isPlay) {
            }

            @Override
            public void toFullScreen(String title, boolean vrMode) {
                if (callback != null) callback.toFullScreen(title, vrMode);
            }

            @Override
            public void reserveFullScreen(boolean enable) {
                if (callback != null) callback.reserveFullScreen(enable);
            }

            @Override
            public void manageTools() {
                // Unlike the other forwards, this one reads the iControllerCallback field instead
                // of the captured constructor argument.
                if (iControllerCallback != null) iControllerCallback.managerTools();
            }

            @Override
            public void switchGoodsHotpotSize(boolean isFullScreen) {
                if (callback != null) callback.switchGoodsHotpotSize(isFullScreen);
            }

            @Override
            public void updateTitle(String title) {
                if (callback != null) callback.updateTitle(title);
            }

            @Override
            public void manageProgress(boolean run, float speed, boolean isMain) {
                if (callback != null) callback.manageProgress(run, speed, isMain);
            }

            @Override
            public long getCurrentProgress() {
                return callback != null ? callback.getCurrentProgress() : 0;
            }

            @Override
            public long getDuration() {
                return callback != null ? callback.getDuration() : 0;
            }

            @Override
            public void showTools(int delay) {
                if (callback != null) callback.showTools(delay);
            }

            @Override
            public void cancelSeek() {
                if (callback != null) callback.cancelSeek();
            }

            @Override
            public ChannelDetail getChannelDetail() {
                return detail;
            }

            @Override
            public void mainVideoChanged(int index) {
                if (callback != null) callback.mainVideoChanged(index);
            }

            @Override
            public void initToolBar() {
                if (callback != null) callback.initToolBar();
            }

            @Override
            public void endUpdateProgress() {
                if (callback != null) callback.endUpdateProgress();
            }

            @Override
            public void onStartTrackingTouch() {
                if (callback != null) callback.onStartTrackingTouch();
            }

            @Override
            public boolean isPlaying() {
                return callback != null ? callback.isPlaying() : false;
            }

            @Override
            public void updateProgressBySubVideo(long progress) {
                if (callback != null) callback.updateProgressBySubVideo(progress);
            }

            @Override
            public boolean isInMultiVideoMode() {
                // True only when a card is current and progress has reached its start; with
                // startSeconds 10, a current second of 12 gives true, while 8 (still preloading)
                // gives false.
                return mCurrentData != null && mCurrentSecond >= 0 && mCurrentData.startSeconds <= mCurrentSecond;
            }
        });
        helper.bindView((MultiCameraView) root);
        // The main screen becomes card index 0 and is registered under key "0" before the helper
        // is attached to the root.
        mMainScreen.initContent(new VideoItem("主视角"), 0, helper);
        ((MultiCameraView) root).addToChildrenGroup("0", mMainScreen);
        ((MultiCameraView) root).setVideoHelper(helper);
        mVideoBalanceAdapter = MultiVideoBalanceAdapter.getInstance();
        // Clears whatever the shared adapter kept from an earlier controller before this one
        // registers its callback.
        mVideoBalanceAdapter.reset();
        mVideoBalanceAdapter.registBalanceCallBack(new MultiVideoBalanceAdapter.OnVideoBalanceCallBack() {
            @Override
            public void pauseAndWarn() {
                if (callback != null) {
                    callback.pauseAllPlayers();
                }
                // Reports a freeze event with the channel's video id after pausing.
                UmengUtils.reportUmengEvent(context, "MULTIVIDEO_FREEZE", detail.videoid);
            }
        });
    }

    @Override
    public void reverseFromFullScreen() {
        if (helper != null) helper.reverseFromFullScreen(false);
    }

    @Override
    public boolean setupCards(long selectedIndex, boolean load, boolean isFullScreen) {
        if (!setupCards(selectedIndex, isFullScreen)) {
            if (load) {
                loadMultiScreenTimeline(selectedIndex);
                loadVrTimeline(selectedIndex);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the card queue from mVideoData for a position in milliseconds, dropping finished
     * pieces and assigning each remaining piece a preload second; returns false only when no
     * timeline is loaded.
     */
    public boolean setupCards(long selectedIndex, boolean isFullScreen) {
        clearCardsList();
        if (mVideoData == null || mVideoData.timeline == null) return false;
        synchronized (mCardsList) {
            mCardsList.clear();
            int endSeconds = 0;
            // Positions arrive in milliseconds and pieces use whole seconds, so 25,900 ms becomes
            // second 25.
            long selectedSeconds = selectedIndex / 1000;
            int preload;
            for (TimeLinePiece piece : mVideoData.timeline) {
                Utils.Log(TAG, "start:" + piece.startSeconds + "---end:" + piece.endSeconds + "---" + selectedSeconds + "--" + selectedIndex);
                // Pieces that ended at or before the selected second are skipped for good in this
                // rebuild.
                if (piece.endSeconds > selectedSeconds) {
                    piece.initVideoIndex();
                    // The preload is clamped to 0 and is never earlier than the end of the
                    // previously kept piece: if that piece ended at 40 and this one starts at 50,
                    // 30 becomes 40.
                    preload = piece.startSeconds - PRELOAD_DELTA;
                    if (preload < 0) {
                        piece.preloadSeconds = 0;
                    } else if (preload < endSeconds) {
                        piece.preloadSeconds = endSeconds;
                    } else {
                        piece.preloadSeconds = preload;
                    }
                    Utils.Log(TAG, "card preload seconds:" + piece.preloadSeconds + "__" + selectedSeconds);
                    // A preload moment that has already passed is moved. From 5 seconds before the
                    // start onward it becomes the start itself; otherwise it becomes the selected
                    // second plus 2. For example, selected 20 with start 60 gives 22, and selected
                    // 57 gives 60.
                    if (piece.preloadSeconds <= selectedSeconds) {
                        if (selectedSeconds >= piece.startSeconds - 5) { // 视频入点前的五秒内不预加载
                            piece.preloadSeconds = piece.startSeconds;
                        } else {
                            piece.preloadSeconds = (int) selectedSeconds + 2; //避免用户点击时刚好该时间点戛然而止
                        }
                    }
                    Utils.Log(TAG, "start at:" + selectedSeconds + "___" + piece.type + "___" + piece.startSeconds + "___" + piece.preloadSeconds + "/" + piece.endSeconds);
                    // Remembers this piece's end so that the next kept piece cannot preload before
                    // it.
                    endSeconds = piece.endSeconds;
                    mCardsList.add(piece);
                }
            }
            // The VR queue is rebuilt from the same position while the card list lock is held.
            setupVrCards(selectedIndex);
            // In fullscreen nothing is shown here and the next progress tick places the card.
            // Otherwise forceStartAt means a piece appears only once its startSeconds is reached,
            // not at its preload.
            if (!isFullScreen) locateCardByTime(selectedIndex, true);
        }
        return true;
    }

    /**
     * Applies the same skip and preload rules to VR items, without initVideoIndex. It returns at
     * once until the VR timeline has arrived, and it overwrites preloadSeconds on the items held
     * in mVrDataTemp.
     */
    private void setupVrCards(long selectedIndex) {
        if (mVrDataTemp == null) return;
        if (mVrData == null) mVrData = new ArrayList<>();
        else mVrData.clear();
        int endSeconds = 0;
        long selectedSeconds = selectedIndex / 1000;
        int preload;
        for (VrItem piece : mVrDataTemp) {
            Utils.Log(TAG, "start:" + piece.startSeconds + "---end:" + piece.endSeconds + "---" + selectedSeconds + "--" + selectedIndex);
            if (piece.endSeconds > selectedSeconds) {
                preload = piece.startSeconds - PRELOAD_DELTA;
                if (preload < 0) {
                    piece.preloadSeconds = 0;
                } else if (preload < endSeconds) {
                    piece.preloadSeconds = endSeconds;
                } else {
                    piece.preloadSeconds = preload;
                }
                Utils.Log(TAG, "card preload seconds:" + piece.preloadSeconds + "__" + selectedSeconds);
                if (piece.preloadSeconds <= selectedSeconds) {
                    if (selectedSeconds >= piece.startSeconds - 5) { // 视频入点前的五秒内不预加载
                        piece.preloadSeconds = piece.startSeconds;
                    } else {
                        piece.preloadSeconds = (int) selectedSeconds + 2; //避免用户点击时刚好该时间点戛然而止
                    }
                }
                Utils.Log(TAG, "start at:" + selectedSeconds + "___" + piece.type + "___" + piece.startSeconds + "___" + piece.preloadSeconds + "/" + piece.endSeconds);
                endSeconds = piece.endSeconds;
                mVrData.add(piece);
            }
        }
    }

    @Override
    public boolean locateCardByTime(long progress) {
        // A plain progress tick, which lets the head piece appear from its preload second.
        return locateCardByTime(progress, false);
    }

    /**
     * A negative progress clears the card. Otherwise the helper gets the progress first, then the
     * VR item and the card are chosen for the current second under the list lock.
     */
    public boolean locateCardByTime(long progress, boolean forceStartAt) {
        if (progress < 0) {
            return manageCard(null);
        } else {
            if (helper != null) helper.updateProgress(progress);
            synchronized (mCardsList) {
                mCurrentSecond = progress / 1000;
                manageVrVideo(mCurrentSecond, forceStartAt);
                // A new card is sought when none is current, the current one has ended, or its
                // preload is more than 3 seconds ahead (as after seeking back). With preload 40 at
                // second 36, 40 > 39 so it is replaced.
                if (mCurrentData == null || mCurrentData.endSeconds <= mCurrentSecond || mCurrentData.preloadSeconds > mCurrentSecond + 3) {
                    if (mCardsList.size() == 0) {
                        return manageCard(null);
                    } else {
                        TimeLinePiece card = mCardsList.get(0);
                        // Only the head of the queue is checked; if it is not due yet, the current
                        // card is cleared and the head waits.
                        if ((forceStartAt ? card.startSeconds : card.preloadSeconds) <= mCurrentSecond && card.endSeconds > mCurrentSecond) {
                            Utils.Log(TAG, "CAMERA____load card:" + card.title + "_type:" + card.type + " at time:" + mCurrentSecond);
                            mCardsList.remove(0);
                            return manageCard(card, mCurrentSecond);
                        } else {
                            // A head that has already ended is dropped, one per tick, and the
                            // current card is still cleared for that tick.
                            if (card.endSeconds <= mCurrentSecond) {
                                Utils.Log(TAG, "clear data at top");
                                mCardsList.remove(0);
                            }
                            return manageCard(null);
                        }
                    }
                } else {
                    // During a forced locate the current card is dropped if its start is still
                    // ahead, so it is not kept through its preload window. Otherwise it stays, and
                    // animIn waits for its start.
                    if (mCurrentSecond < mCurrentData.startSeconds) {
                        if (forceStartAt) {
                            mCurrentData = null;
                            return manageCard(null);
                        }
                    }
                    return manageCard(mCurrentData, mCurrentSecond);
                }
            }
        }
    }

    /**
     * Same head-of-queue selection as the card path but without the 3-second slack; with no VR
     * queue yet it detaches any VR video.
     */
    private boolean manageVrVideo(long selectedSeconds, boolean forceStartAt) {
        if (mVrData == null) {
            return manageVrVideo(null);
        } else if (mCurrentVrItem == null || mCurrentVrItem.endSeconds <= selectedSeconds || mCurrentVrItem.preloadSeconds > selectedSeconds) {
            if (mVrData.size() == 0) {
                return manageVrVideo(null);
            } else {
                VrItem card = mVrData.get(0);
                if ((forceStartAt ? card.startSeconds : card.preloadSeconds) <= selectedSeconds && card.endSeconds > selectedSeconds) {
                    Utils.Log(TAG, "CAMERA____load vr at time:" + selectedSeconds);
                    mVrData.remove(0);
                    return manageVrVideo(card, selectedSeconds);
                } else {
                    if (card.endSeconds <= selectedSeconds) {
                        Utils.Log(TAG, "clear data at top");
                        mVrData.remove(0);
                    }
                    return manageVrVideo(null);
                }
            }
        } else {
            return manageVrVideo(mCurrentVrItem, selectedSeconds);
        }
    }

    private boolean manageVrVideo(VrItem card) {
        return manageVrVideo(card, 0);
    }

    /**
     * A legal item is attached when none is current or its rid matches the current one (attaching
     * again moves it to the time), and it replaces the current item when the rid differs. Illegal
     * items are ignored, null detaches, exceptions are printed, and the result is always true.
     */
    private boolean manageVrVideo(VrItem card, long currentSeconds) {
        try {
            if (card != null) {
                if (card.isLegal()) {
                    if (mCurrentVrItem == null) {
                        mCurrentVrItem = card;
                        mMainScreen.attachVrVideo(card, currentSeconds);
                    } else {
                        if (mCurrentVrItem.rid.equalsIgnoreCase(card.rid)) {
                            mMainScreen.attachVrVideo(card, currentSeconds);
                        } else {
                            mCurrentVrItem = card;
                            mMainScreen.replaceVrVideo(card, currentSeconds);
                        }
                    }
                }
            } else {
                mCurrentVrItem = null;
                mMainScreen.detachVrVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean manageCard(final TimeLinePiece card) {
        return manageCard(card, 0);
    }

    /**
     * With no current card the flags are reset, views are added and animIn runs. The same rid runs
     * animIn again, which animates once and afterwards updates videos. A different rid switches
     * mCurrentData at once and adds the new views only in the old card's onExit. Null clears the
     * state and removes views only when children beyond the main screen exist.
     */
    public boolean manageCard(final TimeLinePiece card, final long currentSeconds) {
        try {
            if (card != null) {
                if (mCurrentData == null) {
                    mCardAnimExecuted.set(false);
                    mCanManageVideos.set(false);
                    appendToScreen(card);
                    mCurrentData = card;
                    animIn(card, currentSeconds);
                } else {
                    if (mCurrentData.rid.equalsIgnoreCase(card.rid)) {
                        animIn(card, currentSeconds);
                    } else {
                        mCurrentData = card;
                        removeFromScreen(new IEnterAndExitListener() {
                            @Override
                            public void onExit() {
                                mCardAnimExecuted.set(false);
                                mCanManageVideos.set(false);
                                appendToScreen(card);
                                animIn(card, currentSeconds);
                            }

                            @Override
                            public void onEnter() {

                            }
                        });
                    }
                }
            } else {
                mCardAnimExecuted.set(false);
                mCanManageVideos.set(false);
                mCurrentData = null;
                if (mCardRoot.getChildCount() > 1) {
                    removeFromScreen();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing until the player time reaches startSeconds, so a preloaded card has views but
     * is not shown yet. The first call shows the title, recounts, reports, animates the videos for
     * that time and shows the tip. After onEnter, later calls update which videos play.
     */
    private synchronized void animIn(TimeLinePiece card, long playerTime) {
        if (card.startSeconds <= playerTime) {
            if (!mCardAnimExecuted.get()) {
                Utils.Log(TAG, "CAMERA____card show");
                mCardAnimExecuted.set(true);
                mMainScreen.updateTitle(card.title);
                mVideoBalanceAdapter.recount();

                AubeStatisticTool.getInstance(context).report("MULTIVIDEO_DISPLAY"
                        , AubeStatisticEvents.formatValues(new EventValuePair("vid", mChannel.videoid)
                                , new EventValuePair("time", playerTime + "")));

                // The onEnter callback unlocks mCanManageVideos, so later ticks reach
                // manageVideos.
                helper.cardIn(mMainScreen, card.getVideosByTime(playerTime), playerTime, new IEnterAndExitListener() {
                    @Override
                    public void onExit() {

                    }

                    @Override
                    public void onEnter() {
                        mCanManageVideos.set(true);
                    }
                });
                if (iControllerCallback != null) {
                    // Called with false when the card shows; both remove paths call it with true.
                    iControllerCallback.reserveFullScreen(false);
                    if (StringUtils.isNotBlank(card.tlDesc)) {
                        iControllerCallback.videoTipsIn(card.tlDesc);
                    }
                }
            } else if (mCanManageVideos.get()) {
                helper.manageVideos(card.getVideosByTime(playerTime), playerTime);
            }
        }
    }


    @Override
    public void appendToScreen(TimeLinePiece card) {
        prepareVideoHeler(card);
    }

    /**
     * Views are added with the current playing flag, so sub-videos start or stay paused to match
     * the main player, and the display is reported with the card title and channel fields.
     */
    private void prepareVideoHeler(TimeLinePiece card) {
        helper.addViews(card, mIsPlaying.get());
        UmengUtils.reportUmengEvent(context, "SHOW_MULTIVIDEO", UmengUtils.appendLabels(card.title, mChannel.videoid, mChannel.videoTitle));
    }

    @Override
    public void start() {
        // mIsPlaying is read only when the next card's views are added, so it affects cards
        // appended later.
        mIsPlaying.set(true);
        if (helper != null) helper.start();
    }

    @Override
    public void pause() {
        mIsPlaying.set(false);
        if (helper != null) helper.pause();
    }

    @Override
    public void pauseWhenFreeze() {
        if (helper != null) helper.pauseWhenFreeze();
    }

    @Override
    public void seek(long position) {
        // Seeks are ignored until the current card has started its enter animation.
        if (helper != null && mCardAnimExecuted.get()) helper.doSeek(position);
    }

    /**
     * Removes the card views without a follow-up listener, recounts the adapter and calls
     * reserveFullScreen(true).
     */
    @Override
    public void removeFromScreen() {
        if (helper != null) helper.exit(null);
        mVideoBalanceAdapter.recount();
        Utils.Log(TAG, "exit multicamera");
        if (iControllerCallback != null) {
            iControllerCallback.reserveFullScreen(true);
        }
    }

    /**
     * Used when replacing one card with another: hides the tip, then lets the helper exit and call
     * the listener, whose onExit adds the next card.
     */
    protected void removeFromScreen(IEnterAndExitListener listener) {
        if (iControllerCallback != null) {
            iControllerCallback.videoTipsOut();
        }
        if (helper != null) helper.exit(listener);
        Utils.Log(TAG, "replace multicamera");
        if (iControllerCallback != null) iControllerCallback.reserveFullScreen(true);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the shared adapter from calling into this controller, and nulling
        // helper turns the helper-guarded calls into no-ops.
        super.onDestroy();
        mVideoBalanceAdapter.registBalanceCallBack(null);
        if (helper != null) {
            helper.onDestroy();
            helper = null;
        }
    }

    @Override
    public boolean onBack() {
        // The helper decides first, for example to leave a full-screen camera, and the base class
        // is used only once the helper is gone.
        return helper != null ? helper.onBack() : super.onBack();
    }

    @Override
    public void end() {
        Utils.Log(TAG, "end play");
        super.end();
        // Cleared after super.end so that views added for a later card start paused.
        mIsPlaying.set(false);
    }

    /**
     * Requests the multi-camera timeline for the channel, or shows a toast when there is none. On
     * success it sets up cards at the position captured when the request was made, in fullscreen
     * mode so nothing is shown until the next tick, and updates the background. Errors are
     * ignored.
     */
    public void loadMultiScreenTimeline(final long selectedIndex) {
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "com.dravidor.video.timeline.mc.list");
        map.put("showid", mChannel.showid);
        map.put("videoid", mChannel.videoid);

        BFJSONRequest<TimeLineModel> mRequest = new BFJSONRequest<>(TimeLineModel.class, map, new Response.Listener<TimeLineModel>() {

            @Override
            public void onResponse(TimeLineModel model) {
                final TimeLineData tmpData = model.data;
                if (model.success() && tmpData != null) {
                    mVideoData = tmpData.init();
                    setupCards(selectedIndex, true);
                    if (iControllerCallback != null) iControllerCallback.updateBg(mVideoData.getBgUrl());
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onStart() {
            }
        });
        // The TAG tag groups this controller's requests on the shared loader.
        mRequest.setTag(TAG);
        HttpRequestLoader.getInstance(context).startCacheLoader("", mRequest, true);
    }

    /**
     * Requests the VR timeline the same way. On success it stores the full list and rebuilds the
     * VR queue at the captured position, and errors are ignored.
     */
    public void loadVrTimeline(final long selectedIndex) {
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "com.dravidor.video.timeline.vr.list");
        map.put("showid", mChannel.showid);
        map.put("videoid", mChannel.videoid);

        BFJSONRequest<VrDataModel> mRequest = new BFJSONRequest<>(VrDataModel.class, map, new Response.Listener<VrDataModel>() {

            @Override
            public void onResponse(VrDataModel model) {
                if (model.success() && model.notNull()) {
                    mVrDataTemp = model.data.timeline;
                    setupVrCards(selectedIndex);
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }

            @Override
            public void onStart() {
            }
        });
        mRequest.setTag(TAG);
        HttpRequestLoader.getInstance(context).startCacheLoader("", mRequest, true);
    }


    /**
     * Parses the embedded JSON constant into a VrDataModel with Gson.
     */
    private VrDataModel parseVrData() {
        return new Gson().fromJson(TEST_JSON, VrDataModel.class);
    }


}
