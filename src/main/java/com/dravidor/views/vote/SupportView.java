/*
 * Connects two vote buttons and a pair of progress bars to a proxy and to vote data. init must run
 * after the layout_vs children are in place and before setVoteInfo, since the constructors look
 * nothing up. Each button's selected state lives in its R.id.vs_selected_state tag. A tap flips
 * that tag before the proxy runs, and setVoteInfo overwrites both tags from the stored choice.
 * mRedPercent carries the last red share so the bars can animate from it.
 */
package com.dravidor.views.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.model.VoteInfo;
import com.dravidor.model.VoteItemInfo;
import com.telmetor.baseframework.utils.Utils;

import java.util.List;

/**
 * The two sides of a PK vote: a button each and a bar split between red and blue by their counts.
 * Its children come from layout_vs. A tap marks the button with the state it is going to have
 * (R.id.vs_selected_state) and hands it to the IVoteProxy.
 */
public class SupportView extends LinearLayout {
    private ImageButton mRed, mBlue;
    private VoteProgressBar mLeftBar, mRightBar;
    private TextView mRateRed, mRateBlue;
    private IVoteProxy mProxy;
    /**
     * Red share of the bars before any data arrives; 0.5 gives an even split.
     */
    private float mRedPercent = 0.5f;

    public SupportView(Context context) {
        this(context, null);
    }

    public SupportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        mRed = (ImageButton) findViewById(R.id.btn_vote_red);
        mBlue = (ImageButton) findViewById(R.id.btn_vote_blue);
        mLeftBar = (VoteProgressBar) findViewById(R.id.progressBarLeft);
        mRightBar = (VoteProgressBar) findViewById(R.id.progressBarRight);
        mRateRed = (TextView) findViewById(R.id.text_rate_red);
        mRateBlue = (TextView) findViewById(R.id.text_rate_blue);

        // Both bars take the same red share; the left one draws red on a red background, the right
        // one blue on a transparent one.
        mLeftBar.setLeft(true);
        mLeftBar.setProgressColorRes(R.color.vote_red);
        mLeftBar.setBackgroundColorRes(R.color.vote_bg_red);
        mRightBar.setRight(true);
        mRightBar.setProgressColorRes(R.color.vote_blue);
        mRightBar.setBackgroundColor(0x00000000);
        mLeftBar.setProgress(mRedPercent);
        mRightBar.setProgress(mRedPercent);

        // vote unboxes this tag, so it has to be set before the first tap; a missing tag would
        // throw.
        mRed.setTag(R.id.vs_selected_state, false);
        mBlue.setTag(R.id.vs_selected_state, false);
        OnClickListener red = new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(mRed, 0);
            }
        };
        OnClickListener blue = new OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(mBlue, 1);
            }
        };
        mRed.setOnClickListener(red);
        mBlue.setOnClickListener(blue);
        // The larger tap areas share the buttons' listeners, so a tap on either one toggles the
        // same button.
        findViewById(R.id.btn_vote_red_area).setOnClickListener(red);
        findViewById(R.id.btn_vote_blue_area).setOnClickListener(blue);
    }

    private void vote(ImageButton button, int which) {
        // The flip comes first, so the proxy reads the new state from the tag.
        boolean selected = (Boolean) button.getTag(R.id.vs_selected_state);
        button.setTag(R.id.vs_selected_state, !selected);
        if (mProxy != null) {
            mProxy.onClickListener(button, which);
        }
    }

    public void setIVoteProxy(IVoteProxy proxy) {
        mProxy = proxy;
    }

    /**
     * Shows the counts of the first two contents and the stored choice.
     */
    public void setVoteInfo(VoteInfo info, boolean animate) {
        // Needs at least two contents; the first is red and the second blue.
        List<VoteItemInfo> contents = info.getContents();
        int red = contents.get(0).getCount();
        int blue = contents.get(1).getCount();
        int total = red + blue;
        // Red 30 and blue 10 give 0.75; no votes give an even 0.5 and empty labels.
        float percent = total > 0 ? red * 1f / total : 0.5f;
        if (total > 0) {
            int redRate = Utils.calPercentInt(total, red);
            mRateRed.setText(redRate + "%");
            // Blue's label is 100 minus red's, so the two always sum to 100.
            mRateBlue.setText((100 - redRate) + "%");
        } else {
            mRateRed.setText("");
            mRateBlue.setText("");
        }
        // The bars move from the previous share to the new one, which is stored only afterwards.
        mLeftBar.setProgress(mRedPercent, percent, animate);
        mRightBar.setProgress(mRedPercent, percent, animate);
        mRedPercent = percent;

        // Any index other than 0 or 1 leaves both buttons unselected.
        int selected = info.getSelectedIndex();
        mRed.setTag(R.id.vs_selected_state, selected == 0);
        mBlue.setTag(R.id.vs_selected_state, selected == 1);
        mRed.setImageResource(AnimatorHelper.voteIcon(selected == 0, true));
        mBlue.setImageResource(AnimatorHelper.voteIcon(selected == 1, false));
    }
}
