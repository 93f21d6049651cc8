/*
 * Hosts a bottom tab bar and swaps one of three fragments (home, nearby restaurants, person) into
 * R.id.content_frame when the user taps a tab. A click lock (isClick) blocks a second tab tap
 * until unlockHandler handles UNLOCK_CLICK, and changeMenuHandler recolours the tab buttons from a
 * mode string that is also used as the fragment tag. At creation it opens a push notification's
 * target (a server URL or a merchant detail page), registers a city-location receiver and a
 * push-message receiver, starts LocationService and queries the app code endpoint. A location
 * broadcast for a different city offers to switch the app's default city, and two back presses
 * within two seconds finish the activity.
 */
package com.solbelix.quhao.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.fragment.YunYanHomeFragment;
import com.solbelix.quhao.fragment.YunYanPersonFragment;
import com.solbelix.quhao.fragment.YunYanRestaurantFragment;
import com.solbelix.quhao.service.LocationService;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.vo.CityInfo;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three tab buttons and the hidden discovery layout, so every
 * tab tap goes through onClick below.
 */
@SuppressLint("ResourceAsColor") public class YunYanMainTabActivity extends FragmentActivity implements OnClickListener {

	private static final String TAG = YunYanMainTabActivity.class.getName();
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always count as older than 2000 ms.
	 */
	private long exitTime = 0;
	private Button homeRadioButton;
	private Button nearbyRadioButton;
	private Button personRadioButton;
	private Button faxianRadioButton;
	/**
	 * Hidden in onCreate but still given this activity as click listener, so its branch in onClick
	 * only runs if something makes it visible.
	 */
	private RelativeLayout faxianRadioLayout;
	private TextView faxianRadioText;

	/**
	 * Fragment currently placed in content_frame; onClick and goPerson test its type to skip
	 * replacing a tab that is already shown.
	 */
	private Fragment mContent;
	/**
	 * Holds "home", "nearby" or "person"; the same string is the changeMenuHandler payload and the
	 * fragment tag used with findFragmentByTag.
	 */
	private String menuMode = "";
	private long recordTimeOfRefresh = 0L;
	protected final int UNLOCK_CLICK = 1000;
	/**
	 * Set true at the start of onClick and cleared only when a handler message runs, so taps that
	 * arrive before the queued UNLOCK_CLICK is handled are ignored.
	 */
	protected boolean isClick = false;
	private ArrayList<DepartmentVO> departments = new ArrayList<DepartmentVO>();

