/*
 * Arranges children left to right in rows, starting a new row when the next child plus the gap
 * would pass the inner width. onMeasure runs this row-breaking pass to size the view. onLayout
 * runs it again against the final width, storing each row's children, width and height in the
 * three lists before placing the rows top to bottom. GONE children are skipped in both passes, and
 * every child must carry MarginLayoutParams, which the generate and check overrides supply.
 */
package com.dravidor.views.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, wrapping when a row is full. Rows are aligned by the gravity
 * attribute (left, center, right); space_h is the horizontal gap between children.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gravity values from the attribute; LEFT is the default, and any value other than CENTER or
     * RIGHT is laid out as left.
     */
    protected static final int LEFT = -1;
    protected static final int CENTER = 0;
    protected static final int RIGHT = 1;

    private int mGravity;
    private int mSpaceH;
    /**
     * Rebuilt by each onLayout; entry i of the three lists describes the same row.
     */
    private final List<List<View>> mLines = new ArrayList<List<View>>();
    private final List<Integer> mLineHeights = new ArrayList<Integer>();
    private final List<Integer> mLineWidths = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mGravity = ta.getInt(R.styleable.TagFlowLayout_gravity, LEFT);
        mSpaceH = ta.getDimensionPixelSize(R.styleable.TagFlowLayout_space_h, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to break against, so measuring keeps all
        // children in one row.
        boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;

        int maxLineWidth = 0, height = 0;
        int lineWidth = 0, lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child in a row needs only its own width; later ones add the gap. With
            // lineWidth 100, gap 8 and a 50-wide child, needed is 158.
            int needed = lineEmpty ? cw : lineWidth + mSpaceH + cw;
            // A child never leaves an empty row, so one wider than the available width sits alone
            // on its own row.
            if (wrap && !lineEmpty && needed > available) {
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                height += lineHeight;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
            lineEmpty = false;
        }
        // Closes the last row, which the loop never adds itself; with no visible children both
        // values stay 0.
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        height += lineHeight;

        // EXACTLY takes the given width. Otherwise it is the widest row plus padding, capped for
        // AT_MOST: rows 180 wide, padding 10+10 and a limit of 150 give 150.
        int w = widthMode == MeasureSpec.EXACTLY ? widthSize : maxLineWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            w = Math.min(w, widthSize);
        }
        // Height follows the same rule, using the summed row heights.
        int h = heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            h = Math.min(h, heightSize);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The lists are cleared because onLayout can run many times for the same children.
        mLines.clear();
        mLineHeights.clear();
        mLineWidths.clear();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = line.isEmpty() ? cw : lineWidth + mSpaceH + cw;
            // Same break rule as onMeasure, applied to the width actually laid out rather than to
            // the measure spec.
            if (!line.isEmpty() && needed > available) {
                mLines.add(line);
                mLineWidths.add(lineWidth);
                mLineHeights.add(lineHeight);
                line = new ArrayList<View>();
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
            line.add(child);
        }
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineWidths.add(lineWidth);
            mLineHeights.add(lineHeight);
        }

        int top = getPaddingTop();
        for (int i = 0; i < mLines.size(); i++) {
            int left;
            if (mGravity == CENTER) {
                // Centering splits the spare width; with 300 available and a 200-wide row, the row
                // starts 50 past the left padding.
                left = getPaddingLeft() + (available - mLineWidths.get(i)) / 2;
            } else if (mGravity == RIGHT) {
                left = getPaddingLeft() + available - mLineWidths.get(i);
            } else {
                left = getPaddingLeft();
            }
            for (View child : mLines.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                // Advances past the child, its side margins and the gap. Rows are top aligned,
                // with each child offset only by its top margin.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + mSpaceH;
            }
            // Each row is as tall as its tallest child, margins included.
            top += mLineHeights.get(i);
        }
    }

    /**
     * Children inflated from XML get margin params read from their attributes, which the casts in
     * measure and layout require.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child is added, ViewGroup converts params that fail this check through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
