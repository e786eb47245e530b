package com.dravidor.guide.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravidor.R;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.RectBorder;
import com.dravidor.guide.ViewTarget;

/**
 * Guide that lays the inflated guide layout, with its image, over the target's rectangle. Builder
 * supplies the RectBorder before the view is shown.
 */
public class VRGestureGuideView extends BaseGuideView {

	private View infoView;
	private ImageView imageView;

	private RectBorder rectShape;

	public VRGestureGuideView(Context context) {
		this(context, null);
	}

	public VRGestureGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VRGestureGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		// Inflated without a parent. Only the inner guide_layout view is kept, and showInfo adds
		// it to this view later.
		View guide_layout = LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null);
		infoView = guide_layout.findViewById(R.id.guide_layout);
		imageView = (ImageView) guide_layout.findViewById(R.id.guide_imageview);
		// Recomputes the border on every layout pass. It unregisters itself only once the target
		// point has a non-zero y while layout is not yet completed; a y of 0 counts as the target
		// not being placed yet.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (rectShape != null) {
					rectShape.reCalculateAll();
				}
				if (rectShape != null && rectShape.getPoint().y != 0) {
					if (!isLayoutCompleted) {
						if(isInfoEnabled){
							setInfoLayout();
						}
						removeOnGlobalLayoutListener(VRGestureGuideView.this,this);
					}
				}
			}
		});
	}

	@Override
	protected void drawGuide(Canvas canvas) {
	}

	@Override
	protected void showInfo() {
		// A view can have only one parent, so detach it first; otherwise addView would throw when
		// showInfo runs again.
		if (infoView.getParent() != null) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		Rect rect = rectShape.getRect();
		int width = rect.right-rect.left;
		int height = rect.bottom - rect.top;
		// The info view takes exactly the target rectangle. For example, rect (40,100,240,180)
		// gives 200x80 placed at left 40, top 100.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(rect.left, rect.top, 0, 0);
		infoView.setLayoutParams(params);
		infoView.postInvalidate();
		addView(infoView);
		
		imageView.setImageResource(imageRes);
		
		infoView.setVisibility(VISIBLE);
	}

	private void setRect(RectBorder rectShape) {
		this.rectShape = rectShape;
	}
	
	public static class Builder {
		private Activity activity;
		private VRGestureGuideView vrGuideView;

		/**
		 * Creates a new builder with the specified {@link Activity}.
		 *
		 * @param activity
		 *            the activity with which the index view will be attached.
		 */
		public Builder(Activity activity) {
			this.activity = activity;
			vrGuideView = new VRGestureGuideView(activity);
		}

		/**
		 * 
		 * 设置区域外的背景色
		 * @param color
		 * @return
		 */
		public Builder setMaskColor(int color) {
			vrGuideView.setMaskColor(color);
			return this;
		}
		/**
		 * 
		 * @param delayMillis以毫秒为单位的延时弹出.
		 * @return
		 */
		public Builder setDelayMillis(int delayMillis) {
			vrGuideView.setDelay(delayMillis);
			return this;
		}
		

		public Builder enableFadeAnimation(boolean enable) {
			vrGuideView.enableFadeAnimation(enable);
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
			vrGuideView.setTarget(new ViewTarget(target));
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
			vrGuideView.setPadding(padding);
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
			vrGuideView.setDismissOnTouch(dismissOnTouch);
			return this;
		}
		 /**
		 * 
		 * @param usageId your guide view usage id
		 * @return
		 */
		 public Builder setUsageId(String usageId){
			 vrGuideView.setUsageId(usageId);
			return this;
		 }
		/**
		 * 设置提示框的图片
		 * @param image
		 * @return
		 */
		public Builder setImageRes(int image){
			// An id of 0 is ignored, leaving the info dialog disabled and the image unset.
			if (image!=0) {
				vrGuideView.enableInfoDialog(true);	
				vrGuideView.setImageRes(image);
			}
			return this;
		}

		 public Builder setListener(OnGuidePerformedListener listener){
			 vrGuideView.setListener(listener);
			 return this;
		 }

		 public Builder performClick(boolean performClick){
			 vrGuideView.setPerformClick(performClick);
			 return this;
		 }
		

		 public Builder setCanAudoDismiss(int delayTimeAudoDiss) {
			 vrGuideView.setCanAudoDismiss(delayTimeAudoDiss);
			return this;
		}
		 
		/**
		 * 
		 * Creates a {@link VRGestureGuideView} with the arguments supplied to this
		 * builder.
		 */
		public VRGestureGuideView build() {
			int color = activity.getResources().getColor(R.color.theme);
			// The border reads targetView and padding now, so setTarget and setTargetPadding must
			// come before build.
			RectBorder rectShape = new RectBorder(vrGuideView.targetView,vrGuideView.padding,color);
			vrGuideView.setRect(rectShape);
			return vrGuideView;
		}

		/**
		 * 
		 * Creates a {@link VRGestureGuideView} with the arguments supplied to this
		 * builder. It will be automatically attached to the activity's view
		 * hierarchy and show itself.
		 */

		public VRGestureGuideView show() {
			build().show(activity);
			return vrGuideView;
		}
	}
}
