package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Map of a merchant; Parcelable extra "merchant" (MerchantData).
 */
public class MerchantLBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
