/*
 * Lets the signed-in user change the bound phone number: the code button validates the old and new
 * numbers and asks the server (changeMobile) to send a verification code, and submit sends the new
 * number with that code to checkChangeMobile. Network callbacks parse the reply into the shared
 * errorVO field and then post a message to verifyUpdateHandler or signupUpdateHandler, which read
 * errorVO on the main thread. On success the new number is saved to shared preferences and to the
 * in-memory account info, and the screen closes. A 60-second TimeCount keeps the code button
 * disabled after a send, and the isClick guard drops clicks until UNLOCK_CLICK is queued.
 */
package com.solbelix.quhao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.PhoneTool;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

public class UpdatePhoneActivity extends QuhaoBaseActivity {

	/**
	 * Tag for submit requests so onStop can cancel them; the code request is tagged with
	 * getClass().getName(), which is this same string unless the class is subclassed.
	 */
	private static final String TAG = UpdatePhoneActivity.class.getName();
	
	private Button btn_code, btn_ok;
	private EditText edit_new, edit_code, edit_old;
	private LinearLayout oldPhoneLayout;
	private TimeCount timeCount;
	
	/**
	 * Trimmed snapshots of the three fields; tv_new must still hold the submitted number when
	 * signupUpdateHandler saves it.
	 */
	private String tv_new,tv_code,tv_old;
	
