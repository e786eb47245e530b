/*
 * A bar view paints a rounded background over its full bounds, then a filled segment whose edge
 * follows a fraction (percent) of a track inset by space on each side. Progress arrives as an int
 * divided by max or as a float fraction. The three-argument setProgress animates between two
 * fractions over 300 ms, passing each frame to the listener and redrawing. In onDraw, fromRight
 * wins over fromLeft, and the endpoints kept in mFrom and mTo stretch the side gap so the segment
 * meets the view edge when an animation starts or ends at 0 or 1.
 */
package com.dravidor.views.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravidor.R;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;

public class VoteProgressBar extends View {
    /**
     * Corner radius in pixels, read from a dimension resource in init and used for both the
     * background and the segment.
     */
    private int conorRadius;
    private int max = 100;
    private int progress = 0;
    private int progressColor;
    private RectF rectF = new RectF();
    /**
     * Starts fully transparent; the override below never calls super, so the colour is only used
     * in onDraw and does not become the view's background.
     */
    private int backgroundColor = 0x00000000;
    private int space;
    private boolean fromRight = false;
    private boolean fromLeft = false;

    private Paint paint;
    private Path path;

    private float percent;
    private boolean isSelected = false;

    /**
     * Endpoints of the last animated setProgress call; a non-animated call leaves them as they
     * were, and onDraw compares them with exactly 0 and 1.
     */
    private float mFrom = 0, mTo = 0;
    private static final int DURATION = 300;

