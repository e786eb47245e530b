package com.telmetor.baseframework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	private static final String TAG = "Utils";

	public enum LogType {
		DEBUG, ERROR
	}

	private static PowerManager.WakeLock mWakeLock;

	/**
	 * Errors are always logged; other messages only when Constant.DEBUG is set.
	 */
	public static void Log(LogType type, String tag, String msg) {
		if (type == LogType.ERROR) {
			android.util.Log.e(tag, String.valueOf(msg));
		} else if (Constant.DEBUG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void Log(String tag, String msg) {
		Log(LogType.DEBUG, tag, msg);
	}

	public static void Log(String msg) {
		Log(LogType.DEBUG, TAG, msg);
	}

	public static void sysout(String msg) {
		if (Constant.DEBUG) {
			System.out.println(msg);
		}
	}

	/**
	 * Safe from any thread: the toast is shown on the main looper.
	 */
	public static void showToast(final Context ctx, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Share of count in total as a whole percent, truncated; total must be above 0.
	 */
	public static int calPercentInt(int total, int count) {
		return count * 100 / total;
	}

	/**
	 * Copies the file into the shared storage folder so another app can read it; returns the
	 * copy's path, or "ERROR" when the copy fails.
	 */
	public static String copyToFile(String srcPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File src = new File(srcPath);
			File dir = new File(Environment.getExternalStorageDirectory(), "/qianzu/share");
			if (!dir.exists() && !dir.mkdirs()) {
				return "ERROR";
			}
			File target = new File(dir, src.getName());
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps the screen on until releaseScreenLock is called, from any activity.
	 */
	@SuppressWarnings("deprecation")
	public static void keepScreenOn(Activity a) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) a.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
			mWakeLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
	}

	public static void releaseScreenLock(Activity a) {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}
}
