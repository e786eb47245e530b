/*
 * Binds a PlayActivity's views to a playback controller, a main camera card, danmaku and message
 * helpers and a card dispatcher, and acts as the callback for all of them. The constructor looks
 * up the views. init() fetches channel detail and, when the channel already has a video, loads a
 * player module; whichever way that load ends, setupPlayer builds the card, picks the module
 * layout or a fallback PlayController, and routes the video helper's progress callbacks into
 * seeking, card loading, buffering and loading indicators. A Handler with three message codes
 * shows or hides the tools after TOOL_DURATION, but drops messages while mAnimating is set, until
 * onUpdateToolState clears it. switchVideo tears the helpers down, resets per-video state and
 * calls init again; lifecycle and focus events come in through the public on* methods.
 */
package com.dravidor.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.R;
import com.dravidor.StaticApplicationContext;
import com.dravidor.activity.DanmukuFlameHelper;
import com.dravidor.control.CardControllerDispatcher;
import com.dravidor.control.DataManager;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.guide.GuideConstants;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.model.ChannelDetailModel;
import com.dravidor.model.MessageModel;
import com.dravidor.multiscreen.AbsPlayCallback;
import com.dravidor.multiscreen.CameraCardView;
import com.dravidor.multiscreen.MultiCameraView;
import com.dravidor.multiscreen.VRCardView;
import com.dravidor.multiscreen.VRMixedCardView;
import com.dravidor.utils.BlurUtil;
import com.dravidor.video.module.OnAubePreparedListener;
import com.dravidor.video.module.PlayerModuleManager;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;
import com.telmetor.baseframework.dynamicload.video.IPlayController;
import com.telmetor.baseframework.dynamicload.video.IPlayPresenter;
import com.telmetor.baseframework.dynamicload.video.ISeekable;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.ImageParamUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PlayerProxy implements AbstractController.IControllerCallback, IPlayController {

    public final static String TAG = "PlayerProxy";
	
	/**
	 * Message codes handled by mHandler. CODE_SHOW calls manageToolVisibleState(false) and
	 * CODE_HIDE calls it with true, which also turns full screen on. CODE_HIDE_TOOLS passes (true,
	 * false), so it leaves the window flags alone.
	 */
	private static final int CODE_SHOW = 1;
	private static final int CODE_HIDE = 2;
	private static final int CODE_HIDE_TOOLS = 3;

    /**
     * Delay in milliseconds before tools hide on their own. It is posted after setup, after the
     * tools are shown by a tap, after start() when onResume asked for it, and after guide or goods
     * actions.
     */
    private final static int TOOL_DURATION = 5000;
    private PlayActivity mPlayActivity;
    private View mInitLoading;
    private View mViewRoot;
    private Category mCategory;
    /**
     * Created in setupPlayer once the module load ends, so it is null until then; showLoading and
     * hideLoading rely on it.
     */
    public CameraCardView mMajorVideo;
    private MultiCameraView mMultiCameraView;
    /**
     * Either the module's DLVideoLayout or the fallback PlayController, chosen in setupPlayer.
     */
    private IPlayPresenter mPlayController;
    private DanmukuFlameHelper mDanmuHelper;
    private MessageHelper mMessageHelper;
    private FrameLayout mControllerLayout;

    /**
     * Rebuilt in setupPlayer and set to null by switchVideo until the next setup completes.
     */
    private CardControllerDispatcher mDispatcher;
    private ChannelDetail mChannel;
    private AbstractVideoHelper mMajorVideoHelper;

    @SuppressWarnings("deprecation")
	public PlayerProxy(PlayActivity activity, ChannelDetail c, Category category) {
        this.mPlayActivity = activity;
        this.mChannel = c;
        this.mCategory = category;

        // findViewById goes through the activity, so the activity's content view must already be
        // set before this constructor runs; otherwise these lookups return null.
        mBgImg = (ImageView)findViewById(R.id.aube_bg);
        mInitLoading = findViewById(R.id.init_loading);
        mMultiCameraView = (MultiCameraView)findViewById(R.id.transition_video);

        mDanmuView = (DanmakuView) findViewById(R.id.danmu);
        // Pushes the danmaku view below the status bar by a top margin equal to the bar's height.
        // If the height is 0, the margins stay as they are.
        int skip = SysUtil.getStatusBarHeight(mPlayActivity);
        if (skip > 0) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mDanmuView.getLayoutParams();
            p.setMargins(0, skip, 0, 0);
        }

        mViewRoot = findViewById(R.id.root);
        mControllerLayout = (FrameLayout) findViewById(R.id.play_controller_layout);
        // A tap anywhere on the root view toggles the tools through manageTools().
        mViewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageTools();
            }
        });
        mProxyLog = (TextView) findViewById(R.id.proxy_log);
        // Tapping the log view zeroes both received-data counters. The constructor zeroes them
        // too, so each proxy starts counting from 0.
        mProxyLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticApplicationContext.RECEIVED_DATA_SIZE = 0;
                StaticApplicationContext.receivedDataSize = 0;
            }
        });
        StaticApplicationContext.RECEIVED_DATA_SIZE = 0;
        StaticApplicationContext.receivedDataSize = 0;
    }

    private View findViewById(int id) {
        return mPlayActivity.findViewById(id);
    }

    /**
     * loadModule starts a module load only when the channel already has a video. Its result tells
     * loadChannelDetail whether the response should just refresh the content or retry the load.
     */
    public void init() {
        loadChannelDetail(loadModule());
    }

    /**
     * Returns true as soon as the load is requested, not when it finishes. onPrepared and onError
     * both lead to setupPlayer; onError passes null, which selects the fallback controller.
     */
    private boolean loadModule() {
        boolean res = false;

        if (mChannel != null && mChannel.getVideo() != null) {
            PlayerModuleManager.getInstance(mPlayActivity).load(mPlayActivity, mControllerLayout, mChannel.videoid, new OnAubePreparedListener() {
                @Override
                public void onPrepared(DLVideoLayout vLayout) {
                    setupPlayer(vLayout);
                }

                @Override
                public void onError(Exception e) {
                    setupPlayer(null);
                }
            });
            res = true;
        }

        return res;
    }

    private void setupPlayer(DLVideoLayout playController) {
        // VR channels get a VRCardView and all others a VRMixedCardView. The old children are
        // cleared first so that a switchVideo does not stack cards, and the tag "0" with
        // card_index 0 marks this card as index zero.
        mMajorVideo = (mChannel.isVr() ? new VRCardView(mPlayActivity) : new VRMixedCardView(mPlayActivity));
        mMultiCameraView.removeAllViews();
        mMultiCameraView.addView(mMajorVideo, new ViewGroup.LayoutParams(-1, -1));
        mMajorVideo.setTag("0");
        mMajorVideo.setTag(R.id.card_index, 0);

        // With no module layout, a PlayController is built on the root view. A module layout gets
        // a SimpleBridge before init.
        if (playController == null) {
            mPlayController = new PlayController(mViewRoot);
        } else {
            playController.setDLBridge(new SimpleBridge(mPlayActivity));
            mPlayController = playController;
        }
        // Passing this as the callback means controller events come back into this class's
        // IControllerCallback methods.
        mPlayController.init(mChannel, mCategory, mPlayActivity, this);

        //弹幕控制
        mDanmuHelper = new DanmukuFlameHelper();
        mDanmuHelper.init(mDanmuView);

        // Message responses go into the danmaku map, and fetching starts at position 0 for a new
        // video.
        mMessageHelper = MessageHelper.getInstance(mPlayActivity, mChannel.videoid,
                new MessageHelper.IMessageDispatcher() {
                    @Override
                    public void dispatchResponse(MessageModel messageModel) {
                        mDanmuHelper.importDanmuMap(messageModel);
                    }
                });
        mMessageHelper.fetchMessage(0);

        // Clears the decoder-error flag that start() checks, so a rebuilt video resumes normally.
        mErrorHappend.set(false);
        //播放器帮助类
        mMajorVideoHelper = mMajorVideo.getVideoHelper(mChannel.getVideo(),
                mChannel.leftRightAngle, mChannel.updownAngle,
                new AbsPlayCallback() {
                    // Start of playback marks the card as prepared and sets the controller to the
                    // playing state.
                    @Override
                    public void startPlay() {
                        mMajorVideo.onVideoPrepared();
                        mPlayController.updateState(true);
                    }

                    @Override
                    public void endPlay() {
                        // End-of-play is ignored until canDrag is set, that is, until progress has
                        // passed 100 ms at least once for this video.
                        if (!canDrag) {

                            return;
                        }
                        hideLoading();
                        mDispatcher.endPlay();
                        mPlayController.endPlay();
                        mPlayController.showGoodsCart();
                    }

                    @Override
                    public void updatePlay(long current, long duration) {
                        // The first progress report above 100 ms runs the one-time startup for the
                        // video: it enables the seek bar, starts danmaku, fades out the initial
                        // loading view, removes the mask and may show the VR guide. For example,
                        // reports of 0, 40 and 120 trigger it on the third. canDrag is reset only
                        // by switchVideo.
                        mCurrentProgress = current;
                        if (!canDrag && current > 100) {
                            canDrag = true;
                            if (mPlayController != null) {
                                mPlayController.enableSeekBar();
                            }
                            if (mDanmuHelper != null) {
                                mDanmuHelper.startDanmaku(mPlayActivity);
                            }
                            removeInitLoading();

                            mMajorVideo.removeMask();
                            if (mMajorVideo.isVr()) {
                                GuideConstants.showVrGuide(mPlayActivity, mMajorVideo, mMajorVideo.supportVRMotionMode(), null);
                            }
                        }
                        // Before startup, only mCurrentProgress is recorded, which
                        // getCurrentProgress uses in low-experience mode.
                        if (!canDrag) {
                            return;
                        }

                        // When the controller rejects this progress, the tick stops here with no
                        // balancing, card loading or buffering checks.
                        if (!mPlayController.updateProgress(current, duration)) {
                            return;
                        }

                        // With the socket proxy enabled, the multi-camera view balances the
                        // sub-video progress against the main helper and writes to the log view.
                        if (AbstractVideoHelper.ENABLE_SOCKET_PROXY) {
                            mMultiCameraView.balanceVideoProgress(mMajorVideoHelper, mProxyLog);
                        }

                        if (mPlayController.updateProgress(current, duration)) {
                            // Cards load only when progress is more than 100 ms away from the last
                            // seek target. After a seek to 30000, a report of 30050 loads nothing
                            // and one of 30200 loads cards.
                            if (Math.abs(mSeekTargetPosition - current) > 100) {
                                mDispatcher.loadCard(current);
                            }
                            // Within 1000 ms of the end, for example at 59500 of 60000, loading
                            // stays hidden even if the position has stopped moving.
                            if (Math.abs(current - duration) < 1000) {
                                hideLoading();
                            } else if (lastPosition == current) {
                                showLoading();
                                if (mBufferingEnd.get()) {
                                    mBuffering.set(true);
                                    mBufferingEnd.set(false);

                                    onBufferingStartEvent();
                                }
                            } else {
                                // Progress moved again: danmaku resume if they are switched on but
                                // paused, the position is recorded for the next stall check, and
                                // buffering-end fires once if a stall was open.
                                if (mDanmuHelper.isOn() && mDanmuView.isPaused()) {
                                    mDanmuHelper.onResume();
                                }
                                hideLoading();
                                lastPosition = current;
                                if (mBuffering.get()) {
                                    mBufferingEnd.set(true);
                                    mBuffering.set(false);
                                    onBufferingEndEvent();
                                }
                            }
                        }

                    }

                    @Override
                    public void updateBuffer(int percent) {
                        mPlayController.updateBuffer(percent);
                    }

                    @Override
                    public boolean hasFocused() {
                        // Reports no focus until the first onWindowFocusChanged has created
                        // mFocusState.
                        return mFocusState == null ? false : mFocusState.get();
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void clearLoading() {
                        mMajorVideo.hideLoading();
                    }

                    @Override
                    public void onReceiveDefinition(Map<Integer, String> definition, int current) {
                        // The helper's definition map and current index go straight to the
                        // controller's resolution picker.
                        mPlayController.setupResolutions(definition, current);
                    }

                    @Override
                    public void onDecoderInitializationError(long duration) {
                        // Stores the reported position as the replay target and flags the error.
                        // The next start() then rebuilds the whole video through switchVideo, and
                        // getTargetPosition hands this position back to the helper.
                        mReplayTargetPosition = duration;
                        mErrorHappend.set(true);
                    }

                    @Override
                    public long getTargetPosition() {
                        return mReplayTargetPosition;
                    }
                });
        // The order matters: the ad state comes from the activity before the card resumes, then
        // the helper is attached to the card and the controller. initToolBar(true) is used only
        // here; the callback initToolBar() passes false.
        mMajorVideoHelper.initAdState(mPlayActivity.isAdPlaying());
        mMajorVideo.onResume();
        mMajorVideo.setHelper(mMajorVideoHelper);
        mMajorVideo.setIVideoParentConnector(mMultiCameraView);
        mPlayController.initToolBar(true);
        mPlayController.setVideoHelper(mMajorVideoHelper);

        // The dispatcher is built after the controller so it can take the controller's
        // controllers. initData(0, ...) loads cards from the start, and the tools hide after
        // TOOL_DURATION.
        mDispatcher = new CardControllerDispatcher(mPlayActivity, mViewRoot, mChannel, this);
        if (mPlayController != null) {
            mDispatcher.addControllers(mPlayController.getControllers());
        }
        mDispatcher.initData(0, true, true);
        mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
    }

    /**
     * The controller may intercept the toggle. Pending show and hide messages are cancelled so
     * taps do not stack: hidden tools show now and hide 5000 ms later, and visible tools hide at
     * once. mToolVisible changes only through onUpdateToolState.
     */
    private void manageTools() {
        if (mPlayController != null && mPlayController.interceptManageEvent()) {
            return;
        }

		mHandler.removeMessages(CODE_SHOW);
		mHandler.removeMessages(CODE_HIDE);
		if (!mToolVisible.get()) {
			mHandler.sendEmptyMessage(CODE_SHOW);
			mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
		} else {
			mHandler.sendEmptyMessage(CODE_HIDE);
		}
	}

    /**
     * Shows the tools only when they are hidden and schedules the hide after delay ms. Unlike the
     * no-argument form, it does not cancel pending messages.
     */
    private void manageTools(int delay) {
        if (!mToolVisible.get()) {
            mHandler.sendEmptyMessage(CODE_SHOW);
            mHandler.sendEmptyMessageDelayed(CODE_HIDE, delay);
        }
    }

    public void manageToolVisibleState(boolean visible) {
        manageToolVisibleState(visible, true);    
    }
    
    /**
     * Marks an animation in progress, so mHandler ignores messages until onUpdateToolState clears
     * the flag. The visible argument doubles as the full-screen flag, and hasText false skips the
     * window change.
     */
    public void manageToolVisibleState(boolean visible, boolean hasText) {
        mAnimating.set(true);
        if (hasText) {
            setFullScreenMode(visible);
        }
        if (mPlayController != null) {
    		mPlayController.manageToolVisibleState(visible, hasText);
    	}        
    }

    /**
     * FLAG_FULLSCREEN is toggled only on API 19 and above; on older versions this does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setFullScreenMode(boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (fullScreen) {
                mPlayActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mPlayActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onProgressChanged(ISeekable seekBar, int progress, boolean fromUser,boolean fromChamo) {
        if (fromUser) {
            int p = (int) (progress * getVideoDuration() / seekBar.getMax());
            Utils.Log(TAG, "onProgressChanged:::" + progress + "/" + p + "/" + getVideoDuration() + "/" + seekBar.getMax());
            if (fromChamo)
                updatePlay(p);
        }
    }
    
    @Override
    public void onLocateProgress(int progress) {    	
        // Positions outside 0 to duration are ignored. While the duration is still unknown (0),
        // every positive position is rejected.
        if(progress < 0 || progress > getVideoDuration()){
            return;
        }

        updatePlay(progress);
	}

    private long getVideoDuration() {
        // Cached once nonzero, until switchVideo. The channel duration is in seconds, so 120
        // becomes 120000 ms. A positive duration from the helper takes priority. When both are 0,
        // the value is recomputed on the next call.
        if (mVideoDuration != 0) return mVideoDuration;
        if (mChannel.duration > 0) mVideoDuration = mChannel.duration * 1000;
        if (getDuration() > 0) mVideoDuration = getDuration();
        return mVideoDuration;
    }

    @Override
    public void onUpdateToolState(boolean visible) {
        mToolVisible.set(visible);
        mAnimating.set(false);
    }

    @Override
    public void finish() {
        mPlayActivity.onBackKeyPressed(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void reverseFromFullScreen() {
        if (mDispatcher != null) {
            mDispatcher.reverseFromFullScreen();
        }
    }

    @Override
    public void pause() {
        mDispatcher.pause();
    }

    @Override
    public void pauseWhenFreeze() {
        mDispatcher.pauseWhenFreeze();        
    }

    /**
     * After a decoder error the current channel is rebuilt through switchVideo instead of being
     * resumed. Otherwise the dispatcher and danmaku resume, the main helper restarts only when not
     * in low-experience mode, and a hide timer is posted once if onResume flagged it.
     */
    @Override
    public void start() {
        if (mErrorHappend.get()) {
            switchVideo(mChannel);
        } else {
            mDispatcher.start();
            mDanmuHelper.onResume();
            if (!MultiVideoBalanceAdapter.getInstance().isLowExperience()) {
                mMajorVideoHelper.startPlay();
            }
            if (mRestartToolVisibilityLooper.get()) {
                mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
                mRestartToolVisibilityLooper.set(false);
            }
        }
    }

    @Override
    public void hidePauseAD() {
        mPlayActivity.hidePauseAD();
    }

    @Override
    public void showPauseAD() {
        mPlayActivity.showPauseAD();
    }

    @Override
    public boolean isSoundOn() {
        return mMajorVideoHelper.isSoundOn();
    }

    @Override
    public void manageSound(boolean on) {
        mMajorVideoHelper.manageSound(on);
    }

    @Override
    public void removeHideMessage() {
        mHandler.removeMessages(CODE_HIDE);
    }

    @Override
    public void sendHideMessage() {
        removeHideMessage();
        mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
    }

    @Override
    public boolean onBack() {
        return mDispatcher.onBack();
    }

    @Override
    public void doLogin() {
        mPlayActivity.showLoginLayout();
        mPlayController.pauseWhenLogin();
    }

    @Override
    public void hideCart() {
        mPlayController.hideGoodsCart();
    }

    @Override
    public void clearHandlerMsg() {
        removeHideMessage();
        mHandler.removeMessages(CODE_SHOW);
        mHandler.removeMessages(CODE_HIDE_TOOLS);
    }

    @Override
    public boolean isDanmuOn() {
        return mDanmuHelper.isOn();
    }

    @Override
    public void hideDanmu() {
        mDanmuHelper.hide();
    }

    @Override
    public void showDanmu() {
        mDanmuHelper.show();
    }

    @Override
    public void resumeDanmu() {
        mDanmuHelper.onResume();
    }

    @Override
    public void pauseDanmu() {
        mDanmuHelper.onPause();
    }

    @Override
    public void sendDanmu(String msg, String videoId, int videoTime) {
        mDanmuHelper.addDanmaku(msg);
        mMessageHelper.sendMessage(msg, videoId, videoTime);
    }

    @Override
    public void manageMessageProgress(long progress) {
        if (mMessageHelper != null) {
            mMessageHelper.manageProgress(progress);
        }        
    }

    /**
     * Messages that arrive while an animation runs are dropped, not re-queued, so a hide posted
     * during an animation is lost.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAnimating.get()) {
				return;
			}

			switch (msg.what) {
				// False here means the tools are shown and full screen is turned off.
				case CODE_SHOW:
					manageToolVisibleState(false);
					break;

				case CODE_HIDE:
					manageToolVisibleState(true);
					break;

                case CODE_HIDE_TOOLS:
                    manageToolVisibleState(true, false);
                    break;
			}
		}
	};

    @Override
    public boolean isLowExperience() {
        return MultiVideoBalanceAdapter.getInstance().isLowExperience();
    }

    @Override
    public boolean shouldRequestStoragePermission() {
        return mPlayActivity.shouldRequestPermission();
    }

    @Override
    public void onBufferingStartEvent() {
        mPlayController.onBufferingStartEvent();
    }

    @Override
    public void onBufferingEndEvent() {
        mPlayController.onBufferingEndEvent();
    }

    @Override
    public void switchVideo(ChannelDetail channeDetail) {
        Utils.Log(TAG, "[switchVideo] channeDetail.videoTitle " + channeDetail.videoTitle);
        mErrorHappend.set(false);
        if (mMultiCameraView != null) {
            mMultiCameraView.reset();
        }
        if (mDispatcher != null) {
            mDispatcher.onDestroy();
            mDispatcher = null;
        }

        if (mPlayController != null) {
            mPlayController.onDestroy();
            mControllerLayout.removeAllViews();
        }

        if (mMessageHelper != null) {
            mMessageHelper.onDestroy();
            mMessageHelper = null;
        }

        if (mDanmuHelper != null) {
            mDanmuHelper.onDestroy();
            mDanmuHelper = null;
        }
        mChannel = channeDetail;
        lastPosition = 0;
        mBuffering.set(false);
        mBufferingEnd.set(true);
        mRestartToolVisibilityLooper.set(false);
        mInitLoadingAnimating.set(false);
        mCurrentProgress = 0;
        // Clearing the cached duration makes getVideoDuration recompute for the new channel.
        // Clearing canDrag makes the next video's first progress report above 100 ms run the
        // startup again.
        mVideoDuration = 0;
        canDrag = false;
        resetLoading();

        init();
    }

    @Override
    public void updatePlay(long progress) {
        mSeekTargetPosition = progress;
        mDispatcher.initData(progress, true, false);
        mMajorVideo.seekTo((int) progress);
        mDispatcher.seek(progress);
        if (mMessageHelper != null) {
            mMessageHelper.fetchMessage((int) progress);
        }
        if (mDanmuHelper != null) {
            mDanmuHelper.onSeek(progress);
        }
    }

    @Override
    public void rescheduleHideMessage() {
        // removeCallbacksAndMessages(null) clears every message and posted Runnable, including a
        // pending toWriteDanmu post, before the 5000 ms hide is scheduled.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
    }

    @Override
    public void hideToolsBar() {
        mHandler.removeCallbacksAndMessages(null);
        // Hides the tools at once after dropping everything pending.
        mHandler.sendEmptyMessage(CODE_HIDE);
    }

    /**hide tool bar without switching the full screen mode*/
    @Override
    public void clearHideMsg() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(CODE_HIDE_TOOLS);
    }

    @Override
    public void hideGoods() {
        mPlayController.hideGoodsLayout();
    }

    @Override
    public void manageFlingEvent(boolean flingEnable) {
        if (mMultiCameraView != null) {
            mMultiCameraView.manageFlingEvent(flingEnable);
        }
    }

    @Override
    public void changeDefinition(String videoId, int current) {
        mMajorVideoHelper.changeDefinition(videoId, current);
        mMultiCameraView.changeDefinition(videoId, current);
        mMajorVideo.showLoading();
    }

    @Override
    public void showScaleGuide() {
        if (!GuideConstants.isScaleGuideShowed(mPlayActivity)) {
            mHandler.removeMessages(CODE_HIDE);
            mHandler.removeMessages(CODE_SHOW);
            if (!mToolVisible.get()) {
                manageToolVisibleState(false);
            }
            GuideConstants.showScaleGuide(mPlayActivity, mPlayController.getZoomView(), new OnGuidePerformedListener() {
                @Override
                public void onPerformed(String type) {
                    mHandler.removeMessages(CODE_HIDE);
                    mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
                }
            });
            GuideConstants.scaleGuidePerformed(mPlayActivity);
        }
    }

    @Override
    public boolean isVrMode(boolean vrMode) {
        // Before the multi-camera view exists, VR mode reads as false and mode switches return 0.
        return mMultiCameraView != null ? mMultiCameraView.isVrMode(vrMode) : false;
    }

    @Override
    public int switchInteractiveMode() {
        return mMultiCameraView != null ? mMultiCameraView.switchInteractiveMode() : 0;
    }

    @Override
    public int switchDisplayMode() {
        return mMultiCameraView != null ? mMultiCameraView.switchDisplayMode() : 0;
    }

    @Override
    public void onGoodsAdd(List<GoodsItem> list) {
        // A null or empty list does nothing. Otherwise the goods are added and the auto-hide
        // restarts, which clears all pending messages and runnables.
        if (list == null || list.size() == 0) {
            return;
        }
        mPlayController.addGoodsToFavor(list);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(CODE_HIDE, TOOL_DURATION);
    }

    @Override
    public void managerTools() {
        manageTools();
    }

    @Override
    public void reserveFullScreen(boolean reserve) {
        mPlayController.reserveFullScreen(reserve);
    }

    @Override
    public void toFullScreen(String itemId, boolean show) {
        mPlayController.toFullScreen(itemId, show);
    }

    @Override
    public void switchGoodsHotpotSize(boolean large) {
        mPlayController.switchGoodsHotpotSize(large);
    }

    @Override
    public void cancelGoods(String itemId) {
        mPlayController.removeGoodsFromFavor(itemId);
    }

    @Override
    public void updateTitle(String title) {
        mPlayController.updateTitle(title);
    }

    @Override
    public void setBg(String bgUrl) {
        loadBgBitmap(bgUrl);
    }

    @Override
    public void manageProgress(boolean show, float progress, boolean remove) {
        mPlayController.manageProgress(show, progress, remove);
    }

    @Override
    public long getCurrentProgress() {
        long current = 0;
        if (MultiVideoBalanceAdapter.getInstance().isLowExperience()) {
            current = mCurrentProgress;
        } else if (mMajorVideoHelper != null) {
            current = mMajorVideoHelper.getCurrentProgress();
        }

        return current;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (mMajorVideoHelper != null) {
            duration = mMajorVideoHelper.getDuration();
        }

        return duration;
    }

    @Override
    public int[] getCartLocation() {
        return mPlayController.getCartLocation();
    }

    @Override
    public void showTools(int duration) {
        manageTools(duration);
    }

    @Override
    public void cancelSeek() {
        mPlayController.cancelSeek();
    }

    @Override
    public void hideFavorCart() {
        mPlayController.hideFavorCartIfVisible();
    }

    @Override
    public void videoTipsIn(String tips) {
        mPlayController.videoTxtTipsIn(tips);
    }

    @Override
    public void videoTipsOut() {
        mPlayController.videoTxtTipsOut();
    }

    @Override
    public void mainVideoChanged(int mainVideoIndex) {
        mPlayController.displayHotpot(mainVideoIndex);
    }

    @Override
    public void initToolBar() {
        mPlayController.initToolBar(false);
    }

    @Override
    public void endUpdateProgress() {
        mPlayController.endUpdateProgress();
    }

    @Override
    public void onStartTrackingTouch() {
        mPlayController.onStartTrackingTouch();
    }

    @Override
    public void pauseAllPlayers() {
        // Pauses the players and shows a fixed text tip through the controller.
        mPlayController.pauseWhenFreeze();
        videoTipsIn("\u591a\u89c6\u89d2\u6709\u70b9\u5361,\u6682\u65f6\u53ea\u64ad\u653e\u4e3b\u89c6\u89d2\u89c6\u9891\u54df~");
    }

    @Override
    public boolean isPlaying() {
        return mPlayController.isPlaying();
    }

    @Override
    public void updateProgressBySubVideo(long progress) {
        // A sub-video drives progress here: the position is stored, the multi view stops waiting
        // on the main helper, and cards load if the controller accepts the progress.
        mCurrentProgress = progress;
        mMultiCameraView.quitWait(mMajorVideoHelper);
        if (mPlayController.updateProgress(progress, getDuration())) {
            mDispatcher.loadCard(progress);
        }
    }

    @Override
    public void updateBg(String bgImg) {
        // Blank URLs leave the current background in place.
        if (StringUtils.isNotBlank(bgImg)) {
            loadBgBitmap(bgImg);
        }
    }

    public void showLoading() {
        mMajorVideo.showLoading();
    }

    public void hideLoading() {
        mMajorVideo.hideLoading();
    }
    
    /**
     * mInitLoadingAnimating is set before the visibility check and cleared only when the fade
     * ends. If the view is already not visible, the flag stays set until switchVideo resets it,
     * and later calls return at once.
     */
    private void removeInitLoading() {
        if (mInitLoadingAnimating.get()) {
            return;
        }
        mInitLoadingAnimating.set(true);
        
        if (mInitLoading.getVisibility() != View.VISIBLE) {
            return;
        }
    	
    	// Fades the view out over 150 ms and sets it to GONE at the end.
    	final ObjectAnimator removeAnimation = ObjectAnimator.ofFloat(mInitLoading, "alpha", 1f, 0f);
    	removeAnimation.setDuration(150);
    	removeAnimation.addListener(new AnimatorListenerAdapter() {
    		@Override
    		public void onAnimationEnd(Animator animation) {
                mInitLoadingAnimating.set(false);
    			mInitLoading.setVisibility(View.GONE);
    		}
    	});
    	removeAnimation.start();
    }

    private void resetLoading() {
        // Already visible means there is nothing to do. Otherwise the view becomes visible at
        // alpha 0 when the animation starts and fades to 1 over 150 ms.
        if (mInitLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        final ObjectAnimator animator = ObjectAnimator.ofFloat(mInitLoading, "alpha", 0, 1f);
        animator.setDuration(150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mInitLoading.setVisibility(View.VISIBLE);
                mInitLoading.setAlpha(0f);
            }
        });
        animator.start();
    }
    
    /**
     * isNotNull is the result of loadModule. When a module is already loading, the response only
     * updates content. Otherwise the module load is retried with the fetched channel, and the
     * activity finishes if the request fails or neither the response nor the retry has a video.
     */
    public void loadChannelDetail(final boolean isNotNull) {
		if (mChannel != null) {		
		    Map<String, String> params = new HashMap<String, String>();
		    // The request carries the method name and this channel's video id.
		    params.put("method", "com.dravidor.video.info");
		    params.put("videoid", mChannel.videoid);
		    BFJSONRequest<ChannelDetailModel> request = new BFJSONRequest<ChannelDetailModel>(ChannelDetailModel.class, params, new Response.Listener<ChannelDetailModel>() {
		        @Override
		        public void onResponse(ChannelDetailModel response) {
                    // Failed or empty responses leave the current state unchanged while a module
                    // is loading, and finish the activity otherwise.
                    if (!response.success() || response.data == null) {
                        if (!isNotNull) {
                            mPlayActivity.finish();
                        }
                        return;
                    }
		        	// A response with no video finishes the activity only when no module load is
		        	// under way.
		        	if (response.data.getVideo() == null) {
                        if (!isNotNull) {
                            mPlayActivity.finish();
                        }
                    } else {
		        		// If a module is loading but setup has not run yet, setupPlayer still
		        		// picks up this new channel, because it reads mChannel when it runs.
		        		mChannel = response.data;
                        if (isNotNull) {
                            if (mPlayController != null) {
                                mPlayController.updateContent(mChannel);
                            }
                        } else if (!loadModule()) {
                            mPlayActivity.finish();
                        }
		        	}
		        }

		        @Override
		        public void onErrorResponse(VolleyError error) {
                    // A network error finishes the activity only when no module load is under way.
                    if (!isNotNull) {
                        mPlayActivity.finish();
                    }
		        }

		        @Override
		        public void onStart() {
		        }
		    });
		    // The TAG tag groups this request with the other requests of this class.
		    request.setTag(TAG);
			HttpRequestLoader.getInstance(mPlayActivity).startCacheLoader("", request, true);
		}
    }

    /**
     * Blank URLs are ignored.
     */
    private void loadBgBitmap(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        // URLs containing that marker go through ImageParamUtils for sized parameters and are
        // filled in by the loader. Other URLs are preloaded and blurred; if blurring throws, the
        // plain bitmap is shown instead. A failed load leaves the background unchanged.
        if (url.contains("aube-tv")) {
            ImageLoader.getInstance(mPlayActivity).fillImage(mBgImg, ImageParamUtils.getImgUrl(url, 400, 400, 20, 20));
        } else {
            ImageLoader.getInstance(mPlayActivity).preloadBitmap(url, 400, 400, new ImageLoader.IPreloadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    try {
                        mBgImg.setImageBitmap(BlurUtil.apply(mPlayActivity, data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBgImg.setImageBitmap(data);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    public void continueAfterPermissionGet() {
        mPlayController.continueAfterPermissionGet();
    }

    public void resumeFromLogin() {
        if (mPlayController != null) {
            mPlayController.resumeFromLogin();
        }
    }

    /**
     * The controller is asked first, and the multi-camera view only if the controller does not
     * consume back. If neither does, the video id is saved and each helper is destroyed. Returning
     * false lets the activity carry on with its own back handling.
     */
    public boolean onBackPressed() {
        if ((mPlayController != null && mPlayController.onBackPressed()) ||
                (mMultiCameraView != null && mMultiCameraView.onBackPressed())) {
            return true;
        } else {
            if (mChannel != null) {
                DataManager.getInstance(mPlayActivity).save(mChannel.videoid);
            }

            if (mPlayController != null) {
                mPlayController.onDestroy();
            }
            if (mDanmuHelper != null) {
                mDanmuHelper.onDestroy();
            }
            if (mMessageHelper != null) {
                mMessageHelper.onDestroy();
            }
            if (mMajorVideoHelper != null) {
                mMajorVideoHelper.onDestroy();
            }
            if (mDispatcher != null) {
                mDispatcher.onDestroy();
            }

            return false;
        }
    }

    /**
     * The last progress value that differed from the one before it, used to detect stalls.
     */
    private long lastPosition = 0;

    /**
     * Starts true because the tools are shown at first; changed only by onUpdateToolState.
     */
    private AtomicBoolean mToolVisible = new AtomicBoolean(true);
    private AtomicBoolean mAnimating = new AtomicBoolean(false);
    /**
     * mBuffering and mBufferingEnd flip together, so the buffering start and end events alternate
     * and each fires once per stall.
     */
    private AtomicBoolean mBuffering = new AtomicBoolean(false);
    private AtomicBoolean mBufferingEnd = new AtomicBoolean(true);
    /**
     * Set by onResume when playback is not running; start() consumes it to post one auto-hide.
     */
    private AtomicBoolean mRestartToolVisibilityLooper = new AtomicBoolean(false);
    private AtomicBoolean mInitLoadingAnimating = new AtomicBoolean(false);
    /**
     * Last progress reported by the helper or a sub-video, read by getCurrentProgress in
     * low-experience mode.
     */
    private long mCurrentProgress = 0;
    /**
     * Position stored on a decoder initialisation error and returned through getTargetPosition.
     */
    private long mReplayTargetPosition = 0;
    private AtomicBoolean mErrorHappend = new AtomicBoolean(false);
    /**
     * onResume and onPause set this false, so the next real focus change only records the state
     * and sets it back to true.
     */
    private AtomicBoolean mInvokeWindowFocusChanged = new AtomicBoolean(true);
    /**
     * Stays null until the first focus event, which is how hasFocused reports false before any
     * event.
     */
    private AtomicBoolean mFocusState = null;
    /**
     * True only when a focus loss paused running playback, so regaining focus resumes only
     * playback this class paused.
     */
    private AtomicBoolean mFocusSwitchEnable = new AtomicBoolean(false);
    private boolean canDrag = false;
    private long mVideoDuration = 0;
    private long mSeekTargetPosition = 0;
    private ImageView mBgImg;
    private DanmakuView mDanmuView;
    private TextView mProxyLog;
    /**
     * Repeated values are ignored. For example, after onPause the next focus loss is recorded and
     * rearms the flag but does not pause, because onPause already paused. A later focus gain calls
     * play only if an earlier focus loss paused playback.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFocusState == null) {
            mFocusState = new AtomicBoolean(hasFocus);
        } else if (hasFocus == mFocusState.get()) {
            return;
        } else {
            mFocusState.set(hasFocus);
        }
        Utils.Log(TAG, "window focus changed==============================" + (hasFocus ? "focus" : "not focus") + "___invoke:" + (mInvokeWindowFocusChanged.get() ? "yes" : "no"));
        if (!mInvokeWindowFocusChanged.get()) {
            mInvokeWindowFocusChanged.set(true);
            return;
        } else {
            Utils.Log(TAG, "----mInvokeWindowFocusChanged:true");
        }

        if (mMajorVideoHelper != null) {
            if (hasFocus && !mMajorVideoHelper.isPlaying()) {
                if (mFocusSwitchEnable.get()) {
                    mPlayController.play();
                    Utils.Log(TAG, "----start play");
                }
            } else if (!hasFocus) {
                if (mMajorVideoHelper.isPlaying()) {
                    Utils.Log(TAG, "----start stop");
                    mPlayController.pause();
                    mFocusSwitchEnable.set(true);
                } else {
                    mFocusSwitchEnable.set(false);
                }
            }
        }
    }

    public void onAdFinished() {
        // Null-checked because the helper exists only after setupPlayer.
        if (mMajorVideoHelper != null) {
            mMajorVideoHelper.adFinished();
        }
    }

    public void toWriteDanmu() {
        // Opens danmaku input after 1000 ms. Any call that runs removeCallbacksAndMessages(null)
        // within that second cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayController.toWriteDammu(true);
            }
        }, 1000);
    }

    /**
     * Resumes the multi view and arms mInvokeWindowFocusChanged so the next focus change is
     * skipped. If nothing is playing, the tools are shown (false means show) and the next start()
     * is told to post an auto-hide.
     */
    public void onResume() {
        if (null != mMultiCameraView) {
            mMultiCameraView.onResume();
        }
        mInvokeWindowFocusChanged.set(false);
        Utils.Log(TAG, "----oResume");
        if (mPlayController != null && !mPlayController.isPlaying()) {
            manageToolVisibleState(false);
            mRestartToolVisibilityLooper.set(true);
        }
    }

    /**
     * Pauses running playback and cancels pending show and hide messages, so the tools do not
     * change while the activity is paused.
     */
    public void onPause() {
        if (null != mMultiCameraView) {
            mMultiCameraView.onPause();
        }
        mInvokeWindowFocusChanged.set(false);
        Utils.Log(TAG, "----onPause");
        if (mPlayController != null && mPlayController.isPlaying()) {
            mPlayController.pause();
        }
        mHandler.removeMessages(CODE_HIDE);
        mHandler.removeMessages(CODE_SHOW);
    }

    /**
     * Only the multi-camera view is destroyed here; the other helpers are destroyed in
     * onBackPressed or switchVideo.
     */
    public void onDestroy() {
        if (null != mMultiCameraView) {
            mMultiCameraView.onDestroy();
        }
    }
}
