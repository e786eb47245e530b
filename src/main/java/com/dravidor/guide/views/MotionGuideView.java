/*
 * Draws a white outlined phone, lying on its side, at the centre of the view and rocks it between
 * -30 and 30 degrees. The animator lives only while the view is attached: it is created and
 * started on attach and cancelled on detach. Each animation frame stores the angle and
 * invalidates, so onDraw rotates the canvas by that angle.
 */
package com.dravidor.guide.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * "Tilt the phone" hint: a phone outline that rocks left and right in the middle of the view.
 */
public class MotionGuideView extends View {

    private static final float MAX_ANGLE = 30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF phone = new RectF();
    private ValueAnimator animator;
    private float angle = 0f;

    public MotionGuideView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a fresh animator. REVERSE with INFINITE repeats swings from -30 to 30
        // in one second, back in the next, and so on without end.
        animator = ValueAnimator.ofFloat(-MAX_ANGLE, MAX_ANGLE);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the update listener from invalidating a detached view, and nulling
            // it lets a later attach start over.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A landscape phone a third of the view's width, with its 16:9 sides.
        float w = getWidth() / 3f;
        float h = w * 9f / 16f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        phone.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        canvas.save();
        // The rotation pivots on the phone's centre, and save/restore keeps it from carrying over
        // to later drawing.
        canvas.rotate(angle, cx, cy);
        // The corner radius is an eighth of the height; e.g. a 900 px wide view gives a 300 by
        // 168.75 phone with 21.1 px corners.
        canvas.drawRoundRect(phone, h / 8, h / 8, paint);
        canvas.restore();
    }
}
