/*
 * Shows a question card with a header (logo, title, countdown), a flow of option tags with vote
 * percentages, and a result line. init binds the title and image, builds the percentage labels
 * with setupLabels and the option views with fillData, then applies the folded state. Tapping an
 * option stores the pick in DataManager, reports it and rebinds every option view through
 * notifyDataChanged. report keeps the returned message and reward goods only when they match the
 * stored pick. When updateCountDown gets a blank count it reveals the right and wrong marks once,
 * starts a sync, and animates the result if a message and goods are waiting.
 */
package com.dravidor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravidor.R;
import com.dravidor.control.DataManager;
import com.dravidor.model.OptionItem;
import com.dravidor.model.OptionResultModel;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.views.flowlayout.FlowLayout;
import com.dravidor.views.flowlayout.TagAdapter;
import com.dravidor.views.flowlayout.TagFlowLayout;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardQANew extends BaseCardNew {
	private Context context;
	private View mRoot;
	private ImageView mLogo;
	private TextView mTitle, mCountdown;
	private View mTop, mGoodsLayout, mClose;
	private TagFlowLayout mQaView;
	private View mQARoot;
	private TextView mQAResult;
	private TagAdapter mAdapter;
	private String[] mLabel;
	private int margin = 0;
	private int marginBottom = 0;
	/**
	 * mCallSended makes the end-of-countdown sync run at most once, and mRevealResult turns on the
	 * right/wrong marks and blocks further picks.
	 */
	private AtomicBoolean mCallSended = new AtomicBoolean(false);
	private AtomicBoolean mRevealResult = new AtomicBoolean(false);
	/**
	 * mRightAnswerIndex stays -1 until setupLabels finds an option flagged as the right answer.
	 * selectedIndex is -1 while the user has picked nothing.
	 */
	private int mRightAnswerIndex = -1;
	private int selectedIndex = -1;
	private int mTxtHeight = 0;
	/**
	 * These hold the message and goods from report until the countdown ends. clearData and a
	 * non-matching report reset them.
	 */
	private String mMessage = null;
	private List<GoodsItem> mGoodsList = null;
	public CardQANew(Context context) {
		this(context, null);
	}
	public CardQANew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CardQANew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_qa_new, this);
		mLogo = (ImageView) mRoot.findViewById(R.id.card_qa_logo);
		mTitle = (TextView) mRoot.findViewById(R.id.card_qa_title);
		mCountdown = (TextView) mRoot.findViewById(R.id.card_qa_countdown);
		mTop = mRoot.findViewById(R.id.card_qa_top);
		mTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header only acts while the answer area is not VISIBLE, that is, folded by
				// init or hidden by the collapse button.
				if (mQARoot.getVisibility() != View.VISIBLE)
					swithWindow(false, mQARoot);
			}
		});
		mGoodsLayout = findViewById(R.id.card_qa_layout);
		mCollapse = (ImageView) findViewById(R.id.card_qa_collapse);
		mClose = findViewById(R.id.card_qa_close);
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mQaView = (TagFlowLayout) findViewById(R.id.card_qa);
		mQARoot = findViewById(R.id.card_qa_root);
		mQAResult = (TextView) findViewById(R.id.card_qa_result);
		
		mCollapse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swithWindow(mQARoot.getVisibility() == View.VISIBLE, mQARoot);
				// The toggle changes the answer area's size, so the card is re-laid out and
				// onMeasure recomputes the widths and mContentHeight.
				requestLayout();
			}
		});
		margin = getResources().getDimensionPixelOffset(R.dimen.card_margin_space);
		marginBottom = getResources().getDimensionPixelOffset(R.dimen.card_margin_bottom);
		// The minimum height equals the folded height that init gives the answer area, and
		// animResult adds it to the expanded target height.
		mMinHeight = marginBottom;
		mTxtHeight = getResources().getDimensionPixelOffset(R.dimen.card_qa_result_height);
	}

	@Override
	public void updateCountDown(String count) {
		// Once the result is revealed, later ticks are ignored, so the countdown text stays as
		// doNext or the final tick left it.
		if (!mRevealResult.get()) {
			mCountdown.setText(count);
			// A blank count marks the end of the countdown. The flags are set before the sync so
			// that a repeated blank tick cannot send it again.
			if (iSender != null && mData != null && StringUtils.isBlank(count) && !mCallSended.get()) {
				mCallSended.set(true);
				mRevealResult.set(true);
				iSender.startSync(mData.rid, false);
				notifyDataChanged();
				// The animation only runs if report has already stored a message and a non-empty
				// goods list; otherwise only the marks change.
				if (StringUtils.isNotBlank(mMessage) && mGoodsList != null && mGoodsList.size() > 0) {
					animResult(mMessage);
				}
			}
		}
	}
	@Override
	public void init(final TimeLinePiece data, ChannelDetail detail) {
		super.init(data, detail);
		mTitle.setText(data.title);
		if (StringUtils.isNotBlank(data.getImgUrl())) {
			ImageLoader.getInstance(context).fillImage(mLogo, data.getImgUrl());
		} else {
			mLogo.setVisibility(View.GONE);
			// With no image URL, the logo view is hidden and a bitmap looked up by tag is put
			// inline before the title instead.
			ImageLoader.getInstance(context).preloadBitmap(data.getImgTag(), new ImageLoader.IPreloadCallback<Bitmap>() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					if (bitmap != null) {
						SpannableStringBuilder sb = new SpannableStringBuilder("[star]" + "  " + data.title);
						// The span replaces the six "[star]" characters with the bitmap, scaled to
						// the title's ascent so that it lines up with the text.
						sb.setSpan(new ExtendImageSpan(getContext(), bitmap, getTextHeight()), 0, "[star]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						mTitle.setText(sb);
					}
				}
				@Override
				public void onFail() {

				}
			});
		}
		// setupLabels must run before fillData, because the adapter is built from the mLabel array
		// that it fills.
		setupLabels();
		fillData();
		if (data.isCardFold()) {
			// INVISIBLE keeps the view in the layout while its height is pinned to marginBottom,
			// which leaves a thin folded strip.
			mQARoot.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQARoot.getLayoutParams();
			params.height = marginBottom;
			mQARoot.setLayoutParams(params);
			mCollapse.setImageResource(R.drawable.icon_arrowup);
		} else {
			mCollapse.setImageResource(R.drawable.icon_arrowdown);
		}
		UmengUtils.reportUmengEvent(context, "SHOW_QA", UmengUtils.appendLabels(mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
	}
	@Override
	public String getType() {
		return "QA";
	}
	private float getTextHeight() {
		// Paint ascent is negative (measured upward from the baseline), so its absolute value is
		// the text height above the baseline.
		return Math.abs(mTitle.getPaint().ascent());
	}
	@Override
	public void doNext() {
		// The stored index for this question is negative when nothing was picked, and in that case
		// doNext changes nothing.
		selectedIndex = DataManager.getInstance(context).getIndex(mData.rid);
		if (selectedIndex >= 0) {
			mCountdown.setText("");
			mRevealResult.set(true);
			String result = DataManager.getInstance(getContext()).getQAResult(mData.rid);
			if (StringUtils.isNotBlank(result)) {
				// The answer area wraps its content, so the shown result grows it.
				mQAResult.setText(result);
				mQAResult.setVisibility(View.VISIBLE);
			}
			setupLabels();
			if (iSender != null)
				iSender.startSync(mData.rid, false);
			notifyDataChanged();
		}
	}
	
	private void notifyDataChanged() {
		// The existing option views are rebound in place instead of rebuilding the adapter,
		// relying on child order matching option order.
		int count = mQaView.getChildCount();
		for (int ix = 0; ix < count; ix++) {
			View iv = mQaView.getChildAt(ix);
			initView(iv, ix);
		}
	}
	private void animShow(View target) {
		target.setVisibility(View.VISIBLE);
	}
	private void initView(View view, int ix) {
		View text_layout = view.findViewById(R.id.label_text_layout);
		TextView labelText = (TextView) view.findViewById(R.id.label_text);
		labelText.setText(mData.getOptionValue(ix));
		TextView ratio = (TextView) view.findViewById(R.id.label_ratio);
		// A blank label (no votes counted yet) leaves the ratio view as it is, so a shown
		// percentage is never hidden again here.
		String txt = mLabel[ix];
		if (StringUtils.isNotBlank(txt)) {
			ratio.setText(txt);
			if (ratio.getVisibility() != View.VISIBLE) {
				animShow(ratio);
			}
		}
		ImageView answer = (ImageView) view.findViewById(R.id.label_answer);
		
		if (selectedIndex == ix) {
			labelText.setTextColor(getResources().getColor(R.color.white));
			ratio.setTextColor(getResources().getColor(R.color.white));
		} else {
			labelText.setTextColor(getResources().getColor(R.color.black));
			ratio.setTextColor(getResources().getColor(R.color.black));
		}
		
		// For example, with the right answer 2, the pick 0 and the result revealed: option 0 shows
		// the wrong icon, option 2 the right icon and option 1 nothing. Before the reveal, no
		// icons show.
		if (selectedIndex == ix) {
			text_layout.setSelected(true);
			if (mRevealResult.get()) {
				if (mRightAnswerIndex == ix) {
					answer.setImageResource(R.drawable.icon_right);
					answer.setVisibility(View.VISIBLE);
				} else if (mRightAnswerIndex >= 0) {
					answer.setImageResource(R.drawable.icon_wrong);
					answer.setVisibility(View.VISIBLE);
				} else {
					answer.setVisibility(View.GONE);
				}
			} else {
				answer.setVisibility(View.GONE);
			}
		} else {
			text_layout.setSelected(false);
			if (mRightAnswerIndex == ix && mRevealResult.get()) {
				answer.setImageResource(R.drawable.icon_right);
				answer.setVisibility(View.VISIBLE);
			} else {
				answer.setVisibility(View.GONE);
			}
		}
	}
	public void fillData() {
		// Each call creates a new adapter, and every tag view is inflated unattached and then
		// bound by initView for its position.
		mAdapter = new TagAdapter<String>(mLabel) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_label, mQaView, false);
				initView(view, position);
				return view;
			}
		};
		mQaView.setAdapter(mAdapter);
		mQaView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				return true;
			}
		});
		mQaView.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				try {
					if (selectPosSet != null && selectPosSet.iterator().hasNext()) {
						// Only the first position in the set is used. Picking the current option
						// again, or picking after the reveal, is ignored.
						int position = selectPosSet.iterator().next();
						if (position == selectedIndex || mRevealResult.get()) {
							return;
						}
						DataManager.getInstance(getContext()).update(mData.rid, position);
						String optionId = mData.getOptionId(position);
						// preOptionId is the previously chosen option's id, or null on the first pick; its
						// count is adjusted along with the new option's.
						String preOptionId = null;
						// This reads the previous pick before selectedIndex is overwritten further
						// down, since reversing that order would make the new and old ids the
						// same.
						if (selectedIndex >= 0) {
							preOptionId = mData.getOptionId(selectedIndex);
						}
						if (mData == null)
							Toast.makeText(getContext(), mLabel[position], Toast.LENGTH_SHORT).show();
						else
							report(mData.rid, optionId, preOptionId, false);
						DataManager.getInstance(context).updateOptionCount(preOptionId, true);
						DataManager.getInstance(context).updateOptionCount(optionId, false);
						UmengUtils.reportUmengEvent(context, "TO_QA", UmengUtils.appendLabels(mData.getOptionValue(position), mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
						selectedIndex = position;
						notifyDataChanged();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				
			}
		});
	}
	private void animResult(String msg) {
		mQAResult.setText(msg);
		// This grows the answer area from its current height to the option grid plus the result
		// line plus the minimum height, by rewriting its height param on each frame.
		ValueAnimator animator = ValueAnimator.ofFloat(mQARoot.getHeight(), mQaView.getHeight() + mTxtHeight + mMinHeight);
		animator.setDuration(200L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (float) animation.getAnimatedValue();
				android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQARoot.getLayoutParams();
				params.height = (int) v;
				mQARoot.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The result is made visible at alpha 0 so that it takes its space during the 200
				// ms grow and then fades in over the next 200 ms.
				mQAResult.setAlpha(0f);
				mQAResult.setVisibility(View.VISIBLE);
			}
		});
		AnimatorSet anim = new AnimatorSet();
		anim.playSequentially(animator, ObjectAnimator.ofFloat(mQAResult, "alpha", 0f, 1f).setDuration(200L));
		anim.start();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The card height comes from the goods layout, and its width is the wider of the option
		// grid and the header plus a margin on each side.
		int height = mGoodsLayout.getMeasuredHeight();
		int width = mQaView.getMeasuredWidth();
		int top_width = mTop.getMeasuredWidth();
		
		// For example, with a grid of 400 and a header of 460, the grid's param is stretched to
		// 460 and the card becomes 460 + 2*margin wide. The stretched params take effect on the
		// next layout pass.
		int _width = (width > top_width) ? width : top_width;
		if (top_width > width) {
			mQaView.getLayoutParams().width = top_width;
		}
		if (top_width < width) {
			mTop.getLayoutParams().width = width;
		}
		mQAResult.getLayoutParams().width = _width + margin * 2;
		// A height spec of 0 is UNSPECIFIED, so mContentHeight records the answer area's natural
		// height at the grid width.
		mQARoot.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0);
		mContentHeight = mQARoot.getMeasuredHeight();
		measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(_width + margin * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(_width + margin * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	@Override
	public void syncData(OptionResultModel model) {
		try {
			// The model argument is not read; labels are recomputed from DataManager's counts and
			// every option view is rebound.
			setupLabels();
			notifyDataChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void clearData() {
		mMessage = null;
	}
	
	@Override
	public void report(String optionId, String message, List<GoodsItem> list) {
		// The result is kept only when it matches the stored pick (compared ignoring case). Any
		// other option id clears the pending message and goods.
		String id = DataManager.getInstance(context).getSelectedOptionId(mData.rid);
		if (StringUtils.isNotBlank(id) && id.equalsIgnoreCase(optionId)) {
			mMessage = message;
			mGoodsList = list;
			// The result text is stored and the goods are passed on only when DataManager's update
			// of the list returns true.
			if (DataManager.getInstance(getContext()).update(mGoodsList)) {
				DataManager.getInstance(getContext()).updateQAResult(mData.rid, message);
				if (iSender != null) {
					iSender.onAddRewardGoods(mGoodsList);
				}
			}
		} else {
			mMessage = null;
			mGoodsList = null;
		}
	}
	
	/**
	 * This is synchronized because syncData, doNext and init all rebuild mLabel from shared
	 * counts.
	 */
	private synchronized void setupLabels() {
		if (mData != null) {
			HashMap<String, Integer> hash = new HashMap<>();
			int total = 0;
			for (OptionItem item : mData.getOptions()) {
				total += DataManager.getInstance(context).getOptionCount(item.optionId);
			}
			// When no votes are counted, the map stays empty and every label becomes "", so no
			// percentages are shown.
			if (total > 0) {
				for (OptionItem item : mData.getOptions()) {
					int count = DataManager.getInstance(context).getOptionCount(item.optionId);
					int pc = Utils.calPercentInt(total, count);
					hash.put(item.optionId, pc);
				}
				reSortData(hash);
			}
			mLabel = new String[mData.optionSize()];
			int ix = 0;
			for (OptionItem item : mData.getOptions()) {
				mLabel[ix] = hash.containsKey(item.optionId) ? appendPercentStr(hash.get(item.optionId)) : "";
				// The right-answer index is latched once on the first flagged option and is not
				// recomputed on later calls.
				if (mRightAnswerIndex < 0 && item.isRightAnswer()) {
					mRightAnswerIndex = ix;
				}
				ix ++;
			}
		}
	}

}
