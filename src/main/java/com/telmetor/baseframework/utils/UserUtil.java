/*
 * Holds the logged-in member and the shared basic theme data in static fields, and mirrors both
 * into an ACache store so they can be reloaded later. The saveInstance and saveBasicShareDetails
 * methods write to the store, and restoreIntance reads both entries back into memory. Until a
 * restore or save has run, or after logout and clearData, the member getters return "" and login
 * is reported as false. logout also broadcasts the LOGOUT action so other components can react.
 */
package com.telmetor.baseframework.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.model.AppShare;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.model.ThemeModel;

public class UserUtil {

	/**
	 * Null means no user is logged in, and each member getter checks it and falls back to "".
	 */
	private static MemberModel memberModel;

	private static final String BASIC_SHARE_DETAIL = "BASIC_SHARE_DETAIL";

	public static final String LOGIN_SUCCESS="LOGIN_SUCCESS";
	public static final String LOGOUT="LOGOUT";//登出广播

	public static boolean isUserLogin(){
		return memberModel != null;
	}

	public static MemberModel getMember(){
		return memberModel;
	}

	public static String getMemberId(){
		return memberModel == null ? "" : memberModel.memberId;
	}
	public static String getUserHead(){
		return memberModel == null ? "" : memberModel.headPic;
	}
	public static String getUserName(){
		return memberModel == null ? "" : memberModel.nickname;
	}

	public static String getMemberEncode(){
		return  memberModel == null ? "" : memberModel.memberToken;
	}


	/**
	 * Writes the current member only when one is held; with none, whatever was cached before stays
	 * in place.
	 */
	public static void saveInstance(Context context){
		if(memberModel != null){
			ACache.get(context).put("FEED_MEMBER", memberModel);
		}
	}

	/**
	 * A null argument is ignored, leaving both the field and the cache unchanged, so this cannot
	 * be used to log out.
	 */
	public static void saveInstance(Context context,MemberModel memberModel){
		if(memberModel != null){
			UserUtil.memberModel=memberModel;
			ACache.get(context).put("FEED_MEMBER", UserUtil.memberModel);
		}
	}

	public static void restoreIntance(Context context){
		Object o = ACache.get(context).getAsObject("FEED_MEMBER");
		// The cached value is a CacheFeed wrapper, and its payload is adopted only if it is a
		// MemberModel; otherwise the in-memory member is left as it was.
		if (o != null && ((ACache.CacheFeed)o).object != null && ((ACache.CacheFeed)o).object instanceof MemberModel) {
			memberModel = (MemberModel) (((ACache.CacheFeed)o).object);
		}
		// Runs whether or not a member was found, so the share data is restored even for users who
		// are not logged in.
		restoreBasicShareDetails(context);
	}

	public static final String FEED_MEMBER = "FEED_MEMBER";

	public static void logout(Context context){//退出登录成功
		memberModel = null;
		// The field is cleared before the broadcast, so receivers that query this class already
		// see the user as logged out.
		context.sendBroadcast(new Intent(LOGOUT));
		ACache.get(context).remove(FEED_MEMBER);
	}

	public static void clearData(Context context) {//清除存储
		memberModel = null;
		// Empties the whole cache, including the share details, but mBasicData stays in memory, so
		// the URL getters keep returning values until the process restarts.
		ACache.get(context).clear();
	}

	private static ThemeModel mBasicData;

	public static void saveBasicShareDetails(Context context, ThemeModel basicData){
		mBasicData = basicData;
		ACache.get(context).put(BASIC_SHARE_DETAIL, mBasicData);
	}

	private static void restoreBasicShareDetails(Context context){
		Object o = ACache.get(context).getAsObject(BASIC_SHARE_DETAIL);
		if(o != null && ((ACache.CacheFeed)o).object != null && ((ACache.CacheFeed)o).object instanceof ThemeModel) {
			mBasicData = (ThemeModel)(((ACache.CacheFeed)o).object);
		}
	}

	public static String getFeedBackUrl(){
		// Returns "" if no theme data has been saved or restored.
		return mBasicData != null ? mBasicData.getFeedBackUrl() : "";
	}

	public static String getAboutMeUrl(){
		return mBasicData != null ? mBasicData.getAboutMeUrl() : "";
	}

	public static AppShare getAppShare() {
		return mBasicData != null ? mBasicData.getAppShare() : null;
	}

}
