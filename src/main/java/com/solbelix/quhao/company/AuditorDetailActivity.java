package com.solbelix.quhao.company;

import android.app.Activity;
import android.os.Bundle;

/**
 * An employee's view of one expense report; extras id, status.
 */
public class AuditorDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("#8");
	}
}
