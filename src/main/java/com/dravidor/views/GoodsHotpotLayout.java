/*
 * Hosts a product-hotspot overlay on top of video, along with the product card and fly-to-cart
 * images the overlay spawns. It places these children itself in onLayout from stored coordinates
 * rather than by FrameLayout gravity. showHotpot must run first: it builds a GoodsHotpotView fed
 * by the host's IAddFavorListener, and a tap on the spot flows through registerListener, which
 * opens a CardGoods card with fadeInCard or closes an open one with fadeOutCard. The animators
 * only update mDetailX/Y, mImgX/Y or mHotpotX/Y and call requestLayout, so the new positions take
 * effect in onLayout. mAnimatingGoods keeps a card fade-in and fade-out from overlapping.
 */
package com.dravidor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravidor.control.BezierAnimHelper;
import com.dravidor.model.ImageItem;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.dynamicload.video.model.GoodsModel;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.UmengUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoodsHotpotLayout extends FrameLayout implements CardGoods.IAnimToCart{
	
    /**
     * Host callbacks from the latest showHotpot; anim does nothing while this is null.
     */
    private IAddFavorListener iAddFavorListener;
    private CardGoods mGoods;
    private GoodsHotpotView mHotpotView;
    /**
     * Top-left of the card in this layout's pixels, written by the fade animators and clamped in
     * onLayout.
     */
    private int mDetailX = 0;
    private int mDetailY = 0;
    
    /**
     * Windowed-mode hotspot rectangle, computed on the first showHotpot and reused afterwards even
     * if the layout size changes.
     */
    private ImageItem mMiddleSizeHotpot = null;
    
    private int mHotpotX = 0, mHotpotY = 0, mHotpotW = 0, mHotpotH = 0;

    private GoodsModel mData;
    private static final int FADE_DURATION = 150;

    /**
     * True while a card fade runs; fadeInCard does nothing and fadeOutCard retries later while it
     * is set.
     */
    private AtomicBoolean mAnimatingGoods = new AtomicBoolean(false);
	
    
	/**
	 * Read by showHotpot and the switchSize animation to pick the full or the windowed rectangle.
	 */
	private boolean mGoodsHotpotFullscreen = true;//全屏还是半屏
	

    private boolean mGoodsHotpotVisible = true;//不同页面对热点控制
    
	private Context mContext;
	/**
	 * Newest fly-to-cart image; its position is kept in mImgX/mImgY so onLayout can place it.
	 */
	private ImageView mImgView;
	private int mImgX;
	private int mImgY;
	
	public GoodsHotpotLayout(Context context) {
		this(context, null);
	}
	
	public GoodsHotpotLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GoodsHotpotLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Clamps the card into the layout before placing it, e.g. width 1080, card 400 wide and
		// mDetailX 900 gives 680. The clamped value is written back, so fadeOutCard starts from
		// where the card was really drawn.
		if(mGoods != null){
			int goodsWidth = mGoods.getMeasuredWidth();
			int goodsHeight = mGoods.getMeasuredHeight();
			if(mDetailX < 0){
				mDetailX = 0;
			}
			
			if(mDetailX + goodsWidth > getWidth()){
				mDetailX = getWidth() - goodsWidth;
			}
			
			if (mDetailY < 0) {
	    		mDetailY = 0;
			}
			
			if (mDetailY + goodsHeight > getHeight()) {
	    		mDetailY = getHeight() - goodsHeight;
	    	}
			mGoods.layout(mDetailX, mDetailY, mDetailX + goodsWidth, mDetailY + goodsHeight);
		}
		if(mImgView != null){
			mImgView.layout(mImgX, mImgY,mImgX + mImgView.getMeasuredWidth(),
					mImgY + mImgView.getMeasuredHeight());
		}
		if (mHotpotView != null && mGoodsHotpotVisible) {
			mHotpotView.layout(mHotpotX, mHotpotY, mHotpotX + mHotpotView.getMeasuredWidth(), 
					mHotpotY + mHotpotView.getMeasuredHeight());
		}
	}

	
	/**
	 * Video whose title and id go into the click report; reporting is skipped until bindVideo has
	 * been called.
	 */
	private ChannelDetail mChannel;
	public void bindVideo(ChannelDetail channel){
		mChannel = channel;
	}
	
	
	//展示热点
	public void showHotpot(GoodsModel data, final IAddFavorListener posListener){
		int width = getWidth();
		int height = getHeight();
		// Example for a 1080x1920 layout: width (int)(1080*0.66F)=712, height
		// (int)(712.8*9/16)=400, x 33 and y (1920-400)/2=760, a 16:9 box centred vertically.
		if (mMiddleSizeHotpot == null) {
			int videoHeight = (int) (width*0.66*9.0/16.0);
			mMiddleSizeHotpot = new ImageItem((int) (width * 0.66F), videoHeight, (int) (0.09299998F * width / 3.0F), (height - videoHeight)/2);
		}
		if (mGoodsHotpotFullscreen) {
			mHotpotY = 0;
			mHotpotX = 0;
			mHotpotW = width;
			mHotpotH = getHeight();
		}else {
			mHotpotX = mMiddleSizeHotpot.x;
			mHotpotY = mMiddleSizeHotpot.y;
			mHotpotW = mMiddleSizeHotpot.width;
			mHotpotH = mMiddleSizeHotpot.height;
		}

		mData = data;
		iAddFavorListener = posListener;
		// -1 is MATCH_PARENT, so the fullscreen overlay fills the layout.
		FrameLayout.LayoutParams params = mGoodsHotpotFullscreen ? new FrameLayout.LayoutParams(-1, -1) : new FrameLayout.LayoutParams(mMiddleSizeHotpot.width, mMiddleSizeHotpot.height);
		// Each call replaces the overlay with a new view built from data.
		if (mHotpotView != null && mHotpotView.getParent() != null) {
			removeView(mHotpotView);
		}
		mHotpotView = new GoodsHotpotView(getContext());
		mHotpotView.setProgressListener(new GoodsHotpotView.IProgressListener() {
			
			@Override
			public int getCurrentProgress() {
				// The hotspot asks for the playback position on every draw; a null listener pins
				// it at 0.
				return posListener == null ? 0 : posListener.getProgress();
			}
		}, data.timelineCircleRespVoList);
		
		addView(mHotpotView,params);
		// GONE does not hide the new view at once: GoodsHotpotView only hides itself from onDraw
		// after its spot has shrunk to zero.
		mHotpotView.setVisibility(mGoodsHotpotVisible?View.VISIBLE:View.GONE);
		
		mHotpotView.setOnHotpotClickListener(new GoodsHotpotView.OnHotpotClickListener() {
			
			@Override
			public void onClick(int x, int y) {
				if (mChannel != null) {
					UmengUtils.reportUmengEvent(mContext, "CLICK_GOODS", UmengUtils.appendLabels(mChannel.videoTitle, mChannel.videoid, mData.getName(), mData.getId()));
				}

				// x and y are the spot's centre in the hotspot view and become the card's starting
				// point.
				registerListener(posListener, x, y);//添加购物车
			}
		});
	}
	
	public void hideGoods(){
		fadeOutCard();
	}
	
	//偏移销毁
	public boolean goodsViewRemoveable(){
		if(mGoods != null){
			hideGoods();
			return true;
		}
		return false;
	}
	
	//销毁
	public void onDestroy(){
        // Through GoodsHotpotView's setVisibility override this starts the shrink animation
        // instead of hiding at once.
        if (mHotpotView != null){
        	mHotpotView.setVisibility(View.GONE);
        }
	}
	
	
	
	/**
	 * 展示加入后飞入购物车效果
	 */
	@Override
	public void anim(float x,float y,int width,int height,String url) {
		// Without host callbacks or a cart location there is no end point, so no image is flown.
		if (iAddFavorListener == null) {
			return;
		}
		int[] xy = iAddFavorListener.getCartLocation();
		if(xy == null)
			return;
		
		// Three points for BezierAnimHelper: the tapped image at its own size, the layout's
		// top-left at half size, and the cart location at 1x1.
		final BezierAnimHelper.Point start = new BezierAnimHelper.Point(x,y, width, height);
		BezierAnimHelper.Point middle = new BezierAnimHelper.Point(0,0,width/2,height/2);
		BezierAnimHelper.Point end = new BezierAnimHelper.Point(xy[0],xy[1],1,1);
		BezierAnimHelper bezierAnimHelper = new BezierAnimHelper();

		// Each call adds a new ImageView, so several images can be in flight at once.
		mImgView = new ImageView(mContext);
		mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		
		addView(mImgView,params);
		ImageLoader.getInstance(getContext()).fillImage(mImgView, url, 200, 200);
		// Each animation moves and removes its own image. onLayout places only the newest one, so an
		// older image still flying is placed by its own animation.
		final ImageView imgView = mImgView;
		
		mImgX = (int) x;
		mImgY = (int) y;
		// Pivot at top-left so the shrinking scale keeps the image anchored at the point given to
		// layout.
		mImgView.setPivotX(0);
		mImgView.setPivotY(0);
		requestLayout();//刷新界面
		
		bezierAnimHelper.startBezierAnim(new BezierAnimHelper.IAnimFeedBack() {
			
			@Override
			public void executeAnim(BezierAnimHelper.Point point,float animationProcess) {

				// At animationProcess 0.25 the image is drawn at 75% size.
				imgView.setScaleX(1.0f -animationProcess);
				imgView.setScaleY(1.0f -animationProcess);
				
				if (imgView == mImgView) {
					mImgX = point.x;
					mImgY = point.y;
				} else {
					imgView.layout(point.x, point.y, point.x + imgView.getWidth(), point.y + imgView.getHeight());
				}
				
				requestLayout();//刷新界面
			}

			@Override
			public void animEnd() {
				// Removal waits 100 ms after the end; mImgView is cleared only if no newer image
				// replaced it, so onLayout stops placing a removed view.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						removeView(imgView);
						if(mImgView == imgView){
							mImgView = null;
						}
					}
				}, 100);
			}
			
		},start, middle, end);
	}
	
	/**
	 * Opens the card from the tap point to its target while fading and scaling it from 0 to 1 over
	 * 150 ms.
	 */
	private void fadeInCard(final int startX,final int startY,final int endX,final int endY){// 卡片淡入动画
		if (!mAnimatingGoods.get()) {// 如果卡片没有在动画执行中，则开始动画
			mAnimatingGoods.set(true);
			// UNSPECIFIED specs give the card's natural size before it has been laid out.
			mGoods.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int width = mGoods.getMeasuredWidth();
			int height = mGoods.getMeasuredHeight();
			// Example: start (300,500), end (540,384), progress 0.5 puts the card at (420,442).
			if (width != 0 && height != 0) {// 不为0，展开，防止在没有渲染完毕前就开始执行动画
				mGoods.setPivotX(0.5f);
				mGoods.setPivotY(0.5f);
				mDetailX = startX;
				mDetailY = startY;
				ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float progress = (Float) animation.getAnimatedValue();
						mGoods.setAlpha(progress);// 透明度渐变
						mGoods.setScaleX(progress);
						mGoods.setScaleY(progress);
						mDetailX = (int) (startX + (endX - startX) * progress);
						mDetailY = (int) ((endY - startY) * progress + startY);
						requestLayout();
					}
				});
				animator.setDuration(FADE_DURATION);
				animator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						mAnimatingGoods.set(false);
					}
				});
				animator.start();
			}else{//如果没有渲染，则开始呈现
				mGoods.setPivotX(0.5f);
				mGoods.setPivotY(0.5f);
				// With no measured size the card sits at its target and only fades and scales in
				// place.
				mDetailX = endX;
				mDetailY = endY;
				ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float progress = (Float) animation.getAnimatedValue();
						mGoods.setAlpha(progress);// 透明度渐变
						mGoods.setScaleX(progress);
						mGoods.setScaleY(progress);
					}
				});
				animator.setDuration(FADE_DURATION);
				animator.addListener(new AnimatorListenerAdapter() {
		
					@Override
					public void onAnimationEnd(Animator animation) {
						mAnimatingGoods.set(false);
					}
				});
				animator.start();
			}
		}
	}

	/**
	 * Closes the card by fading and shrinking it toward its centre, then removes it and clears
	 * mGoods.
	 */
	private void fadeOutCard() {// 卡片淡出动画
		if (mAnimatingGoods.get()) {
			// While another card animation runs, retries after 300 ms; the flag is cleared first
			// so the retry does not wait again.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					mAnimatingGoods.set(false);
					fadeOutCard();
				}
			}, 300);
		} else {
			if (mGoods != null) {
				mAnimatingGoods.set(true);
				ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
				animator.setDuration(FADE_DURATION);
				mGoods.setPivotX(0.5f);
				mGoods.setPivotY(0.5f);
				// Start and end are captured once, e.g. a 400x200 card at (540,384) drifts toward
				// (740,484) as progress falls from 1 to 0.
				final int startX = mDetailX;
				final int startY = mDetailY;
				final int endX = mDetailX + mGoods.getWidth() / 2;// 卡片中点
				final int endY = mDetailY + mGoods.getHeight() / 2;
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float progress = (Float) animation.getAnimatedValue();
						mGoods.setAlpha(progress);
						mGoods.setScaleX(progress);
						mGoods.setScaleY(progress);
						mDetailX = (int) (startX + (endX - startX) * (1f - progress));
						mDetailY = (int) ((1f - progress) * (endY - startY) + startY);
						requestLayout();
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// mGoods becomes null only here, so a tap during the fade-out calls
						// hideGoods again instead of opening a new card.
						removeView(mGoods);
						mGoods = null;
						mAnimatingGoods.set(false);
					}
				});
				animator.start();
			} 
		}
	}

	/**
	 * Toggles the card for a hotspot tap: closes an open card, otherwise builds a new one. Nothing
	 * happens unless the host returns a two-element position.
	 */
	public void registerListener(IAddFavorListener listener,int x, int y) {
		if (listener != null) {
			float[] pos = listener.getCardPosition();
			if (pos != null && pos.length == 2) {
				if (mGoods != null) {
					hideGoods();
				} else {
					mGoods = new CardGoods(getContext());
					LayoutParams params = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					addView(mGoods, params);
					mGoods.setAlpha(0);
					mGoods.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hideGoods();
						}
					});
					// Asks the host to hide its favourites cart before the card is set up.
					listener.hideFavorCart();
					mGoods.init(mData, listener,GoodsHotpotLayout.this);
					// The position is a fraction of the layout size: {0.5, 0.2} on 1080x1920 gives
					// (540, 384).
					int finalX = (int) (getWidth() * pos[0]);
					int finalY = (int) (pos[1] * getHeight());
					fadeInCard(x,y,finalX,finalY);//展开动画
				}
			}
		}
	}

	/**
	 * Callbacks from the embedding screen: getCardPosition returns fractions of this layout's
	 * size, getCartLocation the pixel x and y of the fly-to-cart end point, and getProgress the
	 * playback time in the milliseconds GoodsHotpotView expects.
	 */
	public static interface IAddFavorListener{
		public void doFavorEvent(GoodsItem item);
		public void cancelFavor(String favorId);
		public float[] getCardPosition();
		public int[] getCartLocation();
		public void hideFavorCart();
		public int getProgress();
		public void manageTool();//收藏夹管理
	}

	//视频窗口显示/全屏模式切换
	public void switchSize(boolean fullscreen){
		this.mGoodsHotpotFullscreen = fullscreen;
		if (mHotpotView != null && mMiddleSizeHotpot != null) {
	        ValueAnimator a  = ValueAnimator.ofFloat(0f, 1f);
	        a.setDuration(300);
	        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float percent = (Float) animation.getAnimatedValue();
					ViewGroup.LayoutParams params = mHotpotView.getLayoutParams();
					if (mGoodsHotpotFullscreen) {
						// Example going fullscreen on width 1080 with a 712-wide window at x 33:
						// at percent 0.5 the width is 896 and x is 16.
						params.width = (int) (mMiddleSizeHotpot.width + (getWidth() - mMiddleSizeHotpot.width) * percent);
						params.height = (int) (mMiddleSizeHotpot.height + (getHeight() - mMiddleSizeHotpot.height) * percent);
						mHotpotX = (int) (mMiddleSizeHotpot.x * (1 - percent));
						mHotpotY = (int) (mMiddleSizeHotpot.y * (1 - percent));
					}else {
						params.width = (int) (mMiddleSizeHotpot.width + (getWidth() - mMiddleSizeHotpot.width) * (1 - percent));
						params.height = (int) (mMiddleSizeHotpot.height + (getHeight() - mMiddleSizeHotpot.height) * (1 - percent));
						mHotpotX = (int) (mMiddleSizeHotpot.x * percent);
						mHotpotY = (int) (mMiddleSizeHotpot.y * percent);
					}
					mHotpotView.setLayoutParams(params);
					requestLayout();
				}
			});
	        a.start();
		}
	}

	/**
	 * Also stored so that showHotpot and onLayout respect it; hiding goes through
	 * GoodsHotpotView's shrink-then-hide path.
	 */
	public void diaplayHotpot(boolean visible){
		mGoodsHotpotVisible = visible;
		if (mHotpotView != null) {
			mHotpotView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
