package com.dravidor.guide.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dravidor.R;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.RectBorder;
import com.dravidor.guide.ViewTarget;

/**
 * Guide that places a MotionGuideView over the target's rectangle and shows no image. Builder
 * supplies the RectBorder before the view is shown.
 */
public class VrMotionGuideView extends BaseGuideView {

	private View infoView;
	
	private RectBorder rectShape;

	public VrMotionGuideView(Context context) {
		this(context, null);
	}

	public VrMotionGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VrMotionGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		// Recomputes the border on every layout pass. It removes itself only when the target point
		// has a non-zero y and layout is not yet completed; a y of 0 counts as the target not
		// being placed yet.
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
						removeOnGlobalLayoutListener(VrMotionGuideView.this,this);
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
		// Created on the first call and reused afterwards.
		if (infoView==null) {
			infoView = new MotionGuideView(getContext());
		}
		
		
		// Detach from any earlier parent, since a view cannot be added to a second parent and
		// repeated showInfo calls would throw.
		if (infoView.getParent() != null) {
			((ViewGroup) infoView.getParent()).removeView(infoView);
		}
		
		Rect rect = rectShape.getRect();
		int width = rect.right-rect.left;
		int height = rect.bottom - rect.top;
		// Sized to the target rectangle and offset by its top-left corner. For example, rect
		// (40,100,240,180) gives 200x80 at left 40, top 100.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(rect.left, rect.top, 0, 0);
		infoView.setLayoutParams(params);
		infoView.postInvalidate();
		addView(infoView);
		
	}

	private void setRect(RectBorder rectShape) {
		this.rectShape = rectShape;
	}
	
	public static class Builder {
		private Activity activity;
		private VrMotionGuideView switchGuideView;

		/**
		 * Creates a new builder with the specified {@link Activity}.
		 *
		 * @param activity
		 *            the activity with which the index view will be attached.
		 */
		public Builder(Activity activity) {
			this.activity = activity;
			switchGuideView = new VrMotionGuideView(activity);
		}

		/**
		 * 
		 * 设置区域外的背景色
		 * @param color
		 * @return
		 */
		public Builder setMaskColor(int color) {
			switchGuideView.setMaskColor(color);
			return this;
		}
		/**
		 * 
		 * @param delayMillis以毫秒为单位的延时弹出.
		 * @return
		 */
		public Builder setDelayMillis(int delayMillis) {
			switchGuideView.setDelay(delayMillis);
			return this;
		}
		

		public Builder enableFadeAnimation(boolean enable) {
			switchGuideView.enableFadeAnimation(enable);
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
			switchGuideView.setTarget(new ViewTarget(target));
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
			switchGuideView.setPadding(padding);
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
			switchGuideView.setDismissOnTouch(dismissOnTouch);
			return this;
		}
		 /**
		 * 
		 * @param usageId your guide view usage id
		 * @return
		 */
		 public Builder setUsageId(String usageId){
			 switchGuideView.setUsageId(usageId);
			return this;
		 }
		/**
		 * 设置提示框的图片
		 * @param image
		 * @return
		 */
		public Builder setImageRes(int image){
			// An id of 0 is ignored and the info dialog stays disabled.
			if (image!=0) {
				switchGuideView.enableInfoDialog(true);	
				switchGuideView.setImageRes(image);
			}
			return this;
		}

		 public Builder setListener(OnGuidePerformedListener listener){
			 switchGuideView.setListener(listener);
			 return this;
		 }

		 public Builder performClick(boolean performClick){
			 switchGuideView.setPerformClick(performClick);
			 return this;
		 }
		

		 public Builder setCanAudoDismiss(int delayTimeAudoDiss) {
			 switchGuideView.setCanAudoDismiss(delayTimeAudoDiss);
			return this;
		}
		 
		/**
		 * 
		 * Creates a {@link VrMotionGuideView} with the arguments supplied to this
		 * builder.
		 */
		public VrMotionGuideView build() {
			int color = activity.getResources().getColor(R.color.theme);
			
			// targetView and padding are read here, so setTarget and setTargetPadding must be
			// called before build.
			RectBorder rectShape = new RectBorder(switchGuideView.targetView,switchGuideView.padding,color);
			switchGuideView.setRect(rectShape);
			
			return switchGuideView;
		}

		/**
		 * 
		 * Creates a {@link VrMotionGuideView} with the arguments supplied to this
		 * builder. It will be automatically attached to the activity's view
		 * hierarchy and show itself.
		 */

		public VrMotionGuideView show() {
			// show builds first, so the border exists before the view is attached.
			build().show(activity);
			return switchGuideView;
		}
	}
}
