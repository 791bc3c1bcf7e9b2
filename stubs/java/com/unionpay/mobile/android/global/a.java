/*
 * Stand-in for the UnionPay SDK's global layout values.
 */
package com.unionpay.mobile.android.global;

public final class a {

	/** Left margin of text in SDK views, px. */
	public static int c = 10;

	private a() {
	}
}
