/*
 * A horizontal progress dialog whose message shows a download's size, formatted by Android for the
 * current locale.
 */
package com.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.format.Formatter;

/** The progress of a download in percent, with the file's size. */
public class DownLoadProgressDialog extends ProgressDialog {

	public DownLoadProgressDialog(Context context, String title) {
		super(context);
		setTitle(title);
		setProgressStyle(STYLE_HORIZONTAL);
	}

	/**
	 * Replaces any message, so call it once the size is known.
	 */
	public void setFileSize(long size) {
		setMessage(Formatter.formatFileSize(getContext(), size));
	}
}
