/*
 * Reports whether the device has an active network that is connected or still connecting; having
 * no active network counts as unavailable.
 */
package com.xw.cbs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SysUtils
{
	public static boolean isNetworkEnable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
	}
}
