package com.baidu.android.pay;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Baidu wallet SDK (a billing service): doPay answers unpaid (state 2,
 * cancelled) unless a test sets {@link #stateCode} to 0.
 */
public class BaiduPay {
	public static int stateCode = 2;

	private static final BaiduPay INSTANCE = new BaiduPay();

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> params) {
		// Calls back at once; no Baidu wallet screen is shown.
		callBack.onPayResult(stateCode, stateCode == 0 ? "支付成功" : "未支付");
	}
}
