/*
 * Fills its whole bounds in red with a corner radius of half the shorter side, so the ends are
 * semicircles.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Badge background: a red pill, a circle when the view is square.
 */
public class BadgeBg extends View {

	private static final int BADGE_COLOR = 0xFFE53935;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public BadgeBg(Context context) {
		this(context, null);
	}

	public BadgeBg(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BadgeBg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(BADGE_COLOR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(0, 0, getWidth(), getHeight());
		// E.g. 40 by 20 gives radius 10 and a pill with round ends; 20 by 20 gives a circle.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawRoundRect(mRect, r, r, mPaint);
	}
}
