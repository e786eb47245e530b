/*
 * Builds one card view per video inside this frame, keeps their players in step, and turns touch
 * gestures into one of four actions: a card drag, a side-column scroll, an edge fling or a seek
 * swipe. initVideos creates the cards and records each card's player helper in mVideoHelpers.
 * Playback calls such as start, pause, doSeek and onDestroy then loop over that list under its
 * lock. Cards are looked up by string tags "1", "2" and so on, kept in two lists: one for the side
 * column and one for floating pic-in-pic cards. The touch code checks these lists to choose a
 * gesture. Targets, gaps and animation state come from the MultiCameraTransitionHelper given to
 * setVideoHelper; the drag and side-scroll paths call it without a null check, so it has to be set
 * before those gestures run.
 */
package com.dravidor.multiscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.StaticApplicationContext;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.guide.GuideConstants;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.model.ImageItem;
import com.dravidor.model.VideoItem;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.statistics.AubeStatisticEvents;
import com.telmetor.baseframework.statistics.AubeStatisticTool;
import com.telmetor.baseframework.statistics.EventValuePair;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.ReflectUtil;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiCameraView extends FrameLayout
        implements GestureDetector.OnGestureListener, IVideoParentConnector {
    /**
     * Vertical offset added to each side card's stored y while the side column is scrolled; it is
     * set from the finger in SCROLL_MODE and from mScroller in computeScroll.
     */
    public int yMove = 0;
    /**
     * Used only by balanceVideoProgress: when a buffer sits within BUFFER of the average, it still
     * waits if it is more than MAX_GAP above the smallest buffer.
     */
    private static final int MAX_GAP = 10;
    private static final int BUFFER = 5;

    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    /**
     * touch state.
     */
    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_SCROLLING = 1;
    private int mTouchState = TOUCH_STATE_REST;

    private Context context = null;

    /**
     * Used to detect the fling
     */
    private GestureDetector detector;

    private Scroller mScroller;
    /**
     * Height the side column needs, set from the helper by reCalculateRightSizeHeight; if this
     * view is at least this tall, side cards are dragged instead of scrolled.
     */
    private int MAX_HEIGHT = 0;

    /**
     * Starts true, so onTouchEvent passes events to the superclass and interception never leaves
     * rest until manageFlingEvent(true) clears it.
     */
    private AtomicBoolean mBlockEvent = new AtomicBoolean(true);

    /**
     * Finger position at the start of the gesture; -1 marks "not yet set", and ACTION_MOVE fills
     * it in if no ACTION_DOWN reached this view.
     */
    private float startX = -1;
    private float startY = -1;

    /**
     * Progress and duration are sampled from the helper when a move first passes the slop; the
     * seek swipe computes its target from these values, not from live progress.
     */
    private long mCurrentProgress = 0;
    private long mDuration = 0;
    private int MAX_DISTANCE = 0;
    private float mLastX = 0;
    private float mLastY = 0;
    private boolean cancelSeek = false;

    /**
     * At most one of these gesture modes is chosen per gesture in onInterceptTouchEvent. Drag
     * moves a card, scroll shifts the side column, and fling only arms onFling; if none is set,
     * horizontal moves seek.
     */
    private boolean DRAG_STATE = false;
    private boolean SCROLL_MODE = false;
    private boolean FLING_MODE = false;

    /**
     * X of the first side card, cached on the first intercepted event once the side list is
     * non-empty; zero means "not cached yet".
     */
    private float borderIndexX = 0;

    private MultiCameraTransitionHelper mHelper = null;

    private List<AbstractVideoHelper> mVideoHelpers;
    /**
     * Tags of cards in the side column and of floating pic-in-pic cards. A tag moves from the side
     * list to the pic-in-pic list when locateView drops a side card left of the divider.
     */
    private List<String> mRightViewGroup = new ArrayList<String>();
    private List<String> mPicInPicViewGroup = new ArrayList<String>();
    private View mCurrentView = null;

    private float mTransIndexX = 0;
    private float mTransIndexY = 0;

    private AtomicBoolean mUseScrollerResult = new AtomicBoolean(false);

    /**
     * Cards currently shown, keyed by tag; setChildVisible and addToChildrenGroup fill it, and
     * removeView and removeViews take entries out.
     */
    private HashMap<String, CameraCardView> mChildViews = new HashMap<String, CameraCardView>();
    /**
     * Maps each video id to the tag of its card, so callers that know only video ids can reach the
     * views.
     */
    private HashMap<String, String> mVideoIdToTag = new HashMap<String, String>();

    public void setVideoHelper(MultiCameraTransitionHelper helper) {
        this.mHelper = helper;
    }

    public MultiCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiCameraView(Context context) {
        this(context, null);
    }

    public MultiCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        mScroller = new Scroller(context);
        detector = new GestureDetector(this);

        // A quarter of the platform touch slop, so smaller finger movement is enough to start a
        // gesture. The seek path needs six times this value horizontally.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
    }

    public void setSize(int height) {
        MAX_HEIGHT = height;
    }

    /**
     * Returns true when at least one video has sound enabled. It returns false for a null or empty
     * list, or if any card fails to build; cards added before the failure stay in the view.
     */
    public boolean initVideos(List<ImageItem> picList, List<VideoItem> list,
                              long baseTime, boolean mute, IVideoController controller) {
        boolean withSound = false;
        if (list == null || list.size() == 0) {
            return false;
        }
        try {
            this.picList = picList;
            for (int i = 0; i < list.size(); i++) {
                addVideos(i + 1, list.get(i), baseTime, mute, controller);
                withSound |= list.get(i).enableSound();
            }
        } catch (Exception e) {
            e.printStackTrace();
            withSound = false;
        }
        return withSound;
    }

    private void addVideos(int index, VideoItem videoItem, long baseTime,
                           boolean mute, IVideoController controller) {

        ViewGroup.LayoutParams lp;

        CameraCardView cardView = null;
        if (videoItem.isVr()) {
            cardView = new VRCardView(context);
        } else {
            cardView = new CameraCardView(context);
        }
        // Cards are numbered from 1, so the pic list entry with the same 1-based index supplies
        // the size and starting position; entry 0 is not read here.
        ImageItem item = picList.get(index);
        lp = new ViewGroup.LayoutParams(item.width, item.height);

        this.addView(cardView, lp);
        AbstractVideoHelper helper = cardView.play(index, videoItem, baseTime + videoItem.delayTime, mute,
                controller);

        // The helper goes into the shared list before the card is tagged, so the same 1-based
        // order is used by the playback loops and by the balance labels.
        addToVideoStack(helper);
        cardView.setIVideoParentConnector(this);
        // The plain string tag is what every findViewWithTag lookup in this class matches. The
        // keyed tag stores the same index as an Integer.
        cardView.setTag("" + index);
        cardView.setTag(R.id.card_index, index);
        cardView.onResume();
        cardView.initSideCardState();

        // set default position
        cardView.setTranslationX(item.x);
        cardView.setTranslationY(item.y);

        // The video id to tag mapping is what setChildVisible, idIterator and manageVideos use to
        // turn video ids into card tags.
        mVideoIdToTag.put(videoItem.getVideoId(), "" + index);
    }

    private void addToVideoStack(AbstractVideoHelper helper) {
        // Created lazily on the first card. onExit, onDestroy and reset set it back to null, so
        // every reader null-checks it first.
        if (mVideoHelpers == null) {
            mVideoHelpers = new ArrayList<AbstractVideoHelper>();
        }
        synchronized (mVideoHelpers) {
            mVideoHelpers.add(helper);
        }
    }

    public void manageFlingEvent(boolean enable) {
        mBlockEvent.set(!enable);
    }

    public void changeDefinition(String path, int definition) {
        if (mVideoHelpers != null) {
            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.changeDefinition(path, definition);
                }
            }
        }
    }

    /**
     * Every child is cast to CameraCardView; a failure is caught and logged, and children after it
     * are skipped.
     */
    public void reloadVideoIfNeed() {
        try {
            if (this.getChildCount() > 0) {
                for (int i = 0; i < this.getChildCount(); i++) {
                    CameraCardView view = (CameraCardView) this.getChildAt(i);
                    view.reloadVideoIfNeed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Middle mode always reports false. If isChangeDefinition is true, or there is no helper, the
     * card tagged "0" is looked up instead of the helper's current index.
     */
    public boolean isVrMode(boolean isChangeDefinition) {
        if (mHelper != null && mHelper.isMiddleMode()) {
            return false;
        }
        View currentView = null;
        int index = 0;
        if (!isChangeDefinition && mHelper != null) {
            index = mHelper.getCurrentIndex();
        }
        currentView = this.findViewWithTag("" + index);
        if (currentView == null) {// first view be null
            return false;
        }
        return ((CameraCardView) currentView).isVr() && ((CameraCardView) currentView).supportVRMotionMode();
    }

    /**
     * Only a VRCardView under the current index can switch; any other card, or no card, returns 0.
     */
    public int switchDisplayMode() {
        int index = 0;
        if (mHelper != null) {
            index = mHelper.getCurrentIndex();
        }

        View currentView = findViewWithTag("" + index);
        if (currentView != null && currentView instanceof VRCardView) {
            return ((VRCardView) currentView).switchDisplayMode();
        }

        return 0;
    }

    public int switchInteractiveMode() {
        int index = 0;
        if (mHelper != null) {
            index = mHelper.getCurrentIndex();
        }

        View currentView = findViewWithTag("" + index);
        if (currentView != null && currentView instanceof VRCardView) {
            return ((VRCardView) currentView).switchInteractiveMode();
        }

        return 0;
    }

    /**
     * The millisecond position is cast to int for each helper. Values above Integer.MAX_VALUE
     * (about 24.8 days) would wrap.
     */
    public void doSeek(long msec) {
        if (mVideoHelpers != null) {
            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.seekTo((int) msec);
                }
            }
        }
    }

    /**
     * In low-experience mode only the current card's player starts, found by tag; with no helper
     * the tag "-1" matches nothing. Otherwise every helper starts.
     */
    public void start() {
        if (mVideoHelpers != null) {
            if (MultiVideoBalanceAdapter.getInstance().isLowExperience()) {
                CameraCardView view = (CameraCardView) this
                        .findViewWithTag(""
                                +
                                ((this.mHelper != null) ? this.mHelper
                                        .getCurrentIndex() : -1));
                if (view != null) {
                    view.startPlayer();
                }
            } else {
                synchronized (mVideoHelpers) {
                    for (AbstractVideoHelper helper : mVideoHelpers) {
                        helper.startPlay();
                    }
                }
            }
        }
    }

    public void pause() {
        if (mVideoHelpers != null) {
            Utils.Log("BALANCE",
                    "**********************start to pause all videos");
            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.pausePlay();
                }
            }
        }
    }

    /**
     * Suspends every card except the one at the current index, and only in low-experience mode.
     * With no helper the index is -1, so all cards are suspended.
     */
    public void pauseWhenFreeze() {
        if (mVideoHelpers != null && MultiVideoBalanceAdapter.getInstance().isLowExperience()) {
            int index = this.mHelper != null ? this.mHelper.getCurrentIndex()
                    : -1;
            for (int i = 0; i < this.getChildCount(); i++) {
                CameraCardView view = (CameraCardView) this.getChildAt(i);
                String id = (String) view.getTag();
                if (!id.equalsIgnoreCase("" + index)) {
                    view.suspendPlayer();
                }
            }
        }
    }

    public void updateProgress(long time) {
        if (mVideoHelpers != null) {
            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.updateProgress(time);
                }
            }
        }
    }

    public void suspendAllPlayers() {
        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.suspendPlayer();
        }
    }

    public void notifyAllPlayers() {
        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.startPlayer();
        }
    }

    /**
     * Destroys the player helpers and drops the list, but keeps the card views attached.
     */
    public void onExit() {
        if (mVideoHelpers != null) {
            Utils.Log("MultiCameraView", "onExit");

            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.onDestroy();
                }
                mVideoHelpers.clear();
                mVideoHelpers = null;
            }
        }
    }

    /**
     * Card views are destroyed before their helpers. Views are removed only when the helper list
     * still existed, and the view is always hidden with full alpha.
     */
    public void onDestroy() {

        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.onDestroy();
        }

        if (mVideoHelpers != null) {
            Utils.Log("MultiCameraView", "onDestroy");
            synchronized (mVideoHelpers) {
                for (AbstractVideoHelper helper : mVideoHelpers) {
                    helper.onDestroy();
                }
                mVideoHelpers.clear();
                mVideoHelpers = null;
            }
            this.removeAllViews();
        }
        this.setVisibility(View.GONE);
        this.setAlpha(1);
    }

    /**
     * Destroys the cards and drops the helper list without calling onDestroy on the helpers. It
     * then clears all gesture, layout and mapping state, including the transition helper, so
     * setVideoHelper and initVideos must run again before reuse.
     */
    public void reset() {
        Utils.Log("MultiCameraView", "reset");
        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.onDestroy();
        }
        if (mVideoHelpers != null) {
            synchronized (mVideoHelpers) {
                mVideoHelpers.clear();
                mVideoHelpers = null;
            }
        }
        this.removeAllViews();

        startX = -1;
        startY = -1;

        mCurrentProgress = 0;
        mDuration = 0;
        MAX_DISTANCE = 0;
        mLastX = 0;
        mLastY = 0;
        cancelSeek = false;

        DRAG_STATE = false;
        SCROLL_MODE = false;
        FLING_MODE = false;

        borderIndexX = 0;

        mTransIndexX = 0;
        mTransIndexY = 0;

        picList = null;

        yMove = 0;
        MAX_HEIGHT = 0;
        mVideoHelpers = null;
        mBlockEvent.set(true);
        mRightViewGroup.clear();
        mPicInPicViewGroup.clear();
        mCurrentView = null;
        mUseScrollerResult.set(false);
        mChildViews.clear();
        mVideoIdToTag.clear();
        mHelper = null;
    }

    public boolean onBackPressed() {
        return this.mHelper != null ? this.mHelper.onBack() : false;
    }

    /**
     * Truncates to two decimals instead of rounding: 2.999f becomes "2.99", and 250.0f stays
     * "250.0" because it has fewer than two decimals.
     */
    private String formatFloat(float value) {
        String mData = "" + value;
        int index = mData.indexOf(".");
        if (index >= 0) {
            if ((index + 3) < mData.length()) {
                mData = mData.substring(0, index + 3);
            }
        }
        return mData;
    }

    /**
     * Expects mVideoHelpers to be non-null.
     */
    public boolean quitWait(AbstractVideoHelper helper) {
        if (MultiVideoBalanceAdapter.getInstance().isLowExperience()) {
            helper.quitWait();
            for (AbstractVideoHelper h : mVideoHelpers) {
                h.quitWait();
            }
            return true;
        }
        return false;
    }

    private long startStaticsTime = 0;

    /**
     * Sorts each helper into waiting or loading for one balancing pass, based on how far its
     * buffer is from the average buffer over all prepared helpers. It also builds a text report
     * that is shown in mTimeView only in debug builds. With no helper list, the given helper is
     * simply released.
     */
    public void balanceVideoProgress(AbstractVideoHelper helper, TextView mTimeView) {
        // The speed window opens on the first call after a reset to zero and closes on the first
        // call at least 1000 ms later.
        if (startStaticsTime <= 0)
            startStaticsTime = System.currentTimeMillis();

        StringBuffer sb = new StringBuffer();
        try {
            sb.append("收到:")
                    .append(formatFloat((StaticApplicationContext.receivedDataSize - StaticApplicationContext.RECEIVED_DATA_SIZE)
                            * 1f / 1024 / 1024))
                    .append("M")
                    .append("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mVideoHelpers != null) {
            synchronized (mVideoHelpers) {
                // In low-experience mode all helpers are released and balancing is skipped.
                if (quitWait(helper)) return;
                if (helper.isPlaying()) {
                    int mainBuffer = helper.getCachedBuffer();
                    boolean useSocket = false;
                    // A non-positive main buffer switches on socket mode for this pass, and that
                    // changes which branches below can wait.
                    if (mainBuffer <= 0) {
                        useSocket = true;
                    }

                    sb.append("负载均衡:").append(AbstractVideoHelper.ENABLE_SOCKET_PROXY ? "on" : "off").append("\r\n");
                    sb.append("m:").append(mainBuffer).append("\r\n");

                    boolean getSafeSpeed = false;
                    long onePeriod = 0;
                    long current = System.currentTimeMillis();
                    // When the window has lasted at least a second, its length is passed on so
                    // each helper's speed is measured over it, and the next call starts a new
                    // window.
                    if (current >= startStaticsTime + 1000) {
                        onePeriod = current - startStaticsTime;
                        startStaticsTime = 0;
                        getSafeSpeed = true;
                    }

                    // The main buffer is counted once up front, so count starts at 1 and sum at
                    // mainBuffer before the loop adds the others.
                    int sum = 0;
                    int count = 1;
                    int min = mainBuffer;
                    sum += mainBuffer;
                    boolean preparing = false;
                    int index = 1;
                    // Positive buffers add to the average and lower the minimum. The
                    // illegal-buffer marker, or an unprepared helper, marks the pass as preparing.
                    // Other non-positive values except play-end and buffer-complete are counted
                    // and switch on socket mode.
                    for (AbstractVideoHelper h : mVideoHelpers) {
                        if (h.isPrepared()) {
                            int tempBuffer = h.getCachedBuffer();
                            if (tempBuffer > 0) {
                                count++;
                                sum += tempBuffer;
                                if (tempBuffer < min)
                                    min = tempBuffer;
                            } else if (tempBuffer == AbstractVideoHelper.ILLEGAL_BUFFER_RESULT) {
                                preparing = true;
                            } else if (tempBuffer != AbstractVideoHelper.PLAY_END) {
                                if (tempBuffer != AbstractVideoHelper.BUFFER_COMPLETE) {
                                    count++;
                                    sum += tempBuffer;
                                    useSocket = true;
                                }
                            }
                            sb.append(index).append(":").append(tempBuffer).append("\r\n");
                        } else {
                            sb.append(index).append(":preparing").append("\r\n");
                            preparing = true;
                        }
                        index++;
                    }
                    sb.append("--------------------").append("\r\n");

                    // While anything is preparing the average is 0, which turns off the
                    // below-average and near-average branches. Example: buffers 20 (main), 30 and
                    // 10 give sum 60 over count 3, so average 20 and min 10.
                    int average = preparing ? 0 : sum / count;

                    // With that example, main 20 is not below 20; it is within BUFFER of it with
                    // no socket mode, and 20 > 10 + MAX_GAP is false, so main keeps loading. Any
                    // buffer outside these two branches waits.
                    boolean momentWait = false;
                    if (mainBuffer < average && !preparing) {
                        if (useSocket && mainBuffer > 0) {
                            momentWait = true;
                        }
                    } else if (Math.abs(mainBuffer - average) <= BUFFER && !preparing && !useSocket) {
                        if (mainBuffer > 0 && mainBuffer > (min + MAX_GAP)) {
                            momentWait = true;
                        }
                    } else {
                        momentWait = true;
                    }

                    // The main helper is labelled "m"; the others are labelled by their 1-based
                    // position in mVideoHelpers.
                    manageProxyBalance(helper, sb, momentWait, "m", onePeriod, getSafeSpeed);


                    // Each helper follows the same rule with two exceptions. Non-positive buffers
                    // other than PLAY_END never wait. While the main buffer is PLAY_END, a helper
                    // outside the below-average branch never waits. Unprepared helpers are always
                    // released.
                    index = 1;
                    for (AbstractVideoHelper h : mVideoHelpers) {
                        boolean wait = false;
                        if (h.isPrepared()) {
                            int tempBuffer = h.getCachedBuffer();
                            // Continuing the example, 30 is more than BUFFER above 20 and so
                            // waits, while 10 is below average without socket mode and keeps
                            // loading.
                            if (tempBuffer < average && !preparing) {
                                if (useSocket && tempBuffer > 0) {
                                    wait = true;
                                }
                            } else if (tempBuffer <= 0 && tempBuffer != AbstractVideoHelper.PLAY_END) {
                                wait = false;
                            } else {
                                if (mainBuffer == AbstractVideoHelper.PLAY_END) {
                                    wait = false;
                                } else if (Math.abs(tempBuffer - average) <= BUFFER && !preparing && !useSocket) {
                                    if (tempBuffer > 0 && tempBuffer > (min + MAX_GAP)) {
                                        wait = true;
                                    }
                                } else {
                                    wait = true;
                                }
                            }
                        }

                        manageProxyBalance(h, sb, wait, index, onePeriod, getSafeSpeed);
                        index++;
                    }
                }
            }
        } else {
            helper.quitWait();
        }

        if (Constant.DEBUG) {
            mTimeView.setText(sb.toString());
        }
    }

    /**
     * Turns a numeric position into the string label that keys speedMap.
     */
    private void manageProxyBalance(AbstractVideoHelper helper, StringBuffer sb, boolean wait, int index, long onePeriod, boolean getSafeSpeed) {
        manageProxyBalance(helper, sb, wait, "" + index, onePeriod, getSafeSpeed);
    }

    /**
     * Last measured speed text per label, reused between measurement windows so the report keeps
     * showing a value.
     */
    private HashMap<String, String> speedMap = new HashMap<String, String>();

    private void manageProxyBalance(AbstractVideoHelper helper, StringBuffer sb, boolean wait, String index, long onePeriod, boolean getSafeSpeed) {
        String mData = "\r\n";
        if (getSafeSpeed) {
            // Bytes loaded over the window converted to per-second, then to kilobytes. Example:
            // 512000 bytes over 2000 ms gives 256000 B/s, shown as "250.0kb/s". The counter is
            // then cleared for the next window.
            float temp = (helper.dataLoaded * 1f * 1000 / onePeriod);
            mData = " " + formatFloat(temp / 1024) + "kb/s";
            helper.dataLoaded = 0;//clear
            speedMap.put(index, mData);
        } else {
            if (speedMap.containsKey(index)) {
                mData = speedMap.get(index);
            }
        }

        // Shows whether the helper was flagged as proxy-waiting before this pass: "_W" for
        // waiting, "_L" otherwise.
        mData += helper.isProxyWaiting ? "_W" : "_L";
        mData += "\r\n";

        // Every helper in a pass ends up either told to wait or told to quit waiting; no helper is
        // left in its old state.
        if (wait) {
            helper.makeAWait();
            sb.append(index).append(":").append("waiting").append(mData);
        } else {
            helper.quitWait();
            sb.append(index).append(":").append("loading").append(mData);
        }
    }

    public void onResume() {
        Utils.Log("multicameraview onresume=============================="
                + this.getChildCount());
        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.onResume();
        }
    }

    public void onPause() {
        for (int i = 0; i < this.getChildCount(); i++) {
            CameraCardView view = (CameraCardView) this.getChildAt(i);
            view.onPause();
        }
    }

    /**
     * Tests against the view's on-screen rectangle, so x and y must be in the same screen
     * coordinates.
     */
    private boolean isInCurrentView(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0]
                + v.getWidth(), location[1] + v.getHeight());
        return rect.contains(x, y);
    }

    private boolean consumeTouchEvent(View v) {
        CameraCardView frame = (CameraCardView) v;
        return frame.consumeTouchEvent();
    }

    /**
     * Decides whether this view takes over the gesture; once mTouchState leaves rest, the
     * remaining events go to onTouchEvent. A move only picks a mode after passing the slop, and
     * only while no helper animation runs and events are not blocked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        FLING_MODE = false;
        // Caches the first side card's x once, finding the card by its tag.
        if (this.borderIndexX == 0 && mRightViewGroup.size() > 0) {
            View v = this.findViewWithTag(mRightViewGroup.get(0));
            this.borderIndexX = v.getTranslationX();
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                // A down that arrives while mScroller is still moving is intercepted at once, so a
                // running column scroll can be caught.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mHelper == null || !mHelper.isAnimRunning())
                    if (!mBlockEvent.get()) {
                        final int yDiff = (int) Math.abs(y - mLastMotionY);
                        boolean yMoved = yDiff > mTouchSlop;

                        final int xDiff = (int) Math.abs(x - mLastMotionX);
                        boolean xMoved = xDiff > mTouchSlop;

                        // The gesture context is captured here. MAX_DISTANCE is half the width, so
                        // swiping half the width spans the whole duration.
                        if (yMoved || xMoved) {
                            if (mHelper != null) {
                                mCurrentProgress = this.mHelper
                                        .getCurrentProgress();
                                mDuration = this.mHelper.getDuration();
                                MAX_DISTANCE = this.getWidth() / 2;
                            }

                            mCurrentView = null;
                            SCROLL_MODE = false;

                            View currentView = null;
                            String id = "";
                            boolean inSidePic = false;
                            // Walks children from the top of the drawing order down and stops at
                            // the first one under the down point. Pic-in-pic and side cards are
                            // kept as drag candidates. For any other card, interception is given
                            // up if the card wants the touch itself.
                            for (int i = this.getChildCount() - 1; i >= 0; i--) {
                                currentView = this.getChildAt(i);
                                id = (String) currentView.getTag();
                                if (isInCurrentView(currentView, mLastMotionX, mLastMotionY)) {
                                    if (isInPic(id)) {// pic in pic view
                                        break;
                                    } else if (isInSidePic(id)) {// pic in side view
                                        inSidePic = true;
                                        break;
                                    } else {
                                        if (consumeTouchEvent(currentView)) {
                                            return false;
                                        }
                                        currentView = null;
                                        break;
                                    }
                                }
                                currentView = null;
                            }

                            if (currentView != null) {
                                if (inSidePic) {
                                    // A side card is dragged when the column fits in the view.
                                    // Otherwise a move where vertical motion dominates scrolls the
                                    // column instead.
                                    if (this.getHeight() >= MAX_HEIGHT) {
                                        mTouchState = TOUCH_STATE_SCROLLING;
                                        DRAG_STATE = true;
                                        mCurrentView = currentView;
                                        mTransIndexX = mCurrentView
                                                .getTranslationX();
                                        mTransIndexY = mCurrentView
                                                .getTranslationY();
                                        mCurrentView.bringToFront();
                                    } else if (xDiff < yDiff && yMoved) {
                                        mTouchState = TOUCH_STATE_SCROLLING;
                                        SCROLL_MODE = true;
                                    }
                                } else {
                                    mTouchState = TOUCH_STATE_SCROLLING;
                                    DRAG_STATE = true;
                                    mCurrentView = currentView;
                                    mTransIndexX = mCurrentView
                                            .getTranslationX();
                                    mTransIndexY = mCurrentView
                                            .getTranslationY();
                                    mCurrentView.bringToFront();

                                }
                            } else {
                                // With no card under the finger, a touch within 200 px of the
                                // right edge arms fling mode; anywhere else, horizontal movement
                                // of at least six slops starts a seek swipe.
                                if (Math.abs(getWidth() - x) < 200) {
                                    mTouchState = TOUCH_STATE_SCROLLING;
                                    FLING_MODE = true;
                                } else {
                                    if (xDiff >= mTouchSlop * 6) {
                                        mTouchState = TOUCH_STATE_SCROLLING;
                                    }
                                }
                            }
                        }
                    }
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Any mode chosen above, or a scroll still in progress at down, makes this view take the
        // event stream.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While events are blocked, none of the drag, scroll or seek logic runs.
        if (mBlockEvent.get()) {
            return super.onTouchEvent(event);
        }

        float y = event.getY();
        float x = event.getX();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    yMove = mScroller.getCurrY();
                }
                mLastMotionY = y;
                mLastMotionX = x;
                // yMove is cleared right after it is read from a stopped scroller, so a new scroll
                // always starts from the stored card positions.
                yMove = 0;

                startX = x;
                startY = y;
                // A seek is announced to the helper only when no other mode was chosen and the
                // media has a duration.
                if (!DRAG_STATE && !SCROLL_MODE && !FLING_MODE) {
                    if (mDuration > 0 && this.mHelper != null) {
                        this.mHelper.onStartTrackingTouch();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (startX < 0 || startY < 0) {
                    startX = x;
                    startY = y;
                }
                // mLastX/mLastY are set once per gesture, so the vertical-dominance test compares
                // against the first move, not the previous one.
                if (mLastY == 0 || mLastX == 0) {
                    mLastX = x;
                    mLastY = y;
                }

                // cancelSeek is cleared on every move, so on release it reflects only the last
                // move's direction test.
                cancelSeek = false;
                if (DRAG_STATE) {
                    doViewDrag(x, y);
                } else if (SCROLL_MODE) {
                    if (event.getPointerCount() == 1) {
                        // Column scrolling follows a single finger and is measured from the
                        // gesture start; relayout applies it to the stored y values, so offsets
                        // never accumulate.
                        yMove = (int) (y - startY);
                        relayout();
                    }
                } else if (!FLING_MODE) {
                    if (mDuration > 0 && MAX_DISTANCE > 0) {
                        try {
                            float xOffset = x - startX;
                            if (this.mHelper != null && !cancelSeek) {
                                if (Math.abs(x - mLastX) < Math.abs(y - mLastY)
                                        && Math.abs(y - mLastY) >= mTouchSlop) {
                                    cancelSeek = true;
                                }
                                if (Math.abs(xOffset) > 0) {
                                    // Example: 30 s into 120 s with width 1080 gives MAX_DISTANCE
                                    // 540; a 135 px swipe right gives 0.25 + 0.25 = 0.5. Results
                                    // are clamped to [0, 1]. The last argument false marks a
                                    // preview, and the release path sends true.
                                    float percent = mCurrentProgress * 1f
                                            / mDuration + xOffset
                                            / MAX_DISTANCE;
                                    mHelper.manageProgress(xOffset > 0,
                                            percent > 1 ? 1
                                                    : (percent < 0 ? 0
                                                    : percent),
                                            false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Release settles the gesture: a dragged card is placed by animBack, a scrolled
                // column is clamped or committed, and a seek is either cancelled or applied.
                if (DRAG_STATE) {
                    animBack();
                } else if (SCROLL_MODE) {
                    // When the column is taller than the view, it is pulled back only if its first
                    // card sits below the gap or its last card ends above the bottom gap;
                    // otherwise the scrolled positions are stored as they are.
                    if (this.getHeight() < MAX_HEIGHT) {
                        int firstPosition = (int) getFirstViewTranslationY();
                        int lastPosition = (int) getLastViewTranslationY();

                        // Example: gap 20, first card at 50 with yMove 30; the column animates
                        // from 30 to 30 - 50 + 20 = 0, so the first card settles at the gap.
                        if (firstPosition > this.mHelper.getGap()) {
                            this.animPullView(yMove, yMove - firstPosition
                                    + this.mHelper.getGap());
                        } else if (lastPosition < this.getHeight()
                                - this.mHelper.getGap()
                                - this.mHelper.getPicInSideHeight()) {
                            // Moves the column down by how far the last card's bottom, gap
                            // included, falls short of the view's height.
                            this.animPullView(yMove, yMove
                                    - (lastPosition
                                    + this.mHelper.getGap()
                                    + this.mHelper.getPicInSideHeight() - this
                                    .getHeight()));
                        } else {
                            this.updateCoordinates();
                        }
                    } else {
                        // A column that fits always springs back to its stored positions.
                        this.animPullView(yMove, 0);
                    }
                } else if (!FLING_MODE) {
                    if (mDuration > 0 && MAX_DISTANCE > 0) {
                        try {
                            float xOffset = x - startX;
                            if (this.mHelper != null) {
                                if (cancelSeek)
                                    this.mHelper.cancelSeek();
                                else {
                                    if (Math.abs(xOffset) > 0) {
                                        float percent = mCurrentProgress * 1f
                                                / mDuration + xOffset
                                                / MAX_DISTANCE;
                                        mHelper.manageProgress(xOffset > 0,
                                                percent > 1 ? 1
                                                        : (percent < 0 ? 0
                                                        : percent),
                                                true);
                                    }
                                }
                                this.mHelper.endUpdateProgress();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Clearing these values makes the next gesture resample its start point and its
                // direction-test anchor.
                mTouchState = TOUCH_STATE_REST;
                startX = -1;
                startY = -1;
                mLastY = 0;
                mLastX = 0;

                cancelSeek = false;
                break;

            default:

        }

        // The gesture detector sees every event, which is how onFling gets called for the fling
        // mode armed during interception.
        return detector.onTouchEvent(event);
    }

    /**
     * Returns the smallest translationY among side cards, capped at the view height; for cards at
     * 300, 120 and 500 in a 1000 px view it returns 120. With an empty side list it returns the
     * height.
     */
    private float getFirstViewTranslationY() {
        float tempDis = 0;
        float max = getHeight();
        for (String index : mRightViewGroup) {
            View view = findViewWithTag(index);
            tempDis = view.getTranslationY();
            if (!(tempDis < max)) {
                tempDis = max;
            }
            max = tempDis;
        }
        return max;
    }

    /**
     * Returns the largest translationY among side cards, never below 0; for 300, 120 and 500 it
     * returns 500, and with an empty list it returns 0.
     */
    private float getLastViewTranslationY() {
        float tempDis = 0;
        float min = 0;
        for (String index : mRightViewGroup) {
            View view = findViewWithTag(index);
            tempDis = view.getTranslationY();
            if (!(tempDis > min)) {
                tempDis = min;
            }
            min = tempDis;
        }
        return min;
    }

    /**
     * Stops the players and drops the cards from the visible map; the views stay attached and in
     * the tag lists.
     */
    public void removeViews(HashMap<String, String> ids) {
        if (ids != null && ids.size() > 0) {
            for (String id : ids.keySet()) {
                CameraCardView view = (CameraCardView) this
                        .findViewWithTag(id);
                view.stopPlayer();
                mChildViews.remove(id);
            }
        }
    }

    public void removeView(String id) {
        CameraCardView view = (CameraCardView) this
                .findViewWithTag(id);
        view.stopPlayer();
        mChildViews.remove(id);
    }

    public int getVisibleChildCount() {
        return mChildViews.size();
    }

    public CameraCardView getVisibleChild(String id) {
        return mChildViews.get(id);
    }

    public HashMap<String, CameraCardView> getVisibleChildren() {
        return mChildViews;
    }

    public boolean isChildVisible(int index) {
        return mChildViews.containsKey("" + index);
    }

    /**
     * Resumes the card's player at seekTime, records it as visible and appends its tag to the side
     * column.
     */
    public void setChildVisible(String id, long seekTime) {
        CameraCardView view = (CameraCardView) this.findViewWithTag(id);
        view.notifyPlayer(seekTime);
        mChildViews.put(id, view);

        this.addToSideSet(id);
    }

    public void setChildVisible(HashMap<String, String> videoIds, long seekTime) {
        if (videoIds == null || videoIds.size() == 0) {
            return;
        }
        Iterator<String> it = videoIds.keySet().iterator();
        while (it.hasNext()) {
            // Each video id is turned into a tag through mVideoIdToTag before use.
            setChildVisible(mVideoIdToTag.get(it.next()), seekTime);
        }
    }

    public void addToChildrenGroup(String id, CameraCardView view) {
        mChildViews.put(id, view);
    }

    /**
     * Returns the distinct card tags for the given video ids; ids with no known tag collapse into
     * a single null key.
     */
    public Iterator<String> idIterator(HashMap<String, String> videoIds) {
        HashMap<String, String> ids = new HashMap<String, String>();
        if (videoIds != null) {
            Iterator<String> it = videoIds.keySet().iterator();
            while (it.hasNext()) {
                ids.put(mVideoIdToTag.get(it.next()), "");
            }
        }
        return ids.keySet().iterator();
    }

    /**
     * Returns tags to change: true means the tag is requested and not currently visible (open),
     * false means visible but not requested (close). Tags that are both requested and visible are
     * dropped. Example: visible {"1","2"}, requested {"2","3"} gives {"3":true, "1":false}.
     */
    public HashMap<String, Boolean> manageVideos(HashMap<String, String> videoIds) {
        HashMap<String, Boolean> ids = new HashMap<String, Boolean>();

        for (String videoId : videoIds.keySet()) {
            ids.put(mVideoIdToTag.get(videoId), true);
        }
        // Only tags from "1" up to one below the child count are checked against the visible map.
        for (int i = 1; i < this.getChildCount(); i++) {
            String id = "" + i;
            if (mChildViews.containsKey(id)) {
                if (!ids.containsKey(id)) {// close
                    ids.put(id, false);
                } else {// do nothing
                    ids.remove(id);
                }
            }
        }

        return ids;
    }

    /**
     * Removes only the first case-insensitive match; the break right after removal keeps the loop
     * from touching the list it changed.
     */
    public void removeFromPicInPicSet(String index) {
        int i = 0;
        for (String id : mPicInPicViewGroup) {
            if (id.equalsIgnoreCase(index)) {
                mPicInPicViewGroup.remove(i);
                break;
            }
            i++;
        }
    }

    public void addToPicInPicSet(String index) {
        mPicInPicViewGroup.add(index);
    }

    public void addToSideSet(String index) {
        mRightViewGroup.add(index);
    }

    public void removeFromSideSet(String index) {
        int i = 0;
        for (String id : mRightViewGroup) {
            if (id.equalsIgnoreCase(index)) {
                mRightViewGroup.remove(i);
                break;
            }
            i++;
        }
    }

    /**
     * While a card is being handled, its tag is removed from the side list before the list is
     * returned, so callers never get the moving card.
     */
    public List<String> getRightSideViews() {
        if (mCurrentView == null) {
            return mRightViewGroup;
        } else {
            String tag = (String) mCurrentView.getTag();
            mRightViewGroup.remove(tag);
            return mRightViewGroup;
        }
    }

    public boolean isInSidePic(String index) {
        if (mRightViewGroup == null)
            return false;
        return mRightViewGroup.contains(index);
    }

    public int getRightSidePicSize() {
        if (mRightViewGroup == null)
            return 0;
        return mRightViewGroup.size();
    }

    public boolean isInPic(int index) {
        if (mPicInPicViewGroup == null)
            return false;
        return mPicInPicViewGroup.contains("" + index);
    }

    public boolean isInPic(String index) {
        if (mPicInPicViewGroup == null)
            return false;
        return mPicInPicViewGroup.contains(index);
    }

    public int getPicInPicSize() {
        if (mPicInPicViewGroup == null)
            return 0;
        return mPicInPicViewGroup.size();
    }

    public String getPicId(int i) {
        return mPicInPicViewGroup.get(i);
    }

    private List<ImageItem> picList;

    /**
     * Pairs pic entries with children by position from child 0 and applies each size and position;
     * it needs at least as many children as entries.
     */
    public void updatePics(List<ImageItem> picList) {
        this.picList = picList;
        int index = 0;
        for (ImageItem itemInfo : picList) {
            View view = this.getChildAt(index);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemInfo.width;
            lp.height = itemInfo.height;
            view.setLayoutParams(lp);

            view.setTranslationX(itemInfo.x);
            view.setTranslationY(itemInfo.y);

            index++;
        }
    }

    /**
     * The tag of the full-view card leaves the side column, and the given tag joins it at the end.
     */
    public void swap(int fullIndex, int id) {
        mRightViewGroup.remove("" + fullIndex);
        mRightViewGroup.add("" + id);

        swapDisplayState(fullIndex, id, false);
    }

    /**
     * Placement happens only when the helper gives a positive divider and a positive pic-in-pic
     * width.
     */
    private void animBack() {
        if (mCurrentView != null) {
            int dividerLine = this.mHelper.getDragDividerX();
            if (dividerLine > 0) {
                int width = this.mHelper.getPicInPicWidth();
                if (width > 0) {
                    this.locateView(dividerLine, width);
                }
            }
        }
    }

    /**
     * Returns the dragged card to its drag-start position and to side-column size over 400 ms. The
     * animated value runs from 1 (where the finger left it) to 0 (target). If a helper animation
     * is already running, nothing happens.
     */
    private void doReverse(final float currentX, final float currentY,
                           final boolean showDes) {
        if (!mHelper.isAnimRunning()) {
            mHelper.toggleAnimState(true);

            final int startW = mCurrentView.getWidth();
            final int startH = mCurrentView.getHeight();
            final int targetW = showDes ? this.mHelper.getPicInPicWidth()
                    : this.mHelper.getPicInSideWidth();
            final int targetH = showDes ? this.mHelper.getPicInPicHeight()
                    : this.mHelper.getPicInSideHeight();
            // At fraction 0.25 with start width 400 and target 200, the width is 200 + 200 * 0.25
            // = 250.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();

                    ViewGroup.LayoutParams lp = mCurrentView.getLayoutParams();

                    lp.width = (int) (targetW + (startW - targetW) * fraction);
                    lp.height = (int) (targetH + (startH - targetH) * fraction);

                    mCurrentView.setLayoutParams(lp);

                    mCurrentView
                            .setTranslationX((currentX - mTransIndexX)
                                    * fraction + mTransIndexX);
                    mCurrentView
                            .setTranslationY((currentY - mTransIndexY)
                                    * fraction + mTransIndexY);
                }

            });

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending the animation ends the drag, so the next gesture can choose a mode
                    // again.
                    DRAG_STATE = false;
                    mCurrentView = null;
                    mHelper.toggleAnimState(false);
                }

            });
            animator.setDuration(400);
            animator.start();
        }

    }

    /**
     * Slides mCurrentView in a straight line over 400 ms and keeps its size; at the end the target
     * is stored as the card's position, using itemInfo's size.
     */
    private void toStandardPosition(final String tag, final ImageItem itemInfo,
                                    final float startX, final float startY, final float targetX,
                                    final float targetY) {
        if (!mHelper.isAnimRunning()) {
            mHelper.toggleAnimState(true);

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();

                    mCurrentView.setTranslationX((targetX - startX) * fraction
                            + startX);
                    mCurrentView.setTranslationY((targetY - startY) * fraction
                            + startY);
                }

            });

            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHelper.toggleAnimState(false);

                    mHelper.updateImageItemByIndex(tag, new ImageItem(
                            itemInfo.width, itemInfo.height, targetX, targetY));
                    mCurrentView = null;
                }

            });
            animator.setDuration(400);
            animator.start();
        }
    }

    /**
     * Places a released card depending on where it sits relative to the divider line and the
     * pic-in-pic width.
     */
    private void locateView(int dividerLine, int width) {
        final String tag = (String) mCurrentView.getTag();
        float currentX = mCurrentView.getTranslationX();
        float currentY = mCurrentView.getTranslationY();

        boolean left = false, top = false, bottom = false;
        if (isInPic(tag)) {// pic in pic view
            // A pic-in-pic card fully left of divider minus width stays free. Its position is
            // stored, and it snaps to the left, top or bottom edge if it has crossed one.
            if (currentX <= dividerLine - width) {// free
                final ImageItem itemInfo = new ImageItem(
                        mCurrentView.getWidth(), mCurrentView.getHeight(),
                        currentX, currentY);
                mHelper.updateImageItemByIndex(tag, itemInfo);

                DRAG_STATE = false;
                if (currentX < mHelper.getLeft()) {// 靠近左侧
                    left = true;
                }
                if (currentY < mHelper.getTop()) {// 靠近顶端
                    top = true;
                }
                if (currentY > mHelper.getBottom() - mCurrentView.getHeight()) {// 靠近底部
                    bottom = true;
                }
                if (left || top || bottom) {
                    this.toStandardPosition(tag, itemInfo, currentX,
                            currentY,
                            left ? mHelper.getLeft() : currentX,
                            top ? mHelper.getTop()
                                    : (bottom ? mHelper.getBottom()
                                    - mCurrentView.getHeight()
                                    : currentY));
                } else {
                    mCurrentView = null;
                }
            } else {
                // A pic-in-pic card past the free zone but with its left edge at or before divider
                // minus half a width is animated back against the divider. Further right, it
                // replaces the main picture.
                if (currentX <= dividerLine - width / 2) {// right
                    // Clamps y into [top, bottom - pic-in-pic height] so the card stays inside the
                    // helper's bounds.
                    final float targetY = currentY < mHelper.getTop() ? mHelper.getTop()
                            : (currentY > mHelper.getBottom() - mHelper.getPicInPicHeight()
                            ? mHelper.getBottom() - mHelper.getPicInPicHeight() : currentY);
                    final ImageItem itemInfo = new ImageItem(
                            mCurrentView.getWidth(),
                            mCurrentView.getHeight(), currentX, currentY);
                    ImageItem itemInfo1 = new ImageItem(width,
                            mHelper.getPicInPicHeight(), dividerLine
                            - width, targetY);

                    mHelper.toStandardPosition(tag, itemInfo, itemInfo1, new IAnimEndListener() {

                        @Override
                        public void animEnd() {
                            mCurrentView = null;
                        }


                    });
                } else {// replace
                    mHelper.dragFromMainPic(mCurrentView, tag, currentX, currentY, new IAnimEndListener() {

                        @Override
                        public void animEnd() {
                            DRAG_STATE = false;
                            ((CameraCardView) mCurrentView).manageAudioAndMask(true);
                            mCurrentView = null;
                            reCalculateRightSizeHeight();
                        }

                    });

                }
            }
        } else {
            // A side card dropped with its left edge at or before divider minus half a width
            // becomes a pic-in-pic card; otherwise it animates back to the column.
            if (currentX <= dividerLine - width / 2) {// side to pic
                ImageItem itemInfo = new ImageItem(mCurrentView.getWidth(),
                        mCurrentView.getHeight(), currentX, currentY);
                mHelper.updateImageItemByIndex(tag, itemInfo);
                final String index = ((CameraCardView) mCurrentView).getVideoId();

                ((CameraCardView) mCurrentView).hide(true);

                // The tag moves between lists here, before the column height is recalculated, so
                // the new height counts one fewer side card.
                mRightViewGroup.remove(tag);
                mPicInPicViewGroup.add(tag);

                DRAG_STATE = false;

                ChannelDetail des = this.mHelper.getChannelDetail();
                UmengUtils.reportUmengEvent(context,
                        "DRAG_VIDEO_TO_MIDDLE", UmengUtils.appendLabels(des.videoid,
                                des.videoTitle,
                                ((CameraCardView) mCurrentView).getTitle()));

                reCalculateRightSizeHeight();

                boolean placedDirectly = false;
                if (currentX < mHelper.getLeft()) {// 靠近左侧
                    left = true;
                }
                if (currentY < mHelper.getTop()) {// 靠近顶端
                    top = true;
                }
                if (currentY > mHelper.getBottom() - mCurrentView.getHeight()) {// 靠近底部
                    bottom = true;
                }
                if (left || top || bottom) {// 靠近边界
                    float targetX = currentX;
                    // Target x is the left bound if the card crossed it, otherwise the current x
                    // capped at divider minus width.
                    if (currentX < mHelper.getLeft()) {
                        targetX = mHelper.getLeft();
                    } else {
                        if (currentX <= dividerLine - width) {
                            targetX = currentX;
                        } else {
                            targetX = dividerLine - width;
                        }
                    }
                    float targetY = currentY;
                    if (top) {
                        targetY = mHelper.getTop();
                    } else {
                        // Near the bottom, the target uses the pic-in-pic height instead of the
                        // card's current height, because the card is animated to that size.
                        if (currentY > mHelper.getBottom()
                                - mCurrentView.getHeight()) {
                            targetY = mHelper.getBottom()
                                    - mHelper.getPicInPicHeight();
                        } else {
                            targetY = currentY;
                        }
                    }

                    ImageItem itemInfo1 = new ImageItem(width,
                            mHelper.getPicInPicHeight(), targetX,
                            targetY);
                    mHelper.toStandardPosition(tag, itemInfo, itemInfo1, new IAnimEndListener() {

                        @Override
                        public void animEnd() {
                            ((CameraCardView) mCurrentView).manageAudioAndMask(false);
                            mCurrentView = null;
                        }

                    });
                } else {// 靠近右侧,direct
                    // A card already fully in the free zone needs no move; placedDirectly records
                    // this for animUpSideViews.
                    if (currentX <= dividerLine - width) {
                        ((CameraCardView) mCurrentView).manageAudioAndMask(false);
                        mCurrentView = null;
                        placedDirectly = true;
                    } else {// 替换
                        ImageItem itemInfo1 = new ImageItem(width,
                                mHelper.getPicInPicHeight(), dividerLine
                                - width, currentY);
                        mHelper.toStandardPosition(tag, itemInfo, itemInfo1, new IAnimEndListener() {

                            @Override
                            public void animEnd() {
                                ((CameraCardView) mCurrentView).manageAudioAndMask(false);
                                mCurrentView = null;
                            }

                        });
                    }
                }

                // In every side-to-pic branch, the remaining side cards are moved up, the drag
                // guide is marked as done and the tools are shown for 2000 ms.
                mHelper.animUpSideViews(placedDirectly);
                GuideConstants.dragGuidePerformed(this.getContext());
                this.mHelper.showTools(2000);

                AubeStatisticTool.getInstance(context).report("MULTIVIDEO_PIP",
                        AubeStatisticEvents.formatValues(new EventValuePair("vid", des.videoid),
                                new EventValuePair("target", index)));
            } else {
                // Too far right to become pic-in-pic, so the card shrinks back to side size at its
                // drag-start position.
                doReverse(currentX, currentY, false);
            }
        }
    }

    /**
     * Sets MAX_HEIGHT to the height the helper gives for the current number of side cards.
     */
    private void reCalculateRightSizeHeight() {
        int maxH = this.mHelper.getRightSideHeight(getRightSidePicSize());
        setSize(maxH);
    }

    public void resizeView(ImageItem itemInfo) {
        if (mCurrentView != null) {
            ViewGroup.LayoutParams lp = mCurrentView.getLayoutParams();
            lp.width = itemInfo.width;
            lp.height = itemInfo.height;
            mCurrentView.setLayoutParams(lp);

            mCurrentView.setTranslationX(itemInfo.x);
            mCurrentView.setTranslationY(itemInfo.y);
        }
    }

    /**
     * Moves the card with the finger: its new translation is its translation at drag start plus
     * the finger's travel since the start.
     */
    private void doViewDrag(float x, float y) {
        if (mCurrentView != null) {
            float newX = mTransIndexX + x - startX;
            float newY = mTransIndexY + y - startY;

            Utils.Log("SYSOUT", "mTransIndexX:" + mTransIndexX + "_startx:" + startX + "___deltaX:" + x);
            Utils.Log("SYSOUT", "mTransIndexY:" + mTransIndexY + "_starty:" + startY + "___deltaY:" + y);

            mCurrentView.setTranslationX(newX);
            mCurrentView.setTranslationY(newY);

            int dividerLine = this.mHelper.getDragDividerX();
            if (dividerLine > 0) {
                int width = this.mHelper.getPicInPicWidth();
                if (width > 0) {
                    int distance = this.mHelper.getStandardDistance();
                    if (distance > 0) {
                        if (isInPic((String) mCurrentView.getTag())) {// pic in pic view
                            // Pic-in-pic cards are only resized once they cross divider minus
                            // width. Example: divider 800, width 300, distance 200 and newX 600
                            // gives |500 - 600| / 200 = 0.5; the ratio is capped at 1.
                            if (!(newX <= dividerLine - width)) {
                                if (newX >= dividerLine - width) {
                                    float extraDistance = Math.abs(dividerLine
                                            - width - newX);
                                    float percent = extraDistance * 1f
                                            / distance;
                                    if (percent >= 1)
                                        percent = 1;
                                    this.mHelper.resizeView(percent,
                                            mCurrentView);
                                } else {
                                    this.mHelper.resizeView(0, mCurrentView);
                                }
                            }
                        } else {
                            // Side cards use the same ratio past the threshold and are reset to
                            // ratio 0 left of it.
                            if (newX >= dividerLine - width) {// 触发放大
                                float extraDistance = Math.abs(dividerLine
                                        - width - newX);

                                float percent = extraDistance * 1f / distance;
                                if (percent >= 1)
                                    percent = 1;
                                this.mHelper.resizeView(percent, mCurrentView);
                            } else {
                                this.mHelper.resizeView(0, mCurrentView);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Each side card's translationY is its stored y plus yMove, so the offset is applied to fixed
     * values rather than added on top of the last frame.
     */
    private void relayout() {
        for (String index : mRightViewGroup) {
            View view = findViewWithTag(index);
            ImageItem itemInfo = mHelper.getImageItem(Integer.parseInt(index));

            view.setTranslationY(itemInfo.y + yMove);
        }
    }

    /**
     * While the scroller runs, yMove follows it and the side cards are moved each frame. After a
     * pull animation, the settled positions are stored once.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            yMove = mScroller.getCurrY();
            invalidate();
            relayout();
        } else {
            if (mUseScrollerResult.get()) {
                updateCoordinates();
                mUseScrollerResult.set(false);
            }
        }
    }

    /**
     * getRightSideViews leaves out any card being dragged, so only column cards have their y
     * stored.
     */
    private void updateCoordinates() {
        for (String tag : this.getRightSideViews()) {
            View view = this.findViewWithTag(tag);
            mHelper.updateImageItemByIndex(tag, view.getTranslationY());
        }
    }

    /**
     * Animates yMove from starty to endy over 500 ms through computeScroll, and flags that the end
     * positions must be stored.
     */
    private void animPullView(int starty, int endy) {
        mUseScrollerResult.set(true);
        mScroller.startScroll(0, starty, 0, endy - starty, 500);
        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Acts only in fling mode, on a mostly horizontal leftward fling, and only when the helper
     * allows it; the return value is false in every case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (FLING_MODE && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {// fling left
                if (this.mHelper != null && this.mHelper.canFling())
                    this.mHelper.reverseFromFullScreen(false);
            }
        }
        return false;
    }

    public void hideAll(int dest, int from) {
        CameraCardView destView = (CameraCardView) this
                .findViewWithTag("" + dest);
        destView.hideAll();
        CameraCardView fromView = (CameraCardView) this
                .findViewWithTag("" + from);
        fromView.hideAll();
    }

    /**
     * Whether the full card is shown and padded depends on full-screen state. The sub card is
     * always hidden and muted while the full card gets sound.
     */
    public void swapDisplayState(int fullId, int id, boolean hideMask) {
        CameraCardView full_cv = (CameraCardView) this.findViewWithTag("" + fullId);
        CameraCardView sub_cv = (CameraCardView) this.findViewWithTag("" + id);
        if (!mHelper.isFullScreen()) {
            full_cv.show();
            full_cv.managePadding(true, false);
        } else {
            full_cv.hideAll();
            full_cv.managePadding(false, false);
        }

        sub_cv.hide(hideMask);
        sub_cv.managePadding(true, true);
        sub_cv.manageSound(false);
        full_cv.manageSound(true);

        // Cards in the pic-in-pic list get false and all other cards get true.
        sub_cv.manageAudioAndMask(isInPic(id) ? false : true);

        // In low-experience mode during playback, the full card's player starts at current
        // progress plus 2000 ms and the sub card is suspended.
        if (MultiVideoBalanceAdapter.getInstance().isLowExperience() && mHelper.isPlaying()) {
            full_cv.startPlayer();
            full_cv.seekTo((int) this.mHelper.getCurrentProgress() + 2000);
            sub_cv.suspendPlayer();
        }

    }

    /**
     * Each tag in the pic-in-pic list must resolve to a card, because the result is used without a
     * null check; hideDes follows the same rule.
     */
    public void showDes() {
        if (mPicInPicViewGroup != null) {
            for (String index : mPicInPicViewGroup) {
                CameraCardView cv = (CameraCardView) this
                        .findViewWithTag(index);
                cv.manageStateInPIP(true);
            }
        }
    }

    public void hideDes() {
        if (mPicInPicViewGroup != null) {
            for (String index : mPicInPicViewGroup) {
                CameraCardView cv = (CameraCardView) this
                        .findViewWithTag(index);
                cv.manageStateInPIP(false);
            }
        }
    }

    public void clear() {
        mRightViewGroup.clear();
        mPicInPicViewGroup.clear();
    }

    /**
     * Moves the child tagged with the given id to the bottom of the stack and
     * puts the former bottom child at that child's old position.
     */
    public void relaodViewStack(int id, boolean fade) {

        // Child 0 is drawn first, so it is the bottom of the stack. topIndex is found before any
        // reordering, while the target's old slot is still known.
        View topView = this.getChildAt(0);
        View targetView = this.findViewWithTag("" + id);

        int topIndex = -1;
        for (int i = 0; i < this.getChildCount(); i++) {
            String tag = (String) this.getChildAt(i).getTag();
            if (tag.equalsIgnoreCase("" + id)) {
                topIndex = i;
                break;
            }
        }

        if (targetView.getParent() != null) {
            changeChildOrder(targetView, 0);
        }
        if (topView.getParent() != null) {
            if (fade) {
                topView.setAlpha(0);
            }
            // With fade on, the former bottom child is made transparent before it moves and then
            // fades in over 300 ms.
            changeChildOrder(topView, topIndex);
            if (fade) {
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(topView, "alpha", 0, 1);
                anim.setDuration(300);
                anim.start();
            }
        }
    }

    /**
     * Reorders children in place by calling ViewGroup's internal array methods through reflection,
     * instead of removing and re-adding the views. The view's parent field is then set back to
     * this group, and a layout and redraw are requested.
     */
    private void changeChildOrder(View v, int index) {
        int order = indexOfChild(v);
        if (order >= 0) {
            ReflectUtil.invoke(this, "removeFromArray",
                    new Class[]{int.class}, new Object[]{order});
            ReflectUtil.invoke(this, "addInArray", new Class[]{View.class, int.class}, new Object[]{v, index});
            ReflectUtil.setValueByInflect(v, "mParent", this);

            this.requestLayout();
            this.invalidate();
        }
    }

    @Override
    public boolean isInPIPMode(String tag) {
        return mPicInPicViewGroup != null ? mPicInPicViewGroup.contains(tag)
                : false;
    }

	/* For guide effects */

    @Override
    public void showClickGuide(CameraCardView cardView) {
        // If the switch guide cannot be shown, the drag guide appears at once; otherwise it
        // appears 2000 ms after the switch guide is performed.
        if (!GuideConstants.showSwitchGuide((Activity) context,
                cardView,
                new OnGuidePerformedListener() {
                    @Override
                    public void onPerformed(String dest) {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showDragGuide();
                            }

                        }, 2000);
                    }
                })) {
            showDragGuide();
        }
    }

    public void showSwitchGuide() {
        try {
            // Uses the middle tag by child count; for 5 children that is "2". Any failure is
            // caught and logged.
            CameraCardView cv = (CameraCardView) this
                    .findViewWithTag("" + (this.getChildCount() / 2));
            cv.enableClickGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only with side cards present, no pic-in-pic cards, not full screen and no animation
     * running. The guide points from a side card to the current card.
     */
    public void showDragGuide() {
        if (mHelper != null) {
            if (mRightViewGroup != null && mRightViewGroup.size() != 0 &&
                    (mPicInPicViewGroup == null || mPicInPicViewGroup.size() <= 0)
                    && !mHelper.isFullScreen() && !mHelper.isAnimRunning()) {
                CameraCardView dest = (CameraCardView) this
                        .findViewWithTag("" + mHelper.getCurrentIndex());
                CameraCardView middleCard = null;
                // Chooses the side card whose vertical center in the window is closest to half
                // this view's height; a card is chosen only if it is within 1000 px.
                int mid = getHeight() / 2;
                int distance = 1000;
                for (int i = 0; i < mRightViewGroup.size(); i++) {
                    CameraCardView cv = (CameraCardView) this.findViewWithTag(mRightViewGroup.get(i));
                    if (cv != null) {
                        int[] location = new int[2];
                        cv.getLocationInWindow(location);
                        int d = Math.abs(location[1] + cv.getHeight() / 2 - mid);
                        if (d < distance) {
                            distance = d;
                            middleCard = cv;
                        }
                    } else {
                        // If any side tag has no view, no guide is shown.
                        return;
                    }
                }
                if (middleCard != null) {
                    GuideConstants.showDragGuide((Activity) context,
                            middleCard,
                            dest, new OnGuidePerformedListener() {
                                @Override
                                public void onPerformed(String dest) {
                                }
                            });
                }
            }
        }
    }
}
