/*
 * Passes a null message so OkCancleDialog adds no message text, then puts the message on a check
 * box at the end of the body.
 */
package com.dialog;

import android.content.Context;
import android.widget.CheckBox;

/** An OK/Cancel dialog whose message is a choice the user ticks. */
public class OkCancleChooseDialog extends OkCancleDialog {

	public OkCancleChooseDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context, title, null, okText, cancelText);
		CheckBox choice = new CheckBox(context);
		choice.setText(message);
		body.addView(choice);
	}
}
