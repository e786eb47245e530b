/*
 * Reads screen sizes in pixels: width and height from the context's resource display metrics, the
 * full display height from the default display's real metrics, and the status bar height from the
 * framework dimension resource.
 */
package com.telmetor.baseframework.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class SysUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Full height of the display, system bars included.
	 */
	@SuppressWarnings("deprecation")
	public static int getAbsoluteScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	public static int getStatusHeight(Activity activity) {
		return getStatusBarHeight(activity);
	}

	/**
	 * 0 when the system gives no status bar height.
	 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when no such dimension exists, so the size lookup is skipped and
		// 0 is returned.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
