/*
 * Converts dp to pixels: dip2px refreshes the stored density from the context, then rounds, so 10
 * dp at density 1.5 gives 15.
 */
package com.solbelix.quhao.util.tool;

import android.content.Context;

/**
 * dp to pixels with the screen density.
 */
public class DensityUtil {

	private static float density;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		init(context);
		return (int) (dpValue * density + 0.5f);
	}
}
