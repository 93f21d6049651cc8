package com.solbelix.quhao.util;

import android.util.Log;

/**
 * Log output of the app.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
