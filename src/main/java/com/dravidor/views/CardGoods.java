/*
 * Card for one goods item: an image, title, description, a price whose leading part can be drawn
 * smaller, and a favourite button. The button's state comes from DataManager's collection and each
 * click flips it there, tells the IAddFavorListener and, when adding, starts the optional
 * fly-to-cart animation from the image's position. onMeasure pads the card around the inner goods
 * layout using the card margin.
 */
package com.dravidor.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.control.DataManager;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.dynamicload.video.model.GoodsModel;

public class CardGoods extends LinearLayout{
	private View mRoot;
	private View mGoodsLayout;
	private ImageView mLogo;
	private TextView mTitle;
	private TextView mContent;
	private TextView mPrice;
	private TextView mFavor;
	/**
	 * Card margin in pixels from resources; onMeasure adds it twice vertically and four times
	 * horizontally.
	 */
	private int margin = 0;
	

	public CardGoods(Context context) {
		this(context,null);
	}

	public CardGoods(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CardGoods(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_goods, this);
		mGoodsLayout = findViewById(R.id.card_goods_layout);
		mLogo = (ImageView) findViewById(R.id.card_goods_logo);
		mTitle = (TextView) findViewById(R.id.card_goods_title);
		mContent = (TextView) findViewById(R.id.card_goods_content);
		mPrice = (TextView) findViewById(R.id.card_goods_price);
		mFavor = (TextView) findViewById(R.id.card_goods_favor);
		margin = getResources().getDimensionPixelOffset(R.dimen.card_margin_lr);
	}
	
	/**
	 * Set by init and read by the click listener.
	 */
	private GoodsItem item;
	
	public void init(final GoodsModel goods,final GoodsHotpotLayout.IAddFavorListener listener, final IAnimToCart mAnim){
		// With no goods, or no goodsVo inside it, the card keeps whatever it showed before.
		if(goods == null || goods.goodsVo ==null){
			return;
		}
		item = goods.goodsVo;
		if(DataManager.getInstance(getContext()).hasCollected(item._id)){
			mFavor.setBackgroundResource(R.drawable.btn_white);
			mFavor.setText(goods.getAfterDesc());
		}else{
			mFavor.setBackgroundResource(R.drawable.btn_buy_xml);
			mFavor.setText(goods.getBeforeDesc());
		}
		mFavor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collection state is read again on each click rather than from init, so a change
				// made elsewhere since then is respected.
				if(DataManager.getInstance(getContext()).hasCollected(item._id)){
					DataManager.getInstance(getContext()).delete(item._id);
					if(listener != null){
						listener.cancelFavor(item._id);
					}
					mFavor.setBackgroundResource(R.drawable.btn_buy_xml);
					mFavor.setText(goods.getBeforeDesc());
				}else{
					DataManager.getInstance(getContext()).update(item._id, item);
					if(listener != null){
						listener.doFavorEvent(item);
					}
					if(mAnim != null){
						// Logo size and window position let the animation start exactly over the
						// image.
						int w = mLogo.getWidth();
						int h = mLogo.getHeight();
						int[] location = new int[2];
						mLogo.getLocationInWindow(location);
						mAnim.anim(location[0], location[1], w, h, item.getPic());
					}
					mFavor.setBackgroundResource(R.drawable.btn_white);
					mFavor.setText(goods.getAfterDesc());
				}
			}
		});
		// Image requested at 200 by 200.
		ImageLoader.getInstance(getContext()).fillImage(mLogo, item.getPic(), 200, 200);
		mTitle.setText(item.tlTitle);
		mContent.setText(item.tlDesc);
		int priceIndex = item.getPriceIndex();
		// A priceIndex of 0 or less shows the price as plain text; otherwise the first priceIndex
		// characters are drawn at half size, e.g. "ab12" with index 2 shrinks "ab".
		if(priceIndex<=0){
			mPrice.setText(item.price);
		}else{
			SpannableString price = new SpannableString(item.price);
			price.setSpan(new RelativeSizeSpan(0.5f), 0, priceIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mPrice.setText(price);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: margin 10 around an inner layout 300 wide and 100 tall gives a card 340 by 120,
		// with the first child measured 340 by 110.
		int h = mGoodsLayout.getMeasuredHeight()+margin*2 ;
		int w = mGoodsLayout.getMeasuredWidth()+margin*4;
		measureChild(getChildAt(0), View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h-margin, View.MeasureSpec.EXACTLY));
		setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
	}
	
	/**
	 * Receives the image's window x and y, its width and height, and the picture URL for the
	 * fly-to-cart animation.
	 */
	public interface IAnimToCart{
		public void anim(float x, float y, int width, int height, String url);
	}
}
