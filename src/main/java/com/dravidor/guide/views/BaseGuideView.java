/*
 * Abstract full-screen overlay for guides that are shown once. It adds itself to an activity's
 * decor view, becomes visible after a delay and removes itself on a touch or after an optional
 * display time. PreferencesManager records under dragGuideViewId whether a guide was shown: show
 * does nothing for a recorded id, and dismiss records the id. Subclasses supply init, drawGuide
 * and showInfo. drawGuide runs from onDraw using the size saved in onMeasure, and setInfoLayout
 * posts showInfo to the handler. The protected setters set the state before show is called.
 */
package com.dravidor.guide.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dravidor.guide.AnimationFactory;
import com.dravidor.guide.AnimationListener;
import com.dravidor.guide.GuideConstants;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.PreferencesManager;
import com.dravidor.guide.Target;

public abstract class BaseGuideView extends RelativeLayout {

    /**
     * Highlighted view; subclasses build their shape from it when the builder runs build.
     */
    protected Target targetView;

    /**
     * Second view handed to the shape alongside targetView; only DragGuideView's builder sets it.
     */
    protected Target mainView;

    protected OnGuidePerformedListener mPerformedListener;

    protected int maskColor;

    protected int padding;

    /**
     * Wait before the view becomes visible; show also adds it to displayTime to time the
     * auto-dismiss.
     */
    protected long delayMillis;

    protected boolean isFadeAnimationEnabled;

    protected boolean dismissOnTouch;

    /**
     * Set by show after the view is attached; until then drawGuide paints nothing.
     */
    protected boolean isReady;

    protected long fadeAnimationDuration;

    protected Handler handler;

    protected boolean isInfoEnabled;

    /**
     * Set when the posted showInfo runs; the subclasses' layout listeners check it so that they
     * schedule showInfo at most once.
     */
    protected boolean isLayoutCompleted;

    protected boolean isPerformClick;

    protected int imageRes;

    /**
     * Key under which PreferencesManager records that the guide was shown; dismiss also passes it
     * to the listener.
     */
    protected String dragGuideViewId;

    /**
     * Measured size saved by onMeasure; subclasses use it to size their offscreen bitmap.
     */
    protected int width;

    protected int height;

    /**
     * The default 0 means no auto-dismiss; show schedules one only for values above 0.
     */
    protected int displayTime = 0;

    public BaseGuideView(Context context) {
        this(context, null);
    }

    public BaseGuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseGuideView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Defaults are set here before the subclass hook init(), so the hook sees them and can
     * override them.
     */
    private void init(Context context) {
        // ViewGroups skip onDraw by default; this turns drawing on so that drawGuide runs.
        setWillNotDraw(false);
        // The view stays INVISIBLE until the delayed runnable in show reveals it.
        setVisibility(INVISIBLE);
        maskColor = GuideConstants.DEFAULT_MASK_COLOR;
        delayMillis = GuideConstants.DEFAULT_DELAY_MILLIS;
        fadeAnimationDuration = GuideConstants.DEFAULT_FADE_DURATION;
        padding = GuideConstants.DEFAULT_TARGET_PADDING;
        isReady = false;
        isFadeAnimationEnabled = true;
        dismissOnTouch = false;
        isLayoutCompleted = false;
        isInfoEnabled = false;
        isPerformClick = false;

        // new Handler() binds to the constructing thread's looper, so the view has to be created
        // on a looper thread such as the main thread.
        handler = new Handler();
        preferencesManager = new PreferencesManager(context);

        init();
    }

    protected abstract void init();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGuide(canvas);
    }

    protected abstract void drawGuide(Canvas canvas);

    protected abstract void showInfo();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_DOWN dismisses and returns false, so the later events of that gesture are not
        // delivered here; every other action goes to RelativeLayout.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                break;
            default:
                result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Created in init(Context); it stores which guide ids were already shown.
     */
    protected PreferencesManager preferencesManager;

    protected void show(Activity activity) {
        // If this id is already recorded, the call does nothing. A second show after dismiss
        // therefore never shows the guide again.
        if (!preferencesManager.isDisplayed(dragGuideViewId)) {
            // Add view to activity
            ViewGroup content = (ViewGroup) activity.getWindow()
                    .getDecorView();
            // The decor view is the window's root, so the overlay sits above the activity's
            // content.
            content.addView(this);
            // Must be set before the first draw, since drawGuide skips painting while isReady is
            // false.
            setReady(true);

            // Show view with delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFadeAnimationEnabled) {
                        AnimationFactory.animateFadeIn(BaseGuideView.this,
                                fadeAnimationDuration,
                                new AnimationListener.OnAnimationStartListener() {
                                    @Override
                                    public void onAnimationStart() {
                                        setVisibility(VISIBLE);
                                    }
                                }
                        );
                    } else {
                        setVisibility(VISIBLE);
                    }

                }
            }, delayMillis);

            //Auto hide after a moment
            if (displayTime > 0) {
                // Example: with delayMillis 500 and displayTime 3000, dismiss runs at 3500 ms,
                // which is 3000 ms after the view starts to appear.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, delayMillis + displayTime);
            }
        }
    }

    public void dismiss() {
        // Clears every pending runnable, so a queued fade-in, auto-dismiss or showInfo cannot run
        // after dismissal starts.
        handler.removeCallbacksAndMessages(null);
        // The id is recorded at once, before the fade-out ends, so a show issued during the fade
        // already does nothing.
        preferencesManager.setDisplayed(dragGuideViewId);

        AnimationFactory.animateFadeOut(this, fadeAnimationDuration,
                new AnimationListener.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        setVisibility(GONE);
                        removeMaterialView();
                        if (mPerformedListener != null) {
                            mPerformedListener.onPerformed(dragGuideViewId);
                        }
                    }
                }
        );
    }

    /**
     * Remove material target view from parent
     */
    private void removeMaterialView() {
        // The view is detached only while it still has a parent, so a repeated removal does
        // nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Set info layout, use handler for layout perform
     */
    protected void setInfoLayout() {
        // showInfo runs on a later turn of the message loop rather than inside the layout callback
        // that asked for it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                isLayoutCompleted = true;
                showInfo();
            }
        });
    }

    protected void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    protected void setDelay(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    protected void enableFadeAnimation(boolean isEnable) {
        this.isFadeAnimationEnabled = isEnable;
    }

    protected void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    protected void setTarget(Target targetView) {
        this.targetView = targetView;
    }

    protected void setMainView(Target mainView) {
        this.mainView = mainView;
    }

    protected void setPadding(int padding) {
        this.padding = padding;
    }

    protected void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    protected void enableInfoDialog(boolean isEnable) {
        this.isInfoEnabled = isEnable;
    }

    protected void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    protected void setUsageId(String id) {
        this.dragGuideViewId = id;
    }

    protected void setListener(OnGuidePerformedListener listener) {
        this.mPerformedListener = listener;
    }

    protected void setPerformClick(boolean isPerformClick) {
        this.isPerformClick = isPerformClick;
    }

    protected void setCanAudoDismiss(int displayTime) {
        this.displayTime = displayTime;
    }

}
