package com.telmetor.baseframework.utils;

public class StringUtils {

	/**
	 * True for null, "" and text made of whitespace only.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * True for null and "" only; whitespace counts as content.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
