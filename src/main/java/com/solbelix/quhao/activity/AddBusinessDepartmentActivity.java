/*
 * Screen for typing one department name. On confirm it returns the trimmed name to the caller in
 * the "department" extra with result code 5, and empty input shows a toast instead. The back
 * button closes the screen with no result.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;

public class AddBusinessDepartmentActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Must match the code BusinessDepartmentActivity checks, since it requires both request and
	 * result code to be 5.
	 */
	private static final int ADD_DEPARTMENT = 5;
	private EditText edit_input;

	private ImageView img_back;
	private TextView tv_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_department_layout);
		findViewByID();
	}

	public void findViewByID() {
		img_back = ((ImageView) findViewById(R.id.btn_back));
		img_back.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		edit_input = (EditText) findViewById(R.id.edit_add_input);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_ok:
			// Whitespace-only input counts as empty: "  " trims to "" and shows the toast.
			if (!"".equals(edit_input.getText().toString().trim())) {
				// This intent only carries the extra back through setResult; its target class
				// starts nothing.
				Intent intent = new Intent(this,
						BusinessDepartmentActivity.class);
				intent.putExtra("department", edit_input.getText().toString()
						.trim());
				setResult(ADD_DEPARTMENT, intent);
				finish();
			} else {
				ToastUtil.show("请输入部门名字");
			}
			break;
		default:
			break;
		}
	}
}
