/*
 * Builds the label string for analytics reports from key-value pairs.
 */
package com.telmetor.baseframework.statistics;

public class AubeStatisticEvents {

	/**
	 * "key=value" pairs joined by "&", e.g. "vid=12&target=1".
	 */
	public static String formatValues(EventValuePair... pairs) {
		StringBuilder sb = new StringBuilder();
		for (EventValuePair pair : pairs) {
			// No separator goes before the first pair, and no pairs gives an empty string.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(pair.key).append("=").append(pair.value);
		}
		return sb.toString();
	}
}
