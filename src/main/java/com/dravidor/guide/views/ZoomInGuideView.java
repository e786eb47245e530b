package com.dravidor.guide.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravidor.R;
import com.dravidor.guide.Circle;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.ViewTarget;

/**
 * Guide that covers the screen with the mask color, cuts a circle around the target and shows an
 * image below and to the left of it. Builder supplies the Circle before the view is shown.
 */
public class ZoomInGuideView extends BaseGuideView {
	private Canvas canvas;
	private Bitmap bitmap;
	private Paint eraser;

	private View infoView;
	private ImageView imageView;

	private Circle circleShape;

	public ZoomInGuideView(Context context) {
		this(context, null);
	}

	public ZoomInGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomInGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		eraser = new Paint();
		eraser.setColor(Color.WHITE);
		// CLEAR writes transparent pixels whatever the paint color, so drawing the circle with
		// this paint punches a hole in the mask.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setFlags(Paint.ANTI_ALIAS_FLAG);

		View guide_layout = LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null);
		infoView = guide_layout.findViewById(R.id.guide_layout);
		imageView = (ImageView) guide_layout.findViewById(R.id.guide_imageview);
		// Recomputes the circle on each layout pass. It unregisters only once the target point has
		// a non-zero y while layout is not yet completed.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (circleShape != null) {
					circleShape.reCalculateAll();
				}
				if (circleShape != null && circleShape.getPoint().y != 0) {
					if (!isLayoutCompleted) {
						if (isInfoEnabled) {
							setInfoLayout();
						}
						removeOnGlobalLayoutListener(ZoomInGuideView.this, this);
					}
				}
			}
		});
	}

	@Override
	protected void drawGuide(Canvas canvas) {

		if (isReady) {
			// The mask is drawn into an offscreen ARGB_8888 bitmap so the cut-out stays real
			// transparency before it is composited onto the view's canvas. The bitmap is sized
			// from width and height and reused across draws.
			if (bitmap == null || canvas == null) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(bitmap);
			}
			// fill the mask, then cut the circle out of it
			this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.canvas.drawColor(maskColor);
			circleShape.draw(this.canvas,eraser,padding);
			// Drawn at the origin with no paint, so the mask covers the whole view except the
			// circle.
			canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);

		}
	}

	@Override
	protected void showInfo() {
		if (infoView.getParent() != null) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		// Decoded only to learn the image size. imageRes must name a bitmap resource, since
		// decodeResource returns null for anything it cannot decode.
		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), imageRes);
		int width = imageBitmap.getWidth();
		int height = imageBitmap.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// The image sits just below the circle, with its right edge at the circle's left edge. For
		// example, center (300,500), radius 60 and a 200x100 image give top 560 and left
		// 300-60-200 = 40. A circle near the left edge gives a negative left margin.
		int top = circleShape.getPoint().y + circleShape.getRadius();
		params.setMargins(circleShape.getPoint().x -circleShape.getRadius() - width, top, 0, 0);
		infoView.setLayoutParams(params);
		infoView.postInvalidate();
		addView(infoView);

		imageView.setImageBitmap(imageBitmap);

		infoView.setVisibility(VISIBLE);
	}

	private void setCircle(Circle circle) {
		this.circleShape = circle;
	}

	public static class Builder {
		private Activity activity;
		private ZoomInGuideView zoomInGuideView;

		/**
		 * Creates a new builder with the specified {@link Activity}.
		 *
		 * @param activity
		 *            the activity with which the index view will be attached.
		 */
		public Builder(Activity activity) {
			this.activity = activity;
			zoomInGuideView = new ZoomInGuideView(activity);
		}

		/**
		 * 
		 * 设置区域外的背景色
		 * 
		 * @param color
		 * @return
		 */
		public Builder setMaskColor(int color) {
			zoomInGuideView.setMaskColor(color);
			return this;
		}

		/**
		 * 
		 * @param delayMillis
		 *            以毫秒为单位的延时弹出.
		 * @return
		 */
		public Builder setDelayMillis(int delayMillis) {
			zoomInGuideView.setDelay(delayMillis);
			return this;
		}

		public Builder enableFadeAnimation(boolean enable) {
			zoomInGuideView.enableFadeAnimation(enable);
			return this;
		}

		/**
		 * Specifies the target view, i.e., the view the tooltip should be
		 * pointing at.
		 * 
		 * @param target
		 *            The target view.
		 * @return
		 */
		public Builder setTarget(View target) {
			zoomInGuideView.setTarget(new ViewTarget(target));
			return this;
		}

		/**
		 * Specifies the padding around the target.
		 * 
		 * @param padding
		 *            The padding.
		 * @return
		 */
		public Builder setTargetPadding(int padding) {
			zoomInGuideView.setPadding(padding);
			return this;
		}

		/**
		 * When {@code true}, the tooltip will be dismissed when any part of the
		 * index view is tapped.
		 * 
		 * @param dismissOnTouch
		 *            Whether this tooltip should be dismissed on touch.
		 * @return
		 */
		public Builder dismissOnTouch(boolean dismissOnTouch) {
			zoomInGuideView.setDismissOnTouch(dismissOnTouch);
			return this;
		}

		/**
		 * 
		 * @param usageId
		 *            your guide view usage id
		 * @return
		 */
		public Builder setUsageId(String usageId) {
			zoomInGuideView.setUsageId(usageId);
			return this;
		}

		/**
		 * 设置提示框的图片
		 * 
		 * @param image
		 * @return
		 */
		public Builder setImageRes(int image) {
			// An id of 0 is ignored and the info dialog stays disabled.
			if (image != 0) {
				zoomInGuideView.enableInfoDialog(true);
				zoomInGuideView.setImageRes(image);
			}
			return this;
		}

		public Builder setListener(OnGuidePerformedListener listener) {
			zoomInGuideView.setListener(listener);
			return this;
		}

		public Builder performClick(boolean performClick) {
			zoomInGuideView.setPerformClick(performClick);
			return this;
		}

		public Builder setCanAudoDismiss(int delayTimeAudoDiss) {
			zoomInGuideView.setCanAudoDismiss(delayTimeAudoDiss);
			return this;
		}

		/**
		 * 
		 * Creates a {@link ZoomInGuideView} with the arguments supplied to this
		 * builder.
		 */
		public ZoomInGuideView build() {
			int color = activity.getResources().getColor(R.color.theme);
			// Circle reads targetView and padding here, so setTarget and setTargetPadding must
			// come before build.
			Circle circle = new Circle(zoomInGuideView.targetView, zoomInGuideView.padding, color);
			zoomInGuideView.setCircle(circle); 
			return zoomInGuideView;
		}

		/**
		 * 
		 * Creates a {@link ZoomInGuideView} with the arguments supplied to this
		 * builder. It will be automatically attached to the activity's view
		 * hierarchy and show itself.
		 */

		public ZoomInGuideView show() {
			build().show(activity);
			return zoomInGuideView;
		}
	}

}
