/*
 * Shows a merchant's rooms loaded from the server and offers a booking button that requires login.
 * onCreate reads merchantid, standard, type and the opening hours from the launching intent, wires
 * the views, then calls getBaoJianList. getBaoJianList picks one of two endpoints by type and
 * issues a Volley GET tagged with TAG. Results reach the UI only through baojianhandler: message
 * 200 sets the title and binds or refreshes BaoJianDetailAdapter with baoJianVOs, while 300 is
 * ignored. The refresh view's header and footer callbacks complete at once without reloading
 * anything.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.BaoJianDetailAdapter;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.listview.MyListView;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.BaoJianVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YunYanReserveActivity extends Activity implements WithoutPullToRefreshView.OnHeaderRefreshListener, WithoutPullToRefreshView.OnFooterRefreshListener
{
	private static final String TAG = YunYanReserveActivity.class.getName();
	private ArrayList<BaoJianVO> baoJianVOs;// 包间列表
	private String merchantid;
	private MyListView baojianlist;
	private BaoJianDetailAdapter baoJianDetailAdapter;
	private TextView title;
	private  String type;
	private String standard;
	private Button btnback;
	private WithoutPullToRefreshView mPullToRefreshView;
	private LinearLayout ll_back;
	private LinearLayout ll_head;
	private Button btn_reserver;
	/**
	 * Both hours are passed unchanged to the adapter and to the booking screen; onCreate replaces
	 * these empty defaults with the intent extras.
	 */
	private String openTime = "";
	private String closeTime = "";// 关闭时间
	/**
	 * One listener instance is shared by every row image, so the fade-in decision is made per URI
	 * rather than per row.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_shangwuyanqing_baojian_layout);

		merchantid = getIntent().getStringExtra("merchantid");
		standard =getIntent().getStringExtra("standard");
		type = getIntent().getStringExtra("type");
		openTime = getIntent().getStringExtra("openTime");
		closeTime = getIntent().getStringExtra("closeTime");
		// The no_logo placeholder covers loading, an empty URI and failure, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_logo) //设置图片加载中的显示的图片
		.showImageForEmptyUri(R.drawable.no_logo)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.no_logo)     //设置图片加载购程中出错时显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		title = (TextView) findViewById(R.id.shangwuyanqing_baojian_tv_info);
		baojianlist = (MyListView) findViewById(R.id.shangwuyanqing_baojian_lv_info);
		// Lets focusable widgets inside each row take focus and clicks instead of the row itself.
		baojianlist.setItemsCanFocus(true);
		btnback = (Button) findViewById(R.id.back_btn);
		
		mPullToRefreshView = (WithoutPullToRefreshView) findViewById(R.id.faxian_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Both ends are enabled, but onHeaderRefresh and onFooterRefresh finish immediately, so a
		// pull shows the indicator and closes it without reloading.
		mPullToRefreshView.setEnableFooterView(true);
		mPullToRefreshView.setEnableHeaderView(true);
		ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		ll_head = (LinearLayout) findViewById(R.id.ll_showhead);
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                finish();
                
			}
		});
		btn_reserver = (Button) findViewById(R.id.btn_reservetion);
		btn_reserver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the appointment form with bid, address and mname
				// sent empty and the category fixed to shangwuyanqing.
				if(BaseApplication.getInstance().isLogined){
					Intent intent = new Intent(YunYanReserveActivity.this,
                            CreateYunYanAppointmentActivity.class);
					intent.putExtra("bid", "");
					intent.putExtra("merchantId",merchantid );
					intent.putExtra("address", "");
					intent.putExtra("mname", "");
					intent.putExtra("openTime",openTime);
					intent.putExtra("closeTime", closeTime);
					intent.putExtra("cateType", "shangwuyanqing");
                    // CLEAR_TOP reuses an existing appointment screen in the task, and finish
                    // removes this screen so Back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    
				}else{
					 // Otherwise a dialog offers login: the negative handler does nothing, and the
					 // positive one opens LoginRegisterChoiceActivity with from=Appoint while this
					 // screen stays open.
					 MyAlertDialog dialog = new MyAlertDialog(YunYanReserveActivity.this).builder()
		                      .setTitle("温馨提示")
		                      .setMsg("您还没有登入账号，是否前往登入？")
		                      .setNegativeButton("否", new View.OnClickListener()
		                      {
		                          public void onClick(View v)
		                          {
		                          }
		                      }).setPositiveButton("是", new View.OnClickListener()
		                      {
		                          public void onClick(View v)
		                          {
		                              startActivity(new Intent(YunYanReserveActivity.this, LoginRegisterChoiceActivity.class).putExtra("from", "Appoint"));
		                          }
		                      });
		                      dialog.show();
				}
				
			}
		});
		// Runs as the last step of onCreate so every view the handler touches is already bound.
		getBaoJianList();

	}

	/**
	 * For type "AllBaoJian" the URL asks allBalconyDetails for all of the merchant's rooms; any
	 * other type asks balconyDetail filtered by standard, e.g. merchantid 12 and standard big give
	 * HTTP_URL + "balconyDetail?mid=12&standard=big". Without a network only a toast is shown.
	 */
	public void getBaoJianList()
	{
		try
		{

			if (!ActivityUtil.isNetWorkAvailable(getApplicationContext()))
			{
				Toast.makeText(getApplicationContext(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String url = YunyanConstant.HTTP_URL;
				if("AllBaoJian".equals(type)){
					url+="allBalconyDetails?mid=" + merchantid;
				}else{
					url+="balconyDetail?mid=" + merchantid+
							"&standard="+standard;
				}
				
				VolleyRequestManager.getString(url, TAG, new StringRequestListener()
				{

					@Override
					public void requestSuccess(String response)
					{
						{
							// An empty string or "[]" sends 300, which the handler ignores, so the
							// screen stays as the earlier 200 message drew it.
							if(response.equals("")||response.equals("[]")||response ==null)
							{
								baojianhandler.sendEmptyMessage(300);
							}
							else
							{

								baoJianVOs = new ArrayList<BaoJianVO>();
								// The parsed list replaces baoJianVOs before 200 is posted, so the
								// handler reads the new data.
								baoJianVOs = ParseJson.getBaoJianVOS(response);
								baojianhandler.sendEmptyMessage(200);
							}
						}

					}

					@Override
					public void requestError(VolleyError e)
					{
						// Request errors take the same path as an empty reply.
						baojianhandler.sendEmptyMessage(300);
					}
				});

			}
		}
		catch (Exception e)
		{

		}
		// Posted right after the request is queued, and also when offline or when building the
		// request throws, so the title appears before any data; on the first load baoJianVOs is
		// still null here and no adapter is bound yet.
		baojianhandler.sendEmptyMessage(200);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on the
	 * main looper and can touch the views.
	 */
	private Handler baojianhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 200)
			{
				// The title comes from type first, then from standard: big, middle and small map
				// to their labels, and any other standard leaves the layout's text.
				if("AllBaoJian".equals(type)){
					title.setText("立即预定");
				}else { if(standard.equals("big")){
					title.setText("大包间");
				}else if(standard.equals("middle")){
					
					title.setText("中包间");
				}else if(standard.equals("small")){
					title.setText("小包间");
					
				}
					}
				
				if (baoJianVOs != null && baoJianVOs.size() > 0){
					// The first non-empty result creates and attaches the adapter; later results
					// overwrite its data and size fields in place before notifying it.
					if (baoJianDetailAdapter == null)
					{
						baoJianDetailAdapter = new BaoJianDetailAdapter(YunYanReserveActivity.this, baojianlist, baoJianVOs,
								options,animateFirstListener,openTime,closeTime);
						baojianlist.setAdapter(baoJianDetailAdapter);
					}
					else
					{
						baoJianDetailAdapter.data = baoJianVOs;
						baoJianDetailAdapter.size = baoJianVOs.size();
					}
					
					baoJianDetailAdapter.notifyDataSetChanged();
					// Removes the list dividers.
					baojianlist.setDivider(null);
				}
				
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Nothing is paged in, so the footer pull is closed at once.
	 */
	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
		
	}

	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
		
	}
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; the URI list is
	 * static, so an image already shown by an earlier instance of this screen appears without the
	 * fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Each contains and add call is synchronized on its own; entries are never removed, so the
		 * list grows by one per distinct URI.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
