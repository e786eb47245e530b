/*
 * Shows a multi-option vote card whose options are laid out as tags in a TagFlowLayout, each with
 * its text, an optional percentage and colors ranked by vote count. init restores the stored
 * choice from DataManager, runs setupLabels to build one Option per choice in mLabels, then
 * fillData sets an adapter whose tag views are bound by initView. A tag tap saves the choice,
 * adjusts option counts, rebuilds mLabels and rebinds the existing tag views through
 * notifyDataChanged; syncData and doNext repeat that rebuild. mResultRevealed, set in doNext,
 * stops later taps from starting a sync, and onMeasure keeps mVoteRoot's natural height in
 * mContentHeight.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.control.DataManager;
import com.dravidor.model.OptionItem;
import com.dravidor.model.OptionResultModel;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.views.flowlayout.FlowLayout;
import com.dravidor.views.flowlayout.TagAdapter;
import com.dravidor.views.flowlayout.TagFlowLayout;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardVoteNew extends BaseCardNew {
    private Context context;
    private View mRoot;
    private ImageView mLogo;
    private TextView mTitle;
    private View mGoodsLayout;
    private View mClose;
    private TagFlowLayout mVoteView;
    private View mVoteRoot, mTop;
    private TagAdapter mAdapter;
    /**
     * One entry per option, rebuilt whole by setupLabels; initView reads it by position, so it
     * must exist before the adapter creates views.
     */
    private Option[] mLabels;
    private int margin = 0, marginBottom = 0;
    /**
     * Becomes true once doNext reveals results; after that, taps no longer call startSync.
     */
    private AtomicBoolean mResultRevealed = new AtomicBoolean(false);

    public CardVoteNew(Context context) {
        this(context, null);
    }

    /**
     * Index of the chosen option or -1; tapping the chosen tag sets it back to -1.
     */
    private int selectedIndex = -1;

    public CardVoteNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVoteNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_vote_new, this);
        mLogo = (ImageView) mRoot.findViewById(R.id.card_vote_logo);
        mTitle = (TextView) mRoot.findViewById(R.id.card_vote_title);
        mGoodsLayout = findViewById(R.id.card_vote_layout);
        mCollapse = (ImageView) findViewById(R.id.card_vote_collapse);
        mClose = findViewById(R.id.card_vote_close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mVoteView = (TagFlowLayout) findViewById(R.id.card_vote);
        mVoteRoot = findViewById(R.id.card_vote_root);

        mTop = findViewById(R.id.card_vote_top);
        mTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar only expands: it does nothing while mVoteRoot is already shown.
                if (mVoteRoot.getVisibility() != VISIBLE) {
                    swithWindow(false, mVoteRoot);
                }
            }
        });
        mCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true while mVoteRoot is visible, so the arrow alternately collapses and
                // expands; requestLayout makes onMeasure run again.
                swithWindow(mVoteRoot.getVisibility() == VISIBLE, mVoteRoot);
                requestLayout();
            }
        });

        margin = this.getResources().getDimensionPixelOffset(R.dimen.card_margin_space);
        marginBottom = this.getResources().getDimensionPixelOffset(R.dimen.card_margin_bottom);
    }

    @Override
    public void init(final TimeLinePiece data, ChannelDetail channelDetail) {
        super.init(data, channelDetail);
        mTitle.setText(data.title);
        if (StringUtils.isNotBlank(data.getImgUrl()))
            ImageLoader.getInstance(context).fillImage(mLogo, data.getImgUrl());
        else {
            mLogo.setVisibility(GONE);

            ImageLoader.getInstance(context).preloadBitmap(data.getImgTag(), new ImageLoader.IPreloadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap obj) {
                    if (obj != null) {
                        // the "[star]" placeholder is replaced by the preloaded image
                        SpannableStringBuilder builder = new SpannableStringBuilder("[star]" + "  " + data.title);
                        ExtendImageSpan imageSpan = new ExtendImageSpan(getContext(), obj, getTextHeight());
                        builder.setSpan(imageSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTitle.setText(builder);
                    }
                }

                @Override
                public void onFail() {

                }
            });

        }
        // The choice is restored before setupLabels, since both the percentages and the colors
        // depend on it.
        selectedIndex = DataManager.getInstance(context).getIndex(mData.rid);
        // setupLabels must run before fillData, because the adapter is built over mLabels and
        // initView indexes into it.
        setupLabels();
        fillData();
        // A folded piece starts with mVoteRoot hidden and the up arrow; otherwise mVoteRoot keeps
        // its visibility and gets the down arrow.
        if (data.isCardFold()) {
            mVoteRoot.setVisibility(View.GONE);
            mCollapse.setImageResource(R.drawable.icon_arrowup);
        } else {
            mCollapse.setImageResource(R.drawable.icon_arrowdown);
        }
        UmengUtils.reportUmengEvent(context, "SHOW_VOTE", UmengUtils.appendLabels(mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
    }

    @Override
    public String getType() {
        return "VOTE";
    }

    private float getTextHeight() {
        return Math.abs(mTitle.getPaint().ascent());
    }

    @Override
    public void doNext() {
        // Results are revealed only once the user has chosen an option and a sender exists; labels
        // are rebuilt before the sync request.
        if (selectedIndex >= 0 && iSender != null) {
            mResultRevealed.set(true);
            setupLabels();
            iSender.startSync(mData.rid, false);
        }
    }

    private void setupBgDrawble(View label, int res) {
        // Eight radii, an x and y pair for each of the four corners, all 5 px; with no inner shape
        // the drawable is a filled rounded rectangle in the given color resource.
        float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(getResources().getColor(res));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        label.setBackgroundDrawable(drawable);
    }

    public void fillData() {
        // The adapter is built over the mLabels array current at this call; later rebuilds replace
        // mLabels, and the tag views are then refreshed through notifyDataChanged rather than by a
        // new adapter.
        mAdapter = new TagAdapter<Option>(mLabels) {
            @Override
            public View getView(FlowLayout parent, int position, Option option) {
                View child = LayoutInflater.from(context).inflate(R.layout.item_label_vote, mVoteView, false);
                initView(child, position);
                return child;
            }
        };
        mVoteView.setAdapter(mAdapter);
        mVoteView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    // Tapping the chosen tag withdraws the vote: position becomes -1, which is
                    // then saved, reported and passed to getOptionId and getOptionValue.
                    if (position == selectedIndex) {
                        position = -1;
                    }
                    DataManager.getInstance(getContext()).update(mData.rid, position);
                    String preOptionId = null;
                    String optionId = mData.getOptionId(position);
                    // Example: with option 2 chosen, tapping option 0 reports option 0 as new and
                    // option 2 as previous; tapping option 2 again reports the id for -1 as new
                    // and option 2 as previous.
                    if (selectedIndex >= 0) {
                        preOptionId = mData.getOptionId(selectedIndex);
                    }
                    if (mData != null) {
                        report(mData.rid, optionId, preOptionId, false);
                    }
                    // Updated before setupLabels, which reads it to pick the chosen color and to
                    // leave that option out of the ranking.
                    selectedIndex = position;
                    DataManager.getInstance(context).updateOptionCount(preOptionId, true);
                    DataManager.getInstance(context).updateOptionCount(optionId, false);
                    setupLabels();
                    UmengUtils.reportUmengEvent(context, "TO_VOTE", UmengUtils.appendLabels(mData.getOptionValue(position), mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
                    // Rebinds the existing tag views in place with the new labels rather than
                    // setting a new adapter.
                    notifyDataChanged();
                    // After each vote, results are synced only until doNext has revealed them.
                    if (iSender != null && mData != null && !mResultRevealed.get())
                        iSender.startSync(mData.rid, false);
                } catch (Exception e) {
                    // Any failure is printed; the tap still counts as handled because true is
                    // returned.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows mGoodsLayout plus marginBottom, and the width is the wider of the vote
        // tags and the top bar.
        int h = mGoodsLayout.getMeasuredHeight() + marginBottom;
        int w = mVoteView.getMeasuredWidth();

        int w1 = mTop.getMeasuredWidth();

        int maxW = w > w1 ? w : w1;

        // The narrower of the two gets the other's width through its LayoutParams, which is read
        // the next time that child is measured. Example: tags at 300 px and top at 360 px set the
        // tags' width to 360, and maxW is 360; equal widths change nothing.
        if (w1 > w) {
            ViewGroup.LayoutParams params = mVoteView.getLayoutParams();
            params.width = w1;
        }
        if (w1 < w) {
            ViewGroup.LayoutParams params = mTop.getLayoutParams();
            params.width = w;
        }

        // Height spec 0 is UNSPECIFIED, so mVoteRoot reports its natural height at width w, which
        // is kept in mContentHeight.
        mVoteRoot.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0);
        mContentHeight = mVoteRoot.getMeasuredHeight();

        // Card width is maxW plus margin on both sides, so the 360 px example gives 360 + 2 ×
        // margin.
        measureChild(getChildAt(0), View.MeasureSpec.makeMeasureSpec(maxW + margin * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(maxW + margin * 2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    @Override
    public void syncData(OptionResultModel model) {
        // The model is not read; labels are rebuilt from DataManager counts and applied to the
        // existing views.
        try {
            setupLabels();
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animShow(final View view) {
        // Only switches visibility; no animation is run.
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void animHide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one tag view from mData's option text and mLabels[position], so position must be below
     * both the option count and the length of mLabels.
     */
    private void initView(View child, int position) {
        View textLayout = child.findViewById(R.id.label_text_layout);
        TextView txt = (TextView) child.findViewById(R.id.label_text);
        txt.setText(mData.getOptionValue(position));
        TextView ratio = (TextView) child.findViewById(R.id.label_ratio);
        String result = mLabels[position].value;
        // Blank ratio text hides the ratio with GONE, which also removes its space from the tag.
        if (StringUtils.isNotBlank(result)) {
            ratio.setText(result);
            if (ratio.getVisibility() != View.VISIBLE) {
                animShow(ratio);
            }
        } else {
            animHide(ratio);
        }
        // With a choice made, each tag takes the colors ranked in setupLabels; with none, every
        // tag is white with black text.
        if (selectedIndex >= 0) {
            setupBgDrawble(textLayout, mLabels[position].bgColor);
            txt.setTextColor(getResources().getColor(mLabels[position].txtColor));
            ratio.setTextColor(getResources().getColor(mLabels[position].txtColor));
        } else {
            setupBgDrawble(textLayout, R.color.white);
            txt.setTextColor(getResources().getColor(R.color.black));
            ratio.setTextColor(getResources().getColor(mLabels[position].txtColor));
        }
    }

    private void notifyDataChanged() {
        // Rebinds children by index, assuming that tag view i shows option i.
        int count = mVoteView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mVoteView.getChildAt(i);
            initView(child, i);
        }
    }

    private void setupLabels() {
        if (mData != null) {
            HashMap<String, Integer> percentData = new HashMap<>();
            HashMap<String, Integer> countMap = new HashMap<>();
            // orderArray holds each option's count for ranking, with the chosen option's entry
            // forced to 0 so the chosen option never holds a top rank.
            int[] orderArray = new int[mData.optionSize()];
            int i = 0;
            int total = 0;
            for (OptionItem item : mData.getOptions()) {
                // total sums every option's count, the chosen one included, so the percentages
                // cover all votes.
                total += DataManager.getInstance(context).getOptionCount(item.optionId);
                if (i == selectedIndex) {
                    orderArray[i] = 0;
                } else {
                    orderArray[i] = DataManager.getInstance(context).getOptionCount(item.optionId);
                }
                i++;
            }
            // With no votes at all, no percentages or counts are stored, so every value becomes an
            // empty string and the unchosen options stay white.
            if (total > 0) {
                for (OptionItem item : mData.getOptions()) {
                    percentData.put(item.optionId, Utils.calPercentInt(total, DataManager.getInstance(context).getOptionCount(item.optionId)));
                    countMap.put(item.optionId, DataManager.getInstance(context).getOptionCount(item.optionId));
                }
                // Sorted descending, orderArray[0] is the top count and orderArray[1] the second
                // among the unchosen options.
                sort(orderArray);
                reSortData(percentData);
            }
            int index = 0;
            // Fresh Option objects are made on each call; without a choice they keep a null value
            // and the default colors.
            mLabels = new Option[mData.optionSize()];
            for (OptionItem item : mData.getOptions()) {
                mLabels[index] = new Option(null);
                if (selectedIndex >= 0) {
                    // Example: counts 5, 3 and 2 with option 1 chosen give total 10 and orderArray
                    // 5, 0, 2, sorted to 5, 2, 0; option 0 with 5 gets option_highest, option 1
                    // gets option_selected, and option 2 with 2 gets option_higher.
                    mLabels[index].value = percentData.containsKey(item.optionId) ? appendPercentStr(percentData.get(item.optionId)) : "";
                    if (index != selectedIndex) {
                        if (total > 0) {
                            int count = countMap.get(item.optionId);
                            // A zero count is checked first, so an unvoted option stays white even
                            // when a sorted slot is also 0; equal counts share a rank, so two
                            // options tied for the top both get option_highest.
                            if (count == 0) {
                                mLabels[index].bgColor = R.color.white;
                                mLabels[index].txtColor = R.color.black;
                            } else if (count == orderArray[0]) {
                                mLabels[index].bgColor = R.color.option_highest;
                                mLabels[index].txtColor = R.color.white;
                            } else if (count == orderArray[1]) {
                                mLabels[index].bgColor = R.color.option_higher;
                                mLabels[index].txtColor = R.color.white;
                            } else {
                                mLabels[index].bgColor = R.color.option_extra;
                                mLabels[index].txtColor = R.color.white;
                            }
                        } else {
                            mLabels[index].bgColor = R.color.white;
                            mLabels[index].txtColor = R.color.black;
                        }
                    } else {
                        mLabels[index].bgColor = R.color.option_selected;
                        mLabels[index].txtColor = R.color.white;
                    }
                }
                index++;
            }
        }
    }

    private void sort(int[] orderArray) {
        // Sorts in place in descending order, swapping whenever a later entry is larger than the
        // value in the current slot.
        for (int i = 0; i < orderArray.length; i++) {
            for (int j = i + 1; j < orderArray.length; j++) {
                if (orderArray[j] > orderArray[i]) {
                    int temp = orderArray[j];
                    orderArray[j] = orderArray[i];
                    orderArray[i] = temp;
                }
            }
        }
    }

    /**
     * Display state for one tag: value is the percentage text, and the colors are resource ids
     * that default to an option_extra background with white text.
     */
    public class Option {
        public String value;
        public int bgColor = R.color.option_extra;
        public int txtColor = R.color.white;

        public Option(String value) {
            this.value = value;
        }
    }
}
