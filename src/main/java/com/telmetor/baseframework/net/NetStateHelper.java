package com.telmetor.baseframework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

/**
 * 网络状态检测
 */
public class NetStateHelper {
	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		State gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		return wifi!=null && gprs!=null ? (State.CONNECTED == wifi || State.CONNECTED == gprs) : false;
	}
	
	/**
	 * 检查当前网络是否是wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		return wifi!=null && State.CONNECTED == wifi;
	}
}
