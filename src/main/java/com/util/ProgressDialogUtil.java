/*
 * Keeps one waiting dialog in a static field; showing another dismisses the old one first.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;

/** One waiting dialog at a time, which the user may cancel. */
public final class ProgressDialogUtil {

	private static ProgressDialog dialog;

	private ProgressDialogUtil() {
	}

	public static void showProgressIFCancel(Context context, String message) {
		endProgress();
		// No title, indeterminate and cancelable.
		dialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void endProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
