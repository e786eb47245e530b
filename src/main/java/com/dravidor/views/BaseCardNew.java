/*
 * Abstract base for interactive timeline cards such as QA, picture, vote and PK cards. A card gets
 * its timeline piece and channel through init, then a sync sender through setupSender, which
 * triggers the doNext hook. When the user picks an option, report records the choice locally,
 * sends it to the server and, on success, passes the reply to the three-argument report hook and
 * optionally to the sender. Subclasses supply getType and the collapse icon and heights used by
 * the expand and collapse animation.
 */
package com.dravidor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.R;
import com.dravidor.control.CardsController;
import com.dravidor.control.DataManager;
import com.dravidor.model.OptionItem;
import com.dravidor.model.ReportResultModel;
import com.dravidor.model.TimeLinePiece;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCardNew extends LinearLayout implements CardsController.IDataSyncHelper {
	/**
	 * Card type codes; a subclass returns one from getType and it is sent as the "type" parameter.
	 */
	protected static final String TYPE_QA = "QA";
	protected static final String TYPE_PIC = "PIC";//图文直播
	protected static final String TYPE_VOTE = "VOTE";
	protected static final String TYPE_PK = "PK";
	/**
	 * Milliseconds for each of the two phases in animGroup, so one expand or collapse takes twice
	 * this.
	 */
	private static final int DURATION = 200;
	protected ImageView mCollapse;
	/**
	 * Heights animGroup animates between; a subclass sets them before toggling, and with both left
	 * at 0 the height does not change.
	 */
	protected int mContentHeight = 0,mMinHeight = 0;
	protected TimeLinePiece mData;
	protected ChannelDetail mChannelDetail;
	protected IDataSyncSender iSender;
	
	
	public BaseCardNew(Context context) {
		this(context, null);
	}

	public BaseCardNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseCardNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 吃掉事件
			}
		});
	}
	
	public void init(TimeLinePiece data, ChannelDetail channelDetail){
		mData = data;
		mChannelDetail = channelDetail;
	}
	
	public void updateCountDown(String count){
	
	}
	
	/**
	 * Setting the sender is what triggers doNext, so work needing the sender belongs in that hook.
	 */
	public void setupSender(IDataSyncSender sender){
		iSender = sender;
		doNext();
	}
	
	public void doNext(){
		
	}
	
	public void close(){
		if(iSender != null){
			iSender.close();
		}
	}
	
	@Override
	public void removeSender() {
		iSender = null;
	}
	
	public void clearData(){
	
	}

	/**
	 * Hook called after a successful report with the chosen option id, the server message and its
	 * goods list; empty by default.
	 */
	public void report(String key, String s,List<GoodsItem> goodses){
	
	}
	
	/**
	 * optionId is sent only when not blank and not equal, ignoring case, to cancelId: optionId
	 * "a1" with cancelId "A1" sends only cancelOpId, which withdraws the vote. The server result
	 * reaches the sender only when needSendOut is true and a sender is still attached.
	 */
	public void report(final String rid, final String optionId,final String cancelId,final boolean needSendOut){
		clearData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", rid);
		if(StringUtils.isNotBlank(cancelId)) params.put("cancelOpId", cancelId);
		if(StringUtils.isNotBlank(optionId) && !optionId.equalsIgnoreCase(cancelId)){
			params.put("optionId", optionId);
		}
		params.put("type", getType());
		// The selection is stored locally before the server answers, and a failed request does not
		// roll it back since onErrorResponse does nothing.
		DataManager.getInstance(getContext()).updateSelectedOptionId(rid, optionId);
		params.put("method", "com.dravidor.video.interact.reportData");
		BFJSONRequest<ReportResultModel> qaRequest = new BFJSONRequest<ReportResultModel>(ReportResultModel.class, params,new Response.Listener<ReportResultModel>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onResponse(ReportResultModel response) {
				if(response !=null && response.success()){
					report(optionId,response.getMessage(),response.getGoodsList());
					if(needSendOut && iSender!=null) iSender.postResult(rid, response.getOptions(), cancelId, optionId);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		HttpRequestLoader.getInstance(getContext()).startCacheLoader("", qaRequest, true);
	}
	
	public abstract String getType();

	public String appendPercentStr(int percent){
		return percent+"%";
	}
	
	/**
	 * isShow true collapses the group and sets the up arrow; false expands it and sets the down
	 * arrow. mCollapse must be set by the subclass before this is called.
	 */
	protected void swithWindow(boolean isShow,View mGroup){
        if (!isShow) {
            mCollapse.setImageResource(R.drawable.icon_arrowdown);
        } else {
            mCollapse.setImageResource(R.drawable.icon_arrowup);
        }
        animGroup(!isShow, mGroup);
	}
	
	protected void animGroup(final boolean toShow,final View mGroup) {
        // Expanding grows the height from mMinHeight to mContentHeight; collapsing runs the other
        // way.
        ValueAnimator va = ValueAnimator.ofFloat(toShow ? mMinHeight : mContentHeight, toShow? mContentHeight:mMinHeight);
        va.setDuration(DURATION);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // The group's layout params are cast to the LinearLayout type, so the group must
                // sit in a LinearLayout.
                LayoutParams layoutParams = (LinearLayout.LayoutParams) mGroup
                        .getLayoutParams();
                layoutParams.height = (int) cVal;
                mGroup.setLayoutParams(layoutParams);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(toShow){
                    // Made visible at zero alpha so it grows invisibly and only then fades in.
                    mGroup.setAlpha(0f);
                	mGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!toShow) {
                    // INVISIBLE rather than GONE, so the group keeps mMinHeight of space after
                    // collapsing.
                    mGroup.setVisibility(View.INVISIBLE);
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mGroup, "alpha", toShow ? 0f : 1f, !toShow?0f:1f);
        anim2.setDuration(DURATION);
        // Expanding resizes first and fades in after; collapsing fades out first and shrinks
        // after, so content is never seen while its height changes.
        if(toShow){
        	set.playSequentially(va, anim2);
        }else{
        	set.playSequentially(anim2, va);
        }
        set.start();
    }

	/**
	 * Channel a card uses to start syncing a timeline item, post vote results, pass reward goods
	 * and close the card.
	 */
	public interface IDataSyncSender {

		public void startSync(String tlUid, boolean isOnce);

		public void close();

		public void postResult(String key, List<OptionItem> options, String cancelUid, String selectedUid);

		public void onAddRewardGoods(List<GoodsItem> goodsItems);
	}
	
	/**
	 * 如果百分比加和大于100,则用最大的值减去多余的部分
	 * @param newResult
	 */
	public void reSortData(HashMap<String, Integer> newResult) {
        // If several values tie for the largest, the first one met in the HashMap's iteration
        // order is adjusted, because the comparison is strict.
        int total = 0, max = 0;
        String maxKey = "";
        for (Map.Entry<String, Integer> option : newResult.entrySet()) {
            total += option.getValue();
            if (option.getValue() > max) {
                max = option.getValue();
                maxKey = option.getKey();
            }
        }
        // Example: a 34, b 34, c 33 totals 101, so whichever 34 was found first becomes 33; totals
        // of 100 or less, including an empty map, are left unchanged.
        if (total > 100) {
            newResult.put(maxKey, newResult.get(maxKey) + 100 - total);
        }
    }
}
