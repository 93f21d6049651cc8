package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dish ordering for a booking; extras merchantId, address, mImg, mname, diancaiType, externalId, type.
 */
public class MerchantFoodsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
