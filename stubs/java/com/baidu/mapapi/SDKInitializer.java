// Stand-in for the Baidu map SDK: initialising it starts a fresh device state for the app that
// calls it (the offline map packages on the device, see MKOfflineMap).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	/** The application the SDK was initialised for. */
	public static Context getContext() {
		return context;
	}
}
