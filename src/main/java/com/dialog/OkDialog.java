/*
 * An OkCancleDialog with null cancel text, so its Cancel button is hidden and only OK shows.
 */
package com.dialog;

import android.content.Context;

/** A dialog with a title, a message and one button. */
public class OkDialog extends OkCancleDialog {

	public OkDialog(Context context, String title, String message, String okText) {
		super(context, title, message, okText, null);
	}
}
