package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Parking around a merchant; Parcelable extra "merchant" (MerchantData).
 */
public class SearchAroundParkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
