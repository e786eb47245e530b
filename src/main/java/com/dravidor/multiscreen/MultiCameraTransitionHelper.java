/*
 * Lays out and animates a set of camera cards inside a view: a main picture that is either full
 * screen or middle size, a right-hand column of side cards, and picture-in-picture cards inside
 * the main picture. The current rectangle of every card is kept in mImgMaps, keyed by card index.
 * Most transitions copy those rectangles into animPics, compute end rectangles into targetPics and
 * write the targets into mImgMaps before the animation starts. An ObjectAnimator then drives
 * PointEvaluator, which writes interpolated rectangles into exePics, and setReLoc hands exePics to
 * the view each frame. One shared lock flag lets only one transition run at a time, and all sizes
 * are derived from the view's measured width and height the first time a layout is needed.
 */
package com.dravidor.multiscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.R;
import com.dravidor.guide.GuideConstants;
import com.dravidor.model.ImageItem;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.model.VideoItem;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.statistics.AubeStatisticEvents;
import com.telmetor.baseframework.statistics.AubeStatisticTool;
import com.telmetor.baseframework.statistics.EventValuePair;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passed as the controller to picView.initVideos, so card views reach it through the
 * IVideoController methods. Player control and state queries are forwarded to picView or
 * mListener, and each forward is skipped when its target is null.
 */
public class MultiCameraTransitionHelper implements IVideoController {

    /**
     * Static and mutable, so every instance shares one value. getSideStartY overwrites it on first
     * measurement: for a width of 1920 it becomes (int)(0.09299998 * 1920 / 3) = (int)59.52 = 59.
     */
    public static int GAP = 40;
    /**
     * Must be bound before any layout or animation method runs, because most of them dereference
     * it without a null check.
     */
    protected MultiCameraView picView;

    /**
     * Starting layout handed to initVideos: slot 0 is the full-size picture and the other slots
     * are parked just past the right edge at the side column's rows.
     */
    private List<ImageItem> beginPics = new ArrayList<ImageItem>();
    /**
     * Side column parked off screen at x = width, one row per card. exchangeMode reads the x of
     * its last entry as the hidden column's x.
     */
    private List<ImageItem> hidePics = new ArrayList<ImageItem>();
    /**
     * Middle-mode layout: slot 0 is mMiddleSizePic itself and the rest are the visible side
     * column. exchangeMode reads the width, height and x of its last entry for visible side cards.
     */
    private List<ImageItem> oriPics = new ArrayList<ImageItem>();
    /**
     * Start rectangles of a reLoc transition, one per picView child, in child order.
     */
    private List<ImageItem> animPics = new ArrayList<ImageItem>();
    /**
     * End rectangles of a reLoc transition, aligned by position with animPics.
     */
    private List<ImageItem> targetPics = new ArrayList<ImageItem>();
    /**
     * Reused per-frame output of PointEvaluator. It holds `size` placeholders from initArgs, so it
     * needs at least as many entries as there are children, or the evaluator throws and the frame
     * is skipped.
     */
    private List<ImageItem> exePics = new ArrayList<ImageItem>();


    /**
     * 缓存所有的对应图片的位置信息，根据位置信息进行摆放
     */
    private HashMap<Integer, ImageItem> mImgMaps = new HashMap<Integer, ImageItem>();

    /**
     * Template for the first hidden row, with x = width (just off the right edge). Its x places
     * cards in the hidden column, and copies of it are the fallback for unknown ids in
     * getImageItem and getCopyById.
     */
    private ImageItem mStandardHideItem;
    /**
     * Main picture in middle mode, centred vertically and inset by GAP from the left edge.
     */
    private ImageItem mMiddleSizePic;
    /**
     * Main picture in full mode, covering the whole view from the origin.
     */
    private ImageItem mFullSizePic;
    /**
     * Template for a visible side card. Only its x and size are reused; each row's y is computed
     * per layout.
     */
    private ImageItem mStandardSideItem;
    /**
     * Picture-in-picture size and position inside the middle-size main picture, anchored to its
     * bottom-right corner.
     */
    private ImageItem mPicInMiddleSize;
    /**
     * Picture-in-picture size and position inside the full-size main picture, anchored to the
     * view's bottom-right corner.
     */
    private ImageItem mPicInFullSize;

    // 窗口总数量
    private int size = 5;
    /**
     * Milliseconds for the reLoc, resizeAll and reFix transitions. The drag animations use 400
     * instead.
     */
    public static final int DURATION = 300;
    /**
     * Transition lock. Each animating method returns early while it is set, and toggleAnimState is
     * the only place that changes it.
     */
    private AtomicBoolean mAnimRunning = new AtomicBoolean(false);

    // 当前主窗口的索引
    private int currentIndex = 0;


    //涉及到变化大小的部分
    private volatile boolean fullScreen = true;

    //图中图的大小都是一致的
    private int fixedSizeWSmall = 0;
    /**
     * Side cards and their 9:16-derived height are computed together in getSideStartY. Zero means
     * the view has not been measured yet, so the next call recomputes.
     */
    private int fixedSizeHSmall = 0;
    /**
     * Cached view size, captured once when the side size is first computed and not refreshed if
     * the view later resizes.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Guards exit so that a second call is ignored while the exit animation runs. The flag is
     * cleared when a listener is passed, when two seconds have passed since the last start, or
     * when the exit animation ends.
     */
    private AtomicBoolean mRemoved = new AtomicBoolean(false);
    /**
     * Holds the boolean returned by picView.initVideos in addViews. exit clears it.
     */
    private AtomicBoolean mEnableSoundSwitcher = new AtomicBoolean(false);
    /**
     * Message id used only by the watchdog below.
     */
    private static final int RESET_ANIM_STATE = 33333;
    private static final String TAG = "ROUTE";
    /**
     * Watchdog that clears the lock if an animation never reports its end. The no-argument Handler
     * binds to the constructing thread's Looper, so the helper has to be created on a thread that
     * has one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == RESET_ANIM_STATE) {
                mAnimRunning.set(false);
            }
        }
    };

    /**
     * Has to come before addViews or any transition, since nothing else assigns picView.
     */
    public void bindView(MultiCameraView picView) {
        this.picView = picView;
    }

    public void start() {
        if (null != picView) {
            picView.start();
        }
    }

    public void pause() {
        if (null != picView) {
            picView.pause();
        }
    }

    public void pauseWhenFreeze() {
        if (null != picView) {
            picView.pauseWhenFreeze();
        }
    }

    public void updateProgress(long progress) {
        if (null != picView) {
            picView.updateProgress(progress);
        }
    }

    /**
     * Returns the shared static GAP, which only reflects the view size after the first
     * getSideStartY call.
     */
    public int getGap() {
        return GAP;
    }


    /**
     * Returns 0 when no listener is set. animToEixt uses this value to reposition the main player.
     */
    public long getCurrentProgress() {
        if (mListener != null) {
            return mListener.getCurrentProgress();
        }
        return 0L;
    }

    /**
     * Returns 0 when no listener is set.
     */
    public long getDuration() {
        if (mListener != null) {
            return mListener.getDuration();
        }
        return 0L;
    }

    /**
     * Returns the y of the first side row so that the column is centred vertically. `size` counts
     * the main picture as a slot: size - 1 cards and size gaps are stacked. Example with a
     * 1920x1080 view: small card 474x266 and GAP 59. For size 3, total = 2*266 + 3*59 = 709, so
     * the result is (1080 - 709)/2 + 59 = 244. For size 5, total = 1359 exceeds 1080, so the
     * column starts at GAP = 59 and overflows the bottom.
     */
    private int getSideStartY(int size) {
        // The sizes are computed only while one of them is still zero. An unmeasured view leaves
        // them at zero, so the next call tries again.
        if (fixedSizeWSmall == 0 || fixedSizeHSmall == 0) {
            width = picView.getWidth();
            height = picView.getHeight();
            fixedSizeWSmall = (int) (width * 0.247);
            fixedSizeHSmall = (int) (width * 0.247 * 9d / 16d);
            GAP = (int) (0.09299998f * width / 3);
        }
        int total = (size - 1) * fixedSizeHSmall + size * GAP;
        if (total > height) {
            return GAP;
        } else {
            return (height - total) / 2 + GAP;
        }
    }

    /**
     * Returns start row + n rows of (card + GAP), which is the y just below the last card plus one
     * gap. With the numbers above and 2 side cards: getSideStartY(3) = 244, plus 2 * 325 gives
     * 894.
     */
    public int getRightSideHeight(int rightSideSize) {
        int totalSize = rightSideSize + 1;
        return getSideStartY(totalSize) + rightSideSize * (fixedSizeHSmall + GAP);
    }

