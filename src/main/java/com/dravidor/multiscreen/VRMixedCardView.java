/*
 * Plays a flat video on a TextureView and, for a time window, overlays a VR clip that is rendered
 * through a GLTextureView. play creates the flat helper. attachVrVideo and replaceVrVideo build a
 * second VR helper whose surface comes from mVRLibrary, and detachVrVideo tears that helper down.
 * The VR helper's progress callback decides when the overlay appears. Past 200 ms it either pauses
 * itself until the show time, or fades the VR layer in and resumes the other players. The atomic
 * flags and mVrVideoMode coordinate these paths, and sound is handed between the two helpers when
 * the VR layer appears or goes.
 */
package com.dravidor.multiscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asha.vrlib.texture.GLTextureView;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.ISurfaceTextureProvider;
import com.dravidor.control.player.MajorTextureVideoHelper;
import com.dravidor.control.player.MajorVRTextureVideoHelper;
import com.dravidor.control.player.TextureVideoHelper;
import com.dravidor.guide.GuideConstants;
import com.dravidor.model.VideoItem;
import com.dravidor.model.VrItem;
import com.dravidor.views.RingLoading;
import com.dravidor.views.vote.AnimatorHelper;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带3D效果的视频播放控件
 */
public class VRMixedCardView extends VRCardView {

    /**
     * Values for mVrVideoMode: attach and replace end in STATE_INITED, detach sets
     * STATE_DESTROYED, and STATE_REPLACING holds only while replaceVrVideo runs.
     */
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_INITED = 1;
    private static final int STATE_DESTROYED = 2;
    private static final int STATE_REPLACING = 3;


    /**
     * Starts as STATE_UNKNOWN, so the first attachVrVideo builds a helper; after detach the mode
     * is STATE_DESTROYED, so a later attach builds a new one.
     */
    private int mVrVideoMode = STATE_UNKNOWN;
    /**
     * True during a 300 ms fade; while set, attach, replace and detach do nothing, and showVrView
     * or hideVrView will not start a second fade.
     */
    private AtomicBoolean mIsAnimating = new AtomicBoolean(false);
    /**
     * Set by suspendAllPlayers and cleared by notifyAllPlayers; it records whether the other
     * players are held for the VR clip.
     */
    private AtomicBoolean mPauseByVr = new AtomicBoolean(false);
    /**
     * True from the start of the fade-in until hideVrView begins fading out; the VR progress
     * callback checks it so the show sequence runs once per clip.
     */
    private AtomicBoolean mVrDisplayed = new AtomicBoolean(false);
    /**
     * Set by displayAndBlockMain once the caller's time reaches the clip's startSeconds; reset by
     * replace and detach.
     */
    private AtomicBoolean mVrShowTimeReached = new AtomicBoolean(false);

    /**
     * Set when the VR player passed 200 ms before its show time and paused itself, so
     * displayAndBlockMain can resume it instead of suspending the other players.
     */
    private AtomicBoolean mVrPrepared = new AtomicBoolean(false);

    /**
     * Non-null means VR mode: isVr, consumeTouchEvent and onTouchEvent all test it.
     */
    protected AbstractVideoHelper mVrHelper;
    /**
     * Created by getVideoHelper; suspendPlayer, notifyPlayer and startPlayer call it without a
     * null check, so getVideoHelper must run first.
     */
    private AbstractVideoHelper mMajorVideoHelper;

    private VrItem mVrData;

    private TextureView mTextureView;
    private LinearLayout mVrViewLayout;

    /**
     * Pending seek into the VR clip in milliseconds, with -1 meaning none; only a positive value
     * is applied, once VR progress passes 200 ms.
     */
    private int mTargetPosition = -1;
    /**
     * Last progress value from the VR helper; the same value reported twice is read as a stall and
     * shows loading.
     */
    private long mVrLastPosition = 0;

    public VRMixedCardView(Context context) {
        this(context, null);
    }

