/*
 * Gives the screen width in pixels by delegating to DensityUtil.
 */
package com.util;

import android.content.Context;

public final class ScreenCalUtil {

	private ScreenCalUtil() {
	}

	public static int getScreenWidth(Context context) {
		return DensityUtil.getScreenWidth(context);
	}
}
