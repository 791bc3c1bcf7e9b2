/*
 * Builds an OkCancleDialog and then adds two text fields below its message through addInput, hint1
 * first.
 */
package com.dialog;

import android.content.Context;

/** An OK/Cancel dialog with two text fields. */
public class InputOkCancelDialog extends OkCancleDialog {

	public InputOkCancelDialog(Context context, String title, String message, String hint1,
			String hint2, String okText, String cancelText) {
		super(context, title, message, okText, cancelText);
		addInput(hint1);
		addInput(hint2);
	}
}
