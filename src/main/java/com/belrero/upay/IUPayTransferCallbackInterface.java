/*
 * Callback for a transfer: success gets the result and a deal result, failure gets only the
 * result.
 */
package com.belrero.upay;

public interface IUPayTransferCallbackInterface {
	public void onSuccess(String result, String strDealResult);

	public void onFail(String result);
}
