/*
 * Stand-in for the UnionPay SDK's image store. The SDK's own images are not here, so it has no
 * drawable for any number and callers fall back to platform icons.
 */
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class c {

	private static c store;

	private c() {
	}

	public static synchronized c a(Context context) {
		if (store == null) {
			store = new c();
		}
		return store;
	}

	/** The SDK image with this number, or null. */
	public Drawable a(int id) {
		return null;
	}
}
