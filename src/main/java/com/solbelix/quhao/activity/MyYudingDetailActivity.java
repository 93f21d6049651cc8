/*
 * Shows one booking passed in through the intent and lets the user cancel it on the server, call
 * the merchant, share the app, or open the ordering screen. onCreate reads the booking and its
 * origin, binds the views, and queues message 200 on yudingDetailHandler, which fills the views.
 * onResume queues message 300 to reveal the pre-order button when the origin is "current" and the
 * booking qualifies. Clicks pass through the isClick flag, and each branch posts UNLOCK_CLICK to
 * unlockHandler, some only after a dialog or request finishes. The cancel request carries TAG, so
 * onStop can drop it.
 */
package com.solbelix.quhao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.FileUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.YudingVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

@SuppressLint("HandlerLeak")
public class MyYudingDetailActivity extends QuhaoBaseActivity {
	/**
	 * Used as the Volley tag for the cancel request, and as the key for cancelAll in onStop.
	 */
	private static final String TAG=MyYudingDetailActivity.class.getName();

	/**
	 * Request code passed to startActivityForResult when the food menu is opened.
	 */
	private static final int DIANCAI = 101;

	private LinearLayout yudingmerchant;
	private YudingVO yudingVO;
	/**
	 * Origin marker from the intent. Only "current" turns on the ordering section and the refund
	 * wording in the cancel dialog.
	 */
	private String from;
	private String shareImagePath;

	/**
	 * When this is "business", the room line shows the balcony name and the menu intent gets
	 * type=business.
	 */
	private String yanqingType;

	private TextView shijian,merchantName,merchantContact,address,reason,
					renshu,name,userPhone,beizhu,baoxiang,yudingNumber;

	private LinearLayout reasonLayout;
	private Intent intent;

	private Button btnCall, btnCancel,btnShare,btnDiancai;

