package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Password reset; extra "phone" is what the login screen held.
 */
public class ForgetPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#3");
	}
}
