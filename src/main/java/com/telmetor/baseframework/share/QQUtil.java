/*
 * Signs a user in through QQ and then at the app server. login starts the QQ client with the
 * shared listener, whose onComplete takes the openid and access token from the JSON reply and
 * sends them with the QQ login method. A successful server reply saves the member and broadcasts
 * LOGIN_SUCCESS. QQ errors and cancellation only show a toast.
 */
package com.telmetor.baseframework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telmetor.baseframework.model.WXLoginModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.UserUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * QQ sign-in: the QQ client answers through the activity result (request code 11101), which
 * BaseFragmentActivity hands to the listener here; the openid and token then log in at the server like the
 * Weibo and WeChat logins.
 */
public class QQUtil {

	/**
	 * Read at each login call, so it has to hold the app's QQ id before then.
	 */
	public static String APP_ID = "";

	private static QQUtil mInstance;

	private Context context;

	private IUiListener mListener;

	private QQUtil(Context context) {
		// Only the application context is kept, because the singleton outlives any activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized QQUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QQUtil(context);
		}
		return mInstance;
	}

	public void login(Activity activity) {
		Tencent.createInstance(APP_ID, activity).login(activity, "all", getBaseUiListener());
	}

	public IUiListener getBaseUiListener() {
		// Built once and reused, so the listener given to the QQ client at login is the same one
		// later fetched to deliver the activity result.
		if (mListener == null) {
			mListener = new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The cast assumes the QQ reply is a JSONObject. Missing fields become empty
					// strings through optString.
					JSONObject json = (JSONObject) response;
					doQQLogin(json.optString("openid"), json.optString("access_token"));
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(context, "QQ登陆异常", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCancel() {
					Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
				}
			};
		}
		return mListener;
	}

	private void doQQLogin(String openId, String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", openId);
		params.put("accessToken", accessToken);
		params.put("method", OpenApi.QQ_LOGIN);
		BFJSONRequest<WXLoginModel> request = new BFJSONRequest<WXLoginModel>(WXLoginModel.class, params,
				new Response.Listener<WXLoginModel>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(WXLoginModel response) {
						// A null reply or a code other than "0000" is dropped without notice, as
						// are network errors below.
						if (response != null && response.success()) {
							UserUtil.saveInstance(context, response.data);
							context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
	}
}
