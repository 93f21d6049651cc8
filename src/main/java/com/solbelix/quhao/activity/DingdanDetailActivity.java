/*
 * Shows the details of one order. onCreate reads the serialized order from the intent, binds the
 * views, shows a loading bar and calls getCaidan. getCaidan checks the network, the order id and
 * the login, then requests the order's dish list by order id. Every outcome of that request posts
 * message 200 to caidanHandler, which replaces the loading bar with the content and, when a dish
 * list arrived, fills in the merchant, note, order number, time, total and dish rows. Clicks are
 * gated by the inherited isClick flag, and most branches follow up with an UNLOCK_CLICK message to
 * the inherited unlockHandler.
 */
package com.solbelix.quhao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.WodeCaidanAdapter;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.CaidanVO;
import com.solbelix.quhao.vo.DingdanVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

public class DingdanDetailActivity extends QuhaoBaseActivity {
	private static final String TAG = DingdanDetailActivity.class.getName();
	private LinearLayout mLayout;
	private TextView mNameView;
	private TextView mAddressView;
	private TextView dingdanhaoView;
	private TextView createdTimeView;
	private LinearLayout beizhuLayout;
	private TextView beizhuView;
	private Button btnCall;
	private LinearLayout caidanLayout;
	private ListView caidanListView;
	private WodeCaidanAdapter caidanAdapter;
	private CaidanVO caidan;
	private TextView tvZongji;
	private LinearLayout ll_back;
	private DingdanVO vo;
	@Override
	public void onStop() {
	    super.onStop();
	    // Cancels the requests queued under TAG, which is the tag getCaidan uses, so their
	    // callbacks are dropped once the screen stops.
	    VolleyRequestManager.cancelAll(TAG);
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan_detail_layout);
		super.onCreate(savedInstanceState);
		// btnBack comes from the base class and is used here only after super.onCreate has run.
		btnBack.setOnClickListener(goBack(this,this.getClass().getName()));
		// The extra may be missing, leaving vo null; getCaidan checks for that before using it.
		vo = (DingdanVO) getIntent().getSerializableExtra("dingdan");
		
		btnCall = (Button) findViewById(R.id.btn_call);
		btnCall.setOnClickListener(this);
		tvZongji=(TextView) findViewById(R.id.tv_zongji);
		mLayout =(LinearLayout) findViewById(R.id.merchant_layout);
		mLayout.setOnClickListener(this);
		mNameView = (TextView) findViewById(R.id.merchant_name);
		mAddressView = (TextView) findViewById(R.id.merchant_address);
		
