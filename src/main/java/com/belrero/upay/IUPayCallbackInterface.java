/*
 * Callback that is told only about a failed payment call, with its result text.
 */
package com.belrero.upay;

public interface IUPayCallbackInterface {
	public void onFail(String result);
}
