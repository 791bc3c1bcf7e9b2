/*
 * Fills an OkCancleDialog from an UpdateInfo in Chinese or English. The title carries the version
 * name; the message gives the formatted size, then the description. The buttons are labelled
 * Update and Later; OK does nothing until setButtonListener.
 */
package com.dialog;

import android.content.Context;
import android.text.format.Formatter;

import com.entity.UpdateInfo;

/** Offers a newer version: its name, size and what is new; Update or Later. */
public class UpdateMessageDialog extends OkCancleDialog {

	public UpdateMessageDialog(Context context, UpdateInfo info, boolean zh) {
		super(context, (zh ? "发现新版本 " : "New version ") + info.getVersionName(),
				(zh ? "大小: " : "Size: ") + Formatter.formatFileSize(context, info.getSize()) + "\n"
						+ info.getDescription(),
				zh ? "立即更新" : "Update", zh ? "以后再说" : "Later");
	}
}
