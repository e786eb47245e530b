package com.telmetor.baseframework.utils;

import android.app.Activity;
import android.os.Process;
import android.view.WindowManager;

public class AppUtil {

	public static void setTranslucentStatus(Activity a, boolean on) {
		if (on) {
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Finishes the activity; unless keepProcess is set the process ends as well.
	 */
	public static void exitApp(Activity a, boolean keepProcess) {
		a.finish();
		if (!keepProcess) {
			Process.killProcess(Process.myPid());
		}
	}
}
