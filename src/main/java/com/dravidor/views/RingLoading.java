/*
 * Draws a loading ring whose quarter arc turns once a second, and runs that rotation only while
 * the view is both attached and shown. Attach, detach and visibility changes all go through
 * manageAnim, which keeps at most one animator and drops it otherwise. Each animation frame stores
 * the angle and invalidates, and onDraw paints the arc from that angle.
 */
package com.dravidor.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravidor.R;

/**
 * Spinning ring (a quarter arc over a faint full ring); it turns only while shown.
 */
public class RingLoading extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private ValueAnimator mAnimator;
	private float mAngle = 0;
	private int mColor;

	public RingLoading(Context context) {
		this(context, null);
	}

	public RingLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mColor = getResources().getColor(R.color.ring_loading_color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		manageAnim();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		manageAnim();
	}

	private void manageAnim() {
		// isShown takes every ancestor's visibility into account, and a window token exists only
		// while attached, so a visibility change before attach starts nothing.
		if (isShown() && getWindowToken() != null) {
			// Repeated calls while running keep the current animator instead of stacking a second
			// one.
			if (mAnimator == null) {
				mAnimator = ValueAnimator.ofFloat(0f, 360f);
				mAnimator.setDuration(1000);
				mAnimator.setInterpolator(new LinearInterpolator());
				mAnimator.setRepeatCount(ValueAnimator.INFINITE);
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mAngle = (Float) animation.getAnimatedValue();
						invalidate();
					}
				});
				mAnimator.start();
			}
		} else {
			stopAnim();
		}
	}

	private void stopAnim() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side and at least 2px; a 100x60 view gets 6px, and
		// the oval is inset by that much on each side.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(mColor);
		// setColor also sets alpha from the colour, so the faint alpha has to follow it; the arc
		// then restores full opacity.
		mPaint.setAlpha(60);
		canvas.drawOval(mOval, mPaint);
		mPaint.setAlpha(255);
		canvas.drawArc(mOval, mAngle, 90, false, mPaint);
	}
}
