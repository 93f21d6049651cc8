/*
 * Collects a reservation request for one merchant and posts it over Volley; on a parsed reply it
 * shows a confirmation dialog and then opens the reservation detail screen. Merchant data and
 * opening hours come from the launching Intent. The chosen time is kept twice: in dateTimeData,
 * for the visible text, and in date, as an epoch-millisecond string that is sent as shijian.
 * Handlers redraw the time and party size from those fields after message codes 200 or 300.
 * cateType decides which room rows are shown, which parameters go out and which endpoint is
 * called. Clicks are gated by the inherited isClick flag until a branch posts UNLOCK_CLICK.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.DateUtils;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.PhoneTool;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.OnPersonCountWheelListener;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.dialog.MyChioceNumberDialog;
import com.solbelix.quhao.view.wheel.ScreenInfo;
import com.solbelix.quhao.view.wheel.wheelview.DateTimePickerWheel;
import com.solbelix.quhao.view.wheel.wheelview.PersonCountWheel;
import com.solbelix.quhao.vo.DateTimeData;
import com.solbelix.quhao.vo.YudingVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创建云宴预定页面
 *
 */
public class CreateYunYanAppointmentActivity extends QuhaoBaseActivity implements OnPersonCountWheelListener {

	/**
	 * Used as the Volley request tag, so onStop can cancel every request this screen started.
	 */
	private static final String TAG = CreateYunYanAppointmentActivity.class.getName();

	/**
	 * Request code that onActivityResult matches to read a selectedDateTime parcel.
	 */
	public static final int TO_SELECT_DATETIME = 123;
	
	/**
	 * Request code that onActivityResult matches to read a selectedPersonCount string.
	 */
	public static final int TO_SELECT_PERSON_COUNT = 124;

	/**
	 * Source of the visible time text; initDateTime, handler message 300 and onActivityResult
	 * replace it.
	 */
	private DateTimeData dateTimeData;

	private PopupWindow popupWindow;

	/**
	 * Holds "female" or "male"; submit adds 先生 to the surname for "male" and 女士 for anything else.
	 */
	private String gender;

	/** 就餐人数 */
	private int personCount;

	/** 商家ID */
	private String merchantId = "";
	/** 商家地址 */
	private String address = "";
	/** 商家图片路径 */
	private String mImg = "";
	/** 商家名字 */
	private String mname = "";
	/** 营业开始时间 */
	private String openTime = "";
	/** 营业结束时间 */
	private String closeTime = "";
	/** 商家类别 */
	private String cateType = "";

	/**
	 * Sent only for shangwuyanqing merchants, and only when it is not the empty string.
	 */
	private String bid;

	/**
	 * Holds "1" to "20"; wheel indices map to these strings, so index 0 means one person.
	 */
	private List<String> personCounts;

	private DateTimePickerWheel wheelMain;

	/**
	 * Epoch milliseconds as a decimal string. initDateTime does not set it, so it stays empty and
	 * submit refuses until a time is picked or returned.
	 */
	private String date = "";
	
	/**
	 * Sent as baojian for every category except shangwuyanqing.
	 */
	private boolean isPrivateRoom;
	
	/**
	 * Sent as baojianOptional, and only while isPrivateRoom is true.
	 */
	private boolean isPublicRoom;

	/**
	 * Only the height is used, to size the person-count wheel.
	 */
	private int displayWidth, displayHeight;

	/**
	 * Picker text in "yyyy-MM-dd HH:mm" form; handler message 300 parses it.
	 */
	private String strdate;

	private ImageView publicRoomView;

	private TextView personCountText;

	private LinearLayout personCountLayout;
	
	private PersonCountWheel personCountWheel;

	private RelativeLayout personCountWheelLayout;

	private EditText phoneText;

	private LinearLayout dateLayout;

	private TextView dateText;

	private EditText lastNameText;

	private ImageView lastNameFemale, lastNameMale;

	private TextView lastNameFemaleText, lastNameMaleText;

	private EditText beizhuText;

	private ImageView privateRoomView, privateRoomYes, privateRoomNo;

	private TextView privateRoomYesText, privateRoomNoText;

	private Button submit;

	private LinearLayout publicRoomLayout;

	private LinearLayout privateRoomLayout;

	private LinearLayout ll_back;
	
