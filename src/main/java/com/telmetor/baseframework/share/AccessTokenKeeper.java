/*
 * Stores, reads and clears the Weibo token in one private preferences file, keyed by uid, token
 * and expiry time. Each call does nothing, or returns null, when the context is null.
 */
package com.telmetor.baseframework.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in SharedPreferences.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously, so a read right after this call sees the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime())
				.commit();
	}

	/**
	 * Null when no token was written.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Only the token key decides whether a token exists. A missing uid or expiry then falls
		// back to "" and 0.
		if (!pref.contains(KEY_ACCESS_TOKEN)) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// Clears the whole file, including any key besides these three.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
