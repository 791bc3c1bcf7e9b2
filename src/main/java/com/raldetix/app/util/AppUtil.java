/*
 * Gives the MD5 digest of a string's UTF-8 bytes as 32 lower-case hex characters.
 */
package com.raldetix.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用工具
 */
public class AppUtil {

	/**
	 * @param text 原文（UTF-8）
	 * @return 原文MD5摘要的小写十六进制串
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xFF gives 0–255 and %02x pads it, so a byte 0x0A becomes 0a, not a.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