    /**
     * Builds the layout templates. isInit discards the four per-size lists so they are rebuilt for
     * the current `size`. The middle, full, standard-side and picture-in-picture templates are
     * built only once and keep the first measured size.
     */
    private void initArgs(boolean isInit) {
        // Computed first because it also triggers the lazy size measurement that every template
        // below depends on.
        int startY = getSideStartY(size);
        if (mStandardSideItem == null) {
            int x = width - fixedSizeWSmall - GAP;
            mStandardSideItem = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, x, startY);
        }
        if (isInit) {
            hidePics = new ArrayList<ImageItem>();
            exePics = new ArrayList<ImageItem>();
            oriPics = new ArrayList<ImageItem>();
            beginPics = new ArrayList<ImageItem>();
        }
        // Off-screen twin of the side column: same rows, x = width. mStandardHideItem is recreated
        // together with it, so it always matches the latest startY.
        if (hidePics.size() == 0) {
            for (int i = 0; i < size; i++) {
                int y = startY + i * (fixedSizeHSmall + GAP);
                ImageItem item = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, width, y);
                hidePics.add(item);
            }
            mStandardHideItem = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, width, startY);
        }
        // Placeholders only; PointEvaluator overwrites their fields every frame.
        if (exePics.size() == 0) {
            for (int i = 0; i < size; i++) {
                ImageItem item = new ImageItem();
                exePics.add(item);
            }
        }

        // Example for 1920x1080: width (int)(1920 * 0.66f) = 1267, height (int)(1267.2 * 9/16) =
        // 712, placed at x = 59 and y = (1080 - 712)/2 = 184.
        if (mMiddleSizePic == null) {
            int mediumWidth = (int) (width * 0.66f);
            int mediumHeight = (int) (width * 0.66 * 9d / 16d);
            mMiddleSizePic = new ImageItem(mediumWidth, mediumHeight, GAP, (height - mediumHeight) / 2);
        }

        if (mFullSizePic == null) {
            mFullSizePic = new ImageItem(width, height, 0, 0);
        }

        // Only size - 1 side rows are built, because slot 0 is the main picture.
        if (oriPics.size() == 0) {
            oriPics.add(mMiddleSizePic);
            int x = width - fixedSizeWSmall - GAP;
            for (int i = 0; i < size - 1; i++) {
                int y = startY + i * (fixedSizeHSmall + GAP);
                ImageItem item = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, x, y);
                oriPics.add(item);
            }
        }

        // Also seeds mImgMaps by slot index. Entry 0 is the mFullSizePic instance itself, not a
        // copy. The other entries keep each side row's y with x = width, so the cards can later
        // slide in horizontally.
        if (beginPics.size() == 0) {
            int i = 0;
            for (ImageItem item : oriPics) {
                if (i == 0) {
                    beginPics.add(mFullSizePic);
                    mImgMaps.put(i, mFullSizePic);
                } else {
                    ImageItem initItem = new ImageItem(item.width, item.height, width, item.y);
                    beginPics.add(initItem);
                    mImgMaps.put(i, initItem);
                }
                i++;
            }
        }
        // Example for width 1920: 382x214, at x = 59 + 1267 - 59 - 382 = 885 and y = 184 + 712 -
        // 59 - 214 = 623, which is GAP in from the middle picture's bottom-right corner.
        if (mPicInMiddleSize == null) {
            int picInPicWidth = (int) (0.199 * width);
            int picInPicHeight = (int) (0.199 * width * 9d / 16d);
            mPicInMiddleSize = new ImageItem(picInPicWidth, picInPicHeight, 
            		mMiddleSizePic.x + mMiddleSizePic.width - GAP - picInPicWidth, 
            		mMiddleSizePic.y + mMiddleSizePic.height - GAP - picInPicHeight);
        }
        // Example for 1920x1080: 568x319, at x = 1920 - 59 - 568 = 1293 and y = 1080 - 59 - 319 =
        // 702.
        if (mPicInFullSize == null) {
            int fullPicInPicWidth = (int) (0.296 * width);
            int fullPicInPicHeight = (int) (0.296 * width * 9d / 16d);
            mPicInFullSize = new ImageItem(fullPicInPicWidth, fullPicInPicHeight, width - GAP - fullPicInPicWidth, height - GAP - fullPicInPicHeight);
        }
    }

    /**
     * Starts a new card set: one main card plus one card per video. The templates are rebuilt for
     * that count, and the cards are created from beginPics, so the main card is full screen and
     * the others wait past the right edge.
     */
    public void addViews(TimeLinePiece piece, boolean isUp) {
        List<VideoItem> videos = piece.getVideos();
        Utils.Log(TAG, ">>>>>>>>>>start to add video,size:" + videos.size());
        // Must be set before initArgs(true), because the template lists are sized from this field.
        size = videos.size() + 1;
        initArgs(true);
        boolean result = initVideoNew(beginPics, videos, piece.startSeconds, isUp);
        mEnableSoundSwitcher.set(result);
    }

    /**
     * Forwarded only when at least one card besides the main one exists.
     */
    public void doSeek(long seekTime) {
        if (picView != null && picView.getChildCount() > 1) {
            picView.doSeek(seekTime);
        }
    }

    /**
     * The local height shadows the field. It is the side column's extent for the given number of
     * videos, and picView is sized with it before the cards are created.
     */
    private boolean initVideoNew(final List<ImageItem> pic, List<VideoItem> videos, long startSeconds, boolean isUp) {
        int height = getRightSideHeight(videos.size());
        picView.setSize(height);
        return picView.initVideos(pic, videos, startSeconds, isUp, this);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Handles a tap on a card. A tapped picture-in-picture card swaps places with the main card; a
     * tapped side card swaps with the main one through the side/main transition. The statistic and
     * mainVideoChanged are sent whenever the tapped index differs from the current main. Any
     * exception, such as a missing card_index tag unboxing to null or a failed cast, is caught and
     * printed.
     */
    @Override
    public void switchView(View view) {
        if (mListener != null) {
            mListener.changeState(false);
        }
        try {
            // Cards carry their index both as the R.id.card_index tag and as the plain string tag
            // that findViewWithTag matches below.
            int tag = (Integer) view.getTag(R.id.card_index);
            if (currentIndex != -1 && currentIndex != tag) {
                if (picView.isInPic(tag)) {
                    String title = ((CameraCardView) view).getTitle();
                    exchangePIP(tag, title);
                } else {
                    GuideConstants.switchGuidePerformed(picView.getContext());
                    exchangeSideAndMain(tag);
                }
                String targetId = ((CameraCardView) picView.findViewWithTag("" + tag)).getVideoId();
                AubeStatisticTool.getInstance(picView.getContext()).report("MULTIVIDEO_CLICK", AubeStatisticEvents.formatValues(new EventValuePair("vid", getChannelDetail().videoid), new EventValuePair("target", targetId)));
                if (mListener != null) {
                    mListener.mainVideoChanged(tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void showTools() {
        if (mListener != null) {
            mListener.manageTools();
        }
    }

    public void showTools(int index) {
        if (mListener != null) {
            mListener.showTools(index);
        }
    }

    /**
     * Moves a picture-in-picture card out of the main picture into the side column and repacks the
     * column. The dragged card is recorded at its current view size and drop position (x, y), so
     * sorting by y places it among the side cards where it was dropped. The ids are first moved
     * between picView's sets, then every side card is resized and repositioned through
     * setResizeAll. The caller's listener runs after the lock is released.
     */
    public void dragFromMainPic(final View mRoot, final String id, float x, float y, final IAnimEndListener listener) {
        if (!isAnimRunning()) {
            toggleAnimState(true);
            printEndRoute("拉出画中画=====START");
            List<String> rightSet =  picView.getRightSideViews();
            ImageItem fromPic = new ImageItem(mRoot.getWidth(), mRoot.getHeight(), x, y);
            // Writes the drop rectangle before sorting, because sortSideVideos orders cards by the
            // y stored here.
            mImgMaps.put(Integer.parseInt(id), fromPic);
            List<String> sets = new ArrayList<String>();
            boolean contain = false;
            for (String videoId : rightSet) {
                sets.add(videoId);
                if (id.equalsIgnoreCase(videoId)) {
                    contain = true;
                }
            }
            // The dragged id is added only once, even if picView already lists it as a side card.
            if (!contain) {
                sets.add(id);
            }
            List<ImageItem> oldPics = new ArrayList<ImageItem>();
            List<ImageItem> newPics = new ArrayList<ImageItem>();
            // The list holds at least the dragged id, so the iterator is never null here.
            Iterator<Map.Entry<String, ImageItem>> iterator = sortSideVideos(sets);
            // The slot count includes the main picture, matching how getSideStartY counts.
            int startY = getSideStartY(sets.size() + 1);
            int index = 0;
            List<String> videoIds = new ArrayList<String>();
            while (iterator.hasNext()) {
                Map.Entry<String, ImageItem> refEntry = iterator.next();
                int key = Integer.parseInt(refEntry.getKey());
                oldPics.add(getCopyById(key));
                ImageItem item = null;
                // In full mode the repacked column stays in the hidden x; otherwise it uses the
                // visible side x. Rows are spaced by card height plus GAP either way.
                if (fullScreen) {
                    item = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, mStandardHideItem.x, startY + index * (fixedSizeHSmall + GAP));
                } else {
                    item = new ImageItem(fixedSizeWSmall, fixedSizeHSmall, mStandardSideItem.x, startY + index * (fixedSizeHSmall + GAP));
                }
                newPics.add(item);
                Utils.Log(TAG,"new size:w:" + item.width + "_h:"+item.height +"_x:" +item.x+"_y:"+item.y);
                mImgMaps.put(key, item.copy());
                videoIds.add(refEntry.getKey());
                index++;
            }
            picView.removeFromPicInPicSet(id);
            picView.addToSideSet(id);
            printEndRoute("拉出画中画=====END");
            // ObjectAnimator finds setResizeAll from the property name. AutoFitEvaluator
            // interpolates each card's rectangle, and the ids travel with the list so each frame
            // can find the matching views.
            ObjectAnimator animator = ObjectAnimator.ofObject(MultiCameraTransitionHelper.this, "resizeAll", new AutoFitEvaluator(),
                    new ImageList(oldPics, videoIds), new ImageList(newPics, videoIds));
            animator.setDuration(DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((CameraCardView) mRoot).hide(false);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    toggleAnimState(false);
                    if (listener != null) {
                        listener.animEnd();
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Returns a picture-in-picture card to the side column when it is closed. Existing side cards
     * are repacked by their current y, and the closed card takes the row after them. startY is
     * computed for the side cards plus the closed card plus the main slot; for example, with 2
     * side cards getSideStartY(4) is used, they get rows 0 and 1, and the closed card row 2.
     */
    public void removeFromMainPic(final View mRoot, final String id) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        animPics.clear();
        targetPics.clear();
        printEndRoute("点X多镜头归位_____start");
        List<String> sets =  picView.getRightSideViews();
        Iterator<Map.Entry<String, ImageItem>> iterator = sortSideVideos(sets);
        int startY = getSideStartY(sets.size() + 2);
        HashMap<Integer, ImageItem> refs = new HashMap<Integer, ImageItem>();
        int index = 0;
        // sortSideVideos returns null when there are no side cards; the loop is then skipped and
        // the closed card gets row 0.
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<String, ImageItem> refEntry = iterator.next();
            int key = Integer.parseInt(refEntry.getKey());
            if (fullScreen) {
                ImageItem standardHidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                        mStandardHideItem.x, startY + index * (fixedSizeHSmall + GAP));
                refs.put(key, standardHidePic);
            } else {
                ImageItem standardSidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                        mStandardSideItem.x, startY + index * (fixedSizeHSmall + GAP));
                refs.put(key, standardSidePic);
            }
            index++;
        }
        if (fullScreen) {
            ImageItem standardHidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                    mStandardHideItem.x, startY + index * (fixedSizeHSmall + GAP));
            refs.put(Integer.parseInt(id), standardHidePic);
        } else {
            ImageItem standardSidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                    mStandardSideItem.x, startY + index * (fixedSizeHSmall + GAP));
            refs.put(Integer.parseInt(id), standardSidePic);
        }
        // Children that are not being repacked keep their current rectangle as both start and end,
        // so they do not move.
        int childCount = picView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
            animPics.add(getCopyById(key));
            if (!refs.containsKey(key)) {
                targetPics.add(getCopyById(key));
            } else {
                targetPics.add(refs.get(key));
                mImgMaps.put(key, refs.get(key).copy());
            }
        }
        // The id is moved between sets before the animation, so picView already reflects the end
        // state while the animation runs.
        picView.removeFromPicInPicSet(id);
        picView.addToSideSet(id);
        // The start and end values are dummy objects. PointEvaluator ignores them and reads
        // animPics and targetPics instead.
        ObjectAnimator animator = ObjectAnimator.ofObject(MultiCameraTransitionHelper.this, "reLoc", new PointEvaluator(),
                new ImageItem(), new ImageItem());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((CameraCardView) mRoot).hide(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toggleAnimState(false);
            }
        });
        printEndRoute("点X多镜头归位");
        animator.start();
    }

    public boolean enableSoundSwitch() {
        return isSoundSwitchEnabled();
    }

    /**
     * Mutes every card tagged 1 up to childCount - 1 except `index`; card 0 is never touched here.
     * Every tag in that range must exist while the children remain, since the view is used without
     * a null check.
     */
    @Override
    public void exchangeSound(int index) {
        if (picView != null) {
            for (int i = 1; i < picView.getChildCount(); i++) {
                if (i != index) {
                    CameraCardView view = (CameraCardView) picView.findViewWithTag(i + "");
                    if (view.isSoundOn()) {
                        view.soundOff();
                    }
                }
            }
        }
    }

    @Override
    public boolean isMiddleMode() {
        return !fullScreen;
    }

    @Override
    public ChannelDetail getChannelDetail() {
        if (mListener != null) {
            return mListener.getChannelDetail();
        }
        return null;
    }

    @Override
    public void suspendAllPlayers() {
        if (picView != null) {
            picView.suspendAllPlayers();
        }
    }


    @Override
    public void notifyAllPlayers() {
        if (picView != null) {
            picView.notifyAllPlayers();
        }
    }

    @Override
    public void endPlay(int index) {

    }


    /**
     * The listener is told first. exchangeMode(fromNormal) then goes to full mode when fromNormal
     * is true and back to middle mode otherwise.
     */
    @Override
    public void exchangeViewSize(String title, boolean fromNormal, boolean vrMode) {
        if (mListener != null) {
            mListener.toFullScreen(title, vrMode);
        }
        exchangeMode(fromNormal);
    }

    @Override
    public void initToolBar() {
        if (mListener != null) {
            mListener.initToolBar();
        }
    }

    public boolean isPlaying() {
    	if (mListener != null) {
            return mListener.isPlaying();
        }
    	return false;
    }
    
    public void updateProgressBySubVideo(long progress) {
    	if (mListener != null) {
            mListener.updateProgressBySubVideo(progress);
        }
    }

    /**
     * Swaps the main card with a picture-in-picture card. animPics and targetPics both start as
     * the stored rectangles in child order, then the two positions are swapped. Example: child
     * tags 0, 1, 2 with main 0 and tapped pip 2: tRef = 0, tTarget = 2, so target[0] becomes card
     * 2's rectangle and target[2] becomes card 0's. If no child matches, refIndex and tRef stay 0.
     */
    private void exchangePIP(final int index, String title) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        animPics.clear();
        targetPics.clear();
        printEndRoute("画中画切换_____start");
        int refIndex = 0, targetIndex = 0;
        int tRef = 0, tTarget = 0;
        int childCount = picView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
            // getImageItem returns the stored objects themselves. The puts below replace the map
            // entries with new copies, so these start rectangles keep the old values.
            animPics.add(getImageItem(key));
            targetPics.add(getImageItem(key));
            if (key == currentIndex) {
                refIndex = key;
                tRef = i;
            } else if (key == index) {
                targetIndex = key;
                tTarget = i;
            }
        }

        if (mListener != null) {
            mListener.updateTitle(title);
        }
        ImageItem targetPicItem = getCopyById(targetIndex);
        ImageItem refPicItem = getCopyById(refIndex);

        // Removing and re-adding at the same position replaces that entry and keeps both lists the
        // same length.
        targetPics.remove(tRef);
        targetPics.add(tRef, targetPicItem);
        targetPics.remove(tTarget);
        targetPics.add(tTarget, refPicItem);

		// The map is updated before the animation, so any read during the animation already sees
		// the swapped layout.
		mImgMaps.put(refIndex, targetPicItem.copy());
		mImgMaps.put(targetIndex, refPicItem.copy());
		
		ObjectAnimator animator = ObjectAnimator.ofObject(MultiCameraTransitionHelper.this, "reLoc", new PointEvaluator(), new ImageItem(), new ImageItem());
		animator.setDuration(DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
		    // currentIndex still holds the old main card here and in the end callback until it is
		    // reassigned. hideAll, addToPicInPicSet and swapDisplayState all rely on that, so the
		    // assignment must remain after them.
		    public void onAnimationStart(Animator animation) {
		    	picView.hideAll(index, currentIndex);
		    }
		    public void onAnimationEnd(Animator animation) {
		        picView.removeFromPicInPicSet("" + index);
		        picView.addToPicInPicSet("" + currentIndex);
		        picView.swapDisplayState(index, currentIndex, true);
		        picView.relaodViewStack(index, true);
		        currentIndex = index;
		        toggleAnimState(false);
		    }
		});
		printEndRoute("画中画切换");
		animator.start();
    }

    public void onStartTrackingTouch() {
        if (mListener != null) {
            mListener.onStartTrackingTouch();
        }
    }

    public void manageProgress(boolean flag, float x, boolean mark) {
        if (mListener != null) {
            mListener.manageProgress(flag, x, mark);
        }
    }

    public void cancelSeek() {
        if (mListener != null) {
            mListener.cancelSeek();
        }
    }

    public void endUpdateProgress() {
        if (mListener != null) {
            mListener.endUpdateProgress();
        }
    }

    /**
     * Acts only in full mode. It switches the main card's window, shows the description, animates
     * back to middle mode and informs the listener. exchangeMode returns without animating while
     * another transition holds the lock; the calls around it run regardless.
     */
    public void reverseFromFullScreen(final boolean enable) {
        if (fullScreen) {
			CameraCardView view = (CameraCardView) picView.findViewWithTag(currentIndex + "");
			view.swithWindow(false);
			picView.showDes();
			exchangeMode(false);
			if (mListener != null) {
			    mListener.reserveFullScreen(enable);
			}
		}

    }

    public void onDestroy() {
        if (picView == null) {

        }
    }

    /**
     * Stores copies, so the two entries never share an object with each other or with callers.
     */
    private void swap(int from, int to) {
    	ImageItem fromItem = getCopyById(from);
    	ImageItem toItem = getCopyById(to);
        mImgMaps.put(from, toItem);
        mImgMaps.put(to, fromItem);
    }
    
    /**
     * The tag must be numeric or parseInt throws. A copy is stored so later changes to `current`
     * do not leak into the map.
     */
    public void updateImageItemByIndex(String tag, ImageItem current) {
    	int index = Integer.parseInt(tag);
    	mImgMaps.put(index, current.copy());
    }
    
    /**
     * Shifts the stored rectangle in place, because getImageItem returns the live map entry. For
     * an unknown index the fallback copy is updated instead and then discarded, so nothing is
     * stored.
     */
    public void updateImageItemByIndex(String index, float fly) {
    	ImageItem item = getImageItem(Integer.parseInt(index));
    	if (item != null) {
    		item.updateY(fly);
    	}
    }

    /**
     * 主副间切换
     *
     * @param index
     */
    private void exchangeSideAndMain(final int index) {
        // Tapping a side card makes it the main picture. The tapped card animates to the main
        // rectangle and the old main card takes the tapped card's slot; all other children keep
        // their place.
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        // Fills any template list that is still empty without discarding the existing ones.
        initArgs(false);
        animPics.clear();
        targetPics.clear();
        printEndRoute("主画面和分镜头切换_____start");
        int childCount = picView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
            animPics.add(getCopyById(key));
            if (key == index) {
                targetPics.add(getCopyById(currentIndex));
            } else if (key == currentIndex) {
                targetPics.add(getCopyById(index));
            } else {
                targetPics.add(getCopyById(key));
            }
        }
        // Swaps the map entries up front, the same way exchangePIP does.
        swap(currentIndex, index);
        ObjectAnimator animator = ObjectAnimator.ofObject(MultiCameraTransitionHelper.this, "reLoc", new MultiCameraTransitionHelper.PointEvaluator(), new ImageItem(), new ImageItem());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            // The end callback swaps the views in picView before updating currentIndex, because
            // both calls still need the old main index.
            public void onAnimationStart(Animator animation) {
            	picView.hideAll(index, currentIndex);
            }
            public void onAnimationEnd(Animator animation) {
                picView.swap(index, currentIndex);
                picView.relaodViewStack(index, false);
                currentIndex = index;
                toggleAnimState(false);
            }
        });
        printEndRoute("主画面和分镜头切换");
        animator.start();

    }

    /**
     * Returns the stored object itself, so callers can change a card's position in place. An
     * unknown index logs an error and returns a new copy of the hidden template, which is not
     * stored. initArgs must have run first, or the fallback has nothing to copy.
     */
    public ImageItem getImageItem(int index) {
        ImageItem mPic = null;
        if (mImgMaps.containsKey(index)) {
            mPic = mImgMaps.get(index);
        } else {
            Utils.Log(Utils.LogType.ERROR, TAG, "getImageItem:" + index +" in mImgMaps is null");
            mPic = mStandardHideItem.copy();
        }
        return mPic;
    }


    /**
     * 普通和全屏的切换
     *
     * @param isFull
     */
    public void exchangeMode(final boolean isFull) {
        // Each picture-in-picture card keeps the nearer horizontal edge and the nearer vertical
        // edge of the main picture. Its margin to that edge is scaled by the ratio between the two
        // frames, and its size snaps to the template for the new mode.
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        animPics.clear();
        targetPics.clear();
        printEndRoute((isFull ? "全屏模式" : "主镜头-分镜头模式") + "_____start");
        if (mListener != null) {
            mListener.switchGoodsHotpotSize(isFull);
        }


        int childCount = picView.getChildCount();
        int picInPicSize = picView.getPicInPicSize();
        // Middle to full example at 1920x1080: a pip at (885, 623), size 382x214, has marginRight
        // 59 and marginLeft 826, so it is right-anchored. x = 1920 - 568 - 59*1920/1267 = 1262
        // (truncated). marginBottom 59 is smaller than marginTop 439, so y = 1080 - 319 -
        // 1080*59/712 = 671.
        if (isFull) {
            HashMap<Integer,ImageItem> inPics = new HashMap<Integer, ImageItem>();
            for (int i = 0; i < picInPicSize; i++) {
                String picId = picView.getPicId(i);
                ImageItem item = getImageItem(Integer.parseInt(picId));
                int marginRight = mMiddleSizePic.x + mMiddleSizePic.width - item.x - item.width;
                int marginBottom = mMiddleSizePic.y + mMiddleSizePic.height - item.y - item.height;
                int marginLeft = item.x - mMiddleSizePic.x;
                int marginTop = item.y - mMiddleSizePic.y;
                ImageItem inFullPic = new ImageItem();
                inFullPic.width = mPicInFullSize.width;
                inFullPic.height = mPicInFullSize.height;
                if (marginLeft >= marginRight) {
                	inFullPic.x = (int) (mFullSizePic.width - mPicInFullSize.width - marginRight * mFullSizePic.width * 1f / mMiddleSizePic.width);
                } else {
                	inFullPic.x = (int) (marginLeft * mFullSizePic.width * 1f / mMiddleSizePic.width);
                }
                if (marginTop >= marginBottom) {
                	inFullPic.y = (int) (mFullSizePic.height - mPicInFullSize.height - mFullSizePic.height * marginBottom * 1f / mMiddleSizePic.height);
                } else {
                	inFullPic.y = (int) (marginTop * mFullSizePic.height * 1f / mMiddleSizePic.height);
                }
                inPics.put(Integer.parseInt(picId), inFullPic.copy());
            }
            
            // Visible side cards move to the hidden column's x and keep their y and the side-card
            // size. hidePics and oriPics must not be empty here.
            ImageItem lastImageItem = oriPics.get(oriPics.size()-1);
            int startX = hidePics.get(hidePics.size()-1).x;

            for (int i = 0; i < childCount; i++) {
                int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
                animPics.add(getCopyById(key));
                // The main card takes mFullSizePic itself, not a copy, in both targetPics and the
                // map.
                if (currentIndex == key) {
                    targetPics.add(mFullSizePic);
                    mImgMaps.put(key, mFullSizePic);
                } else if (picView.isInPic(key)) {
                    targetPics.add(inPics.get(key).copy());
                    mImgMaps.put(key, inPics.get(key).copy());
                } else if (picView.isChildVisible(key)) {
                    ImageItem targetPicInSide = new ImageItem(lastImageItem.width, lastImageItem.height, startX, getImageItem(key).y);
                    targetPics.add(targetPicInSide);
                    mImgMaps.put(key, targetPicInSide.copy());
                }else {
                    targetPics.add(getCopyById(key));
                }
            }
            // The mode flag changes now, before the animation ends, so getters such as getLeft
            // already return the new mode's values during the transition.
            fullScreen = true;
        } else {
        	
        	
        	// Full to middle example, the reverse of the case above: the pip at (1262, 671) has
        	// marginRight 90, so x = 1267 + 59 - 382 - 90*1267/1920 = 884. marginBottom is 90, so
        	// y = 712 + 184 - 214 - 712*90/1080 = 622. Truncation in each direction loses a pixel
        	// per round trip (885 and 623 become 884 and 622).
        	HashMap<Integer, ImageItem> inPics = new HashMap<Integer, ImageItem>();
        	for (int i = 0; i < picInPicSize; i++) {
                String picId = picView.getPicId(i);
                ImageItem item = getImageItem(Integer.parseInt(picId));
                int marginRight = mFullSizePic.width - item.x - item.width;
                int marginBottom = mFullSizePic.height - item.y - item.height;
                int marginLeft = item.x;
                int marginTop = item.y;
                ImageItem inMiddlePic = new ImageItem();
                inMiddlePic.width = mPicInMiddleSize.width;
                inMiddlePic.height = mPicInMiddleSize.height;
                
                if (marginLeft >= marginRight) {
                	inMiddlePic.x = (int) (mMiddleSizePic.width + mMiddleSizePic.x - mPicInMiddleSize.width - marginRight * mMiddleSizePic.width * 1f / mFullSizePic.width);
                } else {
                	inMiddlePic.x = (int) (mMiddleSizePic.x + marginLeft * mMiddleSizePic.width * 1f / mFullSizePic.width);
                }
                if (marginTop >= marginBottom) {
                	inMiddlePic.y = (int) (mMiddleSizePic.height + mMiddleSizePic.y - mPicInMiddleSize.height - mMiddleSizePic.height * marginBottom * 1f / mFullSizePic.height);
                } else {
                	inMiddlePic.y = (int) (mMiddleSizePic.y + marginTop * mMiddleSizePic.height * 1f / mFullSizePic.height);
                }
                inPics.put(Integer.parseInt(picId), inMiddlePic.copy());
            }
        	
        	
            ImageItem lastImageItem = oriPics.get(oriPics.size()-1);
            // Visible side cards return to the visible column's x, which is width - small width -
            // GAP.
            int startX = oriPics.get(oriPics.size()-1).x;
            
            for (int i = 0; i < childCount; i++) {
                int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
                animPics.add(getCopyById(key));
                if (currentIndex == key) {
                    targetPics.add(mMiddleSizePic);
                    mImgMaps.put(key, mMiddleSizePic);
                } else if (picView.isInPic(key)) {
                    targetPics.add(inPics.get(key).copy());
                    mImgMaps.put(key, inPics.get(key).copy());
                } else if (picView.isChildVisible(key)) {
                    ImageItem targetPicInSide = new ImageItem(lastImageItem.width, lastImageItem.height, startX, getImageItem(key).y);
                    targetPics.add(targetPicInSide);
                    mImgMaps.put(key, targetPicInSide);
                } else {
                    targetPics.add(getCopyById(key));
                }
            }
            fullScreen = false;
        }
        printEndRoute(isFull ? "全屏模式" : "主镜头-分镜头模式");
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "reLoc", new PointEvaluator(), new ImageItem(), new ImageItem());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                toggleAnimState(false);
            }
        });
        animator.start();
    }


    /**
     * Moves one view from `from` to `to` over 400 ms, setting its layout size and translation on
     * every frame. The view's string tag must be numeric, because the end rectangle is stored
     * under it. listener.animEnd runs before the lock is released, so an animation that the
     * listener tries to start returns early.
     */
    public void animToNewPosition(ImageItem from, final ImageItem to, final View mCurrentView, final IAnimEndListener listener) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        ValueAnimator animator = ValueAnimator.ofObject(new DragMoveEvaluator(), from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ImageItem current = (ImageItem) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams param = mCurrentView.getLayoutParams();
                param.width = current.width;
                param.height = current.height;
                mCurrentView.setLayoutParams(param);
                mCurrentView.setTranslationX(current.x);
                mCurrentView.setTranslationY(current.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animEnd();
                }
                mImgMaps.put(Integer.parseInt((String) mCurrentView.getTag()), to.copy());
                toggleAnimState(false);
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Adds and removes cameras, then re-lays everything in middle mode. picView.manageVideos
     * returns a flag per id: a true id is made visible now, and a false id is slid off screen and
     * only removed from the view after the animation. An empty or null map returns before the lock
     * is taken.
     */
    public void manageVideos(final HashMap<String, String> map, long delay) {
        if (map == null || map.size() == 0) {
            return;
        }
        final HashMap<String, Boolean> mVideoState = picView.manageVideos(map);
        if (mVideoState == null || mVideoState.size() == 0) {
            return;
        }

        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        animPics.clear();
        targetPics.clear();
        printEndRoute("重新排列多镜头_____start");
        // Captured before the flag is forced to middle mode, so the steps below know whether the
        // picture-in-picture cards are still in full-mode coordinates.
        final boolean lastStateIsFull = fullScreen;
        fullScreen = false;
        if (mListener != null) {
            mListener.switchGoodsHotpotSize(fullScreen);
        }

        HashMap<Integer, ImageItem> mReferences = new HashMap<Integer, ImageItem>();
        boolean needSwap = false;
        boolean containsSide = false;
        for (String key : mVideoState.keySet()) {
            if (mVideoState.get(key)) {
                //添加子view，用于展示
                picView.setChildVisible(key, delay);
                containsSide = true;
            } else {
                // Removing the current main card promotes card 0. Card 0 is taken out of whichever
                // set holds it, becomes current, and the removed main card slides out past the
                // left edge (x = -width).
                if (key.equalsIgnoreCase("" + currentIndex)) {
                    //主
                    if (picView.isInPic(0)) {
                        picView.removeFromPicInPicSet("" + 0);
                    } else {
                        picView.removeFromSideSet("" + 0);
                        containsSide = true;
                    }
                    currentIndex = 0;
                    if (mListener != null) {
                        mListener.mainVideoChanged(0);
                    }
                    picView.swapDisplayState(0, Integer.parseInt(key), false);
                    ImageItem item = getImageItem(Integer.parseInt(key));
                    ImageItem hidePic = new ImageItem(item.width, item.height, -item.width, item.y);
                    mReferences.put(Integer.parseInt(key), hidePic);
                    needSwap = true;

                } else {
                    //侧
                    if (picView.isInPic(key)) {
                        picView.removeFromPicInPicSet(key);
                    } else {
                        picView.removeFromSideSet(key);
                        containsSide = true;
                    }
                    ImageItem item = getImageItem(Integer.parseInt(key));
                    ImageItem hidePic = new ImageItem(item.width, item.height, mFullSizePic.width, item.y);
                    mReferences.put(Integer.parseInt(key), hidePic);
                }
            }
        }
        //单纯的侧
        if (containsSide || lastStateIsFull) {
            // Remaining side cards are repacked in the visible column in their current
            // top-to-bottom order, with one slot reserved for the main picture. Coming from full
            // mode they are repacked too, as they wait off screen there.
            List<String> sets = picView.getRightSideViews();
            // Read after the removals above, so removed cards get no slot.
            Iterator<Map.Entry<String, ImageItem>> iterator = sortSideVideos(sets);
            int startY = getSideStartY(sets.size() + 1);
            int index = 0;
            while(iterator != null && iterator.hasNext()) {
                Map.Entry<String, ImageItem> refEntry = iterator.next();
                int sideVideoKey = Integer.parseInt(refEntry.getKey());
                ImageItem standardSidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                		mStandardSideItem.x, startY + index * (fixedSizeHSmall + GAP));
                mReferences.put(sideVideoKey, standardSidePic);
                index++;
            }
        }

        // 画中画从全屏位置换算到主画面中的位置
        int picInPicSize = lastStateIsFull ? picView.getPicInPicSize() : 0;
        // Same edge-anchored rescale as in exchangeMode's middle branch. When the previous mode
        // was not full, the loop count is 0, because the cards are already in middle-mode
        // coordinates.
        for (int i = 0; i < picInPicSize; i++) {
            String picId = picView.getPicId(i);
            ImageItem item = getImageItem(Integer.parseInt(picId));
            int marginRight = mFullSizePic.width - item.x - item.width;
            int marginBottom = mFullSizePic.height - item.y - item.height;
            int marginLeft = item.x;
            int marginTop = item.y;
            ImageItem inMiddlePic = new ImageItem();
            inMiddlePic.width = mPicInMiddleSize.width;
            inMiddlePic.height = mPicInMiddleSize.height;
            if (marginLeft >= marginRight) {
                inMiddlePic.x = (int) (mMiddleSizePic.width + mMiddleSizePic.x - mPicInMiddleSize.width - marginRight * mMiddleSizePic.width * 1f / mFullSizePic.width);
            } else {
                inMiddlePic.x = (int) (mMiddleSizePic.x + marginLeft * mMiddleSizePic.width * 1f / mFullSizePic.width);
            }
            if (marginTop >= marginBottom) {
                inMiddlePic.y = (int) (mMiddleSizePic.height + mMiddleSizePic.y - mPicInMiddleSize.height - mMiddleSizePic.height * marginBottom * 1f / mFullSizePic.height);
            } else {
                inMiddlePic.y = (int) (mMiddleSizePic.y + marginTop * mMiddleSizePic.height * 1f / mFullSizePic.height);
            }
            mReferences.put(Integer.parseInt(picId), inMiddlePic.copy());
        }

        int childCount = picView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
            animPics.add(getCopyById(key));
            // Card 0 is checked before currentIndex. When the main card was removed, card 0 takes
            // the middle-size main slot even though mReferences may hold a side slot for it.
            if (key == 0) {
                if (needSwap) {
                    targetPics.add(mMiddleSizePic.copy());
                    mImgMaps.put(key, mMiddleSizePic.copy());
                } else if (mReferences.containsKey(key)) {
                    targetPics.add(mReferences.get(key).copy());
                    mImgMaps.put(key, mReferences.get(key).copy());
                } else if (currentIndex == key && lastStateIsFull) {
                    targetPics.add(mMiddleSizePic.copy());
                    mImgMaps.put(key, mMiddleSizePic.copy());
                } else {
                    targetPics.add(getCopyById(key));
                }
            } else if (currentIndex == key) {
                if (lastStateIsFull) {
                    targetPics.add(mMiddleSizePic.copy());
                    mImgMaps.put(key, mMiddleSizePic.copy());
                } else {
                    targetPics.add(getCopyById(key));
                }
            }else if (mReferences.containsKey(key)) {
                targetPics.add(mReferences.get(key).copy());
                mImgMaps.put(key, mReferences.get(key).copy());
            } else {
                targetPics.add(getCopyById(key));
            }
        }
        printEndRoute("重新排列多镜头");
        ObjectAnimator animator = ObjectAnimator.ofObject(MultiCameraTransitionHelper.this, "reLoc", new PointEvaluator(),
                new ImageItem(), new ImageItem());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            // Views marked false are removed only here, after their slide-out. When coming from
            // full mode, the new main card's window is switched back. reserveFullScreen(false) is
            // sent every time the animation ends.
            public void onAnimationEnd(Animator animation) {
                toggleAnimState(false);
                for (String key : mVideoState.keySet()) {
                    if (!mVideoState.get(key)) {
                        picView.removeView(key);
                    }
                }
                try {
                    if (lastStateIsFull) {
                        CameraCardView view = (CameraCardView) picView.findViewWithTag(currentIndex + "");// 当前索引对应的是新的主画面
                        view.swithWindow(false);
                        picView.showDes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.reserveFullScreen(false);
                }
            }
        });
        animator.start();
    }

    /**
     * Slides side cards in from the right and shrinks the main picture from full screen to the
     * middle size. The running lock is taken only when cameras are given.
     */
    public void cardIn(final CameraCardView mMainScreen, final HashMap<String, String> cameras, long delay, final IEnterAndExitListener listener) {
        // Brings side cards in: the main card shrinks from full size to middle size while each
        // camera card slides horizontally from the hidden column's x to the visible column's x on
        // the same row. Example 1920x1080 with 2 cameras: size 3 gives startY 244, so the rows are
        // at y = 244 and 569.
        Utils.Log(TAG, "cardinanim:::start execute cardin anim");
        if (isAnimRunning()) {
            return;
        }
        Utils.Log(TAG, "cardinanim:::check video size");
        if (cameras != null && cameras.size() != 0) {
            toggleAnimState(true);
            Utils.Log(TAG, "cardinanim:::video size is positive");
            if (mListener != null) {
                mListener.switchGoodsHotpotSize(false);
            }
            // Local count that shadows the field; it includes the main slot for getSideStartY.
            int size = cameras.size() + 1;
            picView.setChildVisible(cameras, delay);
            initArgs(false);
            animPics.clear();
            targetPics.clear();
            HashMap<Integer, ImageItem> refs = new HashMap<Integer, ImageItem>();
            int startY = getSideStartY(size);
            // The order of this iterator sets the top-to-bottom row order.
            Iterator<String> iterator = picView.idIterator(cameras);
            int index = 0;
            while(iterator != null && iterator.hasNext()) {
                int key = Integer.parseInt(iterator.next());
                int sideY = startY + index * (fixedSizeHSmall + GAP);
                ImageItem standardSidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                		mStandardSideItem.x, sideY);
                refs.put(key, standardSidePic);
                // The start rectangle is written straight into the map so that getCopyById in the
                // loop below picks it up as the animation's start.
                mImgMaps.put(key, new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                        mStandardHideItem.x, sideY));
                index++;
            }
            // Card 0 is reset to full size so it animates from full screen, whatever it held
            // before.
            mImgMaps.put(0, mFullSizePic);

            int childCount = picView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
                animPics.add(getCopyById(key));
                if (currentIndex == key) {
                    targetPics.add(mMiddleSizePic.copy());
                    mImgMaps.put(key, mMiddleSizePic.copy());
                } else if (refs.containsKey(key)) {
                    targetPics.add(refs.get(key).copy());
                    mImgMaps.put(key, refs.get(key).copy());
                } else {
                    targetPics.add(getCopyById(key));
                }
            }
            Utils.Log(TAG, "++++++++++++++++++++++++++++++execute cardin anim");
            ObjectAnimator animator = ObjectAnimator.ofObject(this, "reLoc", new MultiCameraTransitionHelper.PointEvaluator(), new ImageItem(), new ImageItem());
            animator.setDuration(DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    mMainScreen.show();
                    // The mode flips when the animation starts rather than when cardIn is called.
                    fullScreen = false;
                }
                public void onAnimationEnd(Animator animation) {
                    toggleAnimState(false);
                    mMainScreen.managePadding(true, false);
                    picView.showSwitchGuide();
                    if (listener != null) {
                        listener.onEnter();
                    }
                }
            });
            animator.start();
        }
    }


    /**
     * Repacks the side cards in the visible column in their current top-to-bottom order, moving
     * them by translation only through setReFix. With animation false the lock is neither checked
     * nor taken, and the move still animates. When there are no side cards, the lock taken here is
     * released and the method returns.
     */
    public void animUpSideViews(final boolean animation) {
        if (animation) {
            if (isAnimRunning()) {
                return;
            }
            toggleAnimState(true);
        }
        List<String> sets = picView.getRightSideViews();
        List<ImageItem> fromList = new ArrayList<ImageItem>();
        List<ImageItem> toList = new ArrayList<ImageItem>();
        Iterator<Map.Entry<String, ImageItem>> iterator = sortSideVideos(sets);
        if (iterator == null) {
            if (animation) {
                toggleAnimState(false);
            }
            return;
        }
        int startY = getSideStartY(sets.size() + 1);
        int index = 0;
        List<String> ids = new ArrayList<String>();
        while (iterator.hasNext()) {
            Map.Entry<String, ImageItem> refEntry = iterator.next();
            int key = Integer.parseInt(refEntry.getKey());
            fromList.add(getCopyById(key));
            ImageItem standardSidePic = new ImageItem(fixedSizeWSmall, fixedSizeHSmall,
                    mStandardSideItem.x, startY + index * (fixedSizeHSmall + GAP));
            toList.add(standardSidePic);
            mImgMaps.put(key, standardSidePic.copy());
            ids.add(refEntry.getKey());
            index++;
        }
        // ObjectAnimator calls setReFix from the property name, handing it the interpolated list
        // and the id order.
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "reFix", new
                AutoFitEvaluator(), new ImageList(fromList, ids), new ImageList(toList, ids));
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if (animation) {
                    toggleAnimState(false);
                }
            }
        });
        animator.start();
    }

    /**
     * Ignores its start and end values. For each child position i it interpolates animPics[i]
     * toward targetPics[i] and writes the result into exePics[i], truncating to int: x going from
     * 59 to 0 at fraction 0.5 gives 29. The returned object is a throwaway. It is an inner class
     * so it can reach the shared lists. An exception, such as exePics being shorter than animPics,
     * is printed and the frame keeps the values written so far.
     */
    public class PointEvaluator implements TypeEvaluator<ImageItem> {
        public ImageItem evaluate(float fraction, ImageItem startValue,
                                  ImageItem endValue) {
            try {
                ImageItem mRef = null;
                ImageItem to = null;
                ImageItem mRes = null;
                for (int i = 0; i < animPics.size(); i++) {
                    mRef = animPics.get(i);
                    to = targetPics.get(i);
                    mRes = exePics.get(i);
                    mRes.width = (int) (mRef.width + (to.width - mRef.width) * fraction);
                    mRes.height = (int) (mRef.height + (to.height - mRef.height) * fraction);
                    mRes.x = (int) (mRef.x + (to.x - mRef.x) * fraction);
                    mRes.y = (int) (mRef.y + (to.y - mRef.y) * fraction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ImageItem();
        }
    }

    public boolean isSoundSwitchEnabled() {
        return mEnableSoundSwitcher.get();
    }

    /**
     * 从sidecameraview退出
     */
    public void exit(final IEnterAndExitListener listener) {
        // Leaving always resets the sound switch and the full-mode flag, even when the guard below
        // stops the exit from running.
        mEnableSoundSwitcher.set(false);
        fullScreen = true;
        if (picView != null) {
            if (listener != null) {
                mRemoved.set(false);
            }
            if (mLastExecuteTime > 0 && System.currentTimeMillis() > mLastExecuteTime + 2 * 1000) {
                mRemoved.set(false); //防止动画卡死情况
            }
            if (!mRemoved.get()) {
                mRemoved.set(true);
                mLastExecuteTime = System.currentTimeMillis();
                // With only the main card there is nothing to animate, so the guard stays set
                // until the next listener call or the two-second timeout.
                if (picView.getChildCount() > 1) {
                    if (mListener != null) {
                        mListener.switchGoodsHotpotSize(true);
                    }
                    CameraCardView view = (CameraCardView) picView.findViewWithTag("0");
                    view.resetSoundState();
                    final float x = view.getTranslationX();
                    final float y = view.getTranslationY();
                    // When the main card is horizontally on screen but overflows vertically, the
                    // side cards are shifted first. animRightView's end callback starts
                    // animToEixt; a direct animToEixt call right after it returns at once because
                    // the lock is held. If both bottom and top overflow, only the first shift
                    // runs.
                    if (x < picView.getWidth()) {
                        if (view.getHeight() + y > picView.getHeight()) {
                            float delta = view.getHeight() + y - picView.getHeight();
                            animRightView(false, delta, listener);
                        }
                        if (y < 0) {
                            float delta = 0 - y;
                            animRightView(true, delta, listener);
                        } else {
                            animToEixt(listener);
                        }
                    } else {
                        animToEixt(listener);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when back is consumed: in full mode, with side cards, and with the
     * listener reporting multi-video mode. In that case the layout returns to middle mode.
     */
    public boolean onBack() {
        boolean isOnBack = true;
        if (fullScreen && picView.getChildCount() > 1 && mListener != null && mListener.isInMultiVideoMode()) {
            reverseFromFullScreen(false);
        } else {
            isOnBack = false;
        }
        return isOnBack;
    }

    /**
     * Offsets each side view from its stored y without changing the stored rectangle, so each
     * frame recomputes from the same base.
     */
    private void slideSideLayout(float delta) {
        List<String> sets = picView.getRightSideViews();
        for (String key : sets) {
            float currentY = getImageItem(Integer.parseInt(key)).y + delta;
            View view = picView.findViewWithTag(key);
            view.setTranslationY(currentY);
        }
    }

    /**
     * Animates the side column's offset from 0 to delta when isDown, otherwise from delta back to
     * 0. At the end the stored rectangles are shifted by +delta or -delta. The lock is released
     * before animToEixt, which would otherwise return at once.
     */
    private void animRightView(final boolean isDown, final float delta, final IEnterAndExitListener listener) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        ValueAnimator animator = ValueAnimator.ofFloat(isDown ? 0f : delta, isDown ? delta : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float y = (Float) valueAnimator.getAnimatedValue();
                slideSideLayout(y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                List<String> sets = picView.getRightSideViews();
                for (String key : sets) {
                    getImageItem(Integer.parseInt(key)).updateDelta(0, isDown ? delta : -delta);
                }
                toggleAnimState(false);
                animToEixt(listener);
            }
        });
        animator.start();
    }

    /**
     * Exit layout: card 0 animates to full size. Other cards at least as wide as the middle
     * picture stay put. Smaller cards leave through the nearer side: with a width of 1920, a
     * 474-wide card at x <= (1920 - 474)/2 = 723 goes to x = -474, and one further right goes to x
     * = 1920. Card 0's map entry is not updated here.
     */
    private void animToEixt(final IEnterAndExitListener listener) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        animPics.clear();
        targetPics.clear();
        printEndRoute("卡片退场逻辑======start");
        int childCount = picView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int key = Integer.parseInt((String) picView.getChildAt(i).getTag());
            animPics.add(getCopyById(key));
            if (key == 0) {
                targetPics.add(mFullSizePic.copy());
            } else {
                ImageItem tmp = getCopyById(key);
                if (tmp.width >= mMiddleSizePic.width) {
                    targetPics.add(getCopyById(key));
                } else {
                    if (tmp.x <= (mFullSizePic.width - tmp.width) / 2) {
                        ImageItem item = new ImageItem(tmp.width, tmp.height, -tmp.width, tmp.y);
                        targetPics.add(item);
                        mImgMaps.put(key, item.copy());
                    } else {
                        ImageItem item = new ImageItem(tmp.width, tmp.height, mFullSizePic.width, tmp.y);
                        targetPics.add(item);
                        mImgMaps.put(key, item.copy());
                    }
                }
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "reLoc", new PointEvaluator(), new ImageItem(), new ImageItem());
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                mRemoved.set(false);
                // The child count is read after clear and onExit, and cards 1 up to count - 1 are
                // destroyed and removed by tag. Card 0 is kept and cleared, and its player is
                // restarted only when a listener is set.
                picView.clear();
                picView.onExit();
                int size = picView.getChildCount();
                for (int i = 1; i < size; i++) {
                    CameraCardView view = (CameraCardView) picView.findViewWithTag(i + "");
                    if (view != null) {
                        view.onDestroy();
                        picView.removeView(view);
                    }
                }
                try {
                    CameraCardView view = (CameraCardView) picView.findViewWithTag("0");
                    view.clear();
                    if (mListener != null) {
                        view.startPlayer();
                        view.seekTo((int)(getCurrentProgress() + 1000));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // currentIndex is reset before the lock is released and before listener.onExit, so
                // the listener sees card 0 as the main card.
                currentIndex = 0;
                toggleAnimState(false);
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        printEndRoute("卡片退场逻辑======end");
        animator.setDuration(DURATION);
        animator.start();
    }

    /**
     * Always returns a new object, unlike getImageItem. For an unknown id it logs an error and
     * returns a copy of the hidden template without storing it.
     */
    private ImageItem getCopyById(int id) {
    	ImageItem item = mImgMaps.get(id);
        ImageItem mRes = null;
        if (item == null) {
            Utils.Log(Utils.LogType.ERROR, TAG, "ImageItem:" + id +" in mImgMaps is null");
            mRes = new ImageItem(mStandardHideItem.width, mStandardHideItem.height, mStandardHideItem.x, mStandardHideItem.y);
        } else {
            mRes = item.copy();
        }
        return mRes;
    }


    /**
     * Animates a single rectangle from refs to res over 400 ms, and picView.resizeView applies
     * each frame through setResetView. At the end a copy of res is stored under id, then the
     * listener runs, and the lock is released only after it returns.
     */
    public void toStandardPosition(final String id, ImageItem refs, final ImageItem res, final IAnimEndListener listener) {
        if (isAnimRunning()) {
            return;
        }
        toggleAnimState(true);
        ObjectAnimator animator = ObjectAnimator.ofObject(this, "resetView", new TypeEvaluator<ImageItem>() {
            public ImageItem evaluate(float fraction, ImageItem startValue, ImageItem endValue) {
                return new ImageItem(startValue.width + (endValue.width - startValue.width) * fraction,
                        startValue.height + (endValue.height - startValue.height) * fraction,
                        startValue.x + (endValue.x - startValue.x) * fraction,
                        startValue.y + (endValue.y - startValue.y) * fraction);
            }
        }, refs, res);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                updateImageItemByIndex(id, res.copy());
                if (listener != null) {
                    listener.animEnd();
                }
                toggleAnimState(false);
            }
        });
        animator.start();
    }

    /**
     * The argument is PointEvaluator's throwaway value. exePics already holds this frame's
     * rectangles, because the animator evaluates before it calls the setter.
     */
    public void setReLoc(ImageItem reLoc) {
        picView.updatePics(exePics);
    }

    /**
     * Item i goes to the view tagged ids[i]; with no ids, picView's current side order is used.
     * Only translation changes, not size. Each tag must resolve to a view.
     */
    public void setReFix(ImageList reFix) {
        List<String> sets = reFix.getIds() == null ? picView.getRightSideViews() : reFix.getIds();
        for (int i = 0; i < sets.size(); i++) {
            String key = sets.get(i);
            View view = picView.findViewWithTag(key);
            view.setTranslationY(reFix.getImgs().get(i).y);
            view.setTranslationX(reFix.getImgs().get(i).x);
        }
    }

    /**
     * Like setReFix, but also sets each view's layout width and height, so cards resize while they
     * move.
     */
    public void setResizeAll(ImageList resizeAll) {
        List<String> sets = resizeAll.getIds() == null ? picView.getRightSideViews() : resizeAll.getIds();
        for (int i = 0; i < sets.size(); i++) {
            ImageItem item = resizeAll.getImgs().get(i);
            View view = picView.findViewWithTag(sets.get(i));
            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = item.width;
            param.height = item.height;
            view.setLayoutParams(param);
            view.setTranslationY(item.y);
            view.setTranslationX(item.x);
        }
    }

    public void setResetView(ImageItem currentInfo) {
        if (picView != null) {
            picView.resizeView(currentInfo);
        }
    }

    /**
     * Builds a new list on each frame by linear interpolation per index. The end list must have at
     * least as many items as the start list, and the start list's ids are passed through.
     */
    public class AutoFitEvaluator implements TypeEvaluator<ImageList> {
        public ImageList evaluate(float fraction, ImageList startValue,
                                  ImageList endValue) {
            List<ImageItem> mRes = new ArrayList<ImageItem>();
            for (int i = 0; i < startValue.getImgs().size(); i++) {
                final float width = startValue.getImgs().get(i).width + (endValue.getImgs().get(i).width - startValue.getImgs().get(i).width) * fraction;
                final float height = startValue.getImgs().get(i).height + (endValue.getImgs().get(i).height - startValue.getImgs().get(i).height) * fraction;
                final float x = startValue.getImgs().get(i).x + (endValue.getImgs().get(i).x - startValue.getImgs().get(i).x) * fraction;
                final float y = startValue.getImgs().get(i).y + (endValue.getImgs().get(i).y - startValue.getImgs().get(i).y) * fraction;
                ImageItem item = new ImageItem(width, height, x, y);
                mRes.add(item);
            }
            List<String> ids = startValue.getIds();
            return new ImageList(mRes, ids);
        }
    }

    /**
     * Same linear interpolation as the evaluator in toStandardPosition, passed as floats to
     * ImageItem's float constructor.
     */
    public static class DragMoveEvaluator implements TypeEvaluator<ImageItem> {
        public ImageItem evaluate(float fraction, ImageItem startValue,
                                  ImageItem endValue) {
            return new ImageItem(startValue.width + (endValue.width - startValue.width) * fraction,
                    startValue.height + (endValue.height - startValue.height) * fraction,
                    startValue.x + (endValue.x - startValue.x) * fraction,
                    startValue.y + (endValue.y - startValue.y) * fraction);
        }
    }


    /**
     * Time exit last started running, in milliseconds. 0 means it has never run, which keeps the
     * two-second timeout in exit from applying.
     */
    private long mLastExecuteTime = 0l;

    /**
     * Starting posts a reset two seconds later, longer than the 300 and 400 ms animations, so a
     * missing end callback cannot keep the lock forever. Ending cancels every pending reset,
     * because removeMessages drops all messages with that id.
     */
    public void toggleAnimState(boolean start) {
        if (start) {
            mHandler.sendEmptyMessageDelayed(RESET_ANIM_STATE, 2000);
        } else {
            mHandler.removeMessages(RESET_ANIM_STATE);
        }
        mAnimRunning.set(start);
    }

    public boolean isAnimRunning() {
        return mAnimRunning.get();
    }


    /**
     * True whenever the child count is not exactly 1, which includes a view with no children.
     */
    public boolean canFling() {
        return picView != null && picView.getChildCount() != 1;
    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Right edge of the main picture: the full width in full mode, otherwise the middle picture's
     * right edge (59 + 1267 = 1326 at 1920 wide). Returns 0 before initArgs has run.
     */
    public int getDragDividerX() {
        if (mMiddleSizePic == null) {
            return 0;
        }
        return fullScreen ? mFullSizePic.width : mMiddleSizePic.x + mMiddleSizePic.width;
    }


    /**
     * Picture-in-picture size for the current mode; 0 before the templates exist.
     */
    public int getPicInPicWidth() {
    	if (fullScreen) {
    		return mPicInFullSize != null ? mPicInFullSize.width :0;
    	} 
    	return mPicInMiddleSize != null ? mPicInMiddleSize.width : 0;
    }

    public int getPicInPicHeight() {
    	if (fullScreen) {
    		return mPicInFullSize != null ? mPicInFullSize.height :0;
    	} 
    	return mPicInMiddleSize != null ? mPicInMiddleSize.height : 0;
    }

    /**
     * Side-card width, or 0 before initArgs has created the template.
     */
    public int getPicInSideWidth() {
        return mStandardSideItem == null ? 0 : mStandardSideItem.width;
    }

    public int getPicInSideHeight() {
        return mStandardSideItem == null ? 0 : mStandardSideItem.height;
    }


    /**
     * getLeft, getTop and getBottom bound the main picture for the current mode. In middle mode
     * they need initArgs to have run.
     */
    public int getLeft() {
        return fullScreen ? 0 : mMiddleSizePic.x;
    }

    public int getTop() {
        return fullScreen ? 0 : mMiddleSizePic.y;
    }

    public int getBottom() {
        return fullScreen ? mFullSizePic.height : mMiddleSizePic.y + mMiddleSizePic.height;
    }

    /**
     * Horizontal distance from the middle-mode pip's left edge to the side column, less one GAP.
     * At 1920 wide: 1387 - 885 - 59 = 443.
     */
    public int getStandardDistance() {
        if (mStandardSideItem == null || mPicInMiddleSize ==null) {
            return 0;
        }
        return mStandardSideItem.x - mPicInMiddleSize.x - GAP;
    }

    /**
     * `from` is a fraction from 0, the pip size for the current mode, to 1, the side-card size.
     * Example in middle mode at 1920 wide: from 0.5 gives a width of 382 + (474 - 382) * 0.5 =
     * 428.
     */
    public void resizeView(float from, View view) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (fullScreen) {
            param.width = (int) (mPicInFullSize.width + (mStandardSideItem.width - mPicInFullSize.width) * from);
            param.height = (int) (mPicInFullSize.height + (mStandardSideItem.height - mPicInFullSize.height) * from);
        } else {
            param.width = (int) (mPicInMiddleSize.width + (mStandardSideItem.width - mPicInMiddleSize.width) * from);
            param.height = (int) (mPicInMiddleSize.height + (mStandardSideItem.height - mPicInMiddleSize.height) * from);
        }
        view.setLayoutParams(param);
    }

    /**
     * Logs every stored rectangle between two marker lines tagged with flag.
     */
    public void printEndRoute(String flag) {
        Iterator<Map.Entry<Integer, ImageItem>> it = mImgMaps.entrySet().iterator();
        Utils.Log(TAG, "++++++++++++++++++++++++++++++"+flag);
        while (it.hasNext()) {
            Map.Entry<Integer, ImageItem> entry = it.next();
            ImageItem info = entry.getValue();
            Utils.Log(TAG,"id:"+entry.getKey()+"_w:"+info.width+"_x:"+info.x+"_y:"+info.y);
        }
        Utils.Log(TAG, "++++++++++++++++++++++++++++++"+flag);
    }

    /**
     * Returns the given ids with their stored rectangles, ordered by y from top to bottom.
     * Duplicate ids collapse into one entry, and empty input returns null, which callers must
     * check.
     */
    private Iterator<Map.Entry<String, ImageItem>> sortSideVideos(List<String> sets) {
        Iterator<Map.Entry<String, ImageItem>> iterator = null;
        HashMap<String, ImageItem> maps = new HashMap<String, ImageItem>();
        for (String key : sets) {
            maps.put(key, getImageItem(Integer.parseInt(key)));
        }
        if (maps != null && !maps.isEmpty()) {
            List<Map.Entry<String, ImageItem>> list = new ArrayList<Map.Entry<String, ImageItem>>(maps.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageItem>>() {
                public int compare(Map.Entry<String, ImageItem> o1, Map.Entry<String, ImageItem> o2) {
                    int p1 = 0;
                    int p2 = 0;
                    try {
                        p1 = o1.getValue().y;
                        p2 = o2.getValue().y;
                    } catch (NumberFormatException e) {

                    }
                    return p1 - p2;
                }

            });
            iterator = list.iterator();
        }

        return iterator;
    }

    /**
     * Public and assigned through setIVideoStateListener; while it is null, every forwarded call
     * is skipped and the queries return defaults.
     */
    public IVideoStateListener mListener;

    public void setIVideoStateListener(IVideoStateListener listener) {
        mListener = listener;
    }

}
