/*
 * An OkCancleDialog with one text field, added through addInput below the message, with the given
 * hint.
 */
package com.dialog;

import android.content.Context;

/** An OK/Cancel dialog with one text field. */
public class SingleInputOkCancelDialog extends OkCancleDialog {

	public SingleInputOkCancelDialog(Context context, String title, String message, String hint,
			String okText, String cancelText) {
		super(context, title, message, okText, cancelText);
		addInput(hint);
	}
}
