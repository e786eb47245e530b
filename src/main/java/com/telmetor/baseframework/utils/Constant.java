package com.telmetor.baseframework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Constant {

	public static boolean DEBUG = false;

	public static String APP_SOURCE = "";
	public static String APP_VERSION = "";
	/** The version after the last applied patch; APP_VERSION when none was applied. */
	public static String APP_TRUE_VERSION = "";
	public static String APP_DEVICEID = "";
	public static String APP_MOBILETYPE = "";
	public static String APP_IMEI = "";

	public static String APP_KEY = "";
	public static String APP_ID = "";
	private static String APP_SECRET = "";

	/**
	 * Fills the version and device fields; runs at app start, before the first request.
	 */
	@SuppressWarnings("deprecation")
	public static void init(Context context) {
		try {
			APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// TinkerPatchManager.saveTinkerVersion stores the patched version under "TRUE_VERSION".
		String trueVersion = SharedPrefUtil.getInstance(context).getString("TRUE_VERSION");
		APP_TRUE_VERSION = StringUtils.isBlank(trueVersion) ? APP_VERSION : trueVersion;
		APP_DEVICEID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		APP_MOBILETYPE = Build.MODEL;
		try {
			APP_IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Newer systems refuse the device id to ordinary apps.
			APP_IMEI = "";
		}
	}

	public static void setAppKeyAndSecret(String appKey, String appSecret, String wechatAppId) {
		APP_KEY = appKey;
		APP_SECRET = appSecret;
		APP_ID = wechatAppId;
	}

	public static String getPrivateKey() {
		return APP_SECRET;
	}

	/**
	 * Folder of the downloaded plug-ins, relative to the app's own files dir; the same folder
	 * BasicNetwork.newPluginFile writes to.
	 */
	public static String getPluginDir() {
		return "/plugin";
	}
}
