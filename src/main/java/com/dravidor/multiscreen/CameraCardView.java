/*
 * A FrameLayout card that shows one camera view of a multi-view video: a TextureView surface, a
 * tool bar with title, description, zoom and close buttons, and a loading ring. play builds a
 * TextureVideoHelper on the surface and attaches a callback that drives the loading ring, the
 * prepared flag and the border padding. initContent then stores the item, wires the click handlers
 * and takes the IVideoController. Taps on the card, zoom and close go to that controller.
 * drawChild paints an outline or mask from the card's current, sound and picture-in-picture state.
 * Several methods parse the view's tag as the card's numeric index.
 */
package com.dravidor.multiscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.MajorTextureVideoHelper;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.control.player.TextureVideoHelper;
import com.dravidor.model.VideoItem;
import com.dravidor.model.VrItem;
import com.dravidor.views.RingLoading;
import com.dravidor.views.vote.AnimatorHelper;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 替身摄像头页面 (控制 暂停页 的呈现)
 *
 */
public class CameraCardView extends FrameLayout {

    protected final String TAG = getClass().getSimpleName();
    protected View mRoot;
    private TextureView mSurface;
    protected View mTool;
    protected ImageView mZoom;  // 放大
    protected ImageView mClose; // 关闭
    protected TextView mTitle;  // 标题
    protected TextView mDes;    // 标题下的描述
    protected Context context;
    protected RingLoading mLoading;
    protected IVideoController iController;
    protected AbstractVideoHelper mHelper;
    /**
     * Last position seen in updatePlay. The same value arriving again, or arriving while the
     * helper is not playing, is treated as a stall and shows the loading ring.
     */
    protected long lastPosition = 0;
    /**
     * Set by onVideoPrepared, or by the first updatePlay whose position exceeds 500. It is never
     * reset to false in this class.
     */
    protected AtomicBoolean mVideoPrepared = new AtomicBoolean(false);
    protected Paint mPaint;
    /**
     * True while the card is at its normal size. swithWindow sets it to the inverse of its
     * argument on every switch.
     */
    protected boolean isNormalSize = true; // 视频是否处于正常的大小（相对于全屏）
    protected VideoPlayModel mVideo;
    private IVideoParentConnector iVideoParentConnector;
    protected VideoItem mVideoItem;
    /**
     * Padding on all four sides of mRoot when showBorder(true) is called. View.setPadding takes
     * pixels.
     */
    protected final static int PADDING = 5;

    /**
     * Armed by enableClickGuide and cleared by the first syncSuccess that finds a parent
     * connector, so each arming shows the guide at most once.
     */
    private boolean showClickGuide = false; // 是否展示操作引导

    public CameraCardView(Context context) {
        this(context, null);
    }