	/**
	 * Message 200 only redraws from dateTimeData. Message 300 parses strdate and rebuilds both
	 * date and dateTimeData before redrawing; msg.obj is ignored.
	 */
	protected Handler updateDateTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				setShijianText();
			} else if(msg.what == 300) {
				// Parsing uses the default locale and time zone, and those same settings turn the
				// millis back into fields below.
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date mydate;
				try {
					mydate = format.parse(strdate);
					date = new StringBuilder().append(mydate.getTime()).toString();
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(Long.parseLong(date));
					dateTimeData = new DateTimeData();
					dateTimeData.setYear(cal.get(Calendar.YEAR));
					// Calendar months run from 0, so 1 is added to store them as 1 to 12.
					dateTimeData.setMonth(cal.get(Calendar.MONTH) + 1);
					dateTimeData.setDay(cal.get(Calendar.DATE));
					dateTimeData.setHour(cal.get(Calendar.HOUR_OF_DAY));
					dateTimeData.setMinute(cal.get(Calendar.MINUTE));
					dateTimeData.setDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
					date = String.valueOf(cal.getTimeInMillis());
					setShijianText();
				} catch (ParseException e) {
					// On a parse failure date, dateTimeData and the text all keep their previous
					// values.
					e.printStackTrace();
				}
			}
		}
	};
	
	protected Handler updatePersonCountHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// Renders the personCount field, not msg.obj.
				personCountText.setText(new StringBuilder().append(personCount).toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which is why both run
		// before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_appointment_layout);
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard closed on entry, even though the form contains text fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Intent intent = getIntent();
		merchantId = intent.getStringExtra("merchantId");
		bid = intent.getStringExtra("bid");
		openTime = intent.getStringExtra("openTime");
		closeTime = intent.getStringExtra("closeTime");
		address = getIntent().getStringExtra("address");
		mname = getIntent().getStringExtra("mname");
		cateType = getIntent().getStringExtra("cateType");
		// These defaults matter because initDateTime splits both strings on ':' and parses each
		// part; any value must have the form "H:mm".
		if (StringUtils.isNull(openTime)) {
			openTime = "8:30";
		}
		if (StringUtils.isNull(closeTime)) {
			closeTime = "23:00";
		}
		// btnBack is inherited and is wired here in addition to ll_back below.
		btnBack.setOnClickListener(this.goBack(CreateYunYanAppointmentActivity.this));
		personCountLayout = (LinearLayout) findViewById(R.id.person_count_layout);
		personCountLayout.setOnClickListener(this);
		personCountText = (TextView) findViewById(R.id.person_count_text);
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		dateLayout.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.date_text);
		// Must run after openTime and closeTime have defaults, because it parses them.
		initDateTime();
		
		// Passed to the person-count dialog. A non-empty choice is parsed and redrawn only if it
		// is above zero; an empty one posts a toast request, what 1000, carrying the activity, the
		// text and the length in a map.
		callback = new itemCallBack(){
			@Override
			public void callBack(String selectedPersonCount) {
				if (StringUtils.isNotNull(selectedPersonCount)) {
					personCount = Integer.valueOf(selectedPersonCount);
					if (personCount > 0) {
						updatePersonCountHandler.obtainMessage(200, personCount).sendToTarget();
					}
				} else {
					Map<String, Object> toastParams = new HashMap<String, Object>();
					toastParams.put("activity", CreateYunYanAppointmentActivity.this);
					toastParams.put("text", "亲，选择失败， 请重新选择。");
					toastParams.put("toastLength", Toast.LENGTH_SHORT);
					toastStringHandler.obtainMessage(1000, toastParams).sendToTarget();
				}
			}
		};
		
		ll_back = (LinearLayout)this.findViewById(R.id.back_btn_layout);
		ll_back.setOnClickListener(this);
		lastNameText = (EditText) findViewById(R.id.last_name_text);
		lastNameText.clearFocus();
		lastNameFemale = (ImageView) findViewById(R.id.last_name_female);
		lastNameFemale.setOnClickListener(this);
		lastNameMale = (ImageView) findViewById(R.id.last_name_male);
		lastNameMale.setOnClickListener(this);
		lastNameFemaleText =(TextView) findViewById(R.id.last_name_female_text);
		lastNameFemaleText.setOnClickListener(this);
		lastNameMaleText = (TextView) findViewById(R.id.last_name_male_text);
		lastNameMaleText.setOnClickListener(this);
		
		privateRoomLayout = (LinearLayout) findViewById(R.id.private_room_layout);
		privateRoomYes = (ImageView) findViewById(R.id.private_room_view_yes);
		privateRoomYes.setOnClickListener(this);
		privateRoomYesText = (TextView) findViewById(R.id.private_room_view_yes_text);
		privateRoomYesText.setOnClickListener(this);
		privateRoomNo = (ImageView) findViewById(R.id.private_room_view_no);
		privateRoomNo.setOnClickListener(this);
		privateRoomNoText = (TextView) findViewById(R.id.private_room_view_no_text);
		privateRoomNoText.setOnClickListener(this);
		
		
		phoneText = (EditText) findViewById(R.id.phone_text);
		phoneText.clearFocus();
		beizhuText = (EditText) findViewById(R.id.beizhu_text);
		beizhuText.clearFocus();
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
		
		publicRoomLayout = (LinearLayout) findViewById(R.id.public_room_layout);
		publicRoomLayout.setOnClickListener(this);
		publicRoomView = (ImageView) findViewById(R.id.public_room_view);
		// Defaults: no private room, with public seating accepted as the fallback.
		isPublicRoom = true;
		isPrivateRoom = false;
		
		// For every category but shangwuyanqing, the check icons mirror the defaults and the
		// public-seating row stays hidden until the private room is chosen.
		if(!"shangwuyanqing".equals(cateType)) {
			if(isPrivateRoom) {
				privateRoomYes.setImageResource(R.drawable.ic_check_green_fourty_on);
				privateRoomNo.setImageResource(R.drawable.ic_check_gray_fourty_off);
			} else {
				privateRoomYes.setImageResource(R.drawable.ic_check_gray_fourty_off);
				privateRoomNo.setImageResource(R.drawable.ic_check_green_fourty_on);
			}
			if(isPublicRoom) {
				publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
			} else {
				publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
			}
			publicRoomLayout.setVisibility(View.GONE);
		}
		
		
		// meifa and peixunzhanhui hide the private-room row; shangwuyanqing hides both room rows;
		// every other category shows the private-room row.
		if("meifa".equals(cateType)) {
			privateRoomLayout.setVisibility(View.GONE);
		} else if("peixunzhanhui".equals(cateType)) {
			privateRoomLayout.setVisibility(View.GONE);
		} else if("shangwuyanqing".equals(cateType)) {
			privateRoomLayout.setVisibility(View.GONE);
			publicRoomLayout.setVisibility(View.GONE);
		} else {
			privateRoomLayout.setVisibility(View.VISIBLE);
		}
		
		// Gender defaults to female, so the female icon starts checked.
		gender = "female";
		if("female".equals(gender)) {
			lastNameFemale.setImageResource(R.drawable.ic_check_green_fourty_on);
			lastNameMale.setImageResource(R.drawable.ic_check_gray_fourty_off);
		} else if("male".equals(gender)) {
			lastNameFemale.setImageResource(R.drawable.ic_check_gray_fourty_off);
			lastNameMale.setImageResource(R.drawable.ic_check_green_fourty_on);
		}
		
		// Pre-fills the phone from the shared preference "PHONE", defaulting to an empty string.
		String phoneNumber = SharedprefUtil.get(this, "PHONE", "");
		phoneText.setText(phoneNumber);
		
		personCounts = new ArrayList<String>();
		personCounts.add("1") ;
		personCounts.add("2");
		personCounts.add("3");
		personCounts.add("4") ;
		personCounts.add("5");
		personCounts.add("6");
		personCounts.add("7") ;
		personCounts.add("8");
		personCounts.add("9");
		personCounts.add("10") ;
		personCounts.add("11");
		personCounts.add("12");
		personCounts.add("13") ;
		personCounts.add("14");
		personCounts.add("15");
		personCounts.add("16") ;
		personCounts.add("17");
		personCounts.add("18");
		personCounts.add("19") ;
		personCounts.add("20");
		// The form starts at two people, even before any picker is opened.
		personCount = 2;
		personCountText.setText("" + personCount);
		
		personCountWheel = new PersonCountWheel(CreateYunYanAppointmentActivity.this,personCounts,1);
		// This activity receives the wheel's change and submit events through
		// OnPersonCountWheelListener.
		personCountWheel.setOnPersonCountWheelListener(this);
		
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		personCountWheelLayout = new RelativeLayout(this);
		// The wheel gets half the screen height, e.g. 960 px on a 1920 px display, with 10 px side
		// margins.
		int maxHeight = (int) (displayHeight * 0.5);
		RelativeLayout.LayoutParams viewLeftParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
		viewLeftParams.leftMargin = 10;
		viewLeftParams.rightMargin = 10;
		personCountWheelLayout.addView(personCountWheel, viewLeftParams);
		if(personCountWheelLayout.getParent() != null){
			ViewGroup vg = (ViewGroup)personCountWheelLayout.getParent();
			vg.removeView(personCountWheelLayout);            
		} 
		personCountWheelLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
		// Tapping the dimmed background tries to dismiss the popup through onPressBack.
		personCountWheelLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onPressBack();
			}
		});
		
		lastNameText.clearFocus();
		phoneText.clearFocus();
	}
	
	/**
	 * Proposes a first slot from now + 30 minutes, rounded to a half hour inside opening hours.
	 * With opening at 8:30 and closing at 23:00: now 13:10 → 13:40 → hour 13 lies between, minute
	 * ≥ 30 → 14:00. Now 7:50 → 8:20 → hour 8 ≤ 8, minute < 30 → 8:30. Now 23:40 → 0:10 on the next
	 * day → hour 0 ≤ 8 → 8:30 that day. When the shifted hour equals the closing hour, no branch
	 * matches and the shifted time stays as is.
	 */
	private void initDateTime() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 30);
		String[] openTimes = openTime.split(":");
		int openHour = Integer.valueOf(openTimes[0]);
		int openMin = Integer.valueOf(openTimes[1]);
		
		// Fallback closing time; "24:00" parses to hour 24, which no HOUR_OF_DAY value exceeds.
		if (closeTime == null || closeTime.length() <= 0) {
			closeTime = "24:00";
		}
		
		String[] closeTimes = closeTime.split(":");
		int closeHour = Integer.valueOf(closeTimes[0]);
		int closeMin = Integer.valueOf(closeTimes[1]);

		int	curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMin = cal.get(Calendar.MINUTE);
		
		if (curHour <= openHour) {
			if (curMin < 30) {
				cal.set(Calendar.HOUR_OF_DAY, openHour);
				cal.set(Calendar.MINUTE, openMin);
			} else {
				// Past the half hour, the slot moves to the top of the next hour, not to opening
				// minute + 30.
				cal.set(Calendar.HOUR_OF_DAY, openHour + 1);
				cal.set(Calendar.MINUTE, 0);
			}
		} 
		if(curHour > openHour && curHour < closeHour) {
			if (curMin < 30) {
				cal.set(Calendar.HOUR_OF_DAY, curHour);
				cal.set(Calendar.MINUTE, 30);
			} else {
				cal.set(Calendar.HOUR_OF_DAY, curHour + 1);
				cal.set(Calendar.MINUTE, 0);
			}
		}
		if(curHour > closeHour) {
			// Adding a day first, then setting the fields, gives the opening time of the following
			// day.
			cal.add(Calendar.DATE, 1);
			cal.set(Calendar.HOUR_OF_DAY, openHour);
			cal.set(Calendar.MINUTE, openMin);
		}
		
		dateTimeData = new DateTimeData();
		dateTimeData.setYear(cal.get(Calendar.YEAR));
		dateTimeData.setMonth(cal.get(Calendar.MONTH) + 1);
		dateTimeData.setDay(cal.get(Calendar.DATE));
		dateTimeData.setHour(cal.get(Calendar.HOUR_OF_DAY));
		dateTimeData.setMinute(cal.get(Calendar.MINUTE));
		dateTimeData.setDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
	}

	// 返回结果的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds the millis from the returned fields on a fresh Calendar, so seconds and
		// milliseconds keep the values of the moment this runs.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_DATETIME) {
			dateTimeData = data.getParcelableExtra("selectedDateTime");
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, dateTimeData.getYear());
			// The parcel stores months from 1, and Calendar expects them from 0.
			cal.set(Calendar.MONTH, dateTimeData.getMonth()-1);
			cal.set(Calendar.DATE, dateTimeData.getDay());
			cal.set(Calendar.HOUR_OF_DAY, dateTimeData.getHour());
			cal.set(Calendar.MINUTE, dateTimeData.getMinute());
			date = String.valueOf(cal.getTimeInMillis());
			if (dateTimeData != null) {
				updateDateTimeHandler.obtainMessage(200, dateTimeData).sendToTarget();
			}
		}
		// Handles a returned party size the same way the dialog callback does.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PERSON_COUNT) {
			String selectedPersonCount = data.getStringExtra("selectedPersonCount");
			if (StringUtils.isNotNull(selectedPersonCount)) {
				personCount = Integer.valueOf(selectedPersonCount);
				if (personCount > 0) {
					updatePersonCountHandler.obtainMessage(200, personCount).sendToTarget();
				}
			} else {
				Map<String, Object> toastParams = new HashMap<String, Object>();
				toastParams.put("activity", this);
				toastParams.put("text", "亲，选择失败， 请重新选择。");
				toastParams.put("toastLength", Toast.LENGTH_SHORT);
				toastStringHandler.obtainMessage(1000, toastParams).sendToTarget();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Assigned in onCreate before any click can open the person-count dialog.
	 */
	private itemCallBack callback;

	/**
	 * While isClick is true, clicks are dropped. Each branch sets UNLOCK_CLICK when its work ends;
	 * the back branch finishes instead. For submit, the unlock comes from a failed check or from
	 * the request callbacks, so a second submit cannot begin while one is pending.
	 */
	@Override
	public void onClick(View v) {
		if (!isClick) {
			isClick = true;
			switch (v.getId()) {
			case R.id.back_btn_layout:
				this.finish();
				break;
			// The icon and its label run the same code, so either one selects the gender.
			case R.id.last_name_female:
				gender = "female";
				if("female".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_green_fourty_on);
					lastNameMale.setImageResource(R.drawable.ic_check_gray_fourty_off);
				} else if("male".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_gray_fourty_off);
					lastNameMale.setImageResource(R.drawable.ic_check_green_fourty_on);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			case R.id.last_name_female_text:
				gender = "female";
				if("female".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_green_fourty_on);
					lastNameMale.setImageResource(R.drawable.ic_check_gray_fourty_off);
				} else if("male".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_gray_fourty_off);
					lastNameMale.setImageResource(R.drawable.ic_check_green_fourty_on);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
				
			case R.id.last_name_male:
				gender = "male";
				if("female".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_green_fourty_on);
					lastNameMale.setImageResource(R.drawable.ic_check_gray_fourty_off);
				} else if("male".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_gray_fourty_off);
					lastNameMale.setImageResource(R.drawable.ic_check_green_fourty_on);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			case R.id.last_name_male_text:
				gender = "male";
				if("female".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_green_fourty_on);
					lastNameMale.setImageResource(R.drawable.ic_check_gray_fourty_off);
				} else if("male".equals(gender)) {
					lastNameFemale.setImageResource(R.drawable.ic_check_gray_fourty_off);
					lastNameMale.setImageResource(R.drawable.ic_check_green_fourty_on);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
				
			// The dialog reports its choice through callback; the 确定 button has an empty handler.
			case R.id.person_count_layout:
				MyChioceNumberDialog dialog = new MyChioceNumberDialog(this,callback).builder().setTitle("请选择就餐人数")
				.setNegativeButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			// Opens the date-time wheel dialog; the new time arrives later through handler message
			// 300.
			case R.id.date_layout:
				getDate();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			// Choosing a private room shows the public-seating row and resets that option to
			// accepted.
			case R.id.private_room_view_yes:
				isPrivateRoom = true;
				privateRoomYes.setImageResource(R.drawable.ic_check_green_fourty_on);
				privateRoomNo.setImageResource(R.drawable.ic_check_gray_fourty_off);
				publicRoomLayout.setVisibility(View.VISIBLE);
				isPublicRoom = true;
				if(isPublicRoom) {
					publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
				} else {
					publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			case R.id.private_room_view_yes_text:
				isPrivateRoom = true;
				privateRoomYes.setImageResource(R.drawable.ic_check_green_fourty_on);
				privateRoomNo.setImageResource(R.drawable.ic_check_gray_fourty_off);
				publicRoomLayout.setVisibility(View.VISIBLE);
				isPublicRoom = true;
				if(isPublicRoom) {
					publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
				} else {
					publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			// Choosing no private room hides the public-seating row. isPublicRoom is reset to
			// true, but it is not sent while isPrivateRoom is false.
			case R.id.private_room_view_no:
				isPrivateRoom = false;
				privateRoomYes.setImageResource(R.drawable.ic_check_gray_fourty_off);
				privateRoomNo.setImageResource(R.drawable.ic_check_green_fourty_on);
				publicRoomLayout.setVisibility(View.GONE);
				isPublicRoom = true;
				if(isPublicRoom) {
					publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
				} else {
					publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			case R.id.private_room_view_no_text:
				isPrivateRoom = false;
				privateRoomYes.setImageResource(R.drawable.ic_check_gray_fourty_off);
				privateRoomNo.setImageResource(R.drawable.ic_check_green_fourty_on);
				publicRoomLayout.setVisibility(View.GONE);
				isPublicRoom = true;
				if(isPublicRoom) {
					publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
				} else {
					publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			// Toggles whether public seating is accepted as a fallback; the row is visible only
			// after a private room is chosen.
			case R.id.public_room_layout:
				if (isPublicRoom) {
					isPublicRoom = false;
					publicRoomView.setImageResource(R.drawable.ic_check_gray_fourty_off);
				} else {
					isPublicRoom = true;
					publicRoomView.setImageResource(R.drawable.ic_check_green_fourty_on);
				}
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			// Checks run in this order: people > 0, a time picked, a surname present, a surname of
			// at most 6 characters, a phone present, a phone that passes validatePhoneNumber, and
			// a note of at most 20 characters. The first failure shows a toast, unlocks and stops.
			case R.id.btn_submit:
				if (personCount <= 0) {
					Toast.makeText(this, "亲， 请选择人数！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				if (StringUtils.isNull(date)) {
					Toast.makeText(this, "亲， 请选择时间！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				if (StringUtils.isNull(lastNameText.getText().toString().trim())) {
					Toast.makeText(this, "亲， 请填写姓氏！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				if (StringUtils.isNotNull(lastNameText.getText().toString().trim()) && lastNameText.getText().toString().trim().length() > 6) {
					Toast.makeText(this, "亲， 姓名太长啦！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				if (StringUtils.isNull(phoneText.getText().toString().trim())) {
					Toast.makeText(this, "亲， 请填写手机号！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				} 
				if(!PhoneTool.validatePhoneNumber(phoneText.getText().toString().trim())) {
					Toast.makeText(this, "亲， 请填写正确的手机号！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				if(StringUtils.isNotNull(beizhuText.getText().toString().trim()) && beizhuText.getText().toString().trim().length() >20){
					Toast.makeText(this, "亲，备注太长了， 请少于20个字！", Toast.LENGTH_SHORT).show();
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					break;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("mid", merchantId);
				params.put("shijian", date);
				
				// shangwuyanqing orders carry bid instead of the room flags; all other orders
				// carry baojian and, only when a private room is chosen, baojianOptional.
				if ("shangwuyanqing".equals(cateType)) {
					if("".equals(bid)) {
						
					} else {
						params.put("bid", bid);
					}
				} else {
					params.put("baojian", String.valueOf(isPrivateRoom));
					if (isPrivateRoom) {
						params.put("baojianOptional", String.valueOf(isPublicRoom));
					}
				}

				// xing is the trimmed surname plus 先生 for male and 女士 otherwise.
				if ("male".equals(gender)) {
					params.put("xing", new StringBuilder().append(lastNameText.getText().toString().trim()).append("先生").toString());
				} else {
					params.put("xing", new StringBuilder().append(lastNameText.getText().toString().trim()).append("女士").toString());
				}
				params.put("renShu", String.valueOf(personCount));
				params.put("mobile", phoneText.getText().toString().trim());
				AccountInfo account = BaseApplication.getInstance().getAccountInfo();
				// aid is sent only when an account exists and the application reports a login.
				if (account != null && BaseApplication.getInstance().isLogined) {
					params.put("aid", account.getAccountId());
				}
				params.put("beizhu", beizhuText.getText().toString().trim());
				
				String url;
				// shangwuyanqing posts to makeOrder; every other category posts to yuding/add,
				// both under YunyanConstant.HTTP_URL.
				if ("shangwuyanqing".equals(cateType)) {
					url = new StringBuilder().append(YunyanConstant.HTTP_URL + "makeOrder").toString();
				} else {
					url = new StringBuilder().append(YunyanConstant.HTTP_URL + "yuding/add").toString();
				}
				
				// Tagged with TAG, so onStop can cancel the request; "处理中" is passed as the text
				// for the request's progress display.
				VolleyRequestManager.postString(url, this, TAG, params,"处理中",true, false, new StringRequestListener(){
					@Override
					public void requestSuccess(String response) {
						// Unlocks first, so a JSON parse failure below still leaves clicks
						// enabled.
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						// "YUDINGOFFLINE", an empty or null body, and "false" all count as
						// refusal; any other body is parsed as a reservation object.
						if (!"YUDINGOFFLINE".equals(response) && !StringUtils.isNull(response) && !"false".equals(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								YudingVO yuding = ParseJson.coventYudingVO(jsonObject);
								showRemindDialog(yuding);
							} catch (JSONException e) {
								// A malformed body is only printed, so no dialog and no navigation
								// follow.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(CreateYunYanAppointmentActivity.this, "亲， 抱歉，商户暂时不能预订。", Toast.LENGTH_SHORT).show();
							unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						}
					}
					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(CreateYunYanAppointmentActivity.this, "亲，网络不好哦或商家暂时不能预订。", Toast.LENGTH_SHORT).show();
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					}
				});
				break;
			default:
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				break;
			}
		}
	};
	
	

	/**
	 * Renders dateTimeData as month, day, weekday and H:mm. Calendar numbering maps 1 to 周日 and 7
	 * to 周六; e.g. month 5, day 3, weekday 6, 19 h, minute 5 gives "5 月3 日 周五 19:05". An unknown
	 * weekday leaves that part empty.
	 */
	private void setShijianText() {
		String dayOfWeek = "";
		switch (dateTimeData.getDayOfWeek()) {
		case 1:
			dayOfWeek = "周日";
			break;
		case 2:
			dayOfWeek = "周一";
			break;
		case 3:
			dayOfWeek = "周二";
			break;
		case 4:
			dayOfWeek = "周三";
			break;
		case 5:
			dayOfWeek = "周四";
			break;
		case 6:
			dayOfWeek = "周五";
			break;
		case 7:
			dayOfWeek = "周六";
			break;
		default:
			break;
		}
		String minutes = new StringBuilder().append(dateTimeData.getMinute()).toString();
		// Only minutes are zero-padded; hours print as they are, e.g. 9:05.
		if(dateTimeData.getMinute()<10) {
			minutes = "0" + minutes;
		}
		dateText.setText(new StringBuilder().append(dateTimeData.getMonth()).append(" 月").append(dateTimeData.getDay()).append(" 日 ").append(dayOfWeek).append(" ").append(dateTimeData.getHour()).append(":").append(minutes).toString());
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed.
		return false;
	}

	@Override
	public void finish() {
		// Closes the inherited progress display before finishing, so it cannot outlive the screen.
		if (progressDialogUtil != null) {
			progressDialogUtil.closeProgress();
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The progress display is also closed whenever the screen leaves the foreground.
		if (progressDialogUtil != null) {
			progressDialogUtil.closeProgress();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every request tagged TAG; Volley then delivers no callback for them.
		VolleyRequestManager.cancelAll(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * newValue is a wheel index, e.g. 0 → "1" → personCount 1; the text is not redrawn until
	 * submit.
	 */
	@Override
	public void onPersonCountChanged(int oldValue, int newValue) {
		personCount = Integer.valueOf(personCounts.get(newValue));
	}

	@Override
	public void onPersonCountSubmitClick(View view, int selectedItem) {
		// Stores the final wheel choice, closes the popup if it is showing, and shows the count.
		personCount = Integer.valueOf(personCounts.get(selectedItem));
		if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
		personCountText.setText(new StringBuilder().append(personCount).toString());
	}

	/**
	 * Returns false when it closed the popup, true when there was nothing to close.
	 */
	public boolean onPressBack(){
		if (popupWindow != null && popupWindow.isShowing()) {
        	popupWindow.dismiss();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused text field, hides the keyboard and clears focus on
		// the surname and phone fields; the event is still passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
				lastNameText.clearFocus();
				phoneText.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its window
	 * rectangle. The bounds are strict, so a touch exactly on an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean result = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				result = true;
			}
		}
		return result;
	}

	private void hideSoftInput(IBinder token) {
		// A null token, e.g. from a detached view, skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Builds the date-time wheel in a dialog. The wheel starts at the current time unless dateText
	 * holds text in "yyyy-MM-dd HH:mm" form, which is then parsed and used.
	 */
	private void getDate() {
		LayoutInflater inflater = LayoutInflater.from(CreateYunYanAppointmentActivity.this);
		
		final View timePickerView = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new DateTimePickerWheel(timePickerView,true);
		wheelMain.screenheight = screenInfo.getHeight();
		
		String currentText = dateText.getText().toString().trim();
		Calendar calendar = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// The end year is taken from two weeks ahead, so late in December the range reaches into
		// the next year.
		end.add(Calendar.DAY_OF_YEAR, 14);
		// These setters are static, so the years from 2005 to two weeks ahead apply to every
		// DateTimePickerWheel.
		DateTimePickerWheel.setSTART_YEAR(2005);
		DateTimePickerWheel.setEND_YEAR(end.get(Calendar.YEAR));
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (DateUtils.isDate(currentText, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(currentText));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// The 0-based Calendar month is passed to the wheel unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		
		MyAlertDialog dialog = new MyAlertDialog(CreateYunYanAppointmentActivity.this).builder().setView(timePickerView)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存",new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's text becomes strdate. Unparsable text is replaced by the current
				// time for the past-time check. Message 300 is always sent; with an empty strdate,
				// its parse fails and the previous time stays.
				strdate = wheelMain.getTime();
				if (StringUtils.isNotNull(strdate)) {
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date riqiD;
					try {
						riqiD = dateFormat.parse(strdate);
					} catch (ParseException e) {
						riqiD = new Date();
					}
					// 选择的时间早于当前时间时，改用当前时间
					if (riqiD.before(new Date())) {
						 riqiD = new Date();
						 strdate = dateFormat.format(new Date());
					}
				}
				updateDateTimeHandler.sendEmptyMessage(300);
			}
		});
		dialog.show();
	}
	/**
	 * Performs the same text-to-millis conversion as handler message 300, but leaves dateTimeData
	 * and the visible text unchanged.
	 */
	private void formatDatetext() {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date mydate;
		try {
			mydate = format.parse(strdate);
			date = new StringBuilder().append(mydate.getTime()).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows the reservation id, addressed by account name when accountInfo has one. Both
	 * confirming and cancelling lead to toActivity, so the detail screen opens either way.
	 */
	private void showRemindDialog(final YudingVO vo) {
		MyAlertDialog dialog = new MyAlertDialog(CreateYunYanAppointmentActivity.this).builder();
		dialog.setTitle("温馨提示");
		if (BaseApplication.getInstance().accountInfo.getName() == null) {
			dialog.setMsg("尊敬的用户，您的预定单号为" + vo.id + "的订单已受理，预定成功后将会以短信方式通知您！");
		} else {
			dialog.setMsg("尊敬的" + BaseApplication.getInstance().accountInfo.getName() + "，您的预定单号为" + vo.id + "的订单已受理，预定成功后将会以短信方式通知您！");
		}
		dialog.setCancelable(true);
		dialog.setPositiveButton("确定",new OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(vo);
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				toActivity(vo);
			}
		});
		dialog.show();
	}
	
	/**
	 * Passes the reservation as a Serializable under "yuding", with from=current and, for
	 * shangwuyanqing, type=business. It then finishes, so Back does not return to the filled form.
	 */
	private void toActivity(YudingVO vo) {
		Intent intent = new Intent(CreateYunYanAppointmentActivity.this, MyYudingDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("yuding", vo);
		intent.putExtras(bundle);
		intent.putExtra("from", "current");
		if ("shangwuyanqing".equals(cateType)) {
			intent.putExtra("type", "business");
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Receives the person-count dialog's choice as a string; an empty string means the choice
	 * failed.
	 */
	public interface itemCallBack{
		void callBack(String selectedPersonCount);
	}
}