	/**
	 * Written by a network callback just before it posts a message; the handlers read this field,
	 * not msg.obj.
	 */
	private ErrorVO errorVO;
	private boolean isFirstTime;

	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread;
	 * what 1 means the reply parsed to a key other than "null", what 2 means the request failed or
	 * the key was "null".
	 */
	private Handler verifyUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				if("SENDSUCCESS".equals(errorVO.key)) {
					Toast.makeText(UpdatePhoneActivity.this, "发送验证码成功， 稍后请输入验证码。",
							Toast.LENGTH_SHORT).show();
					// Starts the countdown only when the server confirmed the send, so a failed
					// send leaves the button usable.
					timeCount.start();
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				} else {
					Toast.makeText(UpdatePhoneActivity.this, errorVO.cause, Toast.LENGTH_SHORT)
							.show();
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				}
				break;
			case 2:
				ToastUtil.show("验证码请求失败，请重试");
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			}
		}
	};
	private Handler signupUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what==200) {
				super.handleMessage(msg);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				// A literal "null" key is treated as a connection failure rather than as a server
				// refusal.
				if ("null".equals(errorVO.key)) {
					Toast.makeText(UpdatePhoneActivity.this, "亲，连接失败。", Toast.LENGTH_SHORT)
							.show();
				} else {
					if ("SUCCESS".equals(errorVO.key)) {
						Toast.makeText(UpdatePhoneActivity.this, "亲，绑定手机号成功了。",
								Toast.LENGTH_SHORT).show();
						// Both the stored preference and the live account object are updated
						// before finish(), so other screens see the new number at once.
						SharedprefUtil.put(UpdatePhoneActivity.this, "PHONE", tv_new);
						BaseApplication.getInstance().accountInfo.setPhone(tv_new);
						finish();
					} else {
						Toast.makeText(UpdatePhoneActivity.this, errorVO.cause, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_phone_layout);
		super.onCreate(savedInstanceState);
		// 60000 ms in total at 1000 ms ticks, so the button counts down from about 60 to 1 before
		// re-enabling.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		edit_new = (EditText) findViewById(R.id.new_phone);
		
		edit_code = (EditText) findViewById(R.id.verify_code);
		btn_code = (Button) findViewById(R.id.verify_code_button);
		btn_ok = (Button) findViewById(R.id.submit);
		
		oldPhoneLayout = (LinearLayout) findViewById(R.id.old_phone_layout);
		edit_old = (EditText) findViewById(R.id.old_phone);
		
		btnBack.setOnClickListener(goBack(this));
		
		btn_ok.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 如果用户离开该页面则终止请求
		VolleyRequestManager.cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while isClick is true; each branch below ends by queuing UNLOCK_CLICK
		// on unlockHandler, directly or through one of the two handlers.
		if (isClick == false) {
			isClick = true;
			switch (v.getId()) {
			case R.id.submit:
				
				// Submit runs on a new thread. Looper.prepare lets that thread create the toasts
				// below, and loop() in finally runs its queue so they can show, then quits once a
				// toast's time is up, so the thread ends.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							
							tv_old = edit_old.getText().toString().trim();
							tv_new = edit_new.getText().toString().trim();
							tv_code = edit_code.getText().toString().trim();
							if(StringUtils.isNull(tv_new)) {
								ToastUtil.show("请填写当前手机号");
								unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
								return;
							} else if (!PhoneTool.validatePhoneNumber(tv_new)) {
								Toast.makeText(UpdatePhoneActivity.this, "请填写正确手机号。",
										Toast.LENGTH_SHORT).show();
								unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
								return;
							} else if(StringUtils.isNull(tv_code)){
								Toast.makeText(UpdatePhoneActivity.this, "请输入验证码。",
										Toast.LENGTH_SHORT).show();
								unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
								return;
							}
							// With no network, the unlock is queued with no delay.
							if (!ActivityUtil.isNetWorkAvailable(getApplicationContext())) {
								Toast.makeText(getApplicationContext(),
										R.string.network_error_info,
										Toast.LENGTH_SHORT).show();
								unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
							} else {
								

								// Query carries the new number as current, the typed code and the
								// account id from BaseApplication.
								String url = new StringBuilder(YunyanConstant.HTTP_URL)
												.append("checkChangeMobile?current=").append(tv_new)
												.append("&code=").append(tv_code).append("&aid=")
												.append(BaseApplication.getInstance().accountInfo.getAccountId()).toString();
								VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

									@Override
									public void requestSuccess(String response) {
										// An empty body or "[]" is read as an expired code, and
										// the user is told to request a new one.
										if (!StringUtils.isNull(response) && !"[]".equals(response)) {
											errorVO = ApplicationTools.volleyErrorVO(response);
											signupUpdateHandler.obtainMessage(200,errorVO)
													.sendToTarget();
										} else {
											Toast.makeText(UpdatePhoneActivity.this, "验证码失效， 请重按验证码按钮。",
													Toast.LENGTH_SHORT).show();
											unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
										}
									}

									@Override
									public void requestError(VolleyError e) {
										Toast.makeText(
												UpdatePhoneActivity.this,
												"请填写手机号。", Toast.LENGTH_SHORT)
												.show();
										unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// progressDialogUtil may be null here, so it is checked before
							// closing.
							if (progressDialogUtil != null) progressDialogUtil.closeProgress();
							Toast.makeText(
									UpdatePhoneActivity.this, "发送验证码失败， 请重发",
									Toast.LENGTH_SHORT).show();
							unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
						} finally {
							// This Handler binds to the looper that Looper.prepare created for
							// this thread, so the quit runs on that thread.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Looper.myLooper().quit();
								}
							}, 3500);
							Looper.loop();
						}
					}
				});
				thread.start();
				
				break;
			case R.id.verify_code_button:
				sendIdentifyingCodeRequest();
				break;
			default:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			}
		}
	}
	
	/**
	 * Drives the code button's label and clickability while the 60-second wait runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("获取验证码");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			// For example millisUntilFinished 45300 gives 45300 / 1000 = 45 by integer division,
			// shown as "45秒".
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * Checks the old number first, then the new one, each for empty and then for format, and stops
	 * at the first failure; only then does it send old, current and aid to changeMobile.
	 */
	private void sendIdentifyingCodeRequest() {
		tv_new = edit_new.getText().toString().trim();
		tv_old = edit_old.getText().toString().trim();
		if(StringUtils.isNull(tv_old)) {
			Toast.makeText(this, "请填写当前手机号。",
					Toast.LENGTH_SHORT).show();
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			return;
		} else if (!PhoneTool.validatePhoneNumber(tv_old)) {
			Toast.makeText(this, "请填写正确手机号。",
					Toast.LENGTH_SHORT).show();
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			return;
		}
		if(StringUtils.isNull(tv_new)) {
			Toast.makeText(this, "请填写已经绑定的手机号。",
					Toast.LENGTH_SHORT).show();
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			return;
		} else if (!PhoneTool.validatePhoneNumber(tv_new)) {
			Toast.makeText(this, "请填写正确的已经绑定的手机号。",
					Toast.LENGTH_SHORT).show();
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			return;
		}
		if (!ActivityUtil.isNetWorkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					R.string.network_error_info,
					Toast.LENGTH_SHORT).show();
		    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
		} else {
			String url = new StringBuilder(YunyanConstant.HTTP_URL)
							.append("changeMobile?aid=")
							.append(BaseApplication.getInstance().accountInfo.getAccountId())
							.append("&old=").append(tv_old)
							.append("&current=").append(tv_new)
							.toString();
					VolleyRequestManager.getString(url, getClass()
							.getName(), new StringRequestListener() {

						@Override
						public void requestSuccess(String response) {
							errorVO = ApplicationTools
									.volleyErrorVO(response);
							// A "null" key gets the same message 2 as a network error, so the user
							// sees one retry prompt for both.
							if (errorVO.key.equals("null")) {
								verifyUpdateHandler.sendEmptyMessage(2);
							} else {
								verifyUpdateHandler.sendEmptyMessage(1);
							}
						}

						@Override
						public void requestError(VolleyError e) {
							verifyUpdateHandler.sendEmptyMessage(2);
						}
					});
		}
	}

	/**
	 * On each ACTION_DOWN the focused view is checked, and the keyboard is hidden when the touch
	 * falls outside a focused EditText; the event is always passed on to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断editText的点击位置，不发生隐藏
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * A view that isn't attached has no window token, so nothing is hidden.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Returns false so touches reach the view's own handling and are not consumed here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		return false;
	}

	
}
