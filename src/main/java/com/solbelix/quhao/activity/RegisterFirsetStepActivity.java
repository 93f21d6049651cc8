/*
 * Checks the phone number and password typed on the first registration screen. When both pass, it
 * starts IdentifyingCodeActivity with them and finishes itself, so going back does not return
 * here.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.PhoneTool;
import com.solbelix.quhao.util.tool.StringUtils;

/**
 * First step of registration: phone and password, handed on to IdentifyingCodeActivity as "phone" and "password".
 */
public class RegisterFirsetStepActivity extends Activity implements View.OnClickListener {
	private EditText et_shoujihao;
	private EditText et_denglumima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first_step_layout);
		et_shoujihao = (EditText) findViewById(R.id.et_shoujihao);
		et_denglumima = (EditText) findViewById(R.id.et_denglumima);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone number is trimmed before validation, but the password is taken exactly as
		// typed, spaces included.
		String phone = et_shoujihao.getText().toString().trim();
		String password = et_denglumima.getText().toString();
		// The checks run in order and only the first failure is toasted, so an invalid phone
		// number hides an empty password.
		if (!PhoneTool.validatePhoneNumber(phone)) {
			ToastUtil.show(this, "请输入正确的手机号");
		} else if (StringUtils.isNull(password)) {
			ToastUtil.show(this, "请输入密码");
		} else {
			// The caller's "from" extra is passed on unchanged, and is null when it was absent.
			startActivity(new Intent(this, IdentifyingCodeActivity.class).putExtra("phone", phone).putExtra("password",
					password).putExtra("from", getIntent().getStringExtra("from")));
			finish();
		}
	}
}
