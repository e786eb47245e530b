/*
 * A process-wide reporter bound to the application context.
 */
package com.telmetor.baseframework.statistics;

import android.content.Context;

import com.telmetor.baseframework.utils.UmengUtils;

/**
 * Reports through the app's analytics events, the formatted values as the label.
 */
public class AubeStatisticTool {

	private static AubeStatisticTool mInstance;

	private final Context mContext;

	private AubeStatisticTool(Context appContext) {
		mContext = appContext;
	}

	public static synchronized AubeStatisticTool getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance, so the stored context matches the
		// latest caller's.
		if (mInstance == null || mInstance.mContext != appContext) {
			mInstance = new AubeStatisticTool(appContext);
		}
		return mInstance;
	}

	public void report(String eventId, String formattedValues) {
		// The eventId is passed through unchanged. The formatted values, as built by
		// AubeStatisticEvents.formatValues, become the event label.
		UmengUtils.reportUmengEvent(mContext, eventId, formattedValues);
	}
}
