// Stand-in for the Baidu ad SDK's com.baidu.mobad.nativevideo.BaiduVideoNative: nothing is fetched; every request
// gets one placeholder BaiduVideoResponse (material NORMAL, image URL as set by setPlaceholderImageUrl, else none)
// on the main looper, or fails with LOAD_AD_FAILED while setNoFill(true) is set (as when there is no ad to give).
package com.baidu.mobad.nativevideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.Collections;
import java.util.List;

public class BaiduVideoNative {
	private static volatile String placeholderImageUrl;
	private static volatile boolean noFill;

	public interface BaiduVideoNetworkListener {
		void onAdLoad(List<BaiduVideoResponse> responses);

		void onAdFail(NativeErrorCode errorCode);
	}

	private final BaiduVideoNetworkListener listener;

	public BaiduVideoNative(Activity activity, String adId, BaiduVideoNetworkListener listener) {
		this.listener = listener;
	}

	/** Image URL of the placeholder ad; null for none. */
	public static void setPlaceholderImageUrl(String url) {
		placeholderImageUrl = url;
	}

	/** True: requests fail until set back to false. */
	public static void setNoFill(boolean fail) {
		noFill = fail;
	}

	public void makeRequest(RequestParameters parameters) {
		final BaiduVideoResponse ad = new BaiduVideoResponse(placeholderImageUrl);
		final boolean fail = noFill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					listener.onAdFail(NativeErrorCode.LOAD_AD_FAILED);
				} else {
					listener.onAdLoad(Collections.singletonList(ad));
				}
			}
		});
	}
}
