package com.telmetor.baseframework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class ApiUtils {

	/**
	 * Upper-case hex MD5 (UTF-8) of secret + k1 + v1 + k2 + v2 + ... + secret, keys in sorted
	 * order, "sign" and "signmethod" left out.
	 */
	public static String signRequest(TreeMap<String, String> sortedParams, String secret) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder(secret);
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			if ("sign".equals(entry.getKey()) || "signmethod".equals(entry.getKey())) {
				continue;
			}
			sb.append(entry.getKey()).append(entry.getValue());
		}
		sb.append(secret);
		byte[] bytes = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
