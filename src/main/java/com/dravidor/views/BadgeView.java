/*
 * Badge that shows a short text over a BadgeBg background, sized so it is never narrower than it
 * is tall, and hidden or shown with AnimatorUtil depending on whether there is anything to
 * display.
 */
package com.dravidor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.utils.AnimatorUtil;
import com.telmetor.baseframework.utils.StringUtils;

public class BadgeView extends FrameLayout{
	
	private BadgeBg mBg;
	private TextView mTxt;
	
	public BadgeView(Context context) {
		this(context,null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_badgeview, this);
		mBg = (BadgeBg) findViewById(R.id.badge_bg);
		mTxt = (TextView) findViewById(R.id.badge_txt);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width becomes the larger of the text's width and height, so a single digit measuring 20
		// wide and 30 tall gives a 30 by 30 badge; the first child, the background from the
		// layout, is measured exactly to that size and the text width is set to match.
		int h = mTxt.getMeasuredHeight();
		int w = mTxt.getMeasuredWidth();
		w = h>w ? h:w;
		View bg = getChildAt(0);
		measureChild(bg, View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		mTxt.getLayoutParams().width = w;
		setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	}
	
	/**
	 * Blank text hides the badge and keeps the previous text in the TextView.
	 */
	public void setText(String s){
		if(StringUtils.isBlank(s)){
			AnimatorUtil.hide(this);
		}else{
			mTxt.setText(s);
			AnimatorUtil.show(this);
		}
	}
	
	/**
	 * Only zero hides the badge; any other count, negatives included, is shown as its decimal
	 * text, e.g. 5 shows "5".
	 */
	public void setText(int count){
		if(count==0){
			AnimatorUtil.hide(this);
		}else{
			setText(""+count);
		}
	}

}
