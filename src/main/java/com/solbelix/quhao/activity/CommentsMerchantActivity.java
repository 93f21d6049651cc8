package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * All comments of a merchant; extras merchantId, grade, renjun, address, mImg, mname, cateType.
 */
public class CommentsMerchantActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