		beizhuLayout = (LinearLayout) findViewById(R.id.beizhu_layout);
		beizhuView = (TextView) findViewById(R.id.beizhu);
		caidanLayout = (LinearLayout) findViewById(R.id.dingdan_diancai_list_layout);
		caidanListView = (ListView) findViewById(R.id.dingdan_foods_listview);
		dingdanhaoView = (TextView) findViewById(R.id.dingdan_hao_view);
		createdTimeView = (TextView) findViewById(R.id.time);
		ll_back=(LinearLayout) findViewById(R.id.ll_btn_back);
		ll_back.setOnClickListener(this);
		// The loading bar stays visible and the content stays hidden until caidanHandler receives
		// message 200.
		findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
		findViewById(R.id.serverdata).setVisibility(View.GONE);
		getCaidan();
		
	}
	private void getCaidan(){
		// When offline, posting 200 with caidan still null makes the handler hide the loading bar
		// and the dish section.
		if(!ActivityUtil.isNetWorkAvailable(this)){
			Toast.makeText(this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
			caidanHandler.sendEmptyMessage(200);
		}else{
			// A null order or an empty id ends the screen; the click lock is released first.
			if(vo!=null&&!StringUtils.isNull(vo.id)){
				// Only a logged-in user with account info fetches the dish list; otherwise the
				// screen closes.
				if(BaseApplication.getInstance().isLogined&&BaseApplication.getInstance().getAccountInfo()!=null){
					String refreshUrl = YunyanConstant.HTTP_URL + "merchantapp/checkCaidan?did="+vo.id;
					try {
						VolleyRequestManager.getString(refreshUrl, TAG, new StringRequestListener() {
							@Override
							public void requestSuccess(String response) {
								// An empty body, "[]", "null" or "false" all mean no dish list, so
								// caidan is null and the handler hides the dish section.
								if (StringUtils.isNull(response)||"[]".equals(response)||"null".equals(response)||"false".equals(response)) {
									caidan=null;
									caidanHandler.sendEmptyMessage(200);
								} else {
									caidan=ParseJson.getCaidanVO(response);
									caidanHandler.sendEmptyMessage(200);
								}
							}
							@Override
							public void requestError(VolleyError e){
								caidan=null;
								caidanHandler.sendEmptyMessage(200);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						caidanHandler.sendEmptyMessage(200);
					}
					
				}else{
					Toast.makeText(this, "请先登录后查看", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else{
				Toast.makeText(this, "抱歉，亲，该订单已不存在！", Toast.LENGTH_SHORT).show();
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				finish();
			}
		}
	}

	/**
	 * Created on the main thread during field setup, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler caidanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
		    if(msg.what==200){
			super.handleMessage(msg);
			findViewById(R.id.loadingbar).setVisibility(View.GONE);
			findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
			if(caidan!=null){
				caidanLayout.setVisibility(View.VISIBLE);
				// Merchant and note fields are filled only when a dish list was returned.
				mNameView.setText(vo.merchantName);
				mAddressView.setText(vo.merchantAddress);
				if(StringUtils.isNull(vo.beizhu)){
					beizhuLayout.setVisibility(View.GONE);
					beizhuView.setText("备注：暂无");
				}else{
					beizhuLayout.setVisibility(View.VISIBLE);
					beizhuView.setText("备注："+vo.beizhu);
				}
				if(caidan!=null){
					// Shows only the last six characters of the id, so the id must be at least six
					// long; for example "5a1b2c3d4e5f" shows "3d4e5f".
					dingdanhaoView.setText("订单号:"+vo.id.substring(vo.id.length() - 6));
					createdTimeView.setText("付款时间: "+vo.created);
					tvZongji.setText("总计:" + vo.totalPrice + "元");

				}
				
				// The adapter is built once; later responses only swap its vos list before
				// notifyDataSetChanged.
				if (caidanAdapter == null) {
					caidanAdapter = new WodeCaidanAdapter(DingdanDetailActivity.this, caidanListView,caidan.list);
					caidanListView.setAdapter(caidanAdapter);
				} else {
					caidanAdapter.vos = caidan.list;
				}
				// Sums the row heights measured with unspecified specs, plus one divider between
				// each pair of rows, so the list shows every row at full height; for example,
				// three 60px rows with 1px dividers give 180 + 2 = 182.
				int paiduiTotalHeight = 0;
				int len = caidanAdapter.getCount();
				for (int i = 0; i < len; i++) {
					// 循环计算所有item的高度
					View listItem = caidanAdapter.getView(i, null, caidanListView);
					listItem.measure(0, 0); // 计算出子view的宽、高
					paiduiTotalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = caidanListView.getLayoutParams();
				params.height = paiduiTotalHeight
						+ (caidanListView.getDividerHeight() * (caidanListView.getCount() - 1));
				caidanListView.setLayoutParams(params);
				caidanAdapter.notifyDataSetChanged();
				// With content shown, clicks are unlocked after one second; the empty case unlocks
				// at once.
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,1000);
			}else{
				caidanLayout.setVisibility(View.GONE);
				unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			}
		    }
		}
	
	};
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	@Override
	public void onClick(View v) {
		// While isClick is true, taps are ignored until an UNLOCK_CLICK message is handled.
		if (!isClick) {
			isClick = true;
			switch (v.getId()) {
			case R.id.ll_btn_back:
				finish();
				break;
			case R.id.merchant_layout:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,0);
				if (vo == null) {
					Toast.makeText(this, "亲，该订单已不存在了！",Toast.LENGTH_SHORT).show();
				} else {
					// Orders from "meifa" merchants open nothing; all others open the merchant
					// detail page with vo.mid.
					if (vo.merchantType != null
							&& "meifa".equals(vo.merchantType)) {
						// meifa merchants open no detail page
					} else {
						Intent intent = new Intent(this, YunYanMerchantDetailActivity.class);
						intent.putExtra("merchantId", vo.mid);
						startActivity(intent);
					}

				}
				break;
			case R.id.btn_call:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,10);
				// Without a dish list there is no phone data, so the tap does nothing more than
				// unlock.
				if(caidan!=null){
					if(StringUtils.isNotNull(caidan.merchantTel)){
						// A value such as "a,b" offers two choices; picking one opens the dialer
						// prefilled with "tel:" plus that number, without placing the call.
						final String [] phones = caidan.merchantTel.split(",");
					new AlertDialog.Builder(this).setTitle("请选择")
								.setItems(phones, new DialogInterface.OnClickListener() {
						 							@Override
					 							public void onClick(DialogInterface dialog, int which) {
										Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phones[which]));
										startActivity(phoneIntent);
					 								}
                  }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
					}else{
						Toast.makeText(this, "此商家还未添加联系方式", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK,10);
			break;
			}
		}
		
	}
}
