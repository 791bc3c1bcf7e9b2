/*
 * Base for web-service wrappers: keeps a context and builds each method URL on the test or live
 * host, chosen by the sys_environment string resource.
 */
package com.belrero.upay.webservice;

import android.content.Context;

import com.belrero.net.SyncHttpClient;
import com.belrero.pay.R;

public class BaseWS {
	protected Context mContext;

	public BaseWS(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns a new client on every call; the client keeps no state between calls.
	 */
	public SyncHttpClient getHttpClient() {
		return new SyncHttpClient();
	}

	/** The back end's URL for a method path; sys_environment "00" is the test back end. */
	public String GetMethodURL(String method) {
		String sys_environment = mContext.getResources().getString(R.string.sys_environment);
		// The comparison ignores case; any other value chooses the live host.
		if (sys_environment.equalsIgnoreCase("00")) {
			return "http://qr-test.example:7443/upay/" + method;
		}
		return "https://qr-live.example:7443/upay/" + method;
	}
}