    public CameraCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated at once, so the child view fields are
     * looked up before any other method can run.
     */
    public CameraCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        inflateView();
    }

    protected void inflateView() {
        // Inflating with this view as the parent makes the layout the card's child, so drawChild
        // runs for it.
        LayoutInflater.from(context).inflate(R.layout.layout_camera_card, this);
        mRoot = findViewById(R.id.card_layout);
        mSurface = (TextureView) findViewById(R.id.card_video);
        mTool = findViewById(R.id.card_tools);
        mZoom = (ImageView) findViewById(R.id.card_zoom);
        mClose = (ImageView) findViewById(R.id.card_close);
        mTitle = (TextView) findViewById(R.id.card_title);
        mDes = (TextView) findViewById(R.id.card_des);
        mLoading = (RingLoading) findViewById(R.id.card_loading);
    }

    /**
     * The visibility check skips redundant updates. hideLoading uses GONE, so the ring takes no
     * layout space when hidden.
     */
    public void showLoading() {
        if (mLoading.getVisibility() != VISIBLE)
            mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoading.getVisibility() == VISIBLE)
            mLoading.setVisibility(View.GONE);
    }

    /**
     * 初始化侧边的画卡的状态，非正常状态不显示操作按钮
     */
    public void initSideCardState() {
        mTool.setVisibility(View.GONE);
        mDes.setVisibility(View.VISIBLE);
    }

    public TextureView getTextureView() {
        return mSurface;
    }

    public void setIVideoController(IVideoController iController) {
        this.iController = iController;
    }

    public void initEvent() {
        mZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchViewSize();
            }
        });
    }

    /**
     * 转换窗口大小
     */
    protected void switchViewSize() {
        // The controller gets the current title, whether the card is leaving normal size, and the
        // VR flag. isVr is false here, so that flag stays false unless a subclass overrides isVr.
        if (iController != null) {
            iController.exchangeViewSize(mTitle.getText().toString(), isNormalSize, isVr() && supportVRMotionMode());
        }
        // The card's own switch uses isNormalSize as it was before the switch, and swithWindow
        // then flips it.
        swithWindow(isNormalSize);
    }

    /**
     * 是否支持VR模式：机型未知或为部分机型时不支持
     *
     * @return
     */
    public boolean supportVRMotionMode() {
        // Example: a type of "Redmi Note" lowercases to "redmi note", contains "redmi" and returns
        // false. A blank type also returns false, and any other non-blank type returns true.
        if (StringUtils.isNotBlank(Constant.APP_MOBILETYPE)) {
            String mType = Constant.APP_MOBILETYPE.toLowerCase();
            if (mType.contains("redmi") || mType.contains("oppo")) {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isVr() {
        return false;
    }

    public void updateTitle(String title) {
        mTitle.setText(title);
        mDes.setText(title);
    }

    /**
     * 暂停打开暂停页
     */
    public void hide(boolean isCurrent) {
        // Both cases show the description and the tool bar and hide the title and zoom. Only the
        // selected card also shows the close button.
        mDes.setVisibility(View.VISIBLE);
        mTool.setVisibility(View.VISIBLE);
        if (isCurrent) {
            // 选中视频
            mClose.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            mZoom.setVisibility(View.GONE);
        } else {
            // 未选中视频
            mClose.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mZoom.setVisibility(View.GONE);
        }
    }

    /**
     * 播放关闭暂停页
     */
    public void show() {
        // Fades the tool bar in from transparent to opaque, then swaps the description for the
        // title and zoom button, reversing hide.
        AnimatorHelper.alphaAnim(mTool, 0f, 1f);
        mClose.setVisibility(View.GONE);
        mZoom.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mDes.setVisibility(View.GONE);
    }

    /**
     * 关闭全部暂停页
     */
    public void hideAll() {
        mTool.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mZoom.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mDes.setVisibility(View.GONE);
    }

    /**
     * 初始化时关闭暂停页样式
     */
    public void clear() {
        mTool.setVisibility(View.GONE);
        mDes.setVisibility(View.GONE);
    }

    /**
     * 设置切换 主/副屏 和 关闭 暂停页
     *
     * @param index 索引，换算tag
     */
    public void initClick(final int index, boolean enableSoundSwitch) {
        // 切换 主/副屏
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card whose index matches the controller's current index opens the
                // tools. Any other card asks the controller to switch to it, then reports an
                // analytics event labelled with the channel's video id, its title and this card's
                // title. The event name depends on whether the controller is in middle mode.
                if (iController != null) {
                    if (iController.getCurrentIndex() == index) {
                        // 如果点击的是主屏，显示操作按钮
                        iController.showTools();
                    } else {
                        // 切换摄像头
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
        // 关闭
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iController != null) {
                    // The tag is cast to String to identify the card, so a non-String tag throws
                    // ClassCastException.
                    iController.removeFromMainPic(CameraCardView.this, (String) getTag());
                }
            }
        });
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // getHitRect fills the rect with the child's bounds in this view's coordinates, so the
        // border follows the child's position.
        Rect rect = new Rect();
        child.getHitRect(rect);
        // The border and mask are painted before super.drawChild, so the child draws on top of
        // them.
        drawBorder(canvas, rect);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 绘制  选中 和 未选中 两种状态下的边框
     */
    private void drawBorder(Canvas canvas, Rect rect) {
        // && binds tighter than ||, so a non-current card is marked when sound switching applies
        // and its sound is on, or when it is in picture-in-picture alone. It gets a 1-pixel opaque
        // grey outline and a half-transparent white fill inset by one pixel. Otherwise, in middle
        // mode, only an outline inset by 4 pixels is drawn.
        if (!isCurrentView() && (enableSoundSwitch() && isSoundOn() || isInPIPMode())) {
            // 非主屏：绘制边框
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFF5F5F5F);
            mPaint.setStrokeWidth(1.0f);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mPaint);
            // --- 遮罩
            mPaint.setColor(0x80FFFFFF);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, mPaint);
        } else if (iController != null && iController.isMiddleMode()) {
            // 中屏模式时
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFF5F5F5F);
            mPaint.setStrokeWidth(1.0f);
            canvas.drawRect(rect.left + 4, rect.top + 4, rect.right - 4, rect.bottom - 4, mPaint);
        }
    }

    /**
     * 是否是主屏
     *
     * @return
     */
    public boolean isCurrentView() {
        // The tag must be a decimal string. parseInt throws NumberFormatException otherwise, even
        // when no controller is set, because parsing happens first.
        int index = Integer.parseInt((String) this.getTag());
        return iController != null ? iController.getCurrentIndex() == index : false;
    }

    /**
     * 重置声音状态并隐藏边框
     */
    public void resetSoundState() {
        if (mHelper != null) {
            // true turns the helper's sound on, as manageSound(true) does. The padding border is
            // then removed whether or not a helper exists.
            mHelper.manageSound(true);
        }
        showBorder(false);
    }

    /**
     * 当前窗口是否有边框(视频区域大小)
     *
     * @param show
     */
    public void managePadding(boolean show, boolean clickSwitch) {
        if (enableSoundSwitch() && mVideoPrepared.get()) {
            showBorder(show);
        } else {
            showBorder(show);
        }
        // invalidate schedules a redraw, so drawChild repaints the outline and mask for the new
        // state.
        invalidate();
    }

    /**
     * 当前视频是否处于画中画模式
     *
     * @return
     */
    private boolean isInPIPMode() {
        // Without a parent connector, the card never counts as picture-in-picture, which removes
        // one trigger for the mask in drawBorder.
        return iVideoParentConnector != null ? iVideoParentConnector.isInPIPMode((String) getTag()) : false;
    }

    /**
     * 管理后置摄像头的静音和视频遮罩
     *
     * @param handAudioSwitch
     */
    public void manageAudioAndMask(boolean handAudioSwitch) {
        changeAudioTogglePosition(handAudioSwitch);
        // The redraw after the toggle lets drawChild update the mask for the new audio state.
        invalidate();
    }

    @TargetApi(17)
    public void changeAudioTogglePosition(boolean clickSwitch) {

    }

    /**
     * 设置播放视频内容周围的边框
     *
     * @param show
     */
    public void showBorder(boolean show) {
        if (show) {
            mRoot.setPadding(PADDING, PADDING, PADDING, PADDING);
        } else {
            mRoot.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 静音
     */
    public void soundOff() {
        // Needs a helper from play, setHelper or getVideoHelper. It mutes that helper, then turns
        // the padding border on and redraws.
        mHelper.manageSound(false);
        managePadding(true, true);
    }

    /**
     * 设置声音开关
     */
    public void manageSound(boolean soundOn) {
        mHelper.manageSound(soundOn);
    }

    /**
     * 切换窗口显示
     *
     * @param fromNormal 正常的窗口状态
     */
    public void swithWindow(boolean fromNormal) {
        // Example: at normal size, isNormalSize is true and is passed in as true. The tools fade
        // out, the border is removed, a full-screen analytics event is sent, and isNormalSize
        // becomes false. The next call passes false: show restores the tools, the border returns,
        // and the flag goes back to true.
        if (fromNormal) {
            // 全屏状态
            AnimatorHelper.alphaAnim(mTool, 1f, 0f);
            managePadding(false, false);
            // iController is read here without a null check, so the controller must already be
            // set.
            ChannelDetail channelDetail = iController.getChannelDetail();
            UmengUtils.reportUmengEvent(context, "TO_FULL_SCREEN",
                    UmengUtils.appendLabels(channelDetail.videoid, channelDetail.videoTitle, getTitle()));
        } else {
            // 非全屏状态
            show();
            managePadding(true, false);
        }
        isNormalSize = !fromNormal;
    }

    /**
     * 画中画模式下，显示基本操作按钮
     *
     * @param showDes 是否显示描述，主摄像头不显示描述
     */
    public void manageStateInPIP(boolean showDes) {
        mTool.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
        mZoom.setVisibility(View.GONE);
        if (showDes) {
            mDes.setVisibility(View.VISIBLE);
        } else {
            mDes.setVisibility(View.GONE);
        }
    }

    /**
     * 视频标题
     *
     * @return
     */
    public String getTitle() {
        return mTitle == null ? "" : mTitle.getText().toString();
    }

    /**
     * 视频已经准备好
     */
    public void onVideoPrepared() {
        mVideoPrepared.set(true);
    }

    public AbstractVideoHelper play(int index, VideoItem video, long startTime, boolean isPlay, final IVideoController controller) {
        mVideo = video.getVideo();
        // Each call replaces mHelper with a new helper bound to this card's surface. The start
        // time and initial play state are set before the callback is attached.
        mHelper = new TextureVideoHelper(mSurface, context, mVideo);
        mHelper.setStartTime(startTime);
        mHelper.initPlayState(isPlay);
        mHelper.setPlayCallback(new AbsPlayCallback() {
            @Override
            public void endPlay() {
                hideLoading();
            }

            @Override
            public void updatePlay(long lastPosition, long duration) {
                // Loading hides only when the position has moved and the helper reports playing.
                // Example: updates of 1000 then 1000 while playing hide the ring on the first and
                // show it on the second.
                if (CameraCardView.this.lastPosition != lastPosition && mHelper.isPlaying()) {
                    hideLoading();
                    CameraCardView.this.lastPosition = lastPosition;
                } else {
                    showLoading();
                }
                // 低性能模式下，按副视频进度同步
                if (MultiVideoBalanceAdapter.getInstance().isLowExperience() && controller != null) {
                    // In low-experience mode, the controller's progress follows this card: the
                    // helper's start time plus the reported position.
                    controller.updateProgressBySubVideo(mHelper.getStartTime() + lastPosition);
                }

                // 准备好了
                if (lastPosition > 500 && !mVideoPrepared.get()) {
                    // The first update with a position above 500 marks the video prepared and
                    // turns the border on. Later updates skip this because the flag is already
                    // set.
                    CameraCardView.this.mVideoPrepared.set(true);
                    CameraCardView.this.managePadding(true, true);
                }
            }

            @Override
            public void syncSuccess() {
                if (showClickGuide) {
                    if (iVideoParentConnector != null) {
                        showClickGuide = false;
                        iVideoParentConnector.showClickGuide(CameraCardView.this);
                    }
                }
            }
        });
        // The ring stays visible until updatePlay sees a position that advances while playing, or
        // until endPlay.
        showLoading();
        // initContent hands the controller to this card, so the click handlers and the
        // low-experience sync have it.
        initContent(video, index, controller);
        return mHelper;
    }

    public String getVideoId() {
        // Prefers the item's id, then the play model's id, otherwise an empty string.
        return mVideoItem != null ? mVideoItem.getVideoId() : mVideo != null ? mVideo.videoId : "";
    }

    /**
     * 设置播放器
     *
     * @param helper
     */
    public void setHelper(AbstractVideoHelper helper) {
        this.mHelper = helper;
    }

    public void initContent(VideoItem videoItem, int index, IVideoController controller) {
        this.mVideoItem = videoItem;
        mTitle.setText(videoItem.videoTitle);
        mDes.setText(videoItem.videoTitle);
        initClick(index, videoItem.enableSound());
        // 初始化与控制器之间的交互接口
        setIVideoController(controller);
        initEvent();

        // The card at index 0 starts without a border, and every other index starts with one.
        showBorder(index != 0);
    }

    /**
     * 是否支持声音切换
     *
     * @return
     */
    public boolean enableSoundSwitch() {
        // Example: if the controller allows switching, tag "0" returns true whatever the item
        // says, while tag "2" returns mVideoItem.enableSound(). With no controller, or when it
        // disallows switching, the result is false and the tag is never parsed.
        return (iController != null ? iController.enableSoundSwitch() : false)
                ? Integer.parseInt((String) this.getTag()) == 0 || mVideoItem.enableSound() : false;
    }

    /**
     * 当前声音是否是打开状态
     *
     * @return
     */
    public boolean isSoundOn() {
        return mHelper != null ? mHelper.isSoundOn() : false;
    }

    /**
     * 开启操作引导
     */
    public void enableClickGuide() {
        showClickGuide = true;
    }

    public void setIVideoParentConnector(IVideoParentConnector connector) {
        this.iVideoParentConnector = connector;
    }

    public AbstractVideoHelper getVideoHelper(VideoPlayModel video, String leftRightAngle, String upDownAngle, AbsPlayCallback callback) {
        this.mVideo = video;
        // Replaces mHelper with a MajorTextureVideoHelper built on the same surface, which is
        // given the caller's callback directly.
        mHelper = new MajorTextureVideoHelper(getTextureView(), context, video, callback);
        return mHelper;
    }

    public void onDestroy() {
        if (mHelper != null) {
            // After release, the methods here that check mHelper for null do nothing until play,
            // setHelper or getVideoHelper supplies a new helper.
            mHelper.onDestroy();
            mHelper = null;
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void attachVrVideo(VrItem vrItem, long currentProgress) {

    }

    public void replaceVrVideo(VrItem vrItem, long startTime) {

    }

    public void detachVrVideo() {

    }

    public void suspendPlayer() {
        if (mHelper != null) {
            // The loading ring is hidden even when there is no helper.
            mHelper.pausePlay();
        }
        hideLoading();
    }

    /**
     * 从指定进度开始播放
     */
    public void notifyPlayer(long currentProgress) {
        if (mHelper != null) {
            // Resumes from the given position. startPlayer below starts without a position.
            mHelper.startPlay(currentProgress);
        }
    }

    public void startPlayer() {
        if (mHelper != null) {
            mHelper.startPlay();
        }
    }

    public void stopPlayer() {

    }

    public void removeMask() {

    }

    public boolean consumeTouchEvent() {
        return false;
    }

    /**
     * Seek进度
     *
     * @param progress
     */
    public void seekTo(int progress) {
        // Unlike the other play-control methods here, this one does not check for null, so a
        // helper must be set first.
        mHelper.seekTo(progress);
    }

    /**
     * 必要时重新加载视频
     */
    public void reloadVideoIfNeed() {
        if (mHelper != null) {
            // The helper decides whether a reload is needed. With no helper, the call does
            // nothing.
            mHelper.reloadVideoIfNeed();
        }
    }
}
