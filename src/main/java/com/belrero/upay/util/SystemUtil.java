/*
 * Reads the device's Android id from secure settings, for use as the app's device id.
 */
package com.belrero.upay.util;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {

	/** The device's id (Android id), sent to the back end as appuuid. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
