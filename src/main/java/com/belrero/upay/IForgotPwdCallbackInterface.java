package com.belrero.upay;

/**
 * Receives the outcome message of a password reset from ForgotPwdActivity.
 */
public interface IForgotPwdCallbackInterface {
	public void onSuccess(String result);

	public void onFail(String result);
}
