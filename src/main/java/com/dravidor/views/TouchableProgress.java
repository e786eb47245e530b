/*
 * Overlay shown while seeking by gesture: a forward or backward icon, "played / total" text with
 * the played part in the progress colour, and a ProgressView fed with the played fraction.
 * updateProgress fades it in on its first call after being hidden, and hide fades it out.
 */
package com.dravidor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.telmetor.baseframework.utils.PlayerUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class TouchableProgress extends LinearLayout{
	
	private ImageView mImg;
	private ProgressView mProgress;
	private TextView mText;
	/**
	 * Guards show so repeated updates in one gesture do not restart the fade-in; only hide resets
	 * it.
	 */
	private AtomicBoolean mVisible = new AtomicBoolean(false);
	private View mRoot;
	private int mForegroundColor = 0xFFFFFFFF;

	public TouchableProgress(Context context) {
		this(context, null);
	}
	
	public TouchableProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TouchableProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress, this);
		mImg = (ImageView) mRoot.findViewById(R.id.progress_img);
		mText = (TextView) mRoot.findViewById(R.id.progress_txt);
		mProgress = (ProgressView) mRoot.findViewById(R.id.progress_view);
		
		mForegroundColor = getResources().getColor(R.color.progress_color);
	}
	
	public void updateProgress(boolean forward, float playedPercent, long length, long duration){
		show();
		mImg.setImageResource(forward ? R.drawable.icon_forward : R.drawable.icon_backward);
		String durationTxt = PlayerUtil.millsecondsToMinutes(duration);
		// playedPercent is a fraction of 1. For example, a duration of 200000 ms at 0.25 shows
		// 50000 ms as played.
		String playedTxt = PlayerUtil.millsecondsToMinutes((long) (duration * playedPercent));
		String txt = playedTxt + " / " + durationTxt;
		SpannableStringBuilder style=new SpannableStringBuilder(txt);
		// The span covers only the played text, so the separator and total keep the view's own
		// text colour.
		style.setSpan(new ForegroundColorSpan(mForegroundColor), 0, playedTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		mText.setText(style);
		// Second value is length over duration: 50000 of 200000 gives 0.25. Computed in double, so
		// a zero duration gives infinity or NaN rather than an exception.
		mProgress.updateProgress(playedPercent, (float)(length * 1.0 / duration));
	}
	
	private void show(){
		if(!mVisible.get()){
			mVisible.set(true);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
			alpha.setDuration(200);
			alpha.start();
		}
	}
	
	/**
	 * Always animates from fully visible, even when already hidden.
	 */
	public void hide(){
		mVisible.set(false);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
		alpha.setDuration(200);
		alpha.start();
	}

}
