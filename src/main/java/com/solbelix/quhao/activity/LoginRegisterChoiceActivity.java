/*
 * Offers a choice between logging in and registering, and passes its own "from" extra on to
 * whichever screen is chosen. MessageReceiver is registered in onCreate and unregistered in
 * onDestroy. It closes this screen when either the gohome broadcast arrives, which LoginActivity
 * sends after a successful login, or the identify broadcast arrives.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solbelix.quhao.R;

public class LoginRegisterChoiceActivity extends Activity implements View.OnClickListener
{
	private Button btn_login, btn_reister;
	private MessageReceiver messageReceiver;
	
	private String from = "exited";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// from is null when the extra is absent and is forwarded unchanged, so LoginActivity then
		// neither starts the main screen nor sends the goperson broadcast.
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.yunyan_login_launch_layout);
		findViewVyID();
		setOnClickListerner();
		/**
		 * 注册登录成功广播接收器
		 */
		messageReceiver = new MessageReceiver();
		// The receiver stays registered for the activity's whole life, including while
		// LoginActivity or registration is on top, which is when these broadcasts are sent.
		IntentFilter filter = new IntentFilter("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_gohome");
		filter.addAction("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_identify");
		registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	public void findViewVyID()
	{
		btn_login = (Button) findViewById(R.id.btn_yunyan_login);
		btn_reister = (Button) findViewById(R.id.btn_yunyan_register);
	}

	private void setOnClickListerner()
	{
		btn_login.setOnClickListener(this);
		btn_reister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_yunyan_login:
				startActivity(new Intent(this, LoginActivity.class).putExtra("from", from));
				break;
			case R.id.btn_yunyan_register:
				startActivity(new Intent(this, RegisterFirsetStepActivity.class).putExtra("from", from));
				break;
			default:
				break;
		}
	}

	public class MessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			//接收身份验证页面关闭的广播事件
			if ("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_identify".equals(intent.getAction()))
				LoginRegisterChoiceActivity.this.finish();
			/**
			 * 登录成功后关闭本页面
			 */
			else
				if ("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_gohome".equals(intent.getAction()))
				{
					LoginRegisterChoiceActivity.this.finish();
				}
		}
	}
}