    /**
     * Public, so it can be assigned directly, bypassing the once-only rule in
     * setIProgressListener.
     */
    public IProgressListener mListener;

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        conorRadius = context.getResources()
                .getDimensionPixelOffset(R.dimen.option_conor);
        paint = new Paint();
        path = new Path();
    }

    /**
     * Does not call super, so only the private flag changes and no redraw is requested; onDraw
     * reads it only when both endpoints are 1, or both are 0.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressColorRes(int id) {
        setProgressColor(getContext().getResources().getColor(id));
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorRes(int id) {
        setBackgroundColor(getContext().getResources().getColor(id));
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getSpace() {
        return space;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Float division: max 100, val 25 gives 0.25; max 0 gives Infinity, or NaN when val is also 0.
     */
    public void setProgress(int val) {
        progress = val;
        percent = ((float) progress) / max;
        invalidate();
    }
    /**
     * Maps a fraction onto the inset track: width 200, space2 10, percent 0.5 gives (90 + 10) /
     * 200 = 0.5, but percent 0 gives 0.05. Before layout the width is 0, so the screen width minus
     * 60 dp is used instead.
     */
    public float changePercentFromSpace(float percent, int space2) {
        int screenwidth = 0;
        if(getWidth() > 0){
            screenwidth = getWidth();
        }else{
        screenwidth = SysUtil.getScreenWidth(getContext()) - Utils.dip2px(getContext(), 60);
        }
        return ( percent*(screenwidth - 2*space2)+ space2) /screenwidth ;
    }
    
    public void setProgress(float from, float to, boolean isAnim) {
        if (isAnim) {
            mFrom = from;
            mTo = to;
            final ValueAnimator animator = ValueAnimator.ofFloat(from, to)
                    .setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if(mListener!=null)
                        mListener.updateProgress(value);
                    // Each frame updates percent and progress and invalidates, after the listener
                    // has seen the value.
                    setProgress(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(mListener!=null)
                        mListener.animEnd();
                }
            });
            animator.start();
        } else {
            setProgress(to);
        }
    }

    public void setIProgressListener(IProgressListener listener){

        // Only the first listener is kept; later calls are ignored once one is set.
        if(mListener == null)
        mListener = listener;
    }
    /**
     * 设置多大占比
     * @param val
     */
    public void setProgress(float val) {
        // The int progress is truncated: max 100, val 0.257 gives 25.
        progress = (int) (max * val);
        percent = val;
        invalidate();
    }
    
    /**
     * 获取当前占比
     * @return
     */
    public float getPercent(){
        return percent;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setRight(boolean fromRight) {
        this.fromRight = fromRight;
    }

    public void setLeft(boolean fromLeft) {
        this.fromLeft = fromLeft;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the segment path is painted over it.
        paint.setColor(backgroundColor);
        rectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, conorRadius, conorRadius, paint);

        // width available for the progress, excluding the space on both sides
        path.reset();
        // space << 1 is twice space, one gap for each side.
        int trackWidth = getWidth() - (space << 1);
        // Default edge: width 200, space 10, percent 0.5 gives 180 * 0.5 + 10 = 100.
        float right = trackWidth * percent + space ;
        if (fromRight) {
            if (mFrom == 1 && mTo < 1) {
                float f = mFrom;
                float t = mTo;
                // Grows from the right: at percent == mFrom (1) this gives getWidth(), and at
                // percent == mTo it gives trackWidth*t + space. For example, width 200, space 10, t
                // 0.5: percent 1 gives 200 and percent 0.5 gives 100, so the gap closes over the
                // animation.
                right = trackWidth * percent + space * (percent + f - 2 * t) / (f - t);
            } else if (mTo == 1 && mFrom < 1) {
                float f = mFrom;
                float t = mTo;
                // Mirror case: at percent == mTo (1) right is getWidth(), and at percent == mFrom
                // it is trackWidth*f + space.
                right = trackWidth * percent + space * (percent + t - 2 * f) / (t - f);
            }else if(mTo == 1 && mFrom == 1){
            	// Both endpoints 1: a selected bar keeps a sliver of width space at the right, and
            	// an unselected one draws nothing.
            	if(isSelected){
            		right = getWidth() -space;
            	}else{
            		right = getWidth();
            	}
            }

            // The segment runs from right to the view's right edge; the radii pairs go top-left,
            // top-right, bottom-right, bottom-left, so only the right corners are rounded.
            rectF.set(right, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, new float[] { 0, 0, conorRadius, conorRadius, conorRadius, conorRadius, 0, 0 }, Path.Direction.CW);
        } else if (fromLeft) {
            if (mFrom == 0 && mTo > 0) {
                float to = mTo;
                // Scales the side gap by percent/mTo, so right is 0 at percent 0 and trackWidth*mTo +
                // space at the target. mTo > 0 here, so the division is defined.
                right = trackWidth * percent + space * ((percent) / to);
            } else if (mTo == 0 && mFrom > 0) {
                float from = mFrom;
                // Mirror of the case above, with the gap scaled by percent / mFrom: right is
                // trackWidth * mFrom + space at the start and 0 at percent 0.
                right = trackWidth * percent + space * ((percent) / from);
            }else if(mTo == 0 && mFrom == 0){
            	// Both endpoints 0: selected shows a sliver of width space, otherwise nothing.
            	if(isSelected){
            		right = space;
            	}else{
            		right = 0;
            	}
            }
            
            rectF.set(0, 0, right, getHeight());
            path.addRoundRect(rectF, new float[] { conorRadius, conorRadius, 0, 0, 0, 0, conorRadius, conorRadius }, Path.Direction.CW);
        } else {
            // Neither side flag is set, so the constant space offset stays and a sliver of width
            // space shows even at percent 0.
            rectF.set(0, 0, right, getHeight());
            path.addRoundRect(rectF, new float[] { conorRadius, conorRadius, 0, 0, 0, 0, conorRadius, conorRadius }, Path.Direction.CW);
        }
        paint.setColor(progressColor);
        canvas.drawPath(path, paint);
    }
    /**
     * updateProgress gets each animated fraction just before it is applied; animEnd fires when the
     * animator finishes.
     */
    public interface IProgressListener{
        void updateProgress(float progress);
        void animEnd();
    }

}
