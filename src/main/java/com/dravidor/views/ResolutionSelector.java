/*
 * Shows the video's definitions as tappable rows and reports taps to one listener. The constructor
 * inflates the panel and sends taps on the panel itself to dismiss. fill rebuilds the rows and
 * stores the listener that both the rows and the panel tap read, so taps reach no one until fill
 * has run.
 */
package com.dravidor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravidor.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Panel listing the definitions of the video, the current one highlighted. A tap on a row selects
 * it; a tap elsewhere on the panel dismisses it.
 */
public class ResolutionSelector extends FrameLayout {

	private LinearLayout mGroup;
	private ISelectorListener mListener;

	public ResolutionSelector(Context context) {
		this(context, null);
	}

	public ResolutionSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResolutionSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_resolution, this);
		mGroup = (LinearLayout) findViewById(R.id.resolution_group);
		// Rows set their own click listeners, so this one receives only taps that land on the
		// panel outside the rows.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.dismiss();
				}
			}
		});
	}

	/**
	 * @param definitions code to the name shown, in the order of the codes
	 * @param currentIndex the code now playing
	 */
	public void fill(Map<Integer, String> definitions, int currentIndex, ISelectorListener listener) {
		mListener = listener;
		// Rows are cleared before the null check, so a null map leaves an empty panel rather than
		// stale rows.
		mGroup.removeAllViews();
		if (definitions == null) {
			return;
		}
		int margin = getResources().getDimensionPixelOffset(R.dimen.resolution_margin);
		// The TreeMap copy orders rows by code ascending, whatever the order of the given map; {3:
		// HD, 1: SD} gives SD then HD.
		for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(definitions).entrySet()) {
			final int code = entry.getKey();
			final String name = entry.getValue();
			// Inflating against mGroup without attaching gives the row LinearLayout params, which
			// the cast below relies on.
			TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.resolution_item, mGroup, false);
			item.setText(name);
			item.setTag(R.id.resolution_id, code);
			if (code == currentIndex) {
				item.setTextColor(getResources().getColor(R.color.video_quanlity_selected_color));
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
			// The child count is read before this row is added, so the first row gets no top
			// margin and each later row gets the dimen.
			params.topMargin = mGroup.getChildCount() == 0 ? 0 : margin;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSelect(name, code);
					}
				}
			});
			mGroup.addView(item, params);
		}
	}

	public interface ISelectorListener {
		void onSelect(String definition, int index);

		void dismiss();
	}
}
