package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Full-screen pager of a merchant's photos; extras image_urls (String[]), image_index (int).
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#5");
	}
}
