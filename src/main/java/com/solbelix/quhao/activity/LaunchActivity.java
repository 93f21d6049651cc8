/*
 * Decides where the app goes after the splash screen, using flags saved in shared preferences.
 * onCreate reads isFirstIn, IS_AUTO_LOGIN, IS_EXITED_LASTTIME, PHONE and PASSWORD. It then either
 * schedules a delayed message to mHandler or calls login, whose Volley callbacks schedule a result
 * message instead. mHandler turns those message codes into a jump to the guide or the main tab
 * screen, and each jump finishes this activity. A successful login first saves the account to
 * preferences, the local database and the BaseApplication singleton, and only then does the
 * handler navigate.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.JsonUtils;
import com.solbelix.quhao.util.db.DBHelper;
import com.solbelix.quhao.util.tool.AccountInfoUtil;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends Activity {
	/**
	 * Delay used when no login request is made, and when the server answers "fail"; 2000 ms.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	/**
	 * Shorter 1000 ms delay used after a "success", an unrecognised msg, or a network error.
	 */
	private static final long LOGIN_DELAY_MILLIS = 1000;
	/**
	 * Message codes handled by mHandler; every value must stay distinct because the switch picks
	 * the branch by msg.what alone.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	private static final int login_sucess = 1;
	private static final int login_fail = 2;
	private static final int GO_TEST = 1003;
	
	private FrameLayout ll_background;
	private String loginType;
	private String TAG = LaunchActivity.class.getName();

	/*Handling asynchronous messages*/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both login outcomes end on the main tab screen, so a failed automatic login never
			// holds the user on the splash; only a first launch goes to the guide.
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_TEST:
				goTest();
				break;

			case GO_GUIDE:
				goGuide();
				break;
			case login_sucess:
				/*
				 * Go to home after landing success
				 */
				goHome();
				break;
			case login_fail:
				/*Go to home after landing failure*/
				goHome();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);

		// isFirstIn defaults to "true" when it was never stored, so a fresh install always sees
		// the guide; LoginActivity sets it to "false" after a successful login.
		String isFirstIn = SharedprefUtil.get(LaunchActivity.this,
				"isFirstIn", "true");
		
		/*Determine whether it is the first time you enter this page, if so, go to the navigation page*/
		if ("true".equals(isFirstIn)) {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			/*Are you automatically logged in?*/
			String isAuto = SharedprefUtil.get(LaunchActivity.this,
					"IS_AUTO_LOGIN", "false");
			/*Did the user exit last time?*/
			String isOut = SharedprefUtil.get(LaunchActivity.this,
					"IS_EXITED_LASTTIME", "true");
			// Auto-login is tried when either flag is "true"; the defaults are IS_AUTO_LOGIN
			// "false" and IS_EXITED_LASTTIME "true", so a device with neither key stored still
			// tries, provided a phone and a password are saved.
			if ("true".equals(isAuto) || "true".equals(isOut)) {
				/*Get a cell phone number*/
				String Phone = SharedprefUtil.get(LaunchActivity.this,
						"PHONE", "");
				// Without a stored phone or password there is nothing to log in with, so the
				// splash waits SPLASH_DELAY_MILLIS and goes home.
				if (StringUtils.isNotNull(Phone)) {
					/*Get password*/
					String Password = SharedprefUtil.get(LaunchActivity.this,
							"PASSWORD", "");
					if (StringUtils.isNotNull(Password)) {
						// 发送验证网络请求
						login(Phone, Password);
					} else {
						/*Direct entry into the main page*/
						mHandler.sendEmptyMessageDelayed(GO_HOME,
								SPLASH_DELAY_MILLIS);
					}
				} else {
					mHandler.sendEmptyMessageDelayed(GO_HOME,
							SPLASH_DELAY_MILLIS);
				}
			} else {
				/*Direct entry into the main page*/
				mHandler.sendEmptyMessageDelayed(GO_HOME,
						SPLASH_DELAY_MILLIS);
			}
		}
	}

	/*Send login request*/
	public void login(final String phone, final String Password) {
		// Same endpoint and parameters as the manual login in LoginActivity; the activity's class
		// name is passed along with the request.
		String url = YunyanConstant.HTTP_URL + "businessLogin";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", Password);
		loginType = "phone";
		VolleyRequestManager.postString(url, this.getClass().getName(), params,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						/*Json parsing*/
						LoginInfo loginInfo = JsonUtils.toObject(response,
								LoginInfo.class);
						// Marks the parsed result as an automatic login before
						// AccountInfoUtil.build converts it below.
						loginInfo.isAuto = "true";
						Log.i(TAG, "account.msg : " + loginInfo.msg);
						// msg decides the outcome: "fail" waits 2000 ms, "success" saves the
						// session and waits 1000 ms, and any other value is treated as a failure
						// with the 1000 ms delay.
						if (loginInfo.msg.equals("fail")) {
							mHandler.sendEmptyMessageDelayed(login_fail,
									SPLASH_DELAY_MILLIS);
						} else if (loginInfo.msg.equals("success")) {
							/*Record account information*/
							/*account id*/
							SharedprefUtil.put(LaunchActivity.this,
									"ACCOUNT_ID", loginInfo.accountId);
							/*company id*/
							SharedprefUtil.put(LaunchActivity.this,
									"COMPANY_ID", loginInfo.company);
							/*Company name*/
							SharedprefUtil.put(LaunchActivity.this,
									"COMPANY_NAME", loginInfo.companyName);
							/*Mobile phone number*/
							SharedprefUtil.put(LaunchActivity.this, "PHONE",
									phone);
							/*password*/
							SharedprefUtil.put(LaunchActivity.this, "PASSWORD",
									Password);
							/*Login type*/
							SharedprefUtil.put(LaunchActivity.this,
									"LOGIN_TYPE", loginType);
							/*Mark that the user has not exited*/
							SharedprefUtil.put(LaunchActivity.this,
									"IS_EXITED_LASTTIME", "false");
							/*Is it possible to login automatically*/
							SharedprefUtil.put(LaunchActivity.this,
									"IS_AUTO_LOGIN", "true");
							// The account goes to the database and to the application singleton
							// before the success message is queued, so the main screen opens in a
							// logged-in state.
							AccountInfo accountInfo = AccountInfoUtil
									.build(loginInfo);
							DBHelper.getInstance(getApplicationContext())
									.updateAccountInfoByAccountId(accountInfo);
							BaseApplication.getInstance().accountInfo = accountInfo;
							BaseApplication.getInstance().isLogined = true;

							mHandler.sendEmptyMessageDelayed(login_sucess,
									LOGIN_DELAY_MILLIS);
						} else {
							mHandler.sendEmptyMessageDelayed(login_fail,
									LOGIN_DELAY_MILLIS);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// Network errors are not shown to the user; the launch still goes on to
						// the main screen.
						mHandler.sendEmptyMessageDelayed(login_fail,
								LOGIN_DELAY_MILLIS);
					}

				});
	}

	/*Jump to main page*/
	private void goHome() {
		// finish takes the splash off the back stack, so Back from the main screen does not return
		// here.
		Intent intent = new Intent(LaunchActivity.this,
				YunYanMainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/*Jump navigation page*/
	private void goGuide() {
		Intent intent = new Intent(LaunchActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Runs when mHandler receives GO_TEST; it opens GuideAddBusiness with type "join".
	 */
	private void goTest(){
		startActivity(new Intent(LaunchActivity.this,GuideAddBusiness.class).putExtra("type", "join"));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity's resume and pause to JPush; the two calls are paired in onResume
		// and onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
