/*
 * Decodes images sent as Base64 text into Bitmaps.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapUtil {

	private BitmapUtil() {
	}

	/** Decodes an image held as Base64 text; null when it is no readable image, as on a device. */
	public static Bitmap fromBase64(String base64) {
		// Base64.decode throws IllegalArgumentException on malformed text, and this happens
		// outside the try.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		try {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (RuntimeException e) {
			// a host whose decoder throws where the device's answers null
			return null;
		}
	}
}
