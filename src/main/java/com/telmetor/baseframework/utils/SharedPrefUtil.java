package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {

	private static final String PREF_NAME = "app_settings";

	private static SharedPrefUtil mInstance;

	private final Context mContext;
	private final SharedPreferences mPref;

	private SharedPrefUtil(Context appContext) {
		mContext = appContext;
		mPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application; a new application (as in each test) gets a fresh one.
	 */
	public static synchronized SharedPrefUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new SharedPrefUtil(appContext);
		}
		return mInstance;
	}

	/**
	 * null when the key was never stored.
	 */
	public String getString(String key) {
		return mPref.getString(key, null);
	}

	public void putString(String key, String value) {
		mPref.edit().putString(key, value).apply();
	}

	public void clear() {
		mPref.edit().clear().apply();
	}
}
