// Stand-in for the Baidu ad SDK's com.baidu.mobad.feeds.NativeErrorCode: the reason a request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	LOAD_AD_FAILED
}
