// Stand-in for the Baidu ad SDK's com.baidu.mobads.InterstitialAd: nothing is fetched. A load becomes ready on the
// main looper, and showing puts a plain grey placeholder view of the loaded size into the given parent.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean ready;
	private int width;
	private int height;

	public InterstitialAd(Context context, AdSize size, String adId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isAdReady() {
		return ready;
	}

	/** Ready on the main looper, then onAdReady. */
	public void loadAdForVideoApp(int width, int height) {
		this.width = width;
		this.height = height;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	/** Adds the placeholder (a click on it reports onAdClick) and reports onAdPresent; the ad is then used up. */
	public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
		if (!ready) {
			return;
		}
		ready = false;
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(Color.GRAY);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(InterstitialAd.this);
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width > 0 ? width : RelativeLayout.LayoutParams.MATCH_PARENT,
				height > 0 ? height : RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(placeholder, params);
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
