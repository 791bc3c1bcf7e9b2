/*
 * Passes each level's log call straight to android.util.Log with the same tag and message.
 */
package com.util;

import android.util.Log;

/** The log calls of the library and its apps. */
public final class XLog {

	private XLog() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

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
