/*
 * Stand-in for a UnionPay SDK internal: hands the tip bubble's popup its content.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class b {

	/** The SDK's number for the close icon. */
	private static final int CLOSE_ICON = 1016;

	private final a tip;

	b(a tip) {
		this.tip = tip;
	}

	/** The bubble's content: the tip's text beside its close view. */
	View a() {
		return a.access$2200(tip, CLOSE_ICON);
	}
}
