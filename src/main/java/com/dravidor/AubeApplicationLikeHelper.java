package com.dravidor;

import android.app.Application;

import com.dravidor.push.PushSetting;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;

/**
 * The start-up set-up, for AubeApplication and for the patchable start (LaunchApplicationLike), whose
 * Application is no AubeApplication.
 */
public class AubeApplicationLikeHelper {

	public void onCreate(Application application, String miPushId, String miPushKey) {
		StaticApplicationContext.MI_PUSH_ID = miPushId;
		StaticApplicationContext.MI_PUSH_KEY = miPushKey;
		init(application);
		if (PushSetting.isPushOn(application)) {
			PushSetting.registPush(application);
		}
	}

	static void init(Application application) {
		StaticApplicationContext.init(application);
		Constant.init(application);
		// The server chosen in the settings (PreferenceActivity, ServerSwitchUtil); the built-in one otherwise.
		String router = SharedPrefUtil.getInstance(application).getString("API_PATH");
		if (StringUtils.isNotBlank(router)) {
			OpenApi.setRouter(router);
		}
		UserUtil.restoreIntance(application);
		ShareUtil.initContext(application);
	}
}
