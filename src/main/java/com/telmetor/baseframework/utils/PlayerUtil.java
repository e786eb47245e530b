package com.telmetor.baseframework.utils;

public class PlayerUtil {

	/**
	 * "mm:ss"; minutes go past 59 instead of turning into hours, e.g. 3725000 gives "62:05".
	 */
	public static String millsecondsToMinutes(long ms) {
		long seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
