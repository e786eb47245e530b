/*
 * Cart widget with an icon, a badge count and a collapsible panel of goods rows. addItem, addItems
 * and remove change the rows in mContent, update the badge, and clear sizeFixed so the panel
 * height is measured again. After initClickEvent, icon taps call showList or hideList, which place
 * a circle on the icon and animate mRadius. While mRunning is set, drawChild clips every child to
 * that circle. animShowCart fades the widget in only when it was hidden before an add. Operator
 * taps open a dialog that launches WapActivity and finishes the host activity.
 */
package com.dravidor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.activity.WapActivity;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 欲望购物清单
 *
 */
public class FavorList extends LinearLayout{
	/**
	 * True once displayFavorList has set the panel height; every add or remove sets it back to
	 * false.
	 */
	private boolean sizeFixed = false;
	private int itemHeight = 0;//用于记录每一个购物项的高度值
	private ImageView mFavorIcon,mFavorDes;
	private View mDivider,mBg,mRoot,mTool,mAnchor;
	private LinearLayout mContent;
	private ScrollView mScrollView;
	private BadgeView mBadgeView;
	
	/**
	 * Set at the start of reveal and cleared when it ends. While set, show and hide requests are
	 * ignored and drawChild clips.
	 */
	private AtomicBoolean mRunning = new AtomicBoolean(false);
	
	/**
	 * Circle center used to clip children; showList and hideList set it from the icon's screen
	 * position.
	 */
	private int centerX = 0;//中心点X坐标
    private int centerY = 0;//中心点Y坐标
    private int mRadius = 0;//半径
    private Path mRevealPath = new Path();//指定绘制区域路径
	
	public FavorList(Context context) {
		this(context,null);
	}

	public FavorList(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public FavorList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_goodslist, this);
		mFavorIcon = (ImageView) findViewById(R.id.list_icon);
		mFavorDes = (ImageView) findViewById(R.id.list_des);
		mDivider = findViewById(R.id.list_divider);
		mBg = findViewById(R.id.list_bg);
		mScrollView = (ScrollView) findViewById(R.id.list_scroll);
		mContent = (LinearLayout) findViewById(R.id.list_content);
		mTool = findViewById(R.id.list_tool);
		mBadgeView = (BadgeView) findViewById(R.id.list_badge);
		
