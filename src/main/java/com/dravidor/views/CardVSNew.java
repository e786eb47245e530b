/*
 * Shows a two-sided PK vote card: a title with a logo or an inline image, and, when the piece has
 * at least two contents, a SupportView with a red and a blue subject. init hands the TimeLinePiece
 * to fillData, which restores the stored choice from DataManager, builds a VoteInfo and inflates
 * the VS row into mGroup. Taps return through the IVoteProxy callback onClickListener, which
 * updates DataManager counts and the saved choice before redrawing, and syncData later refreshes
 * the VoteInfo and redraws. The collapse arrow shows or hides mGroup through swithWindow, and
 * onMeasure keeps mGroup's natural height in mContentHeight.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.control.DataManager;
import com.dravidor.model.OptionResultModel;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.model.VoteInfo;
import com.dravidor.views.vote.AnimatorHelper;
import com.dravidor.views.vote.IVoteProxy;
import com.dravidor.views.vote.SupportView;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UmengUtils;

public class CardVSNew extends BaseCardNew implements IVoteProxy {
    private Context context;
    private View mRoot, mGoodsLayout, mClose, mTop;
    private ImageView mLogo;
    private TextView mTitle;
    private ViewGroup mGroup;
    private SupportView supportView;
    private VoteInfo mVoteInfo;
    /**
     * Pixel offsets read from dimens in the constructor; onMeasure adds margin on both sides of
     * the card and marginBottom below it.
     */
    private int margin = 0, marginBottom = 0;

    public CardVSNew(Context context) {
        this(context, null);
    }

    /**
     * Index of the side this user voted for, or -1 for none; it is loaded from DataManager by rid
     * and toggled on each tap.
     */
    private int selectedIndex = -1;

    public CardVSNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVSNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflated with this card as parent and attached to it, so the findViewById calls that
        // follow search the inflated views.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_vs_new, this);
        mLogo = (ImageView) mRoot.findViewById(R.id.card_vs_logo);
        mTitle = (TextView) mRoot.findViewById(R.id.card_vs_title);
        mGoodsLayout = findViewById(R.id.card_vs_layout);
        mCollapse = (ImageView) findViewById(R.id.card_vs_collapse);
        mClose = findViewById(R.id.card_vs_close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mTop = findViewById(R.id.card_vs_top);
        mTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar only expands: it does nothing while mGroup is already shown.
                if (mGroup.getVisibility() != VISIBLE) {
                    swithWindow(false, mGroup);
                }
            }
        });
        mGroup = (ViewGroup) findViewById(R.id.card_vs);
        mCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true while mGroup is visible, so the same arrow alternately collapses and
                // expands; requestLayout makes onMeasure run again with the new state.
                swithWindow(mGroup.getVisibility() == VISIBLE, mGroup);
                requestLayout();
            }
        });

        margin = this.getResources().getDimensionPixelOffset(R.dimen.card_margin_space);
        marginBottom = this.getResources().getDimensionPixelOffset(R.dimen.card_margin_bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured at an exact width of three quarters of the screen, whatever
        // width the parent offered; a 1080 px wide screen gives 810 px.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(SysUtil.getScreenWidth(context) * 3 / 4, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        // The card's size follows mGoodsLayout as just measured, plus margin on each side and
        // marginBottom below.
        int h = mGoodsLayout.getMeasuredHeight() + marginBottom;
        int w = mGoodsLayout.getMeasuredWidth() + margin * 2;

        // A height spec of 0 is UNSPECIFIED, so mGroup reports its full natural height, which is
        // kept in mContentHeight.
        mGroup.measure(widthMeasureSpec, 0);
        mContentHeight = mGroup.getMeasuredHeight();

        measureChild(getChildAt(0), View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    /**
     * The show event at the end reads the inherited mChannelDetail, so init runs the base init
     * before calling this.
     */
    public void fillData(final TimeLinePiece item) {
        mData = item;
        mTitle.setText(item.title);
        // A non-blank image URL goes to the logo view; otherwise the logo is hidden and a bitmap
        // found by the image tag is drawn inline before the title.
        if (StringUtils.isNotBlank(item.getImgUrl()))
            ImageLoader.getInstance(context).fillImage(mLogo, item.getImgUrl());
        else {
            mLogo.setVisibility(GONE);

            ImageLoader.getInstance(context).preloadBitmap(item.getImgTag(), new ImageLoader.IPreloadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap obj) {
                    if (obj != null) {
                        // the "[star]" placeholder is replaced by the preloaded image
                        SpannableStringBuilder builder = new SpannableStringBuilder("[star]" + "  " + item.title);
                        ExtendImageSpan imageSpan = new ExtendImageSpan(getContext(), obj, getTextHeight());
                        // The span range 0 to 6 covers exactly the six characters of "[star]",
                        // leaving the two spaces as a gap before the title text.
                        builder.setSpan(imageSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTitle.setText(builder);
                    }
                }

                @Override
                public void onFail() {

                }
            });

        }
        // Restores the side chosen earlier for this rid, so a rebuilt card shows the same vote.
        selectedIndex = DataManager.getInstance(context).getIndex(mData.rid);
        setPKInfo(parse(item));
        // A folded piece starts with mGroup hidden and the up arrow; otherwise mGroup keeps its
        // current visibility and gets the down arrow.
        if (item.isCardFold()) {
            mGroup.setVisibility(View.GONE);
            mCollapse.setImageResource(R.drawable.icon_arrowup);
        } else {
            mCollapse.setImageResource(R.drawable.icon_arrowdown);
        }
        UmengUtils.reportUmengEvent(context, "SHOW_PK", UmengUtils.appendLabels(mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
    }

    private float getTextHeight() {
        // Paint ascent is negative because it lies above the baseline, so its absolute value is
        // the glyph height handed to the image span.
        return Math.abs(mTitle.getPaint().ascent());
    }

    private VoteInfo parse(TimeLinePiece item) {
        VoteInfo voteInfo = new VoteInfo();
        voteInfo.setup(getContext(), item);
        return voteInfo;
    }

    @Override
    public void init(TimeLinePiece data, ChannelDetail channelDetail) {
        super.init(data, channelDetail);
        fillData(data);
    }

    @Override
    public String getType() {
        return "PK";
    }

    @Override
    public void doNext() {
        // Without a sender nothing is requested; otherwise a sync for this rid is started.
        if (iSender != null)
            iSender.startSync(mData.rid, false);
    }

    private void setPKInfo(VoteInfo mVoteInfo) {
        try {
            this.mVoteInfo = mVoteInfo;
            // With fewer than two contents mGroup gets no VS row and supportView stays null.
            if (mVoteInfo.getContents() != null && mVoteInfo.getContents().size() >= 2) {
                // Inflated without attaching so the row gets mGroup's layout params, then added
                // explicitly at the end.
                View child = LayoutInflater.from(context).inflate(R.layout.layout_vs, mGroup, false);
                supportView = (SupportView) child.findViewById(R.id.view_support);
                supportView.init();
                // Registering this card as the proxy routes taps on either side to
                // onClickListener.
                supportView.setIVoteProxy(this);
                supportView.setVoteInfo(mVoteInfo, true);

                // Content 0 is the red side and content 1 the blue side, matching which == 0
                // meaning red in onClickListener; further contents are not shown.
                TextView txtRed = (TextView) child.findViewById(R.id.text_title_red);
                txtRed.setText(mVoteInfo.getContents().get(0).getSubject());

                TextView txtBlue = (TextView) child.findViewById(R.id.text_title_blue);
                txtBlue.setText(mVoteInfo.getContents().get(1).getSubject());

                mGroup.addView(child);

            }
        } catch (Exception e) {
            // Any failure while building the row is printed and the card is left without it.
            e.printStackTrace();
        }
    }

    @Override
    public void onClickListener(View v, int which) {
        // Taps are handled only when a piece is bound and its isIllegal flag is set.
        if (mData != null && mData.isIllegal) {
            boolean isRed = which == 0;
            String currentOptionId = mData.getOptionId(which);
            String preOptionId = null;
            // Example: with side 0 already chosen, tapping 0 sends null as the new id and option 0
            // as the previous one, then clears selectedIndex to -1; tapping 1 instead sends option
            // 1 as new, option 0 as previous, and selectedIndex becomes 1.
            if (selectedIndex >= 0) {
                preOptionId = mData.getOptionId(selectedIndex);
            }
            // clicking the already selected side withdraws the vote
            String newOptionId = selectedIndex == which ? null : currentOptionId;
            report(mData.rid, newOptionId, preOptionId, true);
            // The previous option's count is updated with true and the new one with false; a null
            // id stands for no option on that side of the change.
            DataManager.getInstance(context).updateOptionCount(preOptionId, true);
            DataManager.getInstance(context).updateOptionCount(newOptionId, false);
            mVoteInfo.update(context);
            if (selectedIndex == which) {
                selectedIndex = -1;
            } else {
                selectedIndex = which;
            }
            UmengUtils.reportUmengEvent(context, "TO_PK", UmengUtils.appendLabels(mData.getOptionValue(which), mData.title, mChannelDetail.videoid, mChannelDetail.videoTitle));
            // Saved after the toggle, so the stored value is -1 after a withdrawal.
            DataManager.getInstance(context).update(mData.rid, selectedIndex);
            supportView.setVoteInfo(mVoteInfo, true);
            // The clicked view must hold a Boolean under vs_selected_state, since the cast unboxes
            // it, and it must be an ImageButton for the animation.
            boolean selected = (Boolean) v.getTag(R.id.vs_selected_state);
            AnimatorHelper.voteAnimation((ImageButton) v, selected, isRed);
        }
    }

    @Override
    public void syncData(OptionResultModel model) {
        // The model argument is not read; the VoteInfo is refreshed from context instead.
        mVoteInfo.update(context);
        // With fewer than two contents setPKInfo built no SupportView, so there is nothing to redraw.
        if (supportView != null) {
            supportView.setVoteInfo(mVoteInfo, true);
        }
    }
}
