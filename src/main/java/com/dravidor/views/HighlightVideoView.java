/*
 * Places highlight markers over a target area and fades between small markers and large previews
 * as playback progress moves. setupViews inflates a small marker for each item with a bubble key
 * and a preview for every item, tags each with the item's time, and stores that time as a
 * percentage of the video length; setVideoLength supplies those percentages later if the length
 * was unknown. onLayout centres each marker at its percentage across the target's rect, resting on
 * its top edge. During a drag, startUpdateProgress shows previews near the position and
 * endUpdateProgress restores the resting state.
 */
package com.dravidor.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.dravidor.guide.Target;
import com.dravidor.model.VideoHighlightItem;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighlightVideoView extends RelativeLayout {
	private static final String TAG_SMALL = "TAG_SMALL_";
	private static final String TAG_BIG = "TAG_BIG_";
	/**
	 * Half-width, in percentage points, of the window around a highlight in which its preview
	 * shows: a highlight at 40 shows for positions 35 to 45.
	 */
	private static final int RANGE = 5;

	private HashMap<String, Float> mViewPosMaps; // 每个highlights的position，基于总长度百分比
	private Context mContext;
	private Target targetView;
	private List<View> mSmallTipViews;
	private List<View> mBigTipViews;
	private List<VideoHighlightItem> mHighlights;
	private int mLastProgress = 0;
	/**
	 * Drag direction derived from mLastProgress; it breaks ties when several highlights are in
	 * range.
	 */
	private boolean mToRight = true;
	private long mVideoLength = 0;

	public HighlightVideoView(Context context) {
		this(context, null);
	}

	public HighlightVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HighlightVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// RelativeLayout's own placement is not run, so without a target no child is positioned
		// here.
		if (null != targetView) {
			Rect rect = targetView.getRect();
			int tipBottom = rect.top;
			int h, w;
			if (mSmallTipViews != null) {
				int xScroll;
				for (View v : mSmallTipViews) {
					String key = (String) v.getTag();
					// The tag is the prefix plus the item's time, so stripping the prefix gives
					// the map key; a missing entry returns -1 and the view is skipped.
					float percent = getPosition(key.substring(TAG_SMALL.length()));
					if (percent < 0) {
						continue;
					}
					h = v.getMeasuredHeight();
					w = v.getMeasuredWidth();
					// Rect left 100, right 500 and percent 25 give x 200, so a 60 px wide view
					// spans 170 to 230 with its bottom on the rect's top.
					xScroll = (int) (rect.left + percent * (rect.right - rect.left) / 100);
					v.layout(xScroll - w / 2, tipBottom - h, xScroll + w / 2, tipBottom);
				}
			}
			if (mBigTipViews != null) {
				for (View v : mBigTipViews) {
					String key = (String) v.getTag();
					float percent = getPosition(key.substring(TAG_BIG.length()));
					if (percent < 0) {
						continue;
					}
					h = v.getMeasuredHeight();
					w = v.getMeasuredWidth();
					int xScroll = (int) (rect.left + percent * (rect.right - rect.left) / 100);
					v.layout(xScroll - w / 2, tipBottom - h, xScroll + w / 2, tipBottom);
				}
			}
		}
	}

	private float getPosition(String key) {
		if (mViewPosMaps != null && mViewPosMaps.containsKey(key)) {
			return mViewPosMaps.get(key);
		} else {
			return -1;
		}
	}

	/**
	 * position is on the same 0-100 scale as the stored percentages.
	 */
	public void startUpdateProgress(int position) {
		if (null != mViewPosMaps) {
			List<String> closestList = new ArrayList<String>();
			View smallV;
			for (Map.Entry<String, Float> entry : mViewPosMaps.entrySet()) {
				smallV = findViewWithTag(TAG_SMALL + entry.getKey());
				if (entry.getValue() - RANGE <= position && position <= entry.getValue() + RANGE) {
					if (smallV != null) {
						smallV.setAlpha(0f);
					}
					// Linear fade with distance: on the highlight gives 1, 2 points away gives
					// 0.6, 5 points away gives 0.
					float alpha = (RANGE - Math.abs(position - entry.getValue())) * 1f / RANGE;
					findViewWithTag(TAG_BIG + entry.getKey()).setAlpha(alpha);
					closestList.add(entry.getKey());
				} else {
					if (smallV != null) {
						smallV.setAlpha(1.0f);
					}
					findViewWithTag(TAG_BIG + entry.getKey()).setAlpha(0f);
				}
			}

			// Only one overlapping preview is kept: the nearest behind if all candidates are
			// behind, the nearest ahead if all are ahead, otherwise the larger when moving right
			// or the smaller when moving left. Example: highlights at 40 and 44, position 42 after
			// 41 keeps 44.
			if (closestList.size() >= 2) {
				if (position > mLastProgress) {
					mToRight = true;
				} else if (position < mLastProgress) {
					mToRight = false;
				}

				String k = null;
				float min = 0;
				for (String key : closestList) {
					float current = mViewPosMaps.get(key);
					// k == null marks that no candidate has been picked yet.
					if (k == null) {
						k = key;
						min = current;
						continue;
					}

					if (min < position && current < position) {
						if (current > min) {
							min = current;
							k = key;
						}
					} else if (min > position && current > position) {
						if (current < min) {
							min = current;
							k = key;
						}
					} else if (mToRight) {
						if (current > min) {
							min = current;
							k = key;
						}
					} else {
						if (current < min) {
							min = current;
							k = key;
						}
					}
				}

				// Every other candidate returns to a visible small marker and hidden preview.
				if (StringUtils.isNotBlank(k)) {
					for (String key : closestList) {
						if (!key.equalsIgnoreCase(k)) {
							smallV = findViewWithTag(TAG_SMALL + key);
							if (smallV != null) {
								smallV.setAlpha(1.0f);
							}
							findViewWithTag(TAG_BIG + key).setAlpha(0f);
						}
					}
				}
			}
		}

		// Recorded even when no positions exist, so the next call has a baseline.
		mLastProgress = position;
	}

	public void onStartTrackingTouch(long position) {
		mLastProgress = (int) position;
		mToRight = true;
	}

	public void endUpdateProgress() {
		if (null != mBigTipViews) {
			for (View v : mBigTipViews) {
				v.setAlpha(0f);
			}
		}

		if (null != mSmallTipViews) {
			for (View v : mSmallTipViews) {
				v.setAlpha(1.0f);
			}
		}
	}

	/**
	 * @param targetView： the view braught with highlight
	 * @param lists：datas
	 * @param length：player length
	 */
	public void setupViews(Target targetView, List<VideoHighlightItem> lists, int length) {
		// Null input leaves all earlier state untouched.
		if (lists == null || targetView == null) {
			return;
		}

		this.targetView = targetView;
		mVideoLength = length;
		mHighlights = lists;
		mSmallTipViews = new ArrayList<View>();
		mBigTipViews = new ArrayList<View>();
		mViewPosMaps = new HashMap<String, Float>();

		for (VideoHighlightItem img : lists) {
			View v;
			ImageView iconImage = null;
			// Small markers exist only for items with a non-blank bubbleKey, which is why other
			// methods null-check them.
			if (StringUtils.isNotBlank(img.bubbleKey)) {
				v = LayoutInflater.from(mContext).inflate(R.layout.item_video_tip_small, null);
				mSmallTipViews.add(v);
				addView(v);
				v.setTag(TAG_SMALL + img.time);
				iconImage = (ImageView) v.findViewById(R.id.video_tip_small);
				if (img.getImgDrawableId() != 0) {
					iconImage.setImageDrawable(mContext.getResources().getDrawable(img.getImgDrawableId()));
				}
			}
			v = LayoutInflater.from(mContext).inflate(R.layout.item_video_tip_big, null);
			LayoutParams params = new LayoutParams(Utils.dip2px(mContext, 5.0f) * 2 + 400, LayoutParams.WRAP_CONTENT);
			mBigTipViews.add(v);
			addView(v, params);
			v.setTag(TAG_BIG + img.time);
			iconImage = (ImageView) v.findViewById(R.id.video_tip_big);

			ImageLoader.getInstance(mContext).fillImage(iconImage, img.picurl, 400, 400);
			((TextView) v.findViewById(R.id.video_tip_des)).setText(img.title);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
			lp.width = 400;
			lp.height = 225;

			if (length > 0) {
				// img.time must parse as an int or NumberFormatException propagates; time 30 with
				// length 120 gives 25. With length 0 or less nothing is stored and onLayout skips
				// every marker until setVideoLength.
				float percent = Integer.parseInt(img.time) * 100f / length;
				mViewPosMaps.put(img.time, percent);
			}

			v.setAlpha(0f);
		}
		// Done after all views are added so previews draw above every small marker.
		for (View v : mBigTipViews) {
			v.bringToFront();
		}

		requestLayout();
	}

	public void setVideoLength(long length) {
		if (length > 0) {
			mVideoLength = length;
			// Positions are built only when none exist; once computed, a later length does not
			// rescale them.
			if ((mViewPosMaps == null || mViewPosMaps.size() <= 0) && mHighlights != null && mHighlights.size() > 0) {
				mViewPosMaps = new HashMap<String, Float>();
				for (VideoHighlightItem img : mHighlights) {
					if (mVideoLength > 0) {
						float percent = Integer.parseInt(img.time) * 100f / mVideoLength;
						mViewPosMaps.put(img.time, percent);
					}
				}
				requestLayout();
			}
		}
	}
}
