// Stand-in for the Baidu ad SDK's com.baidu.mobad.nativevideo.BaiduVideoResponse: one plain placeholder ad of
// material type NORMAL, an image with an optional URL; clicks and impressions are only logged.
package com.baidu.mobad.nativevideo;

import android.util.Log;
import android.view.View;

public class BaiduVideoResponse {
	private static final String TAG = "BaiduVideoResponse";

	public enum PrerollMaterialType {
		VIDEO, NORMAL, GIF
	}

	private final String imageUrl;

	BaiduVideoResponse(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public PrerollMaterialType getMaterialType() {
		return PrerollMaterialType.NORMAL;
	}

	/** Always null: the placeholder is an image ad. */
	public String getVideoUrl() {
		return null;
	}

	/** 0: no duration set, the app chooses its own. */
	public int getDuration() {
		return 0;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isDownloadApp() {
		return false;
	}

	public void recordImpression(View view) {
		Log.i(TAG, "impression");
	}

	public void handleClick(View view) {
		Log.i(TAG, "click");
	}

	public void handleClick(View view, int position) {
		Log.i(TAG, "click at " + position);
	}
}
