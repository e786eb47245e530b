// Stand-in for the analytics SDK the app calls as unnamed.AnalyticsAgent: nothing is sent; each event is counted in
// memory and logged, page and session calls are logged.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	private AnalyticsAgent() {
	}

	public static void reportEvent(Context context, String event) {
		count(event, null);
	}

	public static void reportEvent(Context context, String event, String label) {
		count(event, label);
	}

	public static void onEvent(Context context, String event) {
		count(event, null);
	}

	public static void onEvent(Context context, String event, String label) {
		count(event, label);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** How often event was reported since the process started. */
	public static synchronized int getEventCount(String event) {
		Integer n = counts.get(event);
		return n == null ? 0 : n;
	}

	private static synchronized void count(String event, String label) {
		Integer n = counts.get(event);
		counts.put(event, n == null ? 1 : n + 1);
		Log.d(TAG, "event " + event + (label != null ? " [" + label + "]" : "") + " #" + counts.get(event));
	}
}
