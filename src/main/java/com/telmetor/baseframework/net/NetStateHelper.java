/*
 * Reads connectivity state from the system ConnectivityManager to tell whether Wi-Fi or mobile
 * data is connected.
 */
package com.telmetor.baseframework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Counts only the CONNECTED state; a null NetworkInfo, as returned for a network type the
		// device lacks, counts as not connected.
		return (wifi!=null && State.CONNECTED == wifi.getState()) || (gprs!=null && State.CONNECTED == gprs.getState());
	}
	
	/**
	 * 检查当前网络是否是wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Mobile data is ignored here, so a phone on mobile data alone returns false.
		return wifi!=null && State.CONNECTED == wifi.getState();
	}
}
