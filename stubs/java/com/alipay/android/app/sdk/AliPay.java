package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay SDK (a billing service): pay answers in Alipay's form
 * resultStatus={…};memo={…};result={…}, unpaid (6001, cancelled) unless a test sets
 * {@link #resultStatus} to 9000 or another code.
 */
public class AliPay {
	public static String resultStatus = "6001";

	public AliPay(Activity activity, Handler handler) {
	}

	/** Blocks like Alipay's pay; call it off the UI thread. */
	public String pay(String orderInfo) {
		// Returns at once with no Alipay screen, echoing orderInfo as the result.
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
