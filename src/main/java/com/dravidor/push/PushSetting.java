package com.dravidor.push;

import android.content.Context;

import com.dravidor.AubeApplication;
import com.dravidor.StaticApplicationContext;
import com.telmetor.baseframework.utils.SharedPrefUtil;

/**
 * The user's push switch, kept in the settings; turning it on or off registers or stops push through the
 * application.
 */
public class PushSetting {

	private static final String PUSH_ON = "PUSH_ON";

	/** On until the user turns it off. */
	public static boolean isPushOn(Context context) {
		return !"N".equals(SharedPrefUtil.getInstance(context).getString(PUSH_ON));
	}

	public static void registPush(Context context) {
		SharedPrefUtil.getInstance(context).putString(PUSH_ON, "Y");
		Context app = context.getApplicationContext();
		if (app instanceof AubeApplication) {
			((AubeApplication) app).registMiPush();
			((AubeApplication) app).enableJPush();
		} else {
			// The patchable start (LaunchApplicationLike) runs in an Application that is no AubeApplication.
			AubeApplication.registMiPush(StaticApplicationContext.MI_PUSH_ID, StaticApplicationContext.MI_PUSH_KEY);
			AubeApplication.enableJPush(app);
		}
	}

	public static void unregistPush(Context context) {
		SharedPrefUtil.getInstance(context).putString(PUSH_ON, "N");
		Context app = context.getApplicationContext();
		if (app instanceof AubeApplication) {
			((AubeApplication) app).disableJPush();
		} else {
			AubeApplication.disableJPush(app);
		}
	}
}
