/*
 * Draws a seek bar with a buffered segment, a played segment, a round thumb and, when seeking is
 * enabled, dots at highlight times, and turns touches into progress on a 0-100 scale. Drags report
 * each new percentage through OnSeekChangeListener.onProgressChanged; on release, a touch near a
 * highlight snaps there through onLocateProgress instead of ending tracking normally. Dots and
 * snapping need both showHighlightPoints and a positive setVideoLength, since times are divided by
 * the length.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravidor.R;
import com.dravidor.model.VideoHighlightItem;
import com.telmetor.baseframework.dynamicload.video.ISeekable;

import java.util.ArrayList;
import java.util.List;

public class PlayerSeekBar extends View implements ISeekable {
	private int mHighlightColorRed = 0xFF663333;
	private int mHighlightColorGray = 0xFFCCCCCC;
	private int mBufferColor = 0xFF5F5F5F;
	private int mNormalColor = 0x805F5F5F;
	private int mProgress = 0;
	private int mBuffer = 0;
	private List<Integer> mHighlights;
	private OnSeekChangeListener mOnSeekChangeListener;
	/**
	 * Gates touch handling and highlight drawing; false until enableSeek(true).
	 */
	private boolean mEnabled = false;
	private long mVideoLength = 0;
	private Paint mPaint = new Paint();
	private int mPlayedColor;
	
	public PlayerSeekBar(Context context) {
		this(context, null);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mPaint.setAntiAlias(true);
		mPlayedColor = getResources().getColor(R.color.play_progress_color);
	}

	public void enableSeek(boolean enable) {
		mEnabled = enable;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabled) {
			return false;
		}

		// Keeps the parent from taking over the gesture mid-drag; released again on up or cancel.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onStartTrackingTouch();
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateOnTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			// On release either a highlight snap or a normal stop is reported, never both.
			if (!jumpToNearestHighlight(event)) {
				onStopTrackingTouch();
			}
			setPressed(false);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		// Consuming every event while enabled is what delivers the later move and up events.
		return true;
	}

	private void updateOnTouch(MotionEvent event) {
		if (ignoreTouch(event.getX(), event.getY())) {
			return;
		}
		setPressed(true);
		int width = getWidth();
		// Touch x as a percentage of width: x 250 on a 1000 px bar gives 25. Dragging past either
		// end gives values outside 0-100, which updateProgress drops.
		onProgressRefresh((int) (event.getX() * 100 / width), true);
	}

	/**
	 * Compares touch x and each highlight as fractions of the bar, a hit being within 0.03: width
	 * 1000, length 600, highlight 120 sits at 0.2, so a release at x 225 (0.225) snaps. The first
	 * hit in list order wins, not the closest, and the highlight time times 1000 is reported.
	 */
	private boolean jumpToNearestHighlight(MotionEvent event) {
		if (mVideoLength > 0 && mHighlights != null && mHighlights.size() > 0) {
			float x = event.getX();
			float xPosition = (x / getWidth());
			for (Integer time : mHighlights) {
				float timePosition = time * 1.0f / mVideoLength;
				if (Math.abs(xPosition - timePosition) <= 0.03) {
					if (mOnSeekChangeListener != null) {
						mOnSeekChangeListener.onLocateProgress(time * 1000);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test for a position already given as a fraction; returns time times 1000 for the first
	 * hit, or -1 when none is in range or highlights or length are missing.
	 */
	public int jumpToNearestHighlight(float xPosition) {
		if (mVideoLength > 0 && mHighlights != null && mHighlights.size() > 0) {
			for (Integer time : mHighlights) {
				float timePosition = time * 1.0f / mVideoLength;
				if (Math.abs(xPosition - timePosition) <= 0.03) {
					return time * 1000;
				}
			}
		}
		return -1;
	}

	private void onStartTrackingTouch() {
		if (mOnSeekChangeListener != null) {
			mOnSeekChangeListener.onStartTrackingTouch(this);
		}
	}

	private void onStopTrackingTouch() {
		if (mOnSeekChangeListener != null) {
			mOnSeekChangeListener.onStopTrackingTouch(this);
		}
	}

	private boolean ignoreTouch(float x, float y) {
		return false;
	}

	private void onProgressRefresh(int progress, boolean fromUser) {
		updateProgress(progress, fromUser);
	}

	private void updateProgress(int progress, boolean fromUser) {
		// Out-of-range values cause no redraw and no callback.
		if (progress < 0 || progress > 100) {
			return;
		}

		mProgress = progress;

		if (mOnSeekChangeListener != null) {
			mOnSeekChangeListener.onProgressChanged(this, progress, fromUser);
		}

		invalidate();
	}

	public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
		mOnSeekChangeListener = onSeekChangeListener;
	}

	public interface OnSeekChangeListener {
		public void onStartTrackingTouch(PlayerSeekBar seekBar);

		public void onStopTrackingTouch(PlayerSeekBar seekBar);

		public void onLocateProgress(int time);

		public void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean fromUser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int rectHeight = height / 4;

		mPaint.setColor(mNormalColor);
		RectF normalRect = new RectF(0, (height - rectHeight) / 2, width, (height + rectHeight) / 2);
		canvas.drawRoundRect(normalRect, rectHeight / 2, rectHeight / 2, mPaint);

		mPaint.setColor(mBufferColor);
		// At 99 or above the whole rounded track is painted; below that a square-ended rect runs
		// from half the track height to the buffered share of the width.
		if (mBuffer >= 99) {
			canvas.drawRoundRect(normalRect, rectHeight / 2, rectHeight / 2, mPaint);
		} else {
			Rect rect = new Rect(rectHeight / 2, (height - rectHeight) / 2, mBuffer * width / 100, (height + rectHeight) / 2);
			canvas.drawRect(rect, mPaint);
		}

		mPaint.setColor(mPlayedColor);
		RectF playedRect = new RectF(0, (height - rectHeight) / 2, mProgress * width / 100, (height + rectHeight) / 2);
		canvas.drawRoundRect(playedRect, rectHeight / 2, rectHeight / 2, mPaint);

		if (mEnabled) {
			// 绘制高亮点
			if (mHighlights != null && mVideoLength > 0) {
				int startX;
				int endX;
				for (Integer time : mHighlights) {
					// Long division: a highlight at 150 of 600 is 25 percent, grey while ahead of
					// progress and red once progress reaches it; the dot is a circle of
					// track-height diameter centred on startX.
					int timePercent = (int) (100 * time / mVideoLength);
					startX = (int) (width * time / mVideoLength);
					mPaint.setColor(timePercent > mProgress ? mHighlightColorGray : mHighlightColorRed);
					RectF ovalRect = new RectF();
					endX = startX + rectHeight / 2;
					startX -= rectHeight / 2;
					ovalRect.set(startX, (height - rectHeight) / 2, endX, (height + rectHeight) / 2);
					canvas.drawOval(ovalRect, mPaint);
				}
			}
		}

		// The thumb is a circle as wide as the view is tall, centred on progress and shifted to
		// stay inside: height 40 at progress 0 spans 0 to 40 instead of -20 to 20.
		int positiveX = mProgress * width / 100;
		int left = positiveX - height / 2;
		int right = positiveX + height / 2;
		if (left < 0) {
			left = 0;
			right = left + height;
		}
		if (right > width) {
			right = width;
			left = right - height;
		}
		mPaint.setColor(mPlayedColor);
		RectF rect = new RectF(left, 0, right, height);
		canvas.drawOval(rect, mPaint);
	}

	/**
	 * Clamped to 0-100 and redrawn only on change; unlike a drag, no listener is notified.
	 */
	public void setProgress(int progress) {
		if (progress >= 100) {
			progress = 100;
		}
		if (progress <= 0) {
			progress = 0;
		}
		if (progress != mProgress) {
			// update
			mProgress = progress;
			invalidate();
		}
	}

	@Override
	public int getMax() {
		return 100;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setSecondaryProgress(int buffer) {
		if (buffer >= 100) {
			buffer = 100;
		}
		if (buffer <= 0) {
			buffer = 0;
		}
		if (buffer != mBuffer) {
			// update
			mBuffer = buffer;
			invalidate();
		}
	}

	public void showHighlightPoints(List<VideoHighlightItem> lists) {
		if (lists == null) {
			return;
		}

		mHighlights = new ArrayList<Integer>();
		for (VideoHighlightItem item : lists) {
			// Each time must parse as an int or NumberFormatException propagates; the previous
			// list is replaced even when the new one is empty.
			int position = Integer.parseInt(item.time);
			mHighlights.add(position);
		}
		if (mHighlights.size() > 0) {
			invalidate();
		}
	}

	public void setVideoLength(long length) {
		mVideoLength = length;
		invalidate();
	}

	/**
	 * While true, highlights are neither drawn nor snapped to.
	 */
	public boolean isVideoLengthEmpty() {
		return mVideoLength <= 0;
	}
}
