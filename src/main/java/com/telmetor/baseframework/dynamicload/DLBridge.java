/*
 * Declares what a plug-in view can ask of its host screen: opening the player or a web page,
 * analytics events, plug-in activities, login, sharing, HTTP calls, push settings and back-key
 * routing. A plug-in gets it through DLContentView.setDLBridge, so each call runs in whichever
 * host screen implements it.
 */
package com.telmetor.baseframework.dynamicload;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.share.ShareModule;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.HashMap;

/**
 * What a plug-in may ask of the screen that hosts it.
 */
public interface DLBridge {

	void onClickToVideo(ChannelDetail channel);

	void onClickToVideo(ChannelDetail channel, Category category);

	void onClickToWap(String title, String url, boolean post);

	void reportUmengEvent(String eventId, String label);

	void openPluginActivity(DLIntent intent);

	boolean isUserLogin();

	void doUserLogin();

	/** 1 Weibo, 2 WeChat. */
	void loginByChannel(int channel);

	void doShare(ShareModule module);

	void shareWeiboVideo(String content, String link, Bitmap bitmap);

	void shareWeiboImg(String imgPath, String content);

	boolean isWxInstalled();

	void exeHttpRequest(HashMap<String, String> params, Class clazz, String tag, Response.Listener listener);

	View getRootView();

	void tooglePush();

	boolean isPushOn();

	void onReady();

	void showShareLayout(OnShareChannelSelected selector);

	/**
	 * Back-key routing to a plug-in layout goes through the layout registered here.
	 */
	void registToReceiveKeyBackGroup(CanCloseLayout layout);
}
