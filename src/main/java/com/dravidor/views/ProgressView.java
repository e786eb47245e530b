package com.dravidor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravidor.R;

/**
 * Seek bar of the gesture feedback: the track, the part up to the new position, and the stretch
 * between the position where the gesture started and the new one in the progress colour.
 */
public class ProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mTarget = 0f;
	private float mStart = 0f;
	private int mTrackColor = 0x55FFFFFF;
	private int mPlayedColor = 0xFFFFFFFF;
	private int mChangeColor;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mChangeColor = getResources().getColor(R.color.progress_color);
	}

	/**
	 * Both values are fractions of the whole; values outside 0..1 (or NaN) are clamped.
	 */
	public void updateProgress(float targetFraction, float startFraction) {
		mTarget = clamp(targetFraction);
		mStart = clamp(startFraction);
		invalidate();
	}

	private float clamp(float f) {
		if (Float.isNaN(f) || f < 0) {
			return 0f;
		}
		return f > 1 ? 1f : f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPaint.setColor(mTrackColor);
		canvas.drawRect(0, 0, w, h, mPaint);
		float from = Math.min(mStart, mTarget);
		float to = Math.max(mStart, mTarget);
		mPaint.setColor(mPlayedColor);
		canvas.drawRect(0, 0, w * from, h, mPaint);
		mPaint.setColor(mChangeColor);
		canvas.drawRect(w * from, 0, w * to, h, mPaint);
	}
}
