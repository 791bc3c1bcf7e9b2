// Stand-in for the JPush SDK (a push service, not rebuilt): init registers the device as the SDK
// does, keeping a registration id in the SDK's preferences (cn.jpush.serverconfig); no messages
// arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	/**
	 * Ignored here; in JPush it turns on debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cn.jpush.serverconfig", 0);
		if (!sp.contains("registration_id")) {
			sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).commit();
		}
	}
}
