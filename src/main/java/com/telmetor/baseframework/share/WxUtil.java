/*
 * Handles WeChat login in two steps. wxLoginRequest checks that the WeChat package is enabled and
 * installed, then sends a SendAuth request for user info through a newly registered IWXAPI.
 * doWechatLogin posts the resulting authorization code to the backend and delivers the parsed
 * WXLoginModel to the listener.
 */
package com.telmetor.baseframework.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.telmetor.baseframework.model.WXLoginModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WxUtil {

	/**
	 * A disabled package shows a toast and returns. A missing package is only printed, and the
	 * isWXAppInstalled check below then shows the same toast.
	 */
	public static void wxLoginRequest(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mm", 0);
			if (!packageInfo.applicationInfo.enabled) {
				Utils.showToast(context, "您未安装最新版微信！");
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		req.openId = Constant.APP_ID;
		// A new API object is created and registered with APP_ID on every call, before sendReq.
		IWXAPI mWXapi = WXAPIFactory.createWXAPI(context, Constant.APP_ID, false);
		mWXapi.registerApp(Constant.APP_ID);
		if (mWXapi.isWXAppInstalled()) {
			mWXapi.sendReq(req);
		} else {
			Utils.showToast(context, "您未安装最新版微信！");
		}
	}

	/**
	 * The code is sent together with the backend method name; the listener receives the same
	 * WXLoginModel type that the Weibo login uses.
	 */
	public static void doWechatLogin(Context context, String code, final Response.Listener<WXLoginModel> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("method", "com.dravidor.ucenter.weixin.login");
		BFJSONRequest<WXLoginModel> request = new BFJSONRequest<WXLoginModel>(WXLoginModel.class, params, listener);
		HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
	}

}
