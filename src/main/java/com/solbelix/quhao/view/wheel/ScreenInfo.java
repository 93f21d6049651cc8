package com.solbelix.quhao.view.wheel;

import android.app.Activity;

/**
 * Screen size in pixels; the same class as util.tool.ScreenInfo under the name the wheel callers
 * import.
 */
public class ScreenInfo extends com.solbelix.quhao.util.tool.ScreenInfo {

	public ScreenInfo(Activity activity) {
		super(activity);
	}
}
