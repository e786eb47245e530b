/*
 * Triggers entrance animations for registered listeners as they come into the visible area of a
 * ScrollView. storeListenerPositions snapshots each listener's top into a list kept parallel to
 * the listeners. reportItemsPosition sets the bottom edge from the ScrollView's screen position
 * plus its height. listener then notifies and drops each listener whose stored top lies above that
 * edge; until reportItemsPosition runs, the edge is 0.
 */
package com.telmetor.baseframework.dynamicload;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class PositionManageUtil implements IPositionManager {
	
	// 监听的所有view集合
	private List<IPositionListener> mPositions;

	// 监听的view顶部y坐标集合
	private List<Integer> mPosList;

	// 屏幕底部坐标
	private int mScreenBottom = 0;

	private ScrollView mScrollview;

	public PositionManageUtil(ScrollView scrollView) {
		this.mScrollview = scrollView;
	}

	/**
	 * Records the tops of the listeners left, in their order, then runs listener after delayTime.
	 */
	public void storeListenerPositions (int delayTime) {
		if (mPositions != null) {
			if (mPosList == null) {
				mPosList = new ArrayList<Integer>();
			}
			mPosList.clear();
			for (IPositionListener listener : mPositions) {
				// 获取view的顶部在整个屏幕中的绝对坐标
				int[] locations = listener.getLocations();
				mPosList.add(locations[1]);
			}
			mScrollview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener(0);
				}
			}, delayTime);

		}
	}

	public void reportItemsPosition(){
		int[] scrollviewLocation = new int[2];
		// 获取ScrollView在整个屏幕中的绝对坐标
		mScrollview.getLocationOnScreen(scrollviewLocation);
		// 这里要用ScrollView大小而不是Activity视图的大小
		int scrollViewHeight = mScrollview.getHeight();
		mScreenBottom = scrollviewLocation[1] + scrollViewHeight;
	}
	
	@Override
	public void add(IPositionListener listener) {
		if (mPositions == null) {
			mPositions = new ArrayList<IPositionListener>();
		}
		mPositions.add(listener);
	}

	@Override
	public void remove(IPositionListener listener) {
		if (mPositions != null) {
			int index = mPositions.indexOf(listener);
			// the stored top at the same index goes too, so both lists stay parallel
			if (index >= 0 && mPosList != null && index < mPosList.size())
				mPosList.remove(index);
			mPositions.remove(listener);
		}
	}

	@Override
	public void listener(int delayTime) {

		// When the two lists differ in size, for example after an add with no new snapshot, the
		// whole pass is skipped.
		if (mPosList == null || mPositions == null || mPositions.size() != mPosList.size()) {
			return;
		}
		synchronized (mPosList) {
			List<Integer> toRemoveIndexs = new ArrayList<Integer>();
			int delayIndex = 0;
			for (int i = 0; i < mPositions.size(); i++) {
				// delayTime widens the edge as a margin. With tops 100, 900 and 1500, bottom 1200
				// and margin 0, the first two are notified with delays 0 and 300.
				if (mPosList.get(i) < mScreenBottom + delayTime) {
					mPositions.get(i).notifyAnim(300 * delayIndex);
					delayIndex++;
					toRemoveIndexs.add(i);
				}
			}
			// Removing from the highest index down keeps the earlier indexes valid. toRemove is an
			// int, so remove treats it as an index, not as a value to find.
			for(int index = toRemoveIndexs.size() - 1; index >= 0; index -- ){
				int toRemove = toRemoveIndexs.get(index);
				mPositions.remove(toRemove);
				mPosList.remove(toRemove);
			}
		}
	}

}
