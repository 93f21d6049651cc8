package com.solbelix.quhao.util;

import android.content.Context;
import android.widget.Toast;

import com.solbelix.quhao.BaseApplication;

/**
 * Short toasts; show(String) needs no screen, it uses the application.
 */
public class ToastUtil {

	public static void show(String msg) {
		show(BaseApplication.getInstance(), msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
