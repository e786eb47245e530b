/*
 * Draws a pulsing dot that follows a per-second product route during playback and reports taps on
 * it. setProgressListener indexes route points by second. Each onDraw asks for the current time,
 * interpolates the position between neighbouring seconds in getXY, draws a solid circle and a
 * ripple, and calls invalidate so drawing repeats every frame. mIndexX/mIndexY, the last drawn
 * point, is shared with onTouchEvent, which turns a short press near it into a click;
 * setVisibility only sets the scale direction and onDraw hides the view once the dot has shrunk
 * away.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmetor.baseframework.dynamicload.video.model.GoodsPoint;
import com.telmetor.baseframework.dynamicload.video.model.GoodsRoute;

import java.util.HashMap;
import java.util.List;

public class GoodsHotpotView extends View {
	
	private IProgressListener mProgressListener;
	private OnHotpotClickListener mClickListener;
	/**
	 * Route points keyed by their second s; a later point with the same second replaces an earlier
	 * one.
	 */
	private HashMap<Integer, GoodsRoute> mRoutes;
	
	private int ALPHA = 102; //透明度
	
	/**
	 * Centre of the last drawn spot in view pixels; 0 on either axis means no spot.
	 */
	private int mIndexX = 0;
	private int mIndexY = 0;
	
	private Paint mPaint;
	private Paint mRipplePaint;
	
	private int mCircleWidth = 200;
	private float counter = 0;
	
	private long mLastOnDownTime = 0;
	
	private boolean mScaleIn = true;
	
	/**
	 * Size factor in tenths, stepped by one per frame between 0 and 10.
	 */
	private float mRadiusRate = 0;
	
	private int solidColor = Color.argb(ALPHA, 0xff, 0xff, 0xff);
	private int rippleColor = Color.argb(ALPHA, 0xff, 0xff, 0xff);
	
	public GoodsHotpotView(Context context) {
		this(context, null);
	}
	
	public GoodsHotpotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsHotpotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		
		mPaint.setColor(solidColor);
		mPaint.setAntiAlias(true);
		
		mRipplePaint = new Paint();
		
		mRipplePaint.setColor(rippleColor);
		mRipplePaint.setAntiAlias(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		
		if(mClickListener == null){
			return super.onTouchEvent(event);
		}
		
		// Zero coordinates mean no hotspot is drawn, so touches are not consumed.
		if(mIndexX == 0 || mIndexY == 0){
			return consumed;
		}
		
		float y = event.getY();
		float x = event.getX();
		// The hit area is a square of plus or minus mCircleWidth around the spot, 400 px across by
		// default; touches outside are not consumed and reach views below.
		if(!(x < mIndexX - mCircleWidth || x > mIndexX+mCircleWidth || y < mIndexY - mCircleWidth || y > mIndexY + mCircleWidth)){
			consumed = true;
			switch (event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:  
	                mLastOnDownTime = System.currentTimeMillis();  
	            	break;  
	         	case MotionEvent.ACTION_UP:
	                // A press held longer than 500 ms is not treated as a click.
	                if (System.currentTimeMillis() - mLastOnDownTime > 500) {  
	                	consumed = false;
	                	return consumed;
	                } 
	            	mClickListener.onClick(mIndexX, mIndexY);
	            	break;
	            case MotionEvent.ACTION_MOVE:  
	                if (System.currentTimeMillis() - mLastOnDownTime > 500) {  
	                	consumed = false;
	                	return consumed;
	                } 
	            	break;
	            default:
	                break; 
	        }
		}
		
		return consumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Keeps invalidating even without data, so the draw loop continues.
		if(mProgressListener == null || mRoutes == null || mRoutes.size() == 0){
			invalidate();
			return;
		}
		
		float[] pos = null;
		pos = getXY(mProgressListener.getCurrentProgress());
		if(pos == null){
			// Nothing is drawn, so no old spot stays touchable.
			mIndexX = 0;
			mIndexY = 0;
			invalidate();
			return;
		}
		
		int tempW = getWidth();
		int tempH = getHeight();
		
		mIndexX = (int) (tempW * pos[0]);
		mIndexY = (int) (tempH * pos[1]);
		
		if(mIndexX == 0 || mIndexY == 0){
			invalidate();
			return;
		}

        // Circles are centred half a circle width up and left of the index point; the solid one
        // reaches radius 50 at full size.
        canvas.drawCircle(mIndexX - mCircleWidth/2, mIndexY - mCircleWidth/2, mCircleWidth/4 * mRadiusRate / 10, mPaint);
        
        // With width 200 the ring radius cycles from 50 to under 100 and its alpha falls from 51
        // toward 0; counter 20 gives r 70 and alpha 30.
        float r = mCircleWidth /4 + counter % (mCircleWidth / 4);
        mRipplePaint.setAlpha((int) ((1 - r * 1.0f/(mCircleWidth /2)) * ALPHA));
        canvas.drawCircle(mIndexX - mCircleWidth/2, mIndexY - mCircleWidth/2, r * mRadiusRate / 10, mRipplePaint);
   
        counter += 0.75;
        
        // Growing from 0 to 10 or shrinking back takes ten frames; the clamps below undo the
        // one-step overshoot at either end.
        if (!(mRadiusRate > 10 || mRadiusRate < 0)) {
        	if (this.mScaleIn) {
        		++mRadiusRate;
			}else {
				--mRadiusRate;
			}
		}
        
        if(mRadiusRate > 10){
        	mRadiusRate = 10;
        }
        if(mRadiusRate < 0){
        	mRadiusRate = 0;
        }

        // 缩小到0后真正隐藏
        if(mRadiusRate == 0 && !mScaleIn && getVisibility() == View.VISIBLE){
        	// super is called directly because this class's setVisibility only sets the direction.
        	super.setVisibility(View.GONE);
        }
		invalidate();
	}
	
	/**
	 * Flattens every trajectory of every point into mRoutes; null routes leave mRoutes unchanged.
	 */
	public void setProgressListener(IProgressListener listener, List<GoodsPoint> routes) {
		this.mProgressListener = listener;
		if(routes != null){
			mRoutes = new HashMap<Integer, GoodsRoute>();
			for (GoodsPoint goodsPoint : routes) {
				if(goodsPoint.circleTrajectoryList != null){
					for (GoodsRoute route : goodsPoint.circleTrajectoryList) {
						mRoutes.put(route.s, route);
					}
				}
			}
		}
	}
	
	public void setOnHotpotClickListener(OnHotpotClickListener listener){
		this.mClickListener = listener;
	}
	
	public interface OnHotpotClickListener{
		public void onClick(int x, int y);
	}
	
	public interface IProgressListener {
		public int getCurrentProgress();
	}
	
	/**
	 * Interpolates the spot for a time in ms, e.g. 2500 ms uses seconds 2 and 3 at rate 0.5. A
	 * missing current second yields {0,0}, which onDraw treats as no spot, and a missing next
	 * second yields null.
	 */
	private float[] getXY(int milliSec){
		float[] ret = new float[2];
		try {
			int timeStart = milliSec / 1000;
			GoodsRoute startRoute = mRoutes.get(timeStart);
			GoodsRoute endRoute = mRoutes.get(timeStart + 1);
			if(startRoute == null){
				return ret;
			}
			
			if(endRoute == null){
				return null;
			}
			
			float rate = (milliSec % 1000) * 1.0f / 1000;
			ret[0] = (endRoute.X - startRoute.X) * rate + startRoute.X;
			ret[1] = startRoute.Y + (endRoute.Y - startRoute.Y) * rate;
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		
		return ret;
	}

	/**
	 * VISIBLE shows at once and starts growing; any other value only starts shrinking, and onDraw
	 * sets GONE once the size reaches 0.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE) {
			super.setVisibility(visibility);			
			mScaleIn = true;
		}else {
			mScaleIn = false;
		}
	}
}
