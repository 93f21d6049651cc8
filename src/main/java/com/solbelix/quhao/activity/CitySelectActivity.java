package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Picks the city the home tab shows (opened from the home tab's city label, no extras).
 */
public class CitySelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#4");
	}
}
