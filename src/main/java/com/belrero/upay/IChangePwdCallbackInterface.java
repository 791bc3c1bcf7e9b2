package com.belrero.upay;

/**
 * Receives the outcome message of a password change from ChangePwdActivity.
 */
public interface IChangePwdCallbackInterface {
	public void onSuccess(String result);

	public void onFail(String result);
}
