/*
 * Thin wrappers over android.util.Log, so module logging at the debug, info and error levels goes
 * through one place.
 */
package com.raldetix.app.util;

import android.util.Log;

/**
 * 模块日志
 */
public class SdkLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
