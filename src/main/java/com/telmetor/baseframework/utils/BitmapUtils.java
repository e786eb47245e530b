package com.telmetor.baseframework.utils;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * Power-of-two sample size that brings the decoded size (options.outWidth/outHeight, read with
	 * inJustDecodeBounds) within reqW x reqH.
	 */
	public static int calculateInSampleSizeStrict(BitmapFactory.Options options, int reqW, int reqH) {
		int sampleSize = 1;
		while (options.outWidth / sampleSize > reqW || options.outHeight / sampleSize > reqH) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
