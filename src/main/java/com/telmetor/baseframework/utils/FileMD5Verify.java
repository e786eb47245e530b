/*
 * Checks a file against an expected MD5 hex digest. It reads the file in 8 KB blocks so a large
 * file is never loaded whole.
 */
package com.telmetor.baseframework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMD5Verify {

	/**
	 * True when the file's MD5 equals md5, in any letter case; false for a null argument or a
	 * read error.
	 */
	public static boolean md5sum(File file, String md5) {
		if (file == null || md5 == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lower-case hex digits, giving 32 characters that the
			// case-insensitive compare matches against upper- or lower-case input.
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// Close errors are swallowed so they cannot replace the result already returned.
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	public static boolean md5sum(String path, String md5) {
		return path != null && md5sum(new File(path), md5);
	}
}
