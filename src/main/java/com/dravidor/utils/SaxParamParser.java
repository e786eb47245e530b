/*
 * doTHQS copies the usable entries into a TreeMap to sort them and keeps that order in a
 * LinkedHashMap. It then appends time and builds the signed string from all entries so far. hash
 * is added last, so the returned map iterates in the order the signature used.
 */
package com.dravidor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a query for the CC play-info service (time-hashed query string): the parameters sorted by
 * name and URL-encoded, then "time" (seconds) and "hash", the upper-case MD5 of
 * "k1=v1&...&time=T&salt=API_KEY".
 */
public class SaxParamParser {

	private static final String API_KEY = "YOUR_CC_API_KEY";

	public static Map<String, String> doTHQS(Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Entries with a null key or value are dropped before signing and are absent from the
			// result.
			if (e.getKey() != null && e.getValue() != null) {
				sorted.put(e.getKey(), encode(e.getValue()));
			}
		}
		Map<String, String> result = new LinkedHashMap<String, String>(sorted);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		result.put("time", time);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : result.entrySet()) {
			// Values are signed in encoded form; e.g. {b="x y", a="1"} gives "a=1&b=x+y&time=T&"
			// before the salt.
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("salt=").append(API_KEY);
		result.put("hash", md5(sb.toString()));
		return result;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String md5(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255, giving two upper-case hex digits per
				// byte, 32 in all.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
