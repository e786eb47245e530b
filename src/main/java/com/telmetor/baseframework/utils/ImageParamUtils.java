package com.telmetor.baseframework.utils;

/**
 * Asks the image server for a resized picture through query parameters.
 */
public class ImageParamUtils {

	/**
	 * w x h picture blurred by the server with radius and sigma.
	 */
	public static String getImgUrl(String url, int w, int h, int radius, int sigma) {
		return append(url, "w=" + w + "&h=" + h + "&blur=" + radius + "x" + sigma);
	}

	/**
	 * w x h picture cut from the centre.
	 */
	public static String getSquareUrl(String url, int w, int h) {
		return append(url, "w=" + w + "&h=" + h + "&crop=center");
	}

	private static String append(String url, String query) {
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
