package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.SharedprefUtil;

/**
 * First-run guide, opened by LaunchActivity while pref isFirstIn is "true". Its button marks the
 * guide as seen and goes on to login/register; from="exited" makes LoginActivity open the main
 * tab after the login.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		findViewById(R.id.guide_start_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedprefUtil.put(this, "isFirstIn", "false");
		startActivity(new Intent(this, LoginRegisterChoiceActivity.class).putExtra("from", "exited"));
		finish();
	}
}
