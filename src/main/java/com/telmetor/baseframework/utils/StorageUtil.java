package com.telmetor.baseframework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

public class StorageUtil {

	public static final int SDK_INT = Build.VERSION.SDK_INT;

	/**
	 * True when external storage is mounted and the app may write to it.
	 */
	public static boolean checkSDWritePermission(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
