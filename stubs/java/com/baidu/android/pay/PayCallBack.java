package com.baidu.android.pay;

/** Stand-in for the Baidu wallet SDK: the payment's outcome. */
public interface PayCallBack {
	boolean isHideLoadingDialog();

	boolean isPreCashier();

	void onPayResult(int stateCode, String payDesc);
}
