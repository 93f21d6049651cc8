package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Full list of the recommended brand merchants (the home tab's "more", no extras).
 */
public class PinpaiguanMoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#4");
	}
}
