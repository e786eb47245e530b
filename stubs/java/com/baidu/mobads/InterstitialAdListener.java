// Stand-in for the Baidu ad SDK's com.baidu.mobads.InterstitialAdListener, as the app implements it.
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdClick(InterstitialAd ad);

	void onAdFailed(String reason);

	void onAdDismissed();
}
