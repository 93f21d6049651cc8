/*
 * Logs a user in with a phone number and password, then routes them according to the "from" extra.
 * Clicks go through onClick, and the login button calls sendLoginsRequest. That method checks the
 * fields, posts to businessLogin and turns the Volley callback into a message for loginHandler. On
 * success the callback saves credentials and account data to preferences, the database and
 * BaseApplication, removes a SinaWeibo authorization if the account changed, and sets the JPush
 * alias. The handler then navigates and sends a broadcast that closes LoginRegisterChoiceActivity,
 * while failures carry their text in msg.obj for a toast.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.JsonUtils;
import com.solbelix.quhao.util.ToastUtil;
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

public class LoginActivity extends Activity implements View.OnClickListener
{

	private static final String TAG = LoginActivity.class.getName();

	private EditText et_shoujihao;
	private EditText et_denglumima;
	private TextView tv_wangjimima;
	private Button btn_login;
	private Bitmap bg_bitmap;
	private Bitmap bitmap;
	private LinearLayout ll_background;
	private TextView tv_left, tv_title;
	// 登录类型
	private String loginType;
	// 进入登录界面的来源
	private String from = "exited";

	private static final int login_sucess = 1;
	private static final int login_fail = 2;
	/**
	 * Account id from the previous login, read before this login overwrites ACCOUNT_ID; it is
	 * compared with the new id to detect an account switch.
	 */
	private String lastLoginAccountId;
	private Handler loginHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// Setting isFirstIn to "false" stops LaunchActivity from showing the guide on
				// later launches.
				case login_sucess:
					/**
					 * 是否第一次进来
					 */
					SharedprefUtil.put(LoginActivity.this, "isFirstIn", "false");
					/**
					 * 登录成功以后，设置是否自动登录
					 */
					SharedprefUtil.put(LoginActivity.this, "IS_AUTO_LOGIN", "true");
					// With from "main" the caller is told by broadcast instead of a new main
					// screen being opened. With "exited" the main tab screen is started. With null
					// neither happens, and the activity only broadcasts and closes.
					if ("main".equals(from))
					{//如果从主界面进入登录界面，那么从哪里来去哪里
						Intent intent = new Intent("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_goperson");
						LoginActivity.this.sendBroadcast(intent);
					}
					else
						if ("exited".equals(from))
						{
							startActivity(new Intent(LoginActivity.this, YunYanMainTabActivity.class));
						}
					/**
					 * 发送广播，通知登录注册选择页面关闭
					 */
					Intent intent = new Intent("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_gohome");
					LoginActivity.this.sendBroadcast(intent);
					finish();
					break;
				case login_fail:
					// Every login_fail sender in this file puts a string in msg.obj, which this
					// toast needs.
					Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		from = getIntent().getStringExtra("from");
		lastLoginAccountId = SharedprefUtil.get(this, "ACCOUNT_ID", "");
		findView();
		initTitleBar();
		initCursor();
		initListener();
	}

	private void findView()
	{
		ll_background = ((LinearLayout) findViewById(R.id.ll_background));
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_left = ((TextView) findViewById(R.id.tv_left));
		et_shoujihao = ((EditText) findViewById(R.id.et_shoujihao));
		et_denglumima = ((EditText) findViewById(R.id.et_denglumima));
		btn_login = ((Button) findViewById(R.id.btn_login));
		tv_wangjimima = ((TextView) findViewById(R.id.tv_wangjimima));
		tv_wangjimima.setOnClickListener(this);
	}

	private void initTitleBar()
	{
		tv_title.setText("登录");
		tv_left.setText("取消");
		tv_left.setOnClickListener(this);
	}

	private void initCursor()
	{
		// Puts the cursor in the phone field first.
		et_shoujihao.requestFocus();
		et_denglumima.clearFocus();
	}

	/**
	 * 发送登录网络请求
	 */
	private void sendLoginsRequest(final String phone, final String password)
	{
		// An empty phone or password stops here with a toast, before any request is sent.
		if (StringUtils.isNull(phone) || "".equals(phone))
		{
			ToastUtil.show(this, "请输入手机号");
			return;
		}
		if (StringUtils.isNull(password) || "".equals(password))
		{
			ToastUtil.show(this, "请输入密码");
			return;
		}
		String url = YunyanConstant.HTTP_URL + "businessLogin";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		loginType = "phone";
		VolleyRequestManager.postString(url, this.getClass().getName(), params, new StringRequestListener()
		{
			@Override
			public void requestSuccess(String response)
			{
				/**
				 * json解析
				 */
				LoginInfo loginInfo = JsonUtils.toObject(response, LoginInfo.class);
				// isAuto is set before AccountInfoUtil.build converts the result below.
				loginInfo.isAuto = "true";
				Log.i(TAG, "account.msg : " + loginInfo.msg);
				// "fail" means wrong credentials, "success" saves the session, and any other msg
				// gets its own toast text.
				if (loginInfo.msg.equals("fail"))
				{
					Message msg = new Message();
					msg.what = login_fail;
					msg.obj = "用户名或密码错误，登陆失败";
					loginHandler.sendMessage(msg);
				}
				else
					if (loginInfo.msg.equals("success"))
					{
						//记录账号信息
						/**
						 * 账号Id
						 */
						SharedprefUtil.put(LoginActivity.this, "ACCOUNT_ID", loginInfo.accountId);
						/**
						 * 所属企业Id
						 */
						SharedprefUtil.put(LoginActivity.this, "COMPANY_ID", loginInfo.company);
						/**
						 * 所属企业名称
						 */
						SharedprefUtil.put(LoginActivity.this, "COMPANY_NAME", loginInfo.companyName);
						/**
						 * 手机号码
						 */
						SharedprefUtil.put(LoginActivity.this, "PHONE", et_shoujihao.getText().toString());
						/**
						 * 密码
						 */
						SharedprefUtil.put(LoginActivity.this, "PASSWORD", et_denglumima.getText().toString());
						/**
						 * 登录类型
						 */
						SharedprefUtil.put(LoginActivity.this, "LOGIN_TYPE", loginType);
						/**
						 * 标记为未退出
						 */
						SharedprefUtil.put(LoginActivity.this, "IS_EXITED_LASTTIME", "false");
						// These are the same keys LaunchActivity reads on its next start, so these
						// credentials become the automatic login from then on.
						SharedprefUtil.put(LoginActivity.this, "IS_AUTO_LOGIN", "true");
						AccountInfo accountInfo = AccountInfoUtil.build(loginInfo);
						DBHelper.getInstance(getApplicationContext()).updateAccountInfoByAccountId(accountInfo);
						BaseApplication.getInstance().accountInfo = accountInfo;
						BaseApplication.getInstance().isLogined = true;
						//账号变更时，取消新浪授权
						if (!lastLoginAccountId.equals(loginInfo.accountId))
						{
							try
							{
								Platform sina = ShareSDK.getPlatform(LoginActivity.this, "SinaWeibo");
								if (sina != null && sina.isAuthValid())
									sina.removeAccount();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Log.e(TAG, "cancel sina failed");
							}
						}
						Log.d(TAG, "Set alias in login activity.");
						// The phone from the server response becomes the JPush alias, with no
						// tags; the result goes to BaseApplication.mAliasCallback.
						JPushInterface.setAliasAndTags(getApplicationContext(), loginInfo.phone, null,
								BaseApplication.mAliasCallback);

						Message msg = new Message();
						msg.what = login_sucess;
						loginHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = login_fail;
						msg.obj = "账号或密码不存在，请重新登录";
						loginHandler.sendMessage(msg);
					}
			}

			@Override
			public void requestError(VolleyError e)
			{
				// A network error shows a generic message and leaves the user on this screen to
				// try again.
				Message msg = new Message();
				msg.what = login_fail;
				msg.obj = "网络出现异常";
				loginHandler.sendMessage(msg);
			}
		});

	}

	private void initListener()
	{
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_login:
				// Both fields are read at click time; sendLoginsRequest checks them.
				sendLoginsRequest(et_shoujihao.getText().toString(), et_denglumima.getText().toString());
				break;
			case R.id.tv_wangjimima:
				// The phone typed so far is passed on as the "phone" extra.
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class).putExtra("phone", et_shoujihao
						.getText().toString()));
				break;
			case R.id.tv_left:
				// Cancel closes only this screen; the screen that started it stays open.
				finish();
				break;

			default:
				break;
		}
	}

}
