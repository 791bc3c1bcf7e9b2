/*
 * Callback given the account and the SHA-1 hex of the password from the login dialog.
 */
package com.belrero.upay;

public interface IUPayLoginCallbackInterface {
	public void onLogin(String userid, String pwd);
}
