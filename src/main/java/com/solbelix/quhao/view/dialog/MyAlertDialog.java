/*
 * Wraps a plain Dialog around an inflated layout. builder() inflates the layout, hides every
 * optional part and creates the dialog; each setter then fills one part, makes it visible and
 * returns this so calls chain, and show() displays the result. The background panel is sized from
 * the default display's width at build time.
 */
package com.solbelix.quhao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;

/**
 * Alert dialog with an optional title, message, custom view and up to two buttons. Each part stays
 * hidden until it is set; a button runs its listener and then closes the dialog.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private Display display;

	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout ll_view;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Kept so builder() can size the panel relative to the screen width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before any other call, since they use the views and the dialog created here.
	 */
	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		// Every optional part starts hidden, so only the parts a caller sets ever appear.
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		ll_view.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The panel width is 85% of the display width, truncated: a 1080 px wide display gives 918
		// px, and the height follows the content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces rather than appends, so a second setView call shows only the newest view.
		ll_view.removeAllViews();
		ll_view.addView(view);
		ll_view.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bindButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bindButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Shared by both buttons. The wrapper calls the caller's listener first and dismisses the
	 * dialog only after that listener returns.
	 */
	private void bindButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
