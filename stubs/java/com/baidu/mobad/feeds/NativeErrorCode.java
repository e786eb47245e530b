// Stand-in for the Baidu ad SDK's com.baidu.mobad.feeds.NativeErrorCode: only the type the app's listener names;
// the stand-in request never fails.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
}
