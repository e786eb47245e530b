package com.dravidor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravidor.push.PushSetting;

/**
 * The app's Application: the start-up set-up, then push registration when the user left push on. The app
 * names its push ids and the screen a push opens.
 * No push service runs in this host: registration is kept here as state, and a MiPush registration is
 * answered at once with the PUSH_REGIST_SUCCESS broadcast.
 */
public abstract class AubeApplication extends Application {

	/** App id of the last MiPush registration; null before any. */
	public static String miPushAppId;

	public static boolean jPushEnabled;

	@Override
	public void onCreate() {
		super.onCreate();
		AubeApplicationLikeHelper.init(this);
		if (PushSetting.isPushOn(this)) {
			registMiPush();
			enableJPush();
		}
	}

	public abstract void registMiPush();

	public abstract void enableJPush();

	public abstract void disableJPush();

	/** Opens the screen a push names, with the push's extras. */
	public abstract void startActivity(Context context, Bundle bundle);

	public static void registMiPush(String appId, String appKey) {
		miPushAppId = appId;
		StaticApplicationContext.context.sendBroadcast(new Intent("PUSH_REGIST_SUCCESS"));
	}

	public static void enableJPush(Context context) {
		jPushEnabled = true;
	}

	public static void disableJPush(Context context) {
		jPushEnabled = false;
	}
}