	private LinearLayout diancaiLayout,caidanLayout;
	private ListView caidanListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the title feature to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuding_detail_layout);
		super.onCreate(savedInstanceState);
		// Path of the saved logo. showShare attaches it only when the path is not null or empty.
		shareImagePath= FileUtil.saveLogo(MyYudingDetailActivity.this);

		intent = getIntent();
		yudingVO = (YudingVO) intent.getSerializableExtra("yuding");
		from = intent.getStringExtra("from");

		// The intent's "type" extra is used only when there is no booking or its own yanqingtype is
		// null or exactly the empty string.
		yanqingType = yudingVO == null ? null : yudingVO.yanqingtype;
		if(yanqingType == null || yanqingType.equals("")){
			yanqingType = intent.getStringExtra("type");
		}

		btnBack.setOnClickListener(goBack(this));
		shijian = (TextView) findViewById(R.id.shijian);
		merchantName = (TextView) findViewById(R.id.merchant_name);
		address = (TextView) findViewById(R.id.address);
		merchantContact=(TextView) findViewById(R.id.merchant_phone);
		renshu=(TextView) findViewById(R.id.renshu);
		name=(TextView) findViewById(R.id.name);
		userPhone=(TextView) findViewById(R.id.user_phone);
		beizhu=(TextView) findViewById(R.id.beizhu);
		baoxiang=(TextView) findViewById(R.id.baoxiang);
		yudingNumber=(TextView) findViewById(R.id.yuding_number);

		reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
		reason=(TextView) findViewById(R.id.reason);
		if(savedInstanceState != null && StringUtils.isNotNull(savedInstanceState.getString("yuding"))){
			yudingVO=(YudingVO) savedInstanceState.getSerializable("yuding");
			from = savedInstanceState.getString("from");
		}
		btnCall = (Button) findViewById(R.id.btn_call_merchant);
		// The activity itself handles these clicks in onClick below.
		btnCall.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);

		yudingmerchant = (LinearLayout) findViewById(R.id.yuding_merchant_goto);
		yudingmerchant.setOnClickListener(this);

		diancaiLayout = (LinearLayout) findViewById(R.id.diancai_layout);
		btnDiancai = (Button) findViewById(R.id.btn_diancai);
		btnDiancai.setOnClickListener(this);

		caidanLayout = (LinearLayout) findViewById(R.id.dingdan_list_layout);
		// The menu list starts hidden, and this class only ever hides it.
		caidanLayout.setVisibility(View.GONE);
		caidanListView = (ListView) findViewById(R.id.dingdan_list_view);

		// The message is queued, not handled at once, so the two lines below run first and the
		// handler then swaps the loading bar for the content. With no booking nothing is sent, and
		// the loading bar stays visible.
		if(yudingVO!=null){
			yudingDetailHandler.sendEmptyMessage(200);
		}

		findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
		findViewById(R.id.serverdata).setVisibility(View.GONE);
	}

	/**
	 * Reveals the pre-order button only when the booking has a merchant id, the user is logged in,
	 * and the booking has not been ordered yet.
	 */
	private void getTodayDingdan(){
		BaseApplication.getInstance().getAccountInfo();
		if(StringUtils.isNotNull(yudingVO.mid) && BaseApplication.getInstance().isLogined && !yudingVO.yidiancai){
			yudingDetailHandler.sendEmptyMessage(300);
		}
	}
	/**
	 * Runs each time the screen comes back to the front, so the pre-order check repeats after
	 * returning from login or the menu.
	 */
	protected void onResume() {
		if("current".equals(from)){
			diancaiLayout.setVisibility(View.VISIBLE);
			getTodayDingdan();
		}else{
			caidanLayout.setVisibility(View.GONE);
			diancaiLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * The booking and its origin are saved only when a booking exists.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		if(yudingVO!=null){
			outState.putSerializable("yuding", yudingVO);
			outState.putString("from", from);
		}
		super.onSaveInstanceState(outState);
	}

	public void onClick(View v) {
		// A tap is acted on only while isClick is false. It is set here, so further taps are
		// ignored until the branch posts UNLOCK_CLICK.
		if(!isClick){
			isClick = true;
			switch(v.getId()){
				case R.id.btn_cancel:
					// A user who is not logged in is sent to LoginActivity instead of seeing the
					// dialog.
					if(BaseApplication.getInstance().isLogined && BaseApplication.getInstance().getAccountInfo()!=null){
						String msg;
						// The refund wording applies only to a current booking that has been
						// ordered and whose payment status is one of four values, compared
						// case-insensitively. For example, "trade_success" matches.
						if("current".equalsIgnoreCase(from) && yudingVO.yidiancai && ("SUCCESS".equalsIgnoreCase(yudingVO.zhifuzhuangtai)
										|| "TRADE_FINISHED".equalsIgnoreCase(yudingVO.zhifuzhuangtai)
										|| "TRADE_SUCCESS".equalsIgnoreCase(yudingVO.zhifuzhuangtai)
										|| "WAIT_BUYER_PAY".equalsIgnoreCase(yudingVO.zhifuzhuangtai))
								){
							msg = "您确定要取消该号码吗？退款将在7个工作日到原有账户上。";
						}else{
							msg = "您确定要取消该预约吗？";
						}
						Dialog dialog = new AlertDialog.Builder(this)
								.setTitle("温馨提示")
								.setMessage(msg)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												final String accountId = BaseApplication.getInstance().getAccountInfo().getAccountId();
												StringBuffer url = new StringBuffer();
												url.append(YunyanConstant.HTTP_URL);
												// The query has the form yuding/cancel?yid=<booking
												// id>&aid=<account id>, appended to the server base
												// URL.
												url.append("yuding/cancel?yid=").append(yudingVO.id).append("&aid=").append(accountId);
												VolleyRequestManager.getString(url.toString(), MyYudingDetailActivity.this, TAG, "处理中",true,false, new StringRequestListener() {

															@Override
                                                            public void requestSuccess(String response) {
																if(response != null){
																	// Only the exact body "true" closes the screen. Any
																	// other body, such as "TRUE" or "false", shows the
																	// failure toast, and both outcomes then unlock
																	// clicks.
																	if("true".equals(response)){
																		MyYudingDetailActivity.this.finish();
																	}else{
																		Toast.makeText(MyYudingDetailActivity.this, "亲，网络异常，取消失败哦。", Toast.LENGTH_SHORT).show();
																	}
																}else{
                                                                    Toast.makeText(MyYudingDetailActivity.this, "亲，网络异常，取消失败哦。", Toast.LENGTH_SHORT).show();
                                                                }
																unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,0);
															}

															@Override
                                                            public void requestError(VolleyError error) {
																unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
																Toast.makeText(MyYudingDetailActivity.this, "亲，网络异常，取消失败哦。", Toast.LENGTH_SHORT).show();
															}
														}
												);
											}
										}).setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,0);
											}
										}).create();
						// Outside taps do not dismiss the dialog, so the user normally leaves
						// through "是" or "否", and each of those unlocks clicks.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}else{
						Intent loginIntent = new Intent();
						loginIntent.setClass(this, LoginActivity.class);
						startActivity(loginIntent);
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					}
					break;

				case R.id.btn_share:
					if(yudingVO != null && yudingVO.merchantName != null){
						ShareSDK.initSDK(this);
						// The share is not silent and has no preset platform.
						showShare(false, null, false);
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
					}else{
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
					}
					break;

				case R.id.yuding_merchant_goto:
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					Intent merchantIntent = new Intent();
					merchantIntent.putExtra("merchantId", yudingVO.mid);
					break;

				case R.id.btn_call_merchant:
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					// The booking's tel field is preferred, and merchantContact is the fallback
					// when tel is null or empty.
					String phoneNO = yudingVO.tel;
					if(StringUtils.isNull(phoneNO)){
						phoneNO = yudingVO.merchantContact;
					}
					if(StringUtils.isNotNull(phoneNO)){
						// Several numbers may be comma-separated. For example, "0571-1,0571-2"
						// gives two choices. ACTION_DIAL opens the dialer with the chosen number
						// filled in, without placing the call.
						final String []phones = phoneNO.split(",");
						AlertDialog phoneDialog = new AlertDialog.Builder(this).setTitle("请选择")
								.setItems(phones, new DialogInterface.OnClickListener () {
									@Override
                                    public void onClick(DialogInterface dialog, int which) {
										Intent phoneIntent =new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phones[which]));
										startActivity(phoneIntent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						phoneDialog.setCanceledOnTouchOutside(false);
						phoneDialog.show();
					}else{
						Toast.makeText(this, "此商家还未添加联系方式", Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.btn_diancai:
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
					if(yudingVO!=null){
						Intent data = new Intent(this,MerchantFoodsActivity.class);
						data.putExtra("merchantId", yudingVO.mid);
						data.putExtra("address", yudingVO.address);
						data.putExtra("mImg", yudingVO.merchantImage);
						data.putExtra("mname", yudingVO.merchantName);
						data.putExtra("diancaiType", "yuding");
						data.putExtra("externalId", yudingVO.id);
						// The type extra is added only for business bookings. Otherwise it is left
						// out.
						if("business".equals(yanqingType)){
							data.putExtra("type", "business");
						}
						// Opens the menu and then closes this screen.
						startActivityForResult(data,DIANCAI);
						finish();
					}
					break;
				default:
					// Unknown views unlock clicks only after one second.
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
					break;
			}
		}
	}

	private Handler yudingDetailHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, 300 included, hides the loading bar and shows the content.
			findViewById(R.id.loadingbar).setVisibility(View.GONE);
			findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
			if(msg.what == 200){
				if (yudingVO != null) {
					shijian.setText("预约时间:" + yudingVO.shijian);
					merchantName.setText(yudingVO.merchantName);
					if (StringUtils.isNotNull(yudingVO.merchantContact)) {
						merchantContact.setText("商户电话:" + yudingVO.merchantContact);
					}
					// When both fields are set, tel overwrites merchantContact, which matches the
					// preference used by the call button.
					if (StringUtils.isNotNull(yudingVO.tel)) {
						merchantContact.setText("商户电话:" + yudingVO.tel);
					}
					address.setText(yudingVO.address);
					renshu.setText("预约人数:" + yudingVO.renshu);
					name.setText("姓名:" + yudingVO.xing);
					userPhone.setText("预约电话:" + yudingVO.mobile);
					if (StringUtils.isNull(yudingVO.beizhu)) {
						beizhu.setText("备注：暂无");
					} else {
						beizhu.setText("备注：" + yudingVO.beizhu);
					}

					// Shows the last six characters of the id. For example, "53a1f0c9e2b7" shows
					// "c9e2b7". The id must have at least six characters, or substring throws.
					yudingNumber.setText("预约号码:" + yudingVO.id.substring(yudingVO.id.length() - 6));

					// The business branch does not change the room line's visibility.
					if ("business".equals(yanqingType)) {
						baoxiang.setText("包厢名字:" + yudingVO.balconyName);
					} else {
						// baojian means a private room is wanted. baojianOptional then means the
						// hall is an acceptable fallback.
						if (yudingVO.baojian) {
							if (yudingVO.baojianOptional) {
								baoxiang.setText("包厢情况:没有包房，可以接受大厅");
							} else {
								baoxiang.setText("包厢情况:只要包房");
							}
						} else {
							baoxiang.setText("包厢情况:可以接受大厅");
						}
						if ("meifa".equals(yudingVO.cateType)) {
							baoxiang.setVisibility(View.GONE);
						} else {
							baoxiang.setVisibility(View.VISIBLE);
						}
					}
					// created and confirmed bookings can be cancelled. Five other known statuses
					// hide the button, and any unlisted status leaves the button's visibility
					// unchanged.
					if ("created".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.VISIBLE);
					} else if ("canceled".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.GONE);
					} else if ("confirmed".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.VISIBLE);
					} else if ("rejected".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.GONE);
					} else if ("finished".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.GONE);
					} else if ("cancelTemp".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.GONE);
					} else if ("expired".equals(yudingVO.status)) {
						btnCancel.setVisibility(View.GONE);
					}
					// rejected and cancelTemp both show rejectReason as the reason.
					if ("rejected".equals(yudingVO.status)) {
						reasonLayout.setVisibility(View.VISIBLE);
						reason.setText("原因:" + yudingVO.rejectReason);
					} else if ("cancelTemp".equals(yudingVO.status)) {
						reasonLayout.setVisibility(View.VISIBLE);
						reason.setText("原因:" + yudingVO.rejectReason);
					} else {
						reasonLayout.setVisibility(View.GONE);
					}
					// Uses the same visibility rule as onResume.
					if ("current".equals(from)) {
						diancaiLayout.setVisibility(View.VISIBLE);
					} else {
						caidanLayout.setVisibility(View.GONE);
						diancaiLayout.setVisibility(View.GONE);
					}
				} else {
					// A null booking shows a toast and closes the screen.
					Toast.makeText(MyYudingDetailActivity.this, "没有该预定了", Toast.LENGTH_SHORT).show();
					MyYudingDetailActivity.this.finish();
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
			}else {
				if(msg.what == 300){
					// Message 300 comes only from getTodayDingdan.
					btnDiancai.setVisibility(View.VISIBLE);
					btnDiancai.setText("提前点单");
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				}
			}
		}

	};


	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed.
		return false;
	}


	public void onPause() {
		super.onPause();
	}
	
	public void onStop(){
		super.onStop();
		// Cancelling by tag drops an in-flight cancel request, so its callbacks are not delivered
		// after the screen stops.
		VolleyRequestManager.cancelAll(TAG);
	}

	protected void onDestroy(){
		super.onDestroy();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on through super, so normal
		// touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true when the focused EditText is touched outside its bounds. For example, with left
	 * 20, top 100, width 200 and height 50, a touch at x=10 or y=160 hides the keyboard. The
	 * comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	/**
	 * 快速分享
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		// Builds a OnekeyShare with the app's title, link, text, optional image and optional
		// location, then shows it as a dialog.
		final OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		oks.setTitle("取号啦--不止于排队！");
		oks.setTitleUrl("http://www.queue-app.example/autodowndown?type=android");
		// The share text names the merchant when the booking has a merchant name.
		if(yudingVO.merchantName != null){
			oks.setText("#取号啦# 发现个超牛逼的APP，再也不担心排多长的队了。我在\""+yudingVO.merchantName+"\"用手机直接拿号不用排队，还可以和一起排队的人扯淡聊天，快去体验全新的排队模式吧。@取号啦");
		}else{
			oks.setText("#取号啦# 发现个超牛逼的APP，再也不担心排多长的队了。我用手机直接拿号不用排队，还可以和一起排队的人扯淡聊天，快去体验全新的排队模式吧。@取号啦");
		}

		if(StringUtils.isNotNull(shareImagePath)) {
			// The same file is used as both the image and the file attachment.
			oks.setImagePath(shareImagePath);
			oks.setFilePath(shareImagePath);
		}
		oks.setUrl("http://www.queue-app.example/autodowndown?type=android");
		// 我自己的评论
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.queue-app.example/autodowndown?type=android");
		AMapLocation l = BaseApplication.getInstance().location;
		// Coordinates are added only when the application has a last location.
		if (l != null) {
			oks.setLatitude((float) l.getLatitude());
			oks.setLongitude((float) l.getLongitude());
		}
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();
		// The short-message platform is hidden from the share list.
		oks.addHiddenPlatform((ShortMessage.NAME));
		oks.show(this);

	}

}
