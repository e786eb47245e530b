// Stand-in for ExoPlayer r1's util.Util: only getUserAgent, which the app calls.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

	/** "name/appVersion (Linux; Android release) player"; the version is "?" when the package is not found. */
	public static String getUserAgent(Context context, String applicationName) {
		String version = "?";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep "?"
		}
		return applicationName + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
	}
}
