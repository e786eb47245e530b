/*
 * Implements the plugin bridge by routing each callback to the PlayActivity it was built with.
 * Navigation starts PlayActivity or WapActivity, plugin screens open in DLProxyFragmentActivity,
 * and requests go through HttpRequestLoader. Push, login and WeChat checks go to their utility
 * classes.
 */
package com.dravidor.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Response;
import com.dravidor.activity.WapActivity;
import com.dravidor.push.PushSetting;
import com.telmetor.baseframework.dynamicload.CanCloseLayout;
import com.telmetor.baseframework.dynamicload.DLBridge;
import com.telmetor.baseframework.dynamicload.OnShareChannelSelected;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.util.HashMap;

public class SimpleBridge implements DLBridge{

	private PlayActivity mPlayActivity;
	public SimpleBridge(PlayActivity activity){
		mPlayActivity = activity;
	}
	
	@Override
	public void onClickToVideo(ChannelDetail channel) {
		// Starts another PlayActivity on top of the current one; with no CATEGORY_ITEM extra, that
		// activity's mCategory is null.
		Intent intent = new Intent(mPlayActivity, PlayActivity.class);
		intent.putExtra(PlayActivity.CHANNEL_ITEM, channel);
		mPlayActivity.startActivity(intent);
	}

	@Override
	public void onClickToVideo(ChannelDetail channel, Category c) {
		Intent intent = new Intent(mPlayActivity, PlayActivity.class);
		intent.putExtra(PlayActivity.CHANNEL_ITEM, channel);
		intent.putExtra(PlayActivity.CATEGORY_ITEM, c);
		mPlayActivity.startActivity(intent);
	}

	@Override
	public void onClickToWap(String title, String url, boolean post) {
		Intent intent = new Intent(mPlayActivity, WapActivity.class);
		intent.putExtra("WEB_TITLE", title);
		intent.putExtra("WEB_URL", url);
		intent.putExtra("WEB_POST", post);
		mPlayActivity.startActivity(intent);
	}

	@Override
	public void reportUmengEvent(String eventId, String label) {
		mPlayActivity.reportUmengEvent(eventId, label);
	}

	@Override
	public void openPluginActivity(DLIntent intent) {
		// The plugin activity is hosted in DLProxyFragmentActivity, launched from the play
		// activity.
		DLPluginManager.getInstance(mPlayActivity).startPluginActivity(mPlayActivity, intent,
				DLProxyFragmentActivity.class);
	}

	@Override
	public boolean isUserLogin() {
		// Login state comes from UserUtil rather than from the activity.
		return UserUtil.isUserLogin();
	}

	@Override
	public void doUserLogin() {
	}

	@Override
	public void loginByChannel(int channel) {
	}

	@Override
	public void doShare(ShareModule sm) {
	}

	@Override
	public void shareWeiboVideo(String title, String desc, Bitmap bmp) {
	}

	@Override
	public void shareWeiboImg(String title, String url) {
	}

	@Override
	public boolean isWxInstalled() {
		return ShareUtil.isWXAppInstalled();
	}

	@Override
	public void exeHttpRequest(HashMap<String, String> map, Class cls, String tag, Response.Listener listener) {
		// Raw types pass cls and listener through unchecked, so the listener must accept whatever
		// cls parses to. The tag is set only when non-blank, and unlike MessageHelper's requests
		// this one goes through startHttpLoader.
		BFJSONRequest jsonRequest = new BFJSONRequest(cls, map, listener);
		if (StringUtils.isNotBlank(tag)) {
			jsonRequest.setTag(tag);
		}
		HttpRequestLoader.getInstance(mPlayActivity).startHttpLoader(jsonRequest);
	}

	@Override
	public View getRootView() {
		// Delegates to the activity's R.id.root lookup, which returns null when that view is
		// absent, as when onCreate finished without setting content.
		return mPlayActivity.getBaseRootView();
	}

	@Override
	public void tooglePush() {
		// Flips the push state as judged by PushSetting.isPushOn at call time: on becomes
		// unregistered, off becomes registered.
		if (PushSetting.isPushOn(mPlayActivity)) {
			PushSetting.unregistPush(mPlayActivity);
		} else {
			PushSetting.registPush(mPlayActivity);
		}
	}

	@Override
	public boolean isPushOn() {
		return PushSetting.isPushOn(mPlayActivity);
	}

	@Override
	public void onReady() {
	}

	@Override
	public void showShareLayout(OnShareChannelSelected selectedListener) {
	}

	@Override
	public void registToReceiveKeyBackGroup(CanCloseLayout layout) {
	}
	
}
