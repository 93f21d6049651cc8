package com.solbelix.quhao.activity;

import android.app.Dialog;

/**
 * Holds the progress dialog a screen shows while it waits; closeProgress() takes it down.
 */
public class ProgressDialogUtil {

	private final Dialog dialog;

	public ProgressDialogUtil(Dialog dialog) {
		this.dialog = dialog;
	}

	public void closeProgress() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
