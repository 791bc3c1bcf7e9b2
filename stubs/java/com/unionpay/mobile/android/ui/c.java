/*
 * Stand-in for a UnionPay SDK internal: the tip bubble's close view dismisses the tip.
 */
package com.unionpay.mobile.android.ui;

import android.view.View;

final class c implements View.OnClickListener {

	private final a tip;

	c(a tip) {
		this.tip = tip;
	}

	@Override
	public void onClick(View view) {
		tip.a();
	}
}
