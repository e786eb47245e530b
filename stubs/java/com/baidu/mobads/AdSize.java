// Stand-in for the Baidu ad SDK's com.baidu.mobads.AdSize: only the size the app asks for.
package com.baidu.mobads;

public enum AdSize {
	InterstitialForVideoPausePlay
}
