/*
 * Wraps the Weibo SDK for login and sharing. Login goes from authorize through the caller's
 * SsoHandler; a valid token is stored with AccessTokenKeeper and then posted with the user id to
 * the backend by doWeiboLogin, whose parsed WXLoginModel reaches the caller's listener. Sharing
 * starts in the startShare methods, which build an SDK media object from a ShareModule with the
 * static builders and pass it to the three-argument sendMessage. That method checks the installed
 * client and its API level, then hands off to sendMultiMessage or sendSingleMessage. Each sender
 * reports an analytics event and then calls the share API that the singleton created and
 * registered once.
 */
package com.telmetor.baseframework.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.telmetor.baseframework.model.WXLoginModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Process-wide singleton around the Weibo share API. The Context kept here is the application
 * context of the first getInstance call's Activity and stays in use for the life of the instance.
 */
public class WeiboUtil {

	/**
	 * Created lazily in getInstance under the class lock, so concurrent first calls build only one
	 * instance.
	 */
	private static WeiboUtil mInstance;

	/**
	 * The application context, not the Activity, so the long-lived singleton does not keep an
	 * Activity alive; sendMultiMessage reports analytics through it.
	 */
	private Context context;
	

	/**
	 * Every send path asks this object whether Weibo is installed and supported before sending
	 * through it.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	private WeiboUtil(Activity activity) {
		context = activity.getApplicationContext();

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiboConstants.APP_KEY);

		// Runs once per process, before any sendRequest can be made through this instance.
		mWeiboShareAPI.registerApp();
	}
	
	/**
	 * Only the first caller's activity is used, for its application context. Later calls return
	 * the existing instance and ignore their argument.
	 */
	public static synchronized WeiboUtil getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new WeiboUtil(activity);
		}
		return mInstance;
	}
	
	/**
	 * The context argument, not the field, is used for the toasts and for storing the token.
	 */
	public void authorize(final Context context, SsoHandler mSsoHandler, final Response.Listener<WXLoginModel> listener) {
		
		// The listener is only called after a valid token comes back. Errors, cancellation and an
		// invalid token show a toast instead.
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				e.printStackTrace();
				Toast.makeText(context, "微博登陆异常", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				// Only a session-valid token is persisted and sent on to the backend.
				if(mAccessToken.isSessionValid()){
					// The token is saved before the backend call so that checkAccessToken can
					// later find and check it.
					AccessTokenKeeper.writeAccessToken(context, mAccessToken);

					doWeiboLogin(context, mAccessToken, listener);
				} else {
					Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onCancel() {
				Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Sends the Weibo uid and access token with a method name; the result is parsed into the same
	 * WXLoginModel that the WeChat login uses.
	 */
	private void doWeiboLogin(final Context context, Oauth2AccessToken mAccessToken, final Response.Listener<WXLoginModel> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mAccessToken.getUid());
		params.put("accessToken", mAccessToken.getToken());
		params.put("method", "com.dravidor.ucenter.weibo.login");
		BFJSONRequest<WXLoginModel> request = new BFJSONRequest<WXLoginModel>(WXLoginModel.class, params, listener);
		HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
	}

	/**
	 * Clears user data only when a stored token exists and has expired; with no stored token
	 * (null) nothing is touched.
	 */
	public static void checkAccessToken(Context context) {

		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);

		if (mAccessToken != null) {
			if (!mAccessToken.isSessionValid()) {
				UserUtil.clearData(context);
			}
		}
	}

	/**
	 * Removes only the stored Weibo token and leaves the data that UserUtil holds.
	 */
	public void logout(Context context) {
		AccessTokenKeeper.clear(context);
	}

	
	public static TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	public static ImageObject getImageObj(String imagePath, String title) {
		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = imagePath;
		imageObject.title = title;
		return imageObject;
	}

	public static ImageObject getImageObj(Bitmap bitmap, String title) {

		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		imageObject.title = title;
		return imageObject;
	}

	/**
	 * A fresh GUID is generated on every call, so no two web objects share an identify value.
	 */
	public static WebpageObject getWebpageObj(String title, String description, String url, Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		return mediaObject;
	}

	/**
	 * The title fills both title and description; the bitmap becomes the thumbnail.
	 */
	public static VideoObject getVideoObj(String title, Bitmap bitmap, String url) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = title;
		videoObject.description = title;

		// the thumbnail is compressed here only to log its resulting size
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
            // The JPEG output at quality 85 only feeds the log. If bitmap is null this throws, the
            // catch logs it, and setThumbImage below still receives null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			Utils.sysout("final size:" + baos.toByteArray().length);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		videoObject.setThumbImage(bitmap);
		videoObject.actionUrl = url;
		// The data URLs and the duration of 10 are fixed and do not depend on the arguments.
		videoObject.dataUrl = "www.media-portal.example";
		videoObject.dataHdUrl = "www.media-portal.example";
		videoObject.duration = 10;
		return videoObject;
	}

	/**
	 * Checks for null media but not for installation, and always uses a single message with no
	 * ShareModule, so the analytics event carries the type label.
	 */
	public void sendMessage(Activity activity, BaseMediaObject mediaObj) {
		if (mediaObj == null) {
			Toast.makeText(activity, "分享内容为空", Toast.LENGTH_SHORT).show();
		} else if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendSingleMessage(activity, mediaObj,null);
		} else {
			Toast.makeText(activity, "微博版本不支持", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks run in order: installed, then supported, then the API level. A null mediaObject is
	 * not rejected here and reaches the sender.
	 */
	public void sendMessage(Activity activity, BaseMediaObject mediaObject, ShareModule mParams) {
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			Toast.makeText(activity, "您还没有安装微博!", Toast.LENGTH_SHORT).show();
		} else if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			// clients from API level 10351 on accept multi-message requests
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351 ) {
				sendMultiMessage(activity, mediaObject,mParams);
			} else {
				sendSingleMessage(activity, mediaObject,mParams);
			}
		} else {
			Toast.makeText(activity, "微博版本不支持", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A text part is added only when the params carry non-blank content. Images go into the
	 * imageObject slot and any other media into mediaObject; a WebpageObject, for example, goes
	 * into mediaObject with type "url".
	 */
	private void sendMultiMessage(Activity activity, BaseMediaObject mediaObject, ShareModule mParams) {
		Utils.sysout("weibo sendMultiMessage");
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (mParams != null) {
			if (StringUtils.isNotBlank(mParams.content)) {
				weiboMessage.textObject = getTextObj(mParams.content);
			}
		}

		String type = "unknown";
		if (mediaObject instanceof ImageObject) {
			weiboMessage.imageObject = (ImageObject) mediaObject;
			type = "img";
		} else {
			if (mediaObject instanceof WebpageObject) {
				type = "url";
			} else if (mediaObject instanceof VideoObject) {
				type = "video";
			}
			weiboMessage.mediaObject = mediaObject;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds, as a string, serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;


		// Reports the share URL when one is present; otherwise reports the media type label.
		if (mParams != null && StringUtils.isNotBlank(mParams.shareUrl)) {
			UmengUtils.reportUmengEvent(context, "SHARE_VIA_WEIBO", mParams.shareUrl);
		} else {
			UmengUtils.reportUmengEvent(context, "SHARE_VIA_WEIBO", type);
		}

		mWeiboShareAPI.sendRequest(activity, request);
		Utils.sysout("weibo sendMultiMessage over:" + type);
	}

	/**
	 * Carries the media object only, so ShareModule content text is not sent on this path.
	 */
	private void sendSingleMessage(Activity activity, BaseMediaObject mediaObject, ShareModule mParams) {
		Utils.sysout("weibo sendSingleMessage");
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = mediaObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		String type = "unknown";
		if (mediaObject instanceof ImageObject) {
			type = "img";
		} else if (mediaObject instanceof WebpageObject) {
			type = "url";
		} else if (mediaObject instanceof VideoObject) {
			type = "video";
		}
		if (mediaObject != null && mParams != null && StringUtils.isNotBlank(mParams.shareUrl)) {
			UmengUtils.reportUmengEvent(activity, "SHARE_VIA_WEIBO", mParams.shareUrl);
		} else {
			UmengUtils.reportUmengEvent(activity, "SHARE_VIA_WEIBO", type);
		}
		mWeiboShareAPI.sendRequest(activity, request);
	}
	
	/**
	 * mParams must be non-null; its content becomes the video's title and description.
	 */
	public void startShareVideo(Activity activity, ShareModule mParams) {
		VideoObject videoObject = getVideoObj(mParams.content, mParams.imgBm, mParams.shareUrl);
		sendMessage(activity, videoObject, mParams);
	}
	
	/**
	 * The bitmap takes precedence; the path is used only when the bitmap is null and the path is
	 * not blank.
	 */
	public void startShareImg(Activity activity, ShareModule mParams) {
		if (mParams.imgBm != null) {
			Utils.sysout("weibo share pic by bitmap");
			ImageObject imgObj = WeiboUtil.getImageObj(mParams.imgBm, mParams.content);
			sendMessage(activity, imgObj, mParams);
		} else {
			if (StringUtils.isNotBlank(mParams.imagePath)) {
				Utils.sysout("weibo share pic by imagePath");
				ImageObject imgObj = WeiboUtil.getImageObj(mParams.imagePath, mParams.content);
				sendMessage(activity, imgObj, mParams);
			} else {
				Utils.showToast(activity, "分享图片为空");
			}
		}
	}
	
	/**
	 * The context must be an Activity because it is cast to one.
	 */
	public void startShare(Context context, ShareModule mParams) {
		WebpageObject webObj = getWebpageObj(mParams.title, mParams.content, mParams.shareUrl, mParams.imgBm);
		sendMessage((Activity) context, webObj, mParams);
	}
	
}
