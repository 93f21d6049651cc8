/*
 * Reads and writes string settings in one private preferences file; put uses apply, so the disk
 * write happens later, but a get right after already sees the value.
 */
package com.solbelix.quhao.util.tool;

import android.content.Context;

/**
 * The app's settings (strings) in SharedPreferences file YunyanConstant.SHARED_PREFERENCES.
 */
public class SharedprefUtil {

	public static String get(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(YunyanConstant.SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(YunyanConstant.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}
}
