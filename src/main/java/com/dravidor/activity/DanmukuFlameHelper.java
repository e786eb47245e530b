package com.dravidor.activity;

import android.content.Context;

import com.dravidor.model.MessageItem;
import com.dravidor.model.MessageModel;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Runs the danmaku layer of the play screen: the messages fetched for the video show at their
 * videoTime, the viewer's own at the moment they are sent; the layer's clock follows the video.
 */
public class DanmukuFlameHelper {

	private DanmakuView mDanmakuView;
	private boolean mOn = true;
	private boolean mStarted;

	public void init(DanmakuView view) {
		mDanmakuView = view;
		mDanmakuView.prepare();
	}

	public void importDanmuMap(MessageModel model) {
		if (mDanmakuView == null || model == null || model.data == null) {
			return;
		}
		for (MessageItem item : model.data) {
			if (item != null && item.content != null) {
				mDanmakuView.addDanmaku(item.content, item.videoTime);
			}
		}
	}

	/** Starts the clock with the video's first progress. */
	public void startDanmaku(Context context) {
		if (mDanmakuView == null || mStarted) {
			return;
		}
		mStarted = true;
		mDanmakuView.start();
		if (!mOn) {
			mDanmakuView.hide();
		}
	}

	public boolean isOn() {
		return mOn;
	}

	public void show() {
		mOn = true;
		if (mDanmakuView != null) {
			mDanmakuView.show();
		}
	}

	public void hide() {
		mOn = false;
		if (mDanmakuView != null) {
			mDanmakuView.hide();
		}
	}

	public void onPause() {
		if (mDanmakuView != null && mStarted) {
			mDanmakuView.pause();
		}
	}

	public void onResume() {
		if (mDanmakuView != null && mStarted) {
			mDanmakuView.resume();
		}
	}

	/** The viewer's own message, shown now. */
	public void addDanmaku(String text) {
		if (mDanmakuView != null && text != null) {
			mDanmakuView.addDanmaku(text, mDanmakuView.getCurrentTime());
		}
	}

	public void onSeek(long position) {
		if (mDanmakuView != null) {
			mDanmakuView.seekTo(position);
		}
	}

	public void onDestroy() {
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}
}
