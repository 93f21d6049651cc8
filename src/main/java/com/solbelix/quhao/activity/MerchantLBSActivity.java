package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.data.MerchantData;

/**
 * Where a merchant is; Parcelable extra "merchant" (MerchantData). No map renderer is available, so
 * the screen shows the merchant's name, address and position (longitude, latitude).
 */
public class MerchantLBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_position_layout);
		MerchantData merchant = getIntent().getParcelableExtra("merchant");
		((TextView) findViewById(R.id.merchant_name)).setText(merchant.getName());
		((TextView) findViewById(R.id.merchant_address)).setText(merchant.getAddress());
		((TextView) findViewById(R.id.merchant_position)).setText(merchant.getLng() + ", " + merchant.getLat());
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
