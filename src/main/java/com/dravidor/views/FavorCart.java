/*
 * Shows a tappable list of favorite goods, sized to its content but never taller than four fifths
 * of the screen. fill() rebuilds the rows from the values of a map iterator, puts the count in the
 * title, and reports whether anything was added. Each row's operator button opens the item's URL
 * in WapActivity, or shows a toast when the URL is blank. Tapping the view itself hides it.
 */
package com.dravidor.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.activity.WapActivity;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;

import java.util.Iterator;
import java.util.Map;

public class FavorCart extends LinearLayout {
	private TextView mTitle;
	private View mRoot;
	private ScrollView mScroll;
	private LinearLayout mContent;
	private Context mContext;
	
	/**
	 * Set once in init; for example, a 1920 px absolute screen height gives 1920 * 4 / 5 = 1536
	 * px.
	 */
	private int MAX_HEIGHT = 0;
	public FavorCart(Context context) {
		this(context,null);
	}

	public FavorCart(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public FavorCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_favorcart, this);
		mTitle = (TextView) mRoot.findViewById(R.id.cart_title);
		mScroll = (ScrollView) mRoot.findViewById(R.id.cart_scroll);
		mContent = (LinearLayout) mRoot.findViewById(R.id.cart_list);
		
		MAX_HEIGHT = SysUtil.getAbsoluteScreenHeight(mContext) * 4 / 5;
		
		// Runs after every layout pass, so the cap is applied again whenever added rows grow the
		// view. It only shrinks the height and never gives back a clamped height.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(getHeight() > MAX_HEIGHT) {
					ViewGroup.LayoutParams lp = getLayoutParams();
					lp.height = MAX_HEIGHT;
					FavorCart.this.setLayoutParams(lp);
				}
			}
		});
		
		// Only clicks that reach this view hide it; the operator buttons have their own listeners,
		// so their taps open links instead.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}
	
	//返回true表示有数据填充，控件需要显示
	public boolean fill(Iterator<Map.Entry<String, GoodsItem>> iterator){
		boolean hasItem =  false;
		// A null iterator leaves the current rows untouched and returns false; a non-null one
		// always clears the rows first, even if it yields nothing.
		if(iterator != null){
			mContent.removeAllViews();
			int size = 0;
			while (iterator.hasNext()) {
				// Only the map values are used, and rows follow the iterator's order.
				final GoodsItem data = iterator.next().getValue();
				View item = LayoutInflater.from(mContext).inflate(R.layout.item_cart,null);
				ImageView logo = (ImageView) item.findViewById(R.id.cart_logo);
				TextView des = (TextView) item.findViewById(R.id.cart_des);
				View divider = item.findViewById(R.id.cart_divider);
				TextView operator = (TextView) item.findViewById(R.id.cart_operator);
				mContent.addView(item);
				item.setTag(data._id);
				// The first row hides its divider, so dividers appear only between rows.
				if(size == 0){
					divider.setVisibility(View.GONE);
				}else{
					divider.setVisibility(View.VISIBLE);
				}
				
				ImageLoader.getInstance(getContext()).fillImage(logo, data.getPic(), 200, 200);
				des.setText(data.tlTitle);
				operator.setText(data.goodstypedesc);
				operator.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotBlank(data.goodsURL)){
							Intent intent = new Intent(mContext,WapActivity.class);
							intent.putExtra("WEB_URL", data.goodsURL);
							intent.putExtra("WEB_POST", true);
							mContext.startActivity(intent);
						}else{
							Utils.showToast(mContext, "链接无效");
						}
					}
				});
				size ++;
			}
			// An empty iterator leaves the list cleared but keeps the old title text.
			if(size > 0){
				mTitle.setText("您的欲望清单 (" + size + ")");
				hasItem = true;
			}
			
		}
		return hasItem;
	}
	
}