    public VRMixedCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRMixedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView() {
        // Inflates the mixed layout into this view and binds the fields that the base card uses,
        // plus the flat TextureView and the holder for the GL view.
        LayoutInflater.from(context).inflate(R.layout.layout_vr_mixed_card, this);
        mRoot = this.findViewById(R.id.card_layout);
        mTool = this.findViewById(R.id.card_tools);
        mVideoBg = this.findViewById(R.id.card_bg);
        mTextureView = (TextureView) this.findViewById(R.id.card_video);
        mVrViewLayout = (LinearLayout) this.findViewById(R.id.card_video_layout);
        mToolLayout = this.findViewById(R.id.card_tool_layout);
        mGesture = (ImageView) this.findViewById(R.id.card_gesture);
        mGlass = (ImageView) this.findViewById(R.id.card_glass);
        mZoom = (ImageView) this.findViewById(R.id.card_zoom);
        mClose = (ImageView) this.findViewById(R.id.card_close);
        mTitle = (TextView) this.findViewById(R.id.card_title);
        mDes = (TextView) this.findViewById(R.id.card_des);
        mLoading = (RingLoading) this.findViewById(R.id.card_loading);
    }

    private void attachGLTextureView() {
        Utils.Log(TAG, "VR..........add GLTextureView");
        // Adds a GLTextureView only when the holder is empty, so repeated calls keep the existing
        // view and mVrView unchanged.
        if (mVrViewLayout.getChildCount() <= 0) {
            mVrView = new GLTextureView(getContext());
            mVrViewLayout.addView(mVrView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void removeGLTextureView() {
        Utils.Log(TAG, "VR..........remove GLTextureView");
        // Called after the fade-out, so the next attach starts with an empty holder and gets a
        // fresh GLTextureView.
        mVrViewLayout.removeAllViews();
    }

    @Override
    public boolean isVr() {
        return mVrHelper != null;
    }

    @Override
    public void hide(boolean showCloseIcon) {
        // Tools and description stay visible, while the title and tool row are always hidden;
        // showCloseIcon only decides whether the close icon shows.
        mTool.setVisibility(View.VISIBLE);
        mDes.setVisibility(View.VISIBLE);
        if (showCloseIcon) {
            mClose.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            mToolLayout.setVisibility(View.GONE);
        } else {
            mClose.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mToolLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        AnimatorHelper.alphaAnim(mTool, 0, 1);
        mClose.setVisibility(View.GONE);
        mToolLayout.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mDes.setVisibility(View.GONE);
        // In VR mode the guide is posted 500 ms later; the context is cast to Activity, so the
        // view must be hosted by one.
        if (isVr()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideConstants.showVrGuide((Activity) getContext(), VRMixedCardView.this, supportVRMotionMode(), null);
                }
            }, 500);
        }
    }

    @Override
    public void hideAll() {
        mTool.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mToolLayout.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mDes.setVisibility(View.GONE);
    }

    @Override
    public void manageStateInPIP(boolean showDes) {
        mTool.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
        mToolLayout.setVisibility(View.GONE);
        if (showDes) {
            mDes.setVisibility(View.VISIBLE);
        } else {
            mDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetSoundState() {
        // In VR mode the VR helper gets the sound and the flat helper is muted; otherwise the flat
        // helper gets it.
        if (isVr()) {
            if (mVrHelper != null) {
                mVrHelper.manageSound(true);
            }
            if (mHelper != null) {
                mHelper.manageSound(false);
            }
        } else {
            if (mHelper != null) {
                mHelper.manageSound(true);
            }
        }
        showBorder(false);
    }

    @Override
    public void soundOff() {
        if (isVr()) {
            if (mVrHelper != null) {
                mVrHelper.manageSound(false);
            }
        }
        // mHelper is called without a null check, so play must already have created it.
        mHelper.manageSound(false);
        managePadding(true, true);
    }

    @Override
    public boolean isSoundOn() {
        // Reports sound on if either helper is audible.
        boolean state = false;
        if (mHelper != null) {
            state |= mHelper.isSoundOn();
        }
        if (mVrHelper != null) {
            state |= mVrHelper.isSoundOn();
        }
        return state;
    }

    @Override
    public void manageSound(boolean turnOn) {
        // In VR mode the requested state goes to the VR helper, and the flat helper is muted
        // either way.
        if (isVr()) {
            if (mVrHelper != null) {
                mVrHelper.manageSound(turnOn);
            }
            mHelper.manageSound(false);
        } else {
            mHelper.manageSound(turnOn);
        }
    }

    @Override
    public AbstractVideoHelper play(int videoIndex, VideoItem item, long startTime, boolean autoPlay, IVideoController controller) {
        // Builds the flat helper on mTextureView; the VR helper built later draws on a separate
        // surface.
        mHelper = new TextureVideoHelper(mTextureView, context, item.getVideo());
        mHelper.setStartTime(startTime);
        mHelper.initPlayState(autoPlay);
        mHelper.setPlayCallback(new AbsPlayCallback() {
            @Override
            public void endPlay() {
                hideLoading();
            }

            @Override
            public void updatePlay(long now, long total) {
                // A repeated position means playback stalled: for example, progress 1000 then 1000
                // shows loading, and 1250 next hides it and stores 1250.
                if (VRMixedCardView.this.lastPosition == now) {
                    showLoading();
                } else {
                    hideLoading();
                    VRMixedCardView.this.lastPosition = now;
                }
                // The first progress past 500 ms marks the flat video prepared and adjusts
                // padding; the flag keeps this to a single run.
                if (now > 500 && !mVideoPrepared.get()) {
                    mVideoPrepared.set(true);
                    managePadding(true);
                }
            }

            @Override
            public void clearLoading() {
                hideLoading();
            }
        });
        // Loading stays visible until the first progress update moves the position.
        showLoading();
        initContent(item, videoIndex, controller);
        return mHelper;
    }

    private void prepareVrVideoHelper(VrItem vrItem, long seconds, boolean autoPlay) {
        // The GL view must exist before prepareVrLibrary so the library has a view to render into.
        attachGLTextureView();
        mVrData = vrItem;
        prepareVrLibrary();
        if (mVrData != null) {
            mVRLibrary.updateAngleXY(mVrData.getAngleXY());
        }
        // Cleared so that updateSurface hands the library surface to the new helper exactly once.
        mSurfaceFilled.set(false);
        // The surface is fetched through the provider, so it is read from mVRLibrary when the
        // helper asks and is null if the library is absent.
        mVrHelper = new MajorVRTextureVideoHelper(context, vrItem.getVideo(), false, new ISurfaceTextureProvider() {
            @Override
            public Surface getSurface() {
                Utils.Log(TAG, "VR..........getSurface in CardView");
                if (mVRLibrary != null) {
                    Utils.Log(TAG, "VR..........getSurface is not null:" + (mVRLibrary.getSurface() == null));
                    return mVRLibrary.getSurface();
                }
                return null;
            }
        }, null);
        mVrHelper.setStartTime(seconds);
        mVrHelper.initPlayState(autoPlay);
        mVrHelper.setPlayCallback(new AbsPlayCallback() {
            @Override
            public void endPlay() {
                // When the VR clip ends, the overlay is detached and the flat video takes over
                // again.
                hideLoading();
                detachVrVideo();
            }

            @Override
            public void updatePlay(long now, long total) {
                if (mVrLastPosition == now) {
                    showLoading();
                } else {
                    hideLoading();
                    mVrLastPosition = now;
                }
                // Progress past 200 ms counts as the VR player being ready; earlier updates only
                // drive the loading indicator.
                if (now > 200) {
                    // A pending offset set by attach, replace or seekTo is applied here and then
                    // cleared to -1, so it runs once.
                    if (mTargetPosition > 0) {
                        if (mVrHelper != null) {
                            mVrHelper.seekTo(mTargetPosition);
                        }
                        Utils.Log(TAG, "VR..........do seek..." + mTargetPosition);
                        mTargetPosition = -1;
                    }
                    if (!mVrDisplayed.get()) {
                        // Ready before its show time: the VR player pauses, records mVrPrepared
                        // and shows loading; displayAndBlockMain resumes it when the time arrives.
                        if (!mVrShowTimeReached.get()) {
                            Utils.Log(TAG, "VR..........pause vr player..." + now);
                            mVrPrepared.set(true);
                            if (mVrHelper != null) {
                                mVrHelper.pausePlay();
                            }
                            showLoading();
                        } else {
                            // Show time reached: fade the VR layer in, release the held players,
                            // make sure the surface is attached, and hide the background.
                            showVrView();
                            notifyAllPlayers();
                            if (mVRLibrary != null && mVRLibrary.getSurface() != null) {
                                Utils.Log(TAG, "VR..........updatePlay");
                                updateSurface(mVRLibrary.getSurface());
                            }
                            // Sound moves to the VR helper only if the flat video was audible, so
                            // a muted card stays muted.
                            if (mHelper.isSoundOn()) {
                                if (mVrHelper != null) {
                                    mVrHelper.manageSound(true);
                                }
                                mHelper.manageSound(false);
                            }
                            mVideoBg.setVisibility(GONE);
                            GuideConstants.showVrGuide((Activity) getContext(), VRMixedCardView.this, supportVRMotionMode(), null);
                        }
                    }
                }
            }

            @Override
            public boolean hasFocused() {
                // Always reports focus, so the helper treats this card as focused.
                return true;
            }
        });
        // If the library already has a surface, it is pushed now; mSurfaceFilled stops any later
        // call from pushing it again.
        if (mVRLibrary != null && mVRLibrary.getSurface() != null) {
            Utils.Log(TAG, "VR..........prepareVrVideoHelper");
            updateSurface(mVRLibrary.getSurface());
        }
        // Loading is shown 100 ms after preparation starts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        }, 100);
    }

    /**
     * Asks the controller to pause the other players and records that the VR clip did so.
     */
    public void suspendAllPlayers() {
        if (iController != null) {
            iController.suspendAllPlayers();
        }
        mPauseByVr.set(true);
    }

    private void notifyAllPlayers() {
        if (iController != null) {
            iController.notifyAllPlayers();
        }
        mPauseByVr.set(false);
    }

    private void showVrView() {
        // The fade runs 300 ms: at value 0.25 the flat video has alpha 0.75 and the gesture and
        // glass icons 0.25.
        if (!mIsAnimating.get()) {
            mIsAnimating.set(true);
            mVrDisplayed.set(true);
            if (iController != null) {
                iController.initToolBar();
            }
            mGesture.setVisibility(View.VISIBLE);
            mGlass.setVisibility(View.VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
            anim.setDuration(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mTextureView.setAlpha(1.0f - value);
                    mGesture.setAlpha(value);
                    mGlass.setAlpha(value);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimating.set(false);
                }
            });
            anim.start();
        }
    }

    private void hideVrView() {
        // If the VR layer never became visible, the helper is destroyed at once without a fade and
        // the held players are resumed.
        if (!mVrDisplayed.get()) {
            if (iController != null) {
                iController.initToolBar();
            }
            if (mVrHelper != null) {
                mSurfaceFilled.set(false);
                // The callback is removed before destroying the helper so no late progress update
                // can run the show sequence.
                mVrHelper.setPlayCallback(null);
                mVrHelper.onDestroy();
                mVrHelper = null;
            }
            notifyAllPlayers();
        } else if (!mIsAnimating.get()) {
            mIsAnimating.set(true);
            mVrDisplayed.set(false);
            if (mVrHelper != null) {
                // The callback is cleared before the fade so progress during the fade cannot show
                // the layer again; the helper itself is destroyed when the fade ends.
                mVrHelper.setPlayCallback(null);
            }
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
            anim.setDuration(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mTextureView.setAlpha(value);
                    mGesture.setAlpha(1.0f - value);
                    mGlass.setAlpha(1.0f - value);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mGesture.setVisibility(View.GONE);
                    mGlass.setVisibility(View.GONE);
                    if (mVrHelper != null) {
                        mVrHelper.onDestroy();
                        mVrHelper = null;
                    }
                    mIsAnimating.set(false);
                    if (iController != null) {
                        iController.initToolBar();
                    }
                    removeGLTextureView();
                }
            });
            anim.start();
        }
    }

