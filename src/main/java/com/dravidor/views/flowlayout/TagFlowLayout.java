/*
 * Builds one child per adapter item and keeps a set of selected positions that drives the
 * children's selected state. setAdapter replaces the children, clears the selection and gives each
 * child a click handler. The handler runs doSelect first, which applies the max_select rules and
 * reports the set, and then notifies the click listener. Positions double as child indices,
 * because setAdapter adds one child per item in order.
 */
package com.dravidor.views.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dravidor.R;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter; child i is the view of item i. A tap on a tag updates the
 * selection (at most max_select tags, -1 for no limit; with one allowed, a new tap moves it),
 * reports a changed selection to the OnSelectListener and then the tap to the OnTagClickListener.
 * With auto_select_effect the selected tags are also set selected.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private boolean mAutoSelectEffect;
    private int mSelectedMax;
    /**
     * Positions of the selected tags; listeners get copies, never this set.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mAutoSelectEffect = ta.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Old positions would point at the new children, so the selection is dropped with them.
        // The adapter must not be null, since getCount is called on it.
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated first, so the click listener already sees the new
                    // state.
                    doSelect(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void doSelect(View child, int position) {
        // With max_select 0, taps change nothing and no selection is reported.
        if (mSelectedMax == 0) {
            return;
        }
        // A tap on a selected tag deselects it, even at the limit.
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            setChildSelected(child, false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            // With one allowed, the selection moves: with {2} selected, a tap on 5 gives {5} and
            // child 2 is unselected.
            Integer pre = mSelectedView.iterator().next();
            mSelectedView.clear();
            setChildSelected(getChildAt(pre), false);
            mSelectedView.add(position);
            setChildSelected(child, true);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            // At the limit a new tag is ignored, and returning here means no selection is
            // reported.
            return;
        } else {
            mSelectedView.add(position);
            setChildSelected(child, true);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    private void setChildSelected(View child, boolean selected) {
        // getChildAt returns null for an index past the current children, which the null check
        // tolerates.
        if (mAutoSelectEffect && child != null) {
            child.setSelected(selected);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
