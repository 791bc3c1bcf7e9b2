/*
 * Null-tolerant readers for back-end JSON, so a failed call (null from SyncHttpClient) reads as
 * failure or as empty text.
 */
package com.belrero.upay.util;

import org.json.JSONObject;

public class JsonUtil {

	/** True when the back end answered and its status says success. */
	public static boolean GetJsonStatu(JSONObject obj) {
		// The match ignores case; a missing status reads as empty and counts as failure.
		return obj != null && "success".equalsIgnoreCase(obj.optString("status"));
	}

	/** The value under key, "" where the object or the key is absent. */
	public static String GetString(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key, "");
	}
}
