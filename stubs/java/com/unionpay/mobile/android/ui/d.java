/*
 * Stand-in for a UnionPay SDK internal: holds the tip bubble's popup, full width and twice the
 * text height high (the close view's size), and shows it below an anchor.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class d {

	private final PopupWindow popup;

	d(int height, b content) {
		popup = new PopupWindow(content.a(), ViewGroup.LayoutParams.MATCH_PARENT, height * 2);
	}

	PopupWindow a() {
		return popup;
	}

	void a(View anchor) {
		popup.showAsDropDown(anchor);
	}
}
