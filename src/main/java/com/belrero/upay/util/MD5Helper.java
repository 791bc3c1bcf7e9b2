/*
 * Hashes text to lower-case hex with MD5 or SHA-1 through one shared digest routine.
 */
package com.belrero.upay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

	public static String GetMD5(String text) {
		return digest("MD5", text);
	}

	public static String GetSha1(String text) {
		return digest("SHA-1", text);
	}

	/** The digest of the text's UTF-8 bytes, in lower-case hex. */
	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff turns the signed byte into 0–255, and %02x pads it to two
				// digits; e.g. byte -1 gives ff and 5 gives 05. MD5 yields 32 characters, SHA-1
				// 40.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide both algorithms, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
