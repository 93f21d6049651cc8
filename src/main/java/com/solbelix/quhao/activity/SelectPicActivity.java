package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Picks a photo; answers RESULT_OK with String extra "photo_path".
 */
public class SelectPicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
