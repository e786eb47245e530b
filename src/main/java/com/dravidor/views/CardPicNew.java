/*
 * Shows a closable image card sized from the screen width and filled from the timeline piece's
 * picture URL, and then sizes the card to the measured image in onMeasure.
 */
package com.dravidor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.R;
import com.dravidor.model.OptionResultModel;
import com.dravidor.model.TimeLinePiece;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.SysUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class CardPicNew extends BaseCardNew {
	private int margin = 0;
	private int marginBottom = 0;
	private RoundedImageView mImg;
	public CardPicNew(Context context) {
		this(context, null);
	}
	public CardPicNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CardPicNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The card is three fifths of the screen wide with an 800:180 aspect ratio, using integer
		// division. For example, a 1080 px screen gives a width of 648 and a height of 648*180/800
		// = 145.
		int width = SysUtil.getScreenWidth(context) * 3 / 5;
		int height = width * 180 / 800;
		// The inflated layout is child 0, which onMeasure later measures to exactly the image
		// size.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_card_pic, null), new ViewGroup.LayoutParams(width, height));
		mImg = (RoundedImageView) findViewById(R.id.card_pic_img);
		findViewById(R.id.card_pic_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		margin = getResources().getDimensionPixelOffset(R.dimen.card_margin_space);
	}
	@Override
	public void init(TimeLinePiece data, ChannelDetail detail) {
		super.init(data, detail);
		// Called after super.init so that the base state is set before the picture is loaded into
		// the image.
		ImageLoader.getInstance(getContext()).fillImage(mImg, data.detail.pic.picurl);
	}
	@Override
	public void syncData(OptionResultModel o) {
		
	}
	@Override
	public String getType() {
		return "PIC";
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The card follows the image's measured size rather than the 3/5-screen params, so the
		// whole card matches what the image measured.
		int height = mImg.getMeasuredHeight() + marginBottom;
		int width = mImg.getMeasuredWidth();
		measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