		// Starts collapsed; the closed branch ignores isFirst, while the open branch would skip
		// sizing because no layout has happened yet.
		displayFavorList(false, true);
	}
	
	/**
	 * Until this is called, icon taps do nothing. The listener may be null.
	 */
	public void initClickEvent( final ICartClickListener listener){
		mFavorIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) listener.onClicked();
				// mBg's visibility is the open or closed state of the panel.
				if(mBg.getVisibility() == VISIBLE){
					hideList();
				}else{
					// The panel is made visible before the reveal starts, so the growing circle
					// has content to uncover.
					displayFavorList(true,false);
					showList();
					if(listener != null) listener.hideGoods();
				}
			}
		});
	}
	
	/**
	 * 重写计算高度的方法
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public int getIconWidth(){
		int width = mFavorIcon.getWidth();
		// Before the first layout the icon's width is 0, so 150 is returned instead.
		return width == 0 ? 150 : width;
	}
	
	/**
	 * 添加购物车货物,控件原本不可见时才执行显示动画
	 */
	public void addItems(List<GoodsItem> list,boolean isAnim){
		if(list == null || list.size() == 0) return;
		// Visibility is read before it is forced to VISIBLE, so the fade-in runs only when the
		// cart was hidden.
		final boolean hasView = getVisibility() == View.VISIBLE ? true : false;
		setVisibility(View.VISIBLE);
		for(final GoodsItem data : list){
			View item = LayoutInflater.from(getContext()).inflate(R.layout.item_goods,null);
			ImageView logo = (ImageView) item.findViewById(R.id.goods_logo);
			TextView des = (TextView) item.findViewById(R.id.goods_des);
			TextView operator = (TextView) item.findViewById(R.id.goods_operator);
			View divider = item.findViewById(R.id.goods_divider);
			mContent.addView(item);
			item.setTag(data._id);
			// Rows are appended, so only the very first row in the container hides its divider.
			if(mContent.getChildCount() == 1){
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
					showGetGoodsDialog(data.goodsURL);
				}
			});
		}
		
		//重置高度值,重新走requestlayout()
		itemHeight = Utils.dip2px(getContext(), 60f);
		sizeFixed = false;
		// If the panel is open, its height is recomputed now; otherwise the next open does it.
		// Both use the heights from the last layout.
		if(mBg.getVisibility() == VISIBLE){
			displayFavorList(true,false);
		}
		requestLayout();
		
		int count = mContent.getChildCount();
		// The badge shows the total number of rows, not the number just added.
		mBadgeView.setText(count);
		
		if(isAnim && !hasView) animShowCart();
    }
	
	/**
	 * 添加单个商品
	 * @param data
	 */
	public void addItem(final GoodsItem data,boolean isAnim){
		// Single-item form of addItems, with the same divider, sizing, badge and fade rules.
		if(data == null) return;
		final boolean hasView = getVisibility() == View.VISIBLE ? true : false;
		setVisibility(View.VISIBLE);
		View item = LayoutInflater.from(getContext()).inflate(R.layout.item_goods, null);
		ImageView logo = (ImageView) item.findViewById(R.id.goods_logo);
		TextView des = (TextView) item.findViewById(R.id.goods_des);
		TextView operator = (TextView) item.findViewById(R.id.goods_operator);
		View divider = item.findViewById(R.id.goods_divider);
		mContent.addView(item);
		item.setTag(data._id);
		if(mContent.getChildCount() == 1){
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
				showGetGoodsDialog(data.goodsURL);
			}
		});
		
		itemHeight = Utils.dip2px(getContext(), 60f);
		sizeFixed = false;
		if(mBg.getVisibility() == VISIBLE){
			displayFavorList(true,false);
		}
		requestLayout();
		
		int count = mContent.getChildCount();
		mBadgeView.setText(count);
		
		if(isAnim && !hasView) animShowCart();
    }
	
	public void remove(String id){
		if(StringUtils.isBlank(id)) return;
		View child = mContent.findViewWithTag(id);
		mContent.removeView(child);
		if(mContent.getChildCount() != 0){
			// Dividers are set again because the removed row may have been the first, and its
			// follower must now hide its divider.
			for(int i=0;i<mContent.getChildCount();i++){
				View item = mContent.getChildAt(i);
				View divider = item.findViewById(R.id.goods_divider);
				divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
			}
		}
		//重新走requestlayout()
		itemHeight = Utils.dip2px(getContext(), 60f);
		sizeFixed = false;
		if(mBg.getVisibility() == VISIBLE){
			displayFavorList(true,false);
		}
		requestLayout();
		
		int count = mContent.getChildCount();
		// The badge changes only while the cart is visible; hiding at zero rows is left to
		// manageVisible.
		if(getVisibility() == VISIBLE)
			mBadgeView.setText(count);
	}
	
	/**
	 * Fades alpha from 0 to 1 over 300 ms. At the start, manageVisible keeps the view visible only
	 * if rows exist.
	 */
	private void animShowCart(){
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0f,1f);
		anim.setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				manageVisible(false, true);
			}
		});
		anim.start();
	}
	
	/**
	 * Fades out over 300 ms, then manageVisible sets the view to GONE.
	 */
	private void hideCart(){
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1f,0f);
		anim.setDuration(300);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				manageVisible(false, false);
			}
		});
		anim.start();
	}
	
	/**
	 * The cart is visible only when asked for and at least one row exists. A true isVisibleList
	 * collapses the panel.
	 */
	public void manageVisible(boolean isVisibleList,boolean isVisibleCart){
		if(isVisibleCart && mContent != null && mContent.getChildCount() > 0)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
		
		if(isVisibleList)
			displayFavorList(false,false);
	}
	
	public boolean isShowing(){
		// Counts as showing only when both the widget and its panel are visible.
		return getVisibility() == View.VISIBLE && mBg.getVisibility() == View.VISIBLE ? true : false;
	}
	
	public void displayFavorList(boolean isVisible,boolean isFirst){
		if(isVisible){
			mFavorDes.setVisibility(VISIBLE);
			mDivider.setVisibility(VISIBLE);
			mBg.setVisibility(VISIBLE);
			mScrollView.setVisibility(VISIBLE);
			mFavorIcon.setImageResource(R.drawable.icon_cart_1);
			if(!sizeFixed && !isFirst){//设置列表的高度
				// Example: 3 rows at 120 px plus a 100 px tool bar gives 460. With an 800 px
				// parent, mBg becomes 460 and the scroll view 360.
				int childHeight = mContent.getChildCount() * itemHeight + mTool.getHeight();
				int parentHeight = getHeight();
				childHeight = (childHeight > parentHeight) ? parentHeight : childHeight;
				mBg.getLayoutParams().height = childHeight;
				mScrollView.getLayoutParams().height = (childHeight > parentHeight) ? (parentHeight - mTool.getHeight()) : (childHeight - mTool.getHeight());
				sizeFixed = true;
			}
		}else{
			mFavorDes.setVisibility(GONE);
			mDivider.setVisibility(INVISIBLE);
			mBg.setVisibility(GONE);
			mScrollView.setVisibility(GONE);
			mFavorIcon.setImageResource(R.drawable.icon_cart_2);
		}
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = true;
		// Read once, so the save and the restore always pair up within one call.
		final  boolean running = mRunning.get();
		if(running){
			//临时保存Canvas状态
			int state = canvas.save();
			//装载圆的Path
			mRevealPath.reset();
			// The clip circle is rebuilt for every child from the current mRadius.
			mRevealPath.addCircle(centerX,centerY,mRadius, Path.Direction.CW);
			//裁剪Canvas
			canvas.clipPath(mRevealPath);
			// restoreToCount removes the clip, so the next child starts from an unclipped canvas.
			result = super.drawChild(canvas, child, drawingTime);
			
			//从暂存区加载状态
			canvas.restoreToCount(state);
		}else{
			result = super.drawChild(canvas, child, drawingTime);
		}
		return result;
	}
	
	private void toggleAnim(boolean start){
		mRunning.set(start);
	}
	
	private void reveal(final boolean isShowAnim,final int fromRadius,final int endRadius,Animator.AnimatorListener listener){
		if(!mRunning.get()){
			toggleAnim(true);
			//渐变动画
			ValueAnimator animator = ValueAnimator.ofFloat(isShowAnim == true ? 0 : 1, isShowAnim == true ? 1: 0);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float percent = (Float) animation.getAnimatedValue();
					// Example: from 75 to 1673 at percent 0.5 gives 75 + 1598 * 0.5 = 874.
					mRadius = (int) (fromRadius + (endRadius - fromRadius) * percent);
					invalidate();
				}
			});
			// The default listener only clears mRunning. A caller's listener must call
			// toggleAnim(false) itself, as hideList does.
			if(listener == null){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						toggleAnim(false);
					}
				});
			}else{
				animator.addListener(listener);
			}
			animator.setDuration(500);
			animator.start();
		}
	}
	
	/**
	 * Example: mBg at (0, 400), view width 1080, center (75, 1800). Then x = 1005, y = -1400, and
	 * hypot gives about 1723, minus 50 = 1673.
	 */
	private int getFinalRaius(int centerX,int centerY){
		int[] location = new int[2];
        mBg.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        x += getWidth();
        x -= centerX;
        y -= centerY;
        //取中心点到矩形对角顶点之间的距离作为半径，这样可以覆盖整个矩形区域
        return (int)(Math.hypot(Math.abs(x),Math.abs(y))) - 50;
	}
	
	private void showList(){
		if(!mRunning.get()){
			int[] cartLocation = new int[2];
			mFavorIcon.getLocationOnScreen(cartLocation);
			int cartRaius = mFavorIcon.getWidth() / 2;
			centerX = cartLocation[0] + cartRaius;
			// The clip center is shifted by the visible anchor's height; getFinalRaius receives
			// the unshifted center.
			centerY = cartLocation[1] + mFavorIcon.getHeight() / 2 - getOffset();
			reveal(true,cartRaius,getFinalRaius(cartLocation[0] + cartRaius,cartLocation[1] + mFavorIcon.getHeight()/2),null);
		}
	}
	
	public void hideList(){
		if(!mRunning.get()){
			int[] cartLocation = new int[2];
			mFavorIcon.getLocationOnScreen(cartLocation);
			int cartRaius = mFavorIcon.getWidth() / 2;
			centerX = cartLocation[0] + cartRaius;
			centerY = cartLocation[1] + mFavorIcon.getHeight() / 2 - getOffset();
			// Shrinks from the full radius to the icon's half-width. The end listener clears
			// mRunning and only then collapses the panel.
			reveal(true,getFinalRaius(cartLocation[0] + cartRaius,cartLocation[1] + mFavorIcon.getHeight()/2),cartRaius,new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					toggleAnim(false);
					displayFavorList(false, false);
				}
			});
		}
	}
	
	/**
	 * 设置外部锚点View以适配位置
	 * @param view
	 */
	public void setAnchor(View view){
		mAnchor = view;
	}
	
	public int getOffset(){
		int offset = 0;
		// An anchor that is missing or not VISIBLE adds no offset.
		if(mAnchor != null && mAnchor.getVisibility() == VISIBLE){
			offset = mAnchor.getHeight();
		}
		return offset;
	}
	
	/**
	 * onClicked fires on every icon tap; hideGoods fires only when the panel opens.
	 */
	public interface ICartClickListener{
		void onClicked();
		void hideGoods();
	}
	
	/**
	 * 展示订单生成对话框
	 */
	public void showGetGoodsDialog(final String url){
		// A blank URL only shows a toast.
		if(StringUtils.isBlank(url)){
			Utils.showToast(getContext(), "链接无效");
			return;
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AlertDialog);
			builder.setTitle("将会退出视频,您可在视频结束后统一查看领取");
			// The button labeled open starts WapActivity with the URL and WEB_POST, then finishes
			// the host. The cast requires the context to be an Activity.
			builder.setNegativeButton(R.string.btn_open, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getContext(),WapActivity.class);
					intent.putExtra("WEB_URL", url);
					intent.putExtra("WEB_POST", true);
					getContext().startActivity(intent);
					dialog.dismiss();
					((Activity)getContext()).finish();
				}
			});
			builder.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
}
