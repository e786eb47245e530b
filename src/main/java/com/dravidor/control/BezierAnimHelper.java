/*
 * startBezierAnim runs a 600 ms ValueAnimator from 0 to 1 with an accelerating interpolator. On
 * each frame it evaluates the curve separately for x, y, w and h, wraps the results in a new Point
 * and passes it with the progress to the IAnimFeedBack. When the animator finishes, it calls
 * animEnd.
 */
package com.dravidor.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

/**
 * Moves a point along a quadratic Bezier curve from start through the pull of control to end;
 * the size (w, h) follows the same curve.
 */
public class BezierAnimHelper {
    private static final int DURATION = 600;

    public void startBezierAnim(final IAnimFeedBack feedBack, final Point start, final Point control, final Point end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // t is the interpolated fraction, so the AccelerateInterpolator makes the point
                // move slowly at first and fastest near the end.
                float t = (Float) animation.getAnimatedValue();
                Point current = new Point(bezier(start.x, control.x, end.x, t), bezier(start.y, control.y, end.y, t),
                        (int) bezier(start.w, control.w, end.w, t), (int) bezier(start.h, control.h, end.h, t));
                if (feedBack != null) {
                    feedBack.executeAnim(current, t);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (feedBack != null) {
                    // Android also calls onAnimationEnd after a cancel, so animEnd runs either
                    // way.
                    feedBack.animEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Example: p0 = 0, p1 = 100, p2 = 0 at t = 0.5 gives u = 0.5 and 0.25*0 + 2*0.25*100 + 0.25*0
     * = 50, so the curve only bends halfway toward the control value and never reaches it.
     */
    private static float bezier(float p0, float p1, float p2, float t) {
        float u = 1 - t;
        return u * u * p0 + 2 * u * t * p1 + t * t * p2;
    }

    public static class Point {
        public int x;
        public int y;
        public int w;
        public int h;

        /**
         * The casts truncate toward zero, so 49.9 becomes 49.
         */
        public Point(float x, float y, int w, int h) {
            this.x = (int) x;
            this.y = (int) y;
            this.w = w;
            this.h = h;
        }
    }

    public interface IAnimFeedBack {
        void executeAnim(Point current, float progress);

        void animEnd();
    }
}
