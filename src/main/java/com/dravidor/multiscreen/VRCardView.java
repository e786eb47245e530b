/*
 * Plays a panoramic video inside a card by rendering it through an MDVRLibrary instance bound to
 * the card's GLTextureView. The library is built once, on first need, by prepareVrLibrary, which
 * is called from inflateView, play and getVideoHelper. Each play or getVideoHelper call creates a
 * new video helper that pulls its output Surface from the library through a provider. The Surface
 * is pushed into the helper by updateSurface, which can be reached from the library's
 * surface-ready callback, from the end of play, or from the first progress update past 500 ms;
 * mSurfaceFilled makes only the first successful push take effect. The show, hide, hideAll and
 * manageStateInPIP methods set the overlay controls for each card state, and lifecycle calls are
 * forwarded to the library when it exists.
 */
package com.dravidor.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.GLTextureView;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.ISurfaceTextureProvider;
import com.dravidor.control.player.MajorVRTextureVideoHelper;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.control.player.VRTextureVideoHelper;
import com.dravidor.guide.GuideConstants;
import com.dravidor.model.VideoItem;
import com.dravidor.views.RingLoading;
import com.dravidor.views.vote.AnimatorHelper;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class VRCardView extends CameraCardView {

    /**
     * Button that is hidden while the card is at normal size and shown in the larger and full
     * states.
     */
    protected ImageView mVr;
    protected ImageView mGesture;
    protected ImageView mGlass;
    protected View mVideoBg;
    protected View mToolLayout;

    protected MDVRLibrary mVRLibrary;
    protected GLTextureView mVrView;
    /**
     * Becomes true after the first Surface is handed to a helper; from then on updateSurface
     * ignores every later Surface.
     */
    protected AtomicBoolean mSurfaceFilled = new AtomicBoolean(false);

    public VRCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VRCardView(Context context) {
        this(context, null);
    }

    public VRCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void inflateView() {
        // The view lookups must finish before prepareVrLibrary runs, because createVRLibrary binds
        // the library to mVrView; a null view at that point would give a library with nothing to
        // draw on.
        LayoutInflater.from(context).inflate(R.layout.layout_vr_card, this);
        mRoot = findViewById(R.id.card_layout);
        mTool = findViewById(R.id.card_tools);
        mVideoBg = findViewById(R.id.card_bg);
        mToolLayout = findViewById(R.id.card_tool_layout);
        mGesture = (ImageView) findViewById(R.id.card_gesture);
        mGlass = (ImageView) findViewById(R.id.card_glass);
        mVr = (ImageView) findViewById(R.id.card_vr);
        mZoom = (ImageView) findViewById(R.id.card_zoom);
        mClose = (ImageView) findViewById(R.id.card_close);
        mTitle = (TextView) findViewById(R.id.card_title);
        mDes = (TextView) findViewById(R.id.card_des);
        mLoading = (RingLoading) findViewById(R.id.card_loading);
        mVrView = (GLTextureView) findViewById(R.id.card_texturevideo);
        prepareVrLibrary();

        // The gesture and glass buttons switch between sensor-driven modes, so they only appear
        // when motion mode is supported.
        if (supportVRMotionMode()) {
            mGesture.setVisibility(VISIBLE);
            mGlass.setVisibility(VISIBLE);
        } else {
            mGesture.setVisibility(GONE);
            mGlass.setVisibility(GONE);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // initContent calls this on every play, and setOnClickListener replaces the previous
        // listener, so the buttons never stack duplicate handlers.
        mGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchInteractiveMode();
            }
        });
        mGlass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode();
            }
        });
    }

    @Override
    protected void switchViewSize() {
        super.switchViewSize();
        if (mVr != null) {
            if (isNormalSize) {
                mVr.setVisibility(View.GONE);
            } else {
                mVr.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isVr() {
        return true;
    }

    @Override
    public void hide(boolean pip) {
        // Both branches show the tools and description and hide the title and tool row; in
        // picture-in-picture the close button replaces the VR button.
        mTool.setVisibility(VISIBLE);
        mDes.setVisibility(VISIBLE);
        if (pip) {
            mClose.setVisibility(VISIBLE);
            mTitle.setVisibility(GONE);
            mToolLayout.setVisibility(GONE);
            mVr.setVisibility(GONE);
        } else {
            mClose.setVisibility(GONE);
            mTitle.setVisibility(GONE);
            mToolLayout.setVisibility(GONE);
            mVr.setVisibility(VISIBLE);
        }

    }

    @Override
    public void show() {
        AnimatorHelper.alphaAnim(mTool, 0, 1);
        mClose.setVisibility(GONE);
        mToolLayout.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
        mDes.setVisibility(GONE);

        mVr.setVisibility(VISIBLE);

        // The guide is delayed by 500 ms so it appears after the overlay has faded in; the cast
        // needs the view to live in an Activity context.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideConstants.showVrGuide((Activity) getContext(), VRCardView.this, supportVRMotionMode(), null);
            }
        }, 500);
    }

    @Override
    public void hideAll() {
        mTool.setVisibility(GONE);
        mClose.setVisibility(GONE);
        mToolLayout.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        mDes.setVisibility(GONE);

        mVr.setVisibility(GONE);
    }

    @Override
    public void manageStateInPIP(boolean show) {
        mTool.setVisibility(VISIBLE);
        mClose.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
        mToolLayout.setVisibility(GONE);
        mVr.setVisibility(GONE);
        if (show)
            mDes.setVisibility(VISIBLE);
        else
            mDes.setVisibility(GONE);

    }

    public void initClick(final int index) {
        // Tapping the card that is already current only shows the tools. Tapping another card
        // switches to it and reports the switch with the channel's id and title and this card's
        // title; the channel detail is read without a null check.
        setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (iController != null) {
                    if (iController.getCurrentIndex() == index) {
                        iController.showTools();
                    } else {
                        iController.switchView(v);
                        ChannelDetail channelDetail = iController.getChannelDetail();
                        if (iController.isMiddleMode()) {
                            UmengUtils.reportUmengEvent(context, "EVENT_SWITCH_VIDEO_IN_MIDDLE_SCREEN",
                                    UmengUtils.appendLabels(channelDetail.videoid, channelDetail.videoTitle, getTitle()));
                        } else {
                            UmengUtils.reportUmengEvent(context, "EVENT_SWITCH_VIDEO_IN_FULL_SCREEN",
                                    UmengUtils.appendLabels(channelDetail.videoid, channelDetail.videoTitle, getTitle()));
                        }
                    }
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iController != null) {
                    iController.removeFromMainPic(VRCardView.this, (String) getTag());
                }
            }
        });
    }

    public void managePadding(boolean show) {
        // invalidate forces a redraw so the border change shows at once.
        showBorder(show);
        invalidate();
    }


    @Override
    public AbstractVideoHelper play(final int index, VideoItem videoItem, long startTime, boolean isInPlay, final IVideoController controller) {
        // Steps run in this order: make sure the library exists, set its starting view angle,
        // build the helper, set the start time and play state, attach callbacks, try to push the
        // Surface, then show loading until progress arrives.
        mVideo = videoItem.getVideo();
        prepareVrLibrary();
        mVRLibrary.updateAngleXY(getAngleXY(videoItem.leftRightAngle, videoItem.updownAngle));
        // The provider reads the library's Surface at the moment the helper asks, so the helper is
        // not tied to a Surface that existed when it was built.
        mHelper = new VRTextureVideoHelper(context, mVideo, new ISurfaceTextureProvider() {

            @Override
            public Surface getSurface() {
                return mVRLibrary != null ? mVRLibrary.getSurface() : null;
            }
        });
        mHelper.setStartTime(startTime);
        mHelper.initPlayState(isInPlay);
        mHelper.setPlayCallback(new AbsPlayCallback() {

            @Override
            public void endPlay() {
                // Only cards with an index other than 0 report the end to the controller.
                hideLoading();
                if (null != controller && index != 0) {
                    controller.endPlay(index);
                }
            }

            @Override
            public void updatePlay(long currentPosition, long totalDuration) {
                // If the position has not moved since the last update, playback is treated as
                // stalled and loading is shown. Loading is hidden only once the background mask is
                // gone, which happens in syncSuccess or removeMask.
                if (lastPosition == currentPosition) {
                    showLoading();
                } else {
                    if (mVideoBg.getVisibility() != View.VISIBLE) {
                        hideLoading();
                    }
                    lastPosition = currentPosition;
                }

                // Here the sub-video drives the shared progress, offset by its start time; for
                // example a start time of 10000 and a position of 2500 report 12500.
                if (MultiVideoBalanceAdapter.getInstance().isLowExperience() && controller != null) {
                    controller.updateProgressBySubVideo(mHelper.getStartTime() + currentPosition);
                }

                // After more than 500 ms of playback this runs once: the video is marked prepared,
                // the border is shown, and the Surface push is retried in case the library's
                // Surface was not ready earlier.
                if (currentPosition > 500 && !mVideoPrepared.get()) {
                    mVideoPrepared.set(true);
                    managePadding(true);
                    if (mVRLibrary != null && mVRLibrary.getSurface() != null) {
                        updateSurface(mVRLibrary.getSurface());
                    }

                }
            }

            @Override
            public void syncSuccess() {
                mVideoBg.setVisibility(View.GONE);
            }
        });
        //update surface
        if (mVRLibrary != null && mVRLibrary.getSurface() != null) {
            updateSurface(mVRLibrary.getSurface());
        }
        // Loading stays visible until updatePlay sees the position move.
        showLoading();
        initContent(videoItem, index, controller);
        return mHelper;
    }

    @Override
    public void initContent(VideoItem videoItem, int index, IVideoController controller) {
        mVideoItem = videoItem;
        mTitle.setText(mVideoItem.videoTitle);
        mDes.setText(mVideoItem.videoTitle);
        initClick(index);

        setIVideoController(controller);
        initEvent();

        // The card at index 0 never gets a border.
        showBorder(index != 0);

        if (mVr != null)
            mVr.setVisibility(View.VISIBLE);
    }

    /**
     * Pinch zoom is always reset, but the touch rotation is reset only in pure touch mode.
     */
    public void resetVr() {
        if (mVRLibrary != null) {
            mVRLibrary.resetPinch();
            if (mVRLibrary.getInteractiveMode() == MDVRLibrary.INTERACTIVE_MODE_TOUCH) {
                mVRLibrary.resetTouch();
            }
        }
    }

    protected MDVRLibrary createVRLibrary(GLTextureView vrView) {
        // The library starts in normal display mode and, when supported, in motion-with-touch
        // mode, and is marked as a video source so its surface-ready callback can feed the helper.
        return MDVRLibrary.with((Activity) context)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode((supportVRMotionMode() ? MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH : MDVRLibrary.INTERACTIVE_MODE_TOUCH))
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        Utils.Log(TAG, "VR..........onSurfaceReady");
                        updateSurface(surface);
                    }
                })
                .pinchEnabled(true)
                .build(vrView);
    }

    protected void updateSurface(Surface surface) {
        // If no helper exists yet, the Surface is dropped without setting the flag, so a later
        // call can still deliver it.
        if (!mSurfaceFilled.get() && mHelper != null) {
            mHelper.updateSurface(surface);
            Utils.Log(TAG, "VR..........update vr surface");
            mSurfaceFilled.set(true);
        }
    }


    /**
     * Toggles between motion-with-touch and touch-only and returns the new mode; without a library
     * it returns 0 and changes nothing. Switching to touch-only also shows the guide with motion
     * turned off.
     */
    public int switchInteractiveMode() {

        int mode = 0;
        if (mVRLibrary == null)
            return mode;
        int interactiveMode;
        if (mVRLibrary.getInteractiveMode() == MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH) {
            mGesture.setImageResource(R.drawable.icon_vr_motion);
            interactiveMode = MDVRLibrary.INTERACTIVE_MODE_TOUCH;
            GuideConstants.showVrGuide((Activity) getContext(), this, false, null);
        } else {
            mGesture.setImageResource(R.drawable.icon_vr_motionlock);
            interactiveMode = MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH;
        }
        mVRLibrary.switchInteractiveMode((Activity) context, interactiveMode);
        return interactiveMode;
    }

    /**
     * Returns the target mode, or 0 if the library has not been built. The library's own
     * switchDisplayMode is not given this value, so the return value and the library's actual
     * state only match if the library flips between the same two modes.
     */
    public int switchDisplayMode() {
        int mode = 0;
        if (mVRLibrary == null) {
            return mode;
        }
        int displayMode;
        if (mVRLibrary.getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS) {
            mGlass.setImageResource(R.drawable.icon_vr_glasson);
            displayMode = MDVRLibrary.DISPLAY_MODE_NORMAL;
        } else {
            mGlass.setImageResource(R.drawable.icon_vr_glassoff);
            // Glass mode is entered only after forcing motion-with-touch interaction; in middle
            // mode the card size is switched as well.
            if (mVRLibrary.getInteractiveMode() != MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                switchInteractiveMode();
            displayMode = MDVRLibrary.DISPLAY_MODE_GLASS;
            if (iController != null && iController.isMiddleMode())
                switchViewSize();
        }
        mVRLibrary.switchDisplayMode((Activity) context);

        return displayMode;
    }

    @Override
    public AbstractVideoHelper getVideoHelper(VideoPlayModel video, String leftRightAngle, String upDownAngle, AbsPlayCallback callback) {
        mVideo = video;
        prepareVrLibrary();
        mVRLibrary.updateAngleXY(getAngleXY(leftRightAngle, upDownAngle));
        mHelper = new MajorVRTextureVideoHelper(context, video, new ISurfaceTextureProvider() {

            @Override
            public Surface getSurface() {
                return mVRLibrary != null ? mVRLibrary.getSurface() : null;
            }
        }, callback);
        return mHelper;
    }

    protected void prepareVrLibrary() {
        if (mVRLibrary == null) {
            mVRLibrary = createVRLibrary(mVrView);
        }
    }

    /**
     * A blank string gives 0 for that axis, so "30" and "" give [30, 0]. A string that is not a
     * number makes Float.parseFloat throw a NumberFormatException.
     */
    private float[] getAngleXY(String leftRightAngle, String upDownAngle) {
        float[] xy = new float[2];
        if (StringUtils.isNotBlank(leftRightAngle)) {
            xy[0] = Float.parseFloat(leftRightAngle);
        } else {
            xy[0] = 0;
        }
        if (StringUtils.isNotBlank(upDownAngle)) {
            xy[1] = Float.parseFloat(upDownAngle);
        } else {
            xy[1] = 0;
        }
        return xy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library gets the touch first; if it consumes the event, the view's own handling is
        // skipped.
        if (mVRLibrary != null) {
            boolean result = mVRLibrary.handleTouchEvent(event);
            return result || super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // Only the library is resumed here; nothing happens if it was never built.
        if (mVRLibrary != null) {
            mVRLibrary.onResume(context);
        }
    }

    @Override
    public void onPause() {
        if (mVRLibrary != null) {
            mVRLibrary.onPause(context);
        }
    }

    @Override
    public void removeMask() {
        mVideoBg.setVisibility(View.GONE);
    }

    @Override
    public boolean consumeTouchEvent() {
        return true;
    }
}
