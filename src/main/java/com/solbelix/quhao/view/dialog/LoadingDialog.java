/*
 * Builds its whole content in code: a spinner and a text label side by side on a white, padded
 * background, set as the dialog's content in the constructor so setTitle can write into the label
 * any time afterwards.
 */
package com.solbelix.quhao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbelix.quhao.R;

/**
 * Spinner dialog shown while a request runs; setTitle sets the text beside the spinner.
 */
public class LoadingDialog extends Dialog {
	private TextView titleView;

	public LoadingDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp converted to pixels and truncated; at density 2.0 this gives 32 px on every side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		layout.addView(new ProgressBar(context));
		titleView = new TextView(context);
		titleView.setPadding(pad, 0, 0, 0);
		layout.addView(titleView);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
