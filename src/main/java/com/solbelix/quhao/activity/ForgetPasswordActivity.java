/*
 * Resets the password for a phone number in two steps, both driven by the one click handler:
 * asking for a verification code, then posting the code with a new password. The phone field is
 * read, trimmed and validated on every click, before either button's action, so both steps use
 * whatever number is currently typed. The reset reply is parsed into an ErrorVO whose cause is
 * always shown; only the key "success" closes the screen.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.PhoneTool;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset for the phone the login screen held (extra "phone"): a verification code sent to that phone,
 * then a new password.
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * Prefilled from the "phone" extra but editable. It is sent as the mobile parameter.
	 */
	private EditText et_shoujihao;
	/**
	 * Holds the verification code sent as code.
	 */
	private EditText et_yanzhenma;
	/**
	 * Holds the new password sent as password.
	 */
	private EditText et_denglumima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		et_shoujihao = (EditText) findViewById(R.id.et_shoujihao);
		et_yanzhenma = (EditText) findViewById(R.id.et_yanzhenma);
		et_denglumima = (EditText) findViewById(R.id.et_denglumima);
		et_shoujihao.setText(getIntent().getStringExtra("phone"));
		findViewById(R.id.tv_daojishi).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so that surrounding spaces do not fail validation or reach the URL.
		final String phone = et_shoujihao.getText().toString().trim();
		// Checked first, so an invalid number blocks both the code request and the reset.
		if (!PhoneTool.validatePhoneNumber(phone)) {
			ToastUtil.show(this, "请输入正确的手机号");
		} else if (v.getId() == R.id.tv_daojishi) {
			// The number is placed in the query unencoded; it has already passed
			// PhoneTool.validatePhoneNumber.
			VolleyRequestManager.getString(YunyanConstant.HTTP_URL + "generateAuthCode?mobile=" + phone + "&os=ANDROID",
					getClass().getName(), new StringRequestListener() {
						@Override
						public void requestSuccess(String response) {
							ToastUtil.show(ForgetPasswordActivity.this, "验证码已发送");
						}

						@Override
						public void requestError(VolleyError e) {
							ToastUtil.show(ForgetPasswordActivity.this, "验证码请求失败");
						}
					});
		} else if (StringUtils.isNull(et_yanzhenma.getText().toString())) {
			// Unlike the phone, the code and password are checked and sent untrimmed.
			ToastUtil.show(this, "请输入验证码");
		} else if (StringUtils.isNull(et_denglumima.getText().toString())) {
			ToastUtil.show(this, "请输入密码");
		} else {
			// Posted as form parameters, so the password travels in the request body rather than
			// in the URL.
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("code", et_yanzhenma.getText().toString());
			params.put("password", et_denglumima.getText().toString());
			VolleyRequestManager.postString(YunyanConstant.HTTP_URL + "resetPassword", getClass().getName(), params,
					new StringRequestListener() {
						@Override
						public void requestSuccess(String response) {
							// The server's cause is shown whatever the outcome, so failures
							// display the server's own reason.
							ErrorVO result = ApplicationTools.volleyErrorVO(response);
							ToastUtil.show(ForgetPasswordActivity.this, result.cause);
							// On any other key the screen stays open, keeping the typed values for
							// another try.
							if ("success".equals(result.key)) {
								finish();
							}
						}

						@Override
						public void requestError(VolleyError e) {
							ToastUtil.show(ForgetPasswordActivity.this, "网络出现异常");
						}
					});
		}
	}
}
