package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * First step of registration: phone and password, then IdentifyingCodeActivity (no extras).
 */
public class RegisterFirsetStepActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#3");
	}
}
