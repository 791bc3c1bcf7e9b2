/*
 * Converts dp to pixels and reads the screen width.
 */
package com.util;

import android.content.Context;

public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5 px, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
