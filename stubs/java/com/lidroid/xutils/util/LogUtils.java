// Stand-in for xUtils (no registry serves it): logging.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void v(String message) {
		Log.v("xUtils", message);
	}
}
