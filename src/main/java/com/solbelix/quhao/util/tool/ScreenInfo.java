/*
 * Reads the display metrics once when built; the getters return those stored pixel sizes, so later
 * rotation changes are not seen.
 */
package com.solbelix.quhao.util.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels.
 */
public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
