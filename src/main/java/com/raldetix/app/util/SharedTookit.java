/*
 * Reads and writes string values in one private SharedPreferences file, named by NAME and shared
 * by all callers in the module.
 */
package com.raldetix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 模块的本地存储
 */
public class SharedTookit {

	private static final String NAME = "raldetix_module";

	public static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String findValue(Context context, String key, String defaultValue) {
		return getShared(context).getString(key, defaultValue);
	}

	/**
	 * 保存值，值为null时清除该键
	 */
	public static void saveValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = getShared(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously and blocks until done; after a removal, findValue returns
		// the caller's default.
		editor.commit();
	}
}