    @Override
    public AbstractVideoHelper getVideoHelper(VideoPlayModel videoPlayModel, String leftRightAngle, String upDownAngle, AbsPlayCallback callback) {
        // The angle arguments are not used here; the helper draws on the same TextureView as the
        // flat video.
        mMajorVideoHelper = new MajorTextureVideoHelper(mTextureView, context, videoPlayModel, callback);
        return mMajorVideoHelper;
    }

    @Override
    protected void updateSurface(Surface surface) {
        Utils.Log(TAG, "VR MIX..........update vr surface");
        // Only the first non-null surface is handed over while a VR helper exists; later calls are
        // ignored until mSurfaceFilled is reset.
        if (!mSurfaceFilled.get()) {
            if (surface != null && mVrHelper != null) {
                Utils.Log(TAG, "VR MIX..........update vr surface in mVrHelper");
                mVrHelper.updateSurface(surface);
                mSurfaceFilled.set(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a VR library and helper both exist, the library gets the touch first and super
        // handles it only if the library declines.
        return !(mVRLibrary == null || mVrHelper == null) ? mVRLibrary.handleTouchEvent(event) || super.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void attachVrVideo(VrItem vrItem, long seconds) {
        if (!mIsAnimating.get()) {
            // STATE_INITED means a VR helper for this item already exists, so only the show-time check
            // is repeated.
            if (mVrVideoMode == STATE_INITED) {
                displayAndBlockMain(vrItem, seconds);
            } else {
                mVrVideoMode = STATE_INITED;
                mVrData = vrItem;
                // Offset into the clip: seconds 75 with startSeconds 60 gives (75-60)*1000 = 15000
                // ms, while seconds 50 gives -10000, which is clamped to 0.
                mTargetPosition = (int) (seconds - mVrData.startSeconds) * 1000;
                if (mTargetPosition < 0) {
                    mTargetPosition = 0;
                }
                // The helper is built before displayAndBlockMain, so the show-time check sees a
                // helper that is already loading.
                prepareVrVideoHelper(vrItem, seconds, true);
                Utils.Log(TAG, "VR..........load vr..." + seconds + "---" + mTargetPosition);
                displayAndBlockMain(vrItem, seconds);
            }
        }
    }

    private void displayAndBlockMain(VrItem vrData, long seconds) {
        // Runs once per clip, when seconds reaches startSeconds. If the VR player is already
        // prepared and paused, it resumes and takes the sound; otherwise the other players are
        // held until VR progress shows the layer.
        if (vrData.startSeconds <= seconds && !mVrShowTimeReached.get()) {
            mVrShowTimeReached.set(true);
            if (mVrPrepared.get()) {
                Utils.Log(TAG, "VR..........resume vr player");
                if (mVrHelper != null) {
                    mVrHelper.startPlay();
                }
                if (mHelper.isSoundOn()) {
                    if (mVrHelper != null) {
                        mVrHelper.manageSound(true);
                    }
                    mHelper.manageSound(false);
                }
            } else {
                Utils.Log(TAG, "VR..........pause main player");
                suspendAllPlayers();
            }
        }
    }

    @Override
    public void replaceVrVideo(VrItem vrItem, long seconds) {
        // STATE_REPLACING blocks re-entry while the old helper is torn down and a new one built;
        // the mode returns to STATE_INITED at the end.
        if (!mIsAnimating.get() && mVrVideoMode != STATE_REPLACING) {
            mVrVideoMode = STATE_REPLACING;
            mVrData = vrItem;
            // Same millisecond offset as in attach, for example seconds 62 with startSeconds 60
            // gives 2000.
            mTargetPosition = (int) (seconds - mVrData.startSeconds) * 1000;
            if (mTargetPosition < 0) {
                mTargetPosition = 0;
            }
            if (mVrHelper != null) {
                // Sound goes back to the flat helper before the old VR helper is destroyed, so
                // audio follows whichever helper is playing.
                if (mVrHelper.isSoundOn()) {
                    mHelper.manageSound(true);
                    mVrHelper.manageSound(false);
                }
                mVrHelper.setPlayCallback(null);
                mVrHelper.onDestroy();
                mVrHelper = null;
            }
            // The GL view from the old clip stays attached, since attachGLTextureView only adds a
            // view to an empty holder.
            prepareVrVideoHelper(vrItem, seconds, true);
            // These flags are reset after the new helper exists so the new clip again goes through
            // the prepare-then-show sequence; until its show the flat video is in front again.
            mVrPrepared.set(false);
            mVrShowTimeReached.set(false);
            mVrDisplayed.set(false);
            // Restores the flat video and hides the VR icons without a fade, because the new clip
            // has not been shown yet.
            mTextureView.setAlpha(1.0f);
            mGesture.setVisibility(View.GONE);
            mGlass.setVisibility(View.GONE);
            mVrVideoMode = STATE_INITED;
            Utils.Log(TAG, "VR..........replace vr..." + seconds);
            displayAndBlockMain(vrItem, seconds);
        }
    }

    @Override
    public void detachVrVideo() {
        if (!mIsAnimating.get() && mVrVideoMode != STATE_DESTROYED) {
            // The mode becomes STATE_DESTROYED even when no helper exists, so a repeated detach
            // does nothing until the next attach.
            mVrVideoMode = STATE_DESTROYED;
            // Clears the pending seek and show flags so a later attach goes through the full
            // prepare-then-show sequence.
            mTargetPosition = -1;
            mVrPrepared.set(false);
            mVrShowTimeReached.set(false);
            if (mVrHelper != null) {
                if (mVrHelper.isSoundOn()) {
                    mHelper.manageSound(true);
                    mVrHelper.manageSound(false);
                }
                // The VR data is cleared and the layer hidden only when a helper exists;
                // hideVrView decides between immediate teardown and a fade.
                mVrData = null;
                hideVrView();
                Utils.Log(TAG, "VR..........remove vr");
            }
        }
    }

    @Override
    public void suspendPlayer() {
        // These three calls go to the helper from getVideoHelper, not to mHelper from play.
        mMajorVideoHelper.pausePlay();
    }

    @Override
    public void notifyPlayer(long lastPosition) {
        mMajorVideoHelper.startPlay(lastPosition);
    }

    @Override
    public void startPlayer() {
        mMajorVideoHelper.startPlay();
    }

    @Override
    public boolean consumeTouchEvent() {
        // Matches the condition under which onTouchEvent routes touches to the VR library.
        return mVRLibrary != null && mVrHelper != null;
    }

    @Override
    public void onDestroy() {
        // The library and the VR helper are destroyed after the base card; mVrHelper is not set to
        // null here.
        super.onDestroy();
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
        if (mVrHelper != null) {
            mVrHelper.onDestroy();
        }
    }

    @Override
    public void seekTo(int startTime) {
        // startTime is in milliseconds, because the clip's startSeconds is scaled by 1000 before
        // subtracting.
        super.seekTo(startTime);
        if (mVrHelper != null && mVrData != null) {
            // Converted into an offset within the VR clip: seeking to 90000 with startSeconds 60
            // stores 30000, which is applied at the next VR progress past 200 ms; a negative
            // result is not stored.
            startTime = startTime - mVrData.startSeconds * 1000;
            if (startTime >= 0) {
                mTargetPosition = startTime;
            }
            Utils.Log(TAG, "VR..........seek to..." + startTime);
        }
    }
}