	/**
	 * Releasing the lock through a posted message rather than directly means it is cleared after
	 * the current onClick has returned and the transaction has been committed.
	 */
	protected Handler unlockHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			if (msg.what == UNLOCK_CLICK) {
				isClick = false; // 解除锁定
			}
		}
	};

	private boolean is_showperson = false;

	/**
	 * Expects what == 200 and a String mode in obj; the matching button gets the greens colour and
	 * its pressed icon, the other three get black_little and normal icons, and an unknown mode or
	 * non-String obj changes nothing.
	 */
	@SuppressLint("ResourceAsColor") protected Handler changeMenuHandler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				Object msgO = msg.obj;
				if (msgO != null && msgO instanceof String) {
					String mode = (String) msgO;
					ColorStateList redColor = getResources().getColorStateList(R.color.greens);
					ColorStateList blackColor = getResources().getColorStateList(R.color.black_little);
					if ("home".equals(mode)) {
						homeRadioButton.setTextColor(redColor);
						Drawable homeRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_home_pressed);
						// setCompoundDrawables draws using the drawable's own bounds, so without
						// this call the icon would have empty bounds and not appear.
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null);

						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_quhao_normal);
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null);

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_wode_normal);
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null);

						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_faxian_normal);
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null);
					} else if ("nearby".equals(mode)) {// 附近餐厅
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_home_normal);
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null);

						nearbyRadioButton.setTextColor(redColor);
						Drawable nearbyRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_quhao_pressed);
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null);

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_wode_normal);
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null);

						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_faxian_normal);
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null);
					} else if ("person".equals(mode)) {// 我的
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_home_normal);
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null);

						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_quhao_normal);
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null);

						personRadioButton.setTextColor(redColor);
						Drawable personRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_wode_pressed);
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null);

						faxianRadioButton.setTextColor(blackColor);
						Drawable faxianRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_faxian_normal);
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null);
					} else if ("faxian".equals(mode)) {
						homeRadioButton.setTextColor(blackColor);
						Drawable homeRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_home_normal);
						homeRadiodrawable.setBounds(0, 0, homeRadiodrawable.getMinimumWidth(), homeRadiodrawable.getMinimumHeight());
						homeRadioButton.setCompoundDrawables(null, homeRadiodrawable, null, null);

						nearbyRadioButton.setTextColor(blackColor);
						Drawable nearbyRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_quhao_normal);
						nearbyRadiodrawable.setBounds(0, 0, nearbyRadiodrawable.getMinimumWidth(), nearbyRadiodrawable.getMinimumHeight());
						nearbyRadioButton.setCompoundDrawables(null, nearbyRadiodrawable, null, null);

						personRadioButton.setTextColor(blackColor);
						Drawable personRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_wode_normal);
						personRadiodrawable.setBounds(0, 0, personRadiodrawable.getMinimumWidth(), personRadiodrawable.getMinimumHeight());
						personRadioButton.setCompoundDrawables(null, personRadiodrawable, null, null);

						faxianRadioButton.setTextColor(redColor);
						Drawable faxianRadiodrawable = getResources().getDrawable(R.drawable.ic_menu_faxian_pressed);
						faxianRadiodrawable.setBounds(0, 0, faxianRadiodrawable.getMinimumWidth(), faxianRadiodrawable.getMinimumHeight());
						faxianRadioButton.setCompoundDrawables(null, faxianRadiodrawable, null, null);
					}
				}
			}
		}
	};

	/**
	 * Static, so it is shared by every instance and reads true only between onResume and onPause.
	 */
	public static boolean isForeground = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout_sec);

		recordTimeOfRefresh = System.currentTimeMillis();

		// A push notification that opens this activity carries its payload in EXTRA_EXTRA; a value
		// containing "/" is read as JSON with a "url" field, anything else is taken as a merchant
		// id.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				String externals = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (StringUtils.isNotNull(externals)) {
					if (externals.indexOf("/") >= 0) {
						try {
							JSONObject jo = new JSONObject(externals);
							String url = jo.optString("url");
							if (StringUtils.isNotNull(url)) {
								// For example a "url" of "%2Fnews%2F1" decodes to "/news/1";
								// substring(1) drops the leading slash and "news/1" is appended to
								// HTTP_URL.
								url = URLDecoder.decode(url, "UTF-8");
								url = YunyanConstant.HTTP_URL + url.substring(1);
								Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent2.putExtra("url", url);
								startActivity(intent2);
							}
						} catch (JSONException e) {
							Log.e("", e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Log.e("", e.getMessage());
						}

					} else {
						// The whole extra string is passed unchanged as the merchantId.
						Intent intent2 = new Intent(this, YunYanMerchantDetailActivity.class);
						intent2.putExtra("merchantId", externals);
						startActivity(intent2);
					}
				}
			}
		}

		homeRadioButton = (Button) findViewById(R.id.menu_radio_home);
		homeRadioButton.setOnClickListener(this);
		nearbyRadioButton = (Button) findViewById(R.id.menu_radio_nearby);
		nearbyRadioButton.setOnClickListener(this);

		personRadioButton = (Button) findViewById(R.id.menu_radio_person);
		personRadioButton.setOnClickListener(this);

		faxianRadioLayout = (RelativeLayout) findViewById(R.id.menu_radio_faxian_layout);
		faxianRadioLayout.setVisibility(View.GONE);
		faxianRadioLayout.setOnClickListener(this);
		faxianRadioButton = (Button) findViewById(R.id.menu_radio_faxian);
		faxianRadioText = (TextView) findViewById(R.id.menu_radio_faxian_text);

		// After recreation the fragment stored under "mContent" is reused; a new home fragment is
		// made only when nothing was restored.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (mContent == null) {
			mContent = new YunYanHomeFragment();
		}
		menuMode = "home";
		// sendToTarget only queues the message, so the recolouring runs after onCreate returns, by
		// which time the buttons above have been assigned.
		changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_frame, mContent, menuMode);
		// Each tab swap is pushed onto the back stack, and commitAllowingStateLoss lets the commit
		// go through even after state has been saved, at the cost of that change being lost on
		// restore.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		zhinengtuisong();

		// Paired with unregisterReceiver in onDestroy; the action string must match whatever sends
		// the city location broadcast.
		registerReceiver(locationReceiver, new IntentFilter("android.intent.action.yunyan.city_location"));
		registerMessageReceiver();

		// Started on every creation of this activity.
		Intent service = new Intent(this, LocationService.class);
		startService(service);

		checkVersion();
	}

	/**
	 * Requests the app code endpoint; an empty answer posts UNLOCK_CLICK, and a non-empty one
	 * posts it only when the "check_version" timestamp in shared preferences is a week or more
	 * old.
	 */
	private void checkVersion() {
		try {
			int currentVersion = ActivityUtil.getVersionCode(getApplicationContext());
			String url = YunyanConstant.HTTP_URL + "app/appCode";

			// TAG is passed as the request tag.
			VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

				@Override public void requestSuccess(String response) {
					if (StringUtils.isNull(response)) {
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10L);
					} else {
						// A missing preference yields "0", which makes the elapsed time the full
						// current epoch time and so always older than a week.
						String checkTime = SharedprefUtil.get(getApplicationContext(), "check_version", "0");
						try {
							if (StringUtils.isNotNull(checkTime)) {
								long t = System.currentTimeMillis() - Long.valueOf(checkTime);
								// 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, seven days, which
								// still fits in an int.
								if (t < 1000 * 60 * 60 * 24 * 7) {
									return;
								}
							}
						} catch (Exception e) {
							SharedprefUtil.put(getApplicationContext(), "check_version", "" + System.currentTimeMillis());
							return;
						}
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10L);
					}
				}

				// Network errors are ignored: nothing is stored and no message is posted.
				@Override public void requestError(VolleyError e) {
				}
			});

		} catch (Exception e1) {
			SharedprefUtil.put(this, "check_version", "" + System.currentTimeMillis());
		}
	}

	private void zhinengtuisong() {
	}

	/**
	 * Must run before onDestroy, which unregisters mMessageReceiver unconditionally; the three
	 * actions are dispatched by MessageReceiver below.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 only affects ordering among receivers of an ordered broadcast.
		filter.setPriority(1000);
		filter.addAction("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION");
		filter.addAction("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_finishself");
		filter.addAction("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_goperson");
		registerReceiver(mMessageReceiver, filter);
	}

	@Override public void onStart() {
		super.onStart();
	}

	@Override protected void onRestart() {
		super.onRestart();
	}

	private void alipay() {
		Runnable payRunnable = new Runnable() {
			@Override public void run() {
				try {
					PayTask alipay = new PayTask(YunYanMainTabActivity.this);
					boolean flag = alipay.checkAccountIfExist();
					Log.e("wjzwjz", "zhichi alipay : " + flag);
				} catch (Exception e) {
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * isForeground is set before super.onResume so it already reads true while the rest of resume
	 * runs.
	 */
	@Override protected void onResume() {
		isForeground = true;
		super.onResume();

		// Each resume reports a TalkingData session resume and a home-page event; onPause reports
		// the matching pause.
		TCAgent.onResume(this);
		TCAgent.onEvent(this, "主页");

		checkFaxianNew();
	}

	private void checkFaxianNew() {
	}

	/**
	 * Every message clears the click lock both directly and through unlockHandler; for what == 200
	 * the obj must be a decimal string, a non-zero number shown as the discovery badge text and 0
	 * hiding it.
	 */
	protected Handler mainHandler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isClick = false; // 解除锁定
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);

			if (msg.what == 200) {
				String response = (String) msg.obj;
				long time = Long.valueOf(response);
				if (0 != time) {
					faxianRadioText.setVisibility(View.VISIBLE);
					faxianRadioText.setText(time + "");
				} else {
					faxianRadioText.setVisibility(View.GONE);
				}
			}

		}
	};

	/**
	 * Clears the static foreground flag so other code can tell this screen is no longer visible.
	 */
	@Override public void onPause() {
		isForeground = false;
		super.onPause();

		TCAgent.onPause(this);
	}

	@Override public void onStop() {
		super.onStop();
	}

	/**
	 * Both receivers registered in onCreate are released here.
	 */
	@Override public void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	@Override public void finish() {
		super.finish();
	}

	/**
	 * First back press shows a toast and records its time; a second within 2000 ms finishes. For
	 * example, presses at 10,000 and 11,500 ms differ by 1,500 and finish, while 10,000 and 12,500
	 * differ by 2,500, so the toast shows again and exitTime moves to 12,500.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the key, so the default back handling, including popping the
			// fragment back stack, never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v) {
		if (isClick)
			return;

		isClick = true;
		// A transaction is begun on every tap but only committed when a different fragment is
		// swapped in; otherwise it is simply dropped.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.menu_radio_home:
			menuMode = "home";
			TCAgent.onEvent(this, "点击首页");
			changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
			// Tapping the tab that is already showing only releases the lock, leaving the same
			// fragment in place.
			if (mContent instanceof YunYanHomeFragment) {
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			} else {
				// An existing "home" fragment held by the fragment manager is reused before a new
				// one is created.
				mContent = getSupportFragmentManager().findFragmentByTag("home");
				if (mContent == null) {
					mContent = new YunYanHomeFragment();
				}
				ft.replace(R.id.content_frame, mContent, "home");
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}

			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;

		case R.id.menu_radio_nearby:
			menuMode = "nearby";
			TCAgent.onEvent(this, "点击餐厅");
			changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
			if (mContent instanceof YunYanRestaurantFragment) {
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			} else {
				mContent = getSupportFragmentManager().findFragmentByTag("nearby");
				if (mContent == null) {
					mContent = new YunYanRestaurantFragment();
				}
				ft.replace(R.id.content_frame, mContent, "nearby");
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}

			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;

		// Sends "0" to mainHandler, which hides the discovery badge text and releases the lock.
		case R.id.menu_radio_faxian_layout:
			recordTimeOfRefresh = Calendar.getInstance().getTimeInMillis();
			mainHandler.obtainMessage(200, "0").sendToTarget();
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;

		case R.id.menu_radio_person:
			TCAgent.onEvent(this, "点击个人");
			// The person tab is shown only to logged-in users; others get a dialog whose positive
			// button opens the login choice screen with from=main, and the tab highlight is left
			// unchanged.
			if (BaseApplication.getInstance().isLogined) {
				menuMode = "person";
				is_showperson = false;
				changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
				if (mContent instanceof YunYanPersonFragment) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				} else {
					mContent = getSupportFragmentManager().findFragmentByTag("person");
					if (mContent == null) {
						mContent = new YunYanPersonFragment();
					}
					ft.replace(R.id.content_frame, mContent, "person");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			} else {
				MyAlertDialog loginAlertDialog = new MyAlertDialog(YunYanMainTabActivity.this).builder().setTitle("温馨提示").setMsg("您还没有登入，是否前往登入？").setNegativeButton("否", new OnClickListener() {

					@Override public void onClick(View v) {
					}
				}).setPositiveButton("是", new OnClickListener() {

					@Override public void onClick(View v) {
						startActivity(new Intent(YunYanMainTabActivity.this, LoginRegisterChoiceActivity.class).putExtra("from", "main"));
					}
				});

				loginAlertDialog.show();
			}
			// Reached in both the logged-in and dialog paths, so the lock is always released.
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;

		default:
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			break;
		}

	}

	private MessageReceiver mMessageReceiver;

	/**
	 * Offers a switch only when the broadcast's CityInfo has a cityCode different from the
	 * application's defaultCity, so defaultCity must already be set; a missing CityInfo is
	 * ignored.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {

			final CityInfo cityInfo = (CityInfo) intent.getSerializableExtra("CityInfo");
			if (cityInfo != null && !cityInfo.cityCode.equals(BaseApplication.getInstance().defaultCity.cityCode)) {
				// The dialog cannot be cancelled with back; only the two buttons close it.
				myAlertDialog = new MyAlertDialog(YunYanMainTabActivity.this).builder().setMsg("系统定位您现在" + cityInfo.cityName + "，是否切换到" + cityInfo.cityName + "？").setCancelable(false).setPositiveButton("切换", new OnClickListener() {
					@Override public void onClick(View v) {
						// Switching updates the in-memory default city, persists code, name and
						// pinyin, starts a new instance of this activity and then broadcasts
						// city_changed to other listeners.
						BaseApplication.getInstance().defaultCity = cityInfo;
						SharedprefUtil.put(YunYanMainTabActivity.this, "cityCode", cityInfo.cityCode);
						SharedprefUtil.put(YunYanMainTabActivity.this, "cityName", cityInfo.cityName);
						SharedprefUtil.put(YunYanMainTabActivity.this, "cityPinyin", cityInfo.cityPinyin);
						startActivity(new Intent(YunYanMainTabActivity.this, YunYanMainTabActivity.class));
						sendBroadcast(new Intent("android.intent.action.quhao.city_changed"));
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override public void onClick(View v) {
					}
				});
				myAlertDialog.show();
			}
		}
	};

	/**
	 * Holds the most recently shown city-switch dialog; each qualifying broadcast replaces it with
	 * a new one.
	 */
	private MyAlertDialog myAlertDialog;

	/**
	 * Handles the three push actions registered in registerMessageReceiver: a message opens its
	 * URL or merchant the same way onCreate does, finishself closes this activity, and goperson
	 * switches to the person tab.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			if ("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (StringUtils.isNotNull(extras)) {
					if (extras.indexOf("/") >= 0) {
						try {
							JSONObject jo = new JSONObject(extras);
							String url = jo.optString("url");
							if (StringUtils.isNotNull(url)) {
								url = URLDecoder.decode(url, "UTF-8");
								url = YunyanConstant.HTTP_URL + url.substring(1);
								Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent2.putExtra("url", url);
								startActivity(intent2);
							}
						} catch (JSONException e) {
							Log.e("", e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Log.e("", e.getMessage());
						}

					} else {
						// The receiver's context starts the activity here, but startActivity
						// itself is the enclosing activity's method.
						Intent intent2 = new Intent(context, YunYanMerchantDetailActivity.class);
						intent2.putExtra("merchantId", extras);
						startActivity(intent2);
					}
				}
			} else if ("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_finishself".equals(intent.getAction())) {
				finish();
			} else if ("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_goperson".equals(intent.getAction())) {
				goPerson();
			}
		}
	}

	/**
	 * Follows the same login check and fragment reuse as the person branch of onClick but ignores
	 * isClick, so a push can switch tabs even while a tap is being handled.
	 */
	public void goPerson() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (BaseApplication.getInstance().isLogined) {
			menuMode = "person";
			changeMenuHandler.obtainMessage(200, menuMode).sendToTarget();
			// When the person fragment is already shown only the lock is released; after a swap no
			// UNLOCK_CLICK is posted here.
			if (mContent instanceof YunYanPersonFragment) {
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			} else {
				mContent = getSupportFragmentManager().findFragmentByTag("person");
				if (mContent == null) {
					mContent = new YunYanPersonFragment();
				}
				ft.replace(R.id.content_frame, mContent, "person");
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		} else {
			MyAlertDialog loginAlertDialog = new MyAlertDialog(YunYanMainTabActivity.this).builder().setTitle("温馨提示").setMsg("您还没有登入，是否前往登入？").setNegativeButton("否", new OnClickListener() {

				@Override public void onClick(View v) {
				}
			}).setPositiveButton("是", new OnClickListener() {

				@Override public void onClick(View v) {
					startActivity(new Intent(YunYanMainTabActivity.this, LoginRegisterChoiceActivity.class).putExtra("from", "main"));
				}
			});

			loginAlertDialog.show();
		}

	}
}
