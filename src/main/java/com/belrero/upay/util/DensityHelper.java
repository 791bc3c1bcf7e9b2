/*
 * Converts dp to pixels by screen density, rounded to nearest; e.g. 10 dp at density 2.75 gives
 * 28.
 */
package com.belrero.upay.util;

import android.content.Context;

public class DensityHelper {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
