/*
 * Shows one merchant's detail screen for the id passed in the "merchantId" intent extra. onCreate
 * builds a pull-to-zoom scroll view from three inflated layouts, binds the widgets, then starts
 * two HTTP GETs: one for the merchant detail and its labels, and one for the first page of
 * comments. The network callbacks store parsed results in shared fields (merchantDetail, labels,
 * comments, myYudingVOs) and post numeric codes to mainHandler, which fills the views on the main
 * thread; follow/unfollow replies go through attentionHandler instead. Taps go through onClick,
 * which acts only while isClick is false, sets it, and in most branches posts UNLOCK_CLICK to
 * unlockHandler.
 */
package com.solbelix.quhao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.MerchantCommentAdapter;
import com.solbelix.quhao.adapter.ShangWuYanQingTuiJianAdapter;
import com.solbelix.quhao.adapter.YunYanZhifUChoiceAdapter;
import com.solbelix.quhao.adapter.ZaoxingshiZuopinAdapter;
import com.solbelix.quhao.data.MerchantData;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.FileUtil;
import com.solbelix.quhao.util.tool.FlowLayout;
import com.solbelix.quhao.util.tool.ImageUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.listview.HorizontalListView;
import com.solbelix.quhao.view.pulltozoom.PullToZoomScrollViewEx;
import com.solbelix.quhao.vo.Comment;
import com.solbelix.quhao.vo.Merchant;
import com.solbelix.quhao.vo.MerchantDetailVO;
import com.solbelix.quhao.vo.YudingVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity for one merchant. Its widgets are looked up once in findViewById() and refilled
 * whenever mainHandler receives code 100.
 */
public class YunYanMerchantDetailActivity extends QuhaoBaseActivity {
	/**
	 * Read from the intent in onCreate and used in the detail, comment and reservation URLs and in
	 * the extras sent to the booking and payment screens.
	 */
	private String merchantId;
	private TextView merchantName;
	private TextView merchanttitle;
	private TextView merchantAddress;
	private TextView merchantBusinessTime;
	private TextView renjun;
	private TextView phone, descraiption;
	private Button btnYuYue, btnDiandan;
	private TextView baojiambig;
	private GridView tuijian;
	private TextView tv_tuijian_null;
	private TextView baojianmid;
	private TextView baojiansmall;
	private ListView listview;
	private ImageView merchantImg, commentclick, adressimgclick, desimgclick,
			phoneclick, youhuiclick, baojianclick, parkclick,btnshared,btnattendion;
	private ShangWuYanQingTuiJianAdapter shangTuiJianAdapter;
	private TextView nocomment;
	/**
	 * Stays null until the detail request parses successfully, so most click branches test it
	 * before reading merchant data.
	 */
	private MerchantDetailVO merchantDetail;
	/**
	 * Reservations returned by getMyYuding; showzhifudialog lists them and passes the chosen one's
	 * id on to payment.
	 */
	private ArrayList<YudingVO> myYudingVOs;
	/**
	 * Tag strings parsed from the same response as merchantDetail; mainHandler turns each one into
	 * a TextView inside mFlowLayout.
	 */
	private ArrayList<String> labels;
	private ArrayList<String> choicelsit;
	/**
	 * Filled by getComments. mainHandler code 700 shows at most its first three entries.
	 */
	private List<Comment> comments;
	private ListView comentlListView;
	private YunYanZhifUChoiceAdapter myadapter;
	private LinearLayout youhuiLayout, parkLayout, opentimeLayout, adressLayout,
			phoneLayout;
	private RelativeLayout deslLayout;
	private LinearLayout showmorecomment, go_back;
	/**
	 * Also used as the request tag, so onStop can cancel requests on mVolleyQueue that carry it.
	 */
	private String LOGTAG = YunYanMerchantDetailActivity.class.getName();
	private FlowLayout mFlowLayout;
	private TextView parknum, youhuicontent;
	private HorizontalListView deshuanjingshow;
	/**
	 * File path returned by FileUtil.saveLogo in onCreate and handed to showShare as the share
	 * image.
	 */
	private String shareImagePath;
	private ZaoxingshiZuopinAdapter zuopinAdapter;
	private LinearLayout ll_notag;
	private RequestQueue mVolleyQueue;
	private DisplayImageOptions options;
	private boolean isroom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this call must stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.merchant_shangwuyanqing_detail_main_layout);
		super.onCreate(savedInstanceState);
		// Queue whose requests tagged LOGTAG are cancelled in onStop.
		mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
		merchantId = getIntent().getStringExtra("merchantId");
		// Has to run before findViewById(), because most lookups go through the header, zoom and
		// root views that this call attaches to scrollView.
		loadViewForCode();
		shareImagePath = FileUtil.saveLogo(this);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int mScreenHeight = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// Gives the zoomable header a 16:9 box at full screen width; for example, a width of 1080
		// px gives 9 × 67.5 = 607.5, which the int cast truncates to 607 px.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(headerParams);
		// Shared image-loader options for the work-image and recommendation adapters: no_logo is
		// shown while loading, for an empty URI and on failure, and results are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_logo).showImageForEmptyUri(R.drawable.no_logo).showImageOnFail(R.drawable.no_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		findViewById();
		setOnClickListenner();
		// The loading bar stays up until mainHandler handles its first message, whatever the code;
		// only the offline path in the detail request hides it directly.
		findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
		findViewById(R.id.serverdata).setVisibility(View.GONE);
		deshuanjingshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the viewer only once detail data exists and the tapped position indexes a
				// real image; with 4 images, positions 0 to 3 pass.
				if (merchantDetail != null
						&& merchantDetail.merchant.merchantImageSet != null
						&& !merchantDetail.merchant.merchantImageSet.isEmpty()
						&& position <= merchantDetail.merchant.merchantImageSet
								.size() - 1) {
					// Copies the image list into the String array that ImagePagerActivity expects
					// under "image_urls", with the tapped index under "image_index".
					int len = merchantDetail.merchant.merchantImageSet.size();
					String[] urls = new String[len];
					for (int i = 0; i < len; i++) {
						urls[i] = merchantDetail.merchant.merchantImageSet.get(i);
					}
					imageBrower(position, urls);
				}
			}
		});
		
		// Both requests run at the same time and can answer in either order; mainHandler treats
		// code 100 and code 700 independently.
		getShangWuYanQingMerchantDetail();
		getComments();
	}
	/**
	 * Opens the full-screen pager at the given index over every merchant image URL.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	private PullToZoomScrollViewEx scrollView;

	/**
	 * Inflates the head, zoom and content layouts without a parent and hands them to scrollView,
	 * which then owns them; findViewById() depends on this having run.
	 */
	private void loadViewForCode() {
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.merchant_shangwuyanqing_detail_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(
				R.layout.merchant_shangwuyanqing_detail_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.merchant_shangwuyanqing_detail_content_view, null,
				false);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}
	/**
	 * Overload with no arguments that binds every widget field. Views inside the scroll view's
	 * inflated parts are found through scrollView, while the title, share, attention, booking,
	 * payment and back controls are found on the activity's own content view.
	 */
	public void findViewById() {
		mFlowLayout = (FlowLayout) scrollView.getRootView().findViewById(
				R.id.flowlayout);
		merchantName = (TextView) scrollView.getHeaderView().findViewById(
				R.id.shangwuyanqing_merchant_tv_merchentname);
		merchantImg = (ImageView) scrollView.getZoomView().findViewById(
				R.id.merchantImg);
		renjun = (TextView) scrollView.getHeaderView().findViewById(
				R.id.shangwuyanqing_merchant_tv_renjun);
		comentlListView = (ListView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchangt_comment_listview);
		commentclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_commentclick);
		nocomment = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_nocoment);
		showmorecomment = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ll_showmorecomment);
		merchanttitle = (TextView) findViewById(R.id.shangwuyanqing_merchant_tv_title);
		btnshared=(ImageView)findViewById(R.id.btn_share_img);
		btnattendion=(ImageView)findViewById(R.id.btn_attention_img);
		phoneLayout = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ll_myphone);
		phone = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_phone);
		phoneclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_phoneclick);
		opentimeLayout = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.opentimeLayout);
		merchantBusinessTime = (TextView) scrollView.getRootView()
				.findViewById(R.id.shangwuyanqing_merchant_tv_BusinessTime);
		youhuicontent = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_youhui);
		youhuiclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_img_youhuiclick);
		youhuiLayout = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.youhui_layout);
		adressLayout = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ll_adress);
		merchantAddress = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_adr);
		adressimgclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_adrclick);
		deslLayout = (RelativeLayout) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ll_description);
		desimgclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_dsrclick);
		descraiption = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_descraptioncontent);
		deshuanjingshow = (HorizontalListView) scrollView.getRootView()
				.findViewById(R.id.shangwuyanqing_menchant_horizon_listview);
    	btnYuYue = (Button) findViewById(R.id.shangwuyanqing_merchangt_ll_yuyue);
		btnDiandan = (Button) findViewById(R.id.shangwuyanqing_merchangt_ll_afford);
		parkLayout = (LinearLayout) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ll_park);
		parknum = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_tv_parknum);
		parkclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_parkclick);
		tuijian = (GridView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_gd_tesetuijian);
		baojiambig = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_baojianguige_big);
		baojianmid = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_baojianguige_mid);
		baojiansmall = (TextView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_baojianguige_small);
		baojianclick = (ImageView) scrollView.getRootView().findViewById(
				R.id.shangwuyanqing_merchant_ig_baojianclick);

		go_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		tv_tuijian_null=(TextView)scrollView.getRootView().findViewById(R.id.tv_tuijian_null);
		ll_notag= (LinearLayout)scrollView.getRootView().findViewById(R.id.ll_notag);
	}

	/**
	 * Makes the activity the click listener for every tappable widget, so onClick tells the
	 * sources apart by view id. The views must already be bound.
	 */
	public void setOnClickListenner() {
		go_back.setOnClickListener(this);
		merchantImg.setOnClickListener(this);
		showmorecomment.setOnClickListener(this);
		commentclick.setOnClickListener(this);
		desimgclick.setOnClickListener(this);
		phoneclick.setOnClickListener(this);
		adressimgclick.setOnClickListener(this);
		btnshared.setOnClickListener(this);
		btnattendion.setOnClickListener(this);
		youhuiclick.setOnClickListener(this);
		youhuiLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		adressLayout.setOnClickListener(this);
		deslLayout.setOnClickListener(this);
		parkLayout.setOnClickListener(this);
		btnYuYue.setOnClickListener(this);
		btnDiandan.setOnClickListener(this);
		baojianclick.setOnClickListener(this);
		parkclick.setOnClickListener(this);
		baojiambig.setOnClickListener(this);
		baojianmid.setOnClickListener(this);
		baojiansmall.setOnClickListener(this);
		showmorecomment.setOnClickListener(this);
	}

	/**
	 * Single tap dispatcher. The isClick check drops taps that arrive while the flag is set. Each
	 * branch except back posts UNLOCK_CLICK, either on its early return or after its action.
	 */
	public void onClick(View v) {
		
		if(!isClick){
			isClick=true;
			switch (v.getId()) {
			case R.id.back_btn_layout:
				finish();
				break;
			case R.id.shangwuyanqing_merchant_ll_myphone:
				// With no detail or no phone number, it only posts the unlock message and does
				// nothing else.
				if(merchantDetail==null||merchantDetail.merchant==null||StringUtils.isNull(merchantDetail.merchant.phone)){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				// The unlock is posted before the dialog is built, so the open dialog does not
				// keep isClick set.
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				String phoneNO = merchantDetail.merchant.phone;
				if (StringUtils.isNotNull(phoneNO)) {
					// The phone field may hold several comma-separated numbers; for example,
					// "123,456" gives two dialog items. Picking one sends ACTION_DIAL with "tel:"
					// plus that number, which opens the dialer without placing the call.
					final String[] phones = phoneNO.split(",");
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setTitle("亲，请选择号码拨打")
							.setItems(phones,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent phoneIntent = new Intent(
													"android.intent.action.DIAL",
													Uri.parse("tel:"
															+ phones[which]));
											startActivity(phoneIntent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					// Touching outside does not close the chooser; the user must pick a number or
					// press cancel.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					Toast.makeText(this, "此商家还未添加联系方式", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.shangwuyanqing_merchant_ll_adress:
				// Passes the merchant's id, image, name, address and coordinates to the map screen
				// as a Parcelable MerchantData under the "merchant" key.
				if(merchantDetail==null||merchantDetail.merchant==null||StringUtils.isNull(merchantDetail.merchant.id)){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				Intent intent = new Intent(this, MerchantLBSActivity.class);
				MerchantData data = new MerchantData();
				data.setId(merchantDetail.merchant.id);
				data.setMerchantImage(merchantDetail.merchant.merchantImage);
				data.setName(merchantDetail.merchant.name);
				data.setAddress(merchantDetail.merchant.address);
				data.setLat(merchantDetail.merchant.lat);
				data.setLng(merchantDetail.merchant.lng);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("merchant", data);

				intent.putExtras(mBundle);
				startActivity(intent);
				break;
			case R.id.shangwuyanqing_merchant_ll_park:
				// Builds the same MerchantData bundle as the address branch, but sends it to the
				// nearby-parking search screen.
				if(merchantDetail==null||merchantDetail.merchant==null||StringUtils.isNull(merchantDetail.merchant.id)){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				Intent intentpark = new Intent(this,
						SearchAroundParkActivity.class);
				MerchantData datapark = new MerchantData();
				datapark.setId(merchantDetail.merchant.id);
				datapark.setMerchantImage(merchantDetail.merchant.merchantImage);
				datapark.setName(merchantDetail.merchant.name);
				datapark.setAddress(merchantDetail.merchant.address);
				datapark.setLat(merchantDetail.merchant.lat);
				datapark.setLng(merchantDetail.merchant.lng);
				Bundle mBundlepark = new Bundle();
				mBundlepark.putParcelable("merchant", datapark);

				intentpark.putExtras(mBundlepark);
				startActivity(intentpark);
				break;
			// The three room-size labels and the description row take no action beyond posting the
			// unlock.
			case R.id.shangwuyanqing_baojianguige_big:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_baojianguige_mid:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_baojianguige_small:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_merchant_ll_description:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);

				break;
			case R.id.shangwuyanqing_merchant_ig_commentclick:
				if(merchantDetail==null||merchantDetail.merchant==null){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				// Opens the comment editor for a new comment: "rId" is empty and "isCommented" is
				// "false".
				Intent intentComment = new Intent();
				intentComment.putExtra("rId","");
				intentComment.putExtra("mid",merchantId);
				intentComment.putExtra("isCommented","false");
				intentComment.putExtra("address",merchantDetail.merchant.address);
				intentComment.putExtra("mImg",merchantDetail.merchant.merchantImage);
				intentComment.putExtra("mname",merchantDetail.merchant.name);
				intentComment.setClass(this,CreateLiFaDianCommentActivity.class);
				startActivity(intentComment);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_merchant_ll_showmorecomment:
				// The full comment list opens only when commentContent holds text; otherwise the
				// tap only unlocks.
				if(merchantDetail==null||merchantDetail.merchant==null||!StringUtils.isNotNull(merchantDetail.merchant.commentContent)){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				Log.d("", "the commentContent : " + merchantDetail.merchant.commentContent);
				Intent intentcomment = new Intent(this,CommentsMerchantActivity.class);
				intentcomment.putExtra("merchantId", merchantDetail.merchant.id);
				intentcomment.putExtra("grade", merchantDetail.merchant.grade);
				intentcomment.putExtra("renjun", merchantDetail.merchant.averageCost);
				intentcomment.putExtra("address", merchantDetail.merchant.address);
				intentcomment.putExtra("mImg",merchantDetail.merchant.merchantImage);
				intentcomment.putExtra("mname",merchantDetail.merchant.name);
				intentcomment.putExtra("cateType","meifadian");
				// This branch posts two unlock messages, one after 10 ms and one after 1 ms.
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				startActivity(intentcomment);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);

				break;
			case R.id.btn_attention_img:
				if(merchantDetail==null||merchantDetail.merchant==null||StringUtils.isNull(merchantDetail.merchant.id)){
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				// flag is 1 when the merchant is already followed and 0 when not, and it is sent
				// as is in the updateAttention request. The icon and isAttention change only in
				// attentionHandler, after the reply arrives.
				int flag = 0;
				if(merchantDetail.merchant.isAttention){
					flag = 1;
				}else{
					flag = 0;
				}
				// A user who is not logged in is sent to the login choice screen tagged "Appoint",
				// and no request is made.
				if (!BaseApplication.getInstance().isLogined) {
					startActivity(new Intent(this, LoginRegisterChoiceActivity.class).putExtra("from", "Appoint"));
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
					return;
				}
				String accountId = BaseApplication.getInstance().accountInfo.getAccountId();
				
				// This local shadows the field and holds the id from the parsed response rather
				// than the intent extra.
				String merchantId = merchantDetail.merchant.id;
				
				String url = YunyanConstant.HTTP_URL + "updateAttention?mid="+merchantId+"&accountId="+accountId+"&flag="+flag;
				
				VolleyRequestManager.getString(url, LOGTAG, new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						
						// The reply text moves to the main thread as message 200, with the body
						// stored in obj.
						attentionHandler.obtainMessage(200, response).sendToTarget();
					}
					@Override
					public void requestError(VolleyError e) {
						// On a request error only a toast appears; the icon and isAttention keep
						// their current state.
						ToastUtil.show("请求异常，请重试");
					}
				});
				
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				return;
			case R.id.btn_share_img:
				BaseApplication.getInstance().showShare(YunYanMerchantDetailActivity.this,false,null,this.merchantId,shareImagePath);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_merchangt_ll_yuyue:
				// When the detail reports zero big, mid and small rooms, a logged-in user goes
				// straight to the appointment screen with an empty "bid", and a user who is not
				// logged in gets a confirm dialog leading to login. When any room count is
				// non-zero, the user goes to the reserve screen with type "AllBaoJian". Without
				// detail data only a toast appears.
				if(merchantDetail!=null&&merchantDetail.merchant!=null&&merchantDetail.baoJian.big==0&&merchantDetail.baoJian.mid==0&&merchantDetail.baoJian.small==0){
					if(BaseApplication.getInstance().isLogined){
						Intent intent1 = new Intent(this,CreateYunYanAppointmentActivity.class);
						intent1.putExtra("bid", "");
						intent1.putExtra("merchantId", this.merchantId);
						intent1.putExtra("address", merchantDetail.merchant.address);
						intent1.putExtra("mname", merchantDetail.merchant.name);
						intent1.putExtra("openTime", merchantDetail.merchant.openTime);
						intent1.putExtra("closeTime", merchantDetail.merchant.closeTime);
						intent1.putExtra("cateType","shangwuyanqing");
						// CLEAR_TOP means that if an appointment screen is already on the back
						// stack, the activities above it are cleared and that instance is reused
						// instead of stacking a new one.
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
					}else{
						final MyAlertDialog dialog=new MyAlertDialog(this).builder().setTitle("温馨提示").setMsg("您还没有登入账号，是否前往登入？")
								.setNegativeButton("否", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
									}
								}).setPositiveButton("是", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(YunYanMerchantDetailActivity.this,LoginRegisterChoiceActivity.class).putExtra("from", "Appoint"));
								}
							});
							dialog.show();
					}
				}else if(merchantDetail!=null&&merchantDetail.merchant!=null){
					Intent intentall = new Intent(getApplicationContext(),YunYanReserveActivity.class);
					intentall.putExtra("merchantid", this.merchantId);
					intentall.putExtra("type", "AllBaoJian");
					intentall.putExtra("openTime", merchantDetail.merchant.openTime);
					intentall.putExtra("closeTime", merchantDetail.merchant.closeTime);
					startActivity(intentall);
				}else{
					Toast.makeText(this, "网络不太好", Toast.LENGTH_SHORT).show();
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			case R.id.shangwuyanqing_merchangt_ll_afford:
			    // Payment first fetches this user's reservations; getYuDingVos then leads to the
			    // payment chooser through mainHandler code 500, or to the login prompt through
			    // code 600.
			    if (merchantDetail!=null&&merchantDetail.merchant!=null) {
						getYuDingVos();
				} else {
					Toast.makeText(this, "网络不太好", Toast.LENGTH_SHORT).show();
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			default:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1);
				break;
			}
		}
	}

	/**
	 * Requires a logged-in user with account info; otherwise it posts 600 and mainHandler shows a
	 * login notice. A non-empty reply is parsed into myYudingVOs and posts 500 to open the
	 * chooser. An empty string, "null" or "[]" resets the list and only unlocks after 1000 ms, so
	 * no dialog appears. On an error it still posts 500 with myYudingVOs unchanged, so the chooser
	 * shows whatever it held before; null or empty gives the "no payable reservations" notice.
	 */
	private void getYuDingVos() {
		AccountInfo info = BaseApplication.getInstance().getAccountInfo();
		if (!BaseApplication.getInstance().isLogined || info == null) {
			mainHandler.sendEmptyMessage(600);
			return;
		}
		String myphone = BaseApplication.getInstance().getAccountInfo()
				.getPhone();
		String aid = "";
		if (info != null) {
			aid = info.getAccountId();
		}
		// The query sends the merchant id, the account id and the account's phone number under the
		// mid, aid and mobile parameters.
		String url = YunyanConstant.HTTP_URL + "getMyYuding?" + "mid="
				+ merchantId + "&aid=" + aid + "&mobile=" + myphone;
		VolleyRequestManager.getString(url,this, LOGTAG,"加载中",true,false, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				if (!StringUtils.isNull(response) && !"null".equals(response)
						&& !"[]".equals(response)) {
					myYudingVOs = new ArrayList<YudingVO>();
					myYudingVOs.addAll(ParseJson.getYudingVOs(response));
					mainHandler.sendEmptyMessage(500);
				} else {
					myYudingVOs = new ArrayList<YudingVO>();
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);

				}
			}

			@Override
			public void requestError(VolleyError e) {
				mainHandler.sendEmptyMessage(500);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			}
		});
	}

	/**
	 * Returning false leaves touch events unconsumed, so normal click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void finish() {
		super.finish();
	}

	protected void onResume() {
		// The share SDK is initialised on every resume and stopped in onDestroy. TCAgent records a
		// "商家详情" event on every visit.
		ShareSDK.initSDK(this);
		super.onResume();
		TCAgent.onEvent(this, "商家详情");
	}
	/**
	 * Returns null for a null source. Otherwise it draws the source into a new ARGB_8888 bitmap of
	 * the same size, passes the watermark to ImageUtil.comp with w/6, and draws the result at the
	 * bottom-right corner shifted 5 px outward. For example, with a 600×400 source and a 100×50
	 * mark, the mark lands at (505, 355), so 5 px fall past the right and bottom edges. A non-null
	 * title is drawn at the top-left in red bold 22 px text, wrapped to width w.
	 */
	private static Bitmap createBitmap(Bitmap src, Bitmap watermark,String title) {
	    if (src == null) {
	        return null;
	    }
	    int w = src.getWidth();
	    int h = src.getHeight();
	    Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
	    Canvas cv = new Canvas(newb);
	    cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
	    Paint paint = new Paint();

	    if (watermark != null) {
	        watermark = ImageUtil.comp(watermark, w/6);
	        int ww = watermark.getWidth();
	        int wh = watermark.getHeight();
	        //在src的右下角画入水印
	        cv.drawBitmap(watermark, w - ww + 5, h - wh + 5, paint);
	    }
	    if (title != null) {
			Typeface tf = Typeface.create("宋体", Typeface.BOLD);
			TextPaint textpaint = new TextPaint();
			textpaint.setColor(Color.RED);
			textpaint.setTypeface(tf);
			textpaint.setTextSize(22);
			StaticLayout layout = new StaticLayout(title, textpaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			layout.draw(cv);
		}
	    cv.save(Canvas.ALL_SAVE_FLAG);
	    cv.restore();

	    return newb;
	}
	/**
	 * Sends the account id, empty when not logged in, and the login flag as "true" or "false".
	 * When offline, it toasts, unlocks and swaps the loading bar for the content without posting
	 * to mainHandler. A parsed detail posts 100. An empty or unparseable reply posts 200, and a
	 * request error or thrown exception posts 300. Codes 200 and 300 reach mainHandler's default
	 * case, which only does the shared unlock and view swap.
	 */
	private void getShangWuYanQingMerchantDetail() {
		try {
			String aid = "";
			if(BaseApplication.getInstance().isLogined&&BaseApplication.getInstance().accountInfo!=null){
				aid = BaseApplication.getInstance().accountInfo.getAccountId();
			}
			String url = YunyanConstant.HTTP_URL+ "businessMerchantDetail?merchantId="+ merchantId + "&accountId=" + aid+"&isLogined="+BaseApplication.getInstance().isLogined;
			if (!ActivityUtil.isNetWorkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),R.string.network_error_info, Toast.LENGTH_SHORT).show();
				this.unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
				findViewById(R.id.loadingbar).setVisibility(View.GONE);
				findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
			}else {
				VolleyRequestManager.getString(url, LOGTAG, new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						if (StringUtils.isNotNull(response)) {
							Log.e(LOGTAG, response);
							merchantDetail = ParseJson.getMerchantDetail(response);
							labels = ParseJson.getLabel(response);
							if (merchantDetail != null) {
								mainHandler.sendEmptyMessage(100);
							}else{
								mainHandler.sendEmptyMessage(200);
							}
						}else{
							mainHandler.sendEmptyMessage(200);
						}
					}
					@Override
					public void requestError(VolleyError e) {
						mainHandler.sendEmptyMessage(300);
					}
				});
			}
		} catch (Exception ex) {
			mainHandler.sendEmptyMessage(300);
		}
	}

	/**
	 * The message code that every branch posts to unlockHandler.
	 */
	private final int UNLOCK_CLICK = 1000;


	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		// Cancels requests tagged LOGTAG on this activity's queue when the screen stops.
		mVolleyQueue.cancelAll(LOGTAG);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 检查当前时间是否营业中
	 */
	private boolean checkYingyeshijian(String openTimeTemp, String closeTimeTemp) {
		boolean result = true;
		String openTime = "10:00";
		String closeTime = "20:00";
		if (StringUtils.isNotNull(openTimeTemp)) {
			openTime = openTimeTemp;
		}
		if (StringUtils.isNotNull(closeTimeTemp)) {
			closeTime = closeTimeTemp;
		}
		Calendar cal = Calendar.getInstance();
		int openHour = 25;
		if (StringUtils.isNotNull(openTime))
			openHour = Integer.valueOf(openTime.substring(0,
					openTime.indexOf(":")));
		int closeHour = 23;
		if (StringUtils.isNotNull(closeTime))
			closeHour = Integer.valueOf(closeTime.substring(0,
					closeTime.indexOf(":")));

		Calendar openCal = Calendar.getInstance();
		openCal.set(Calendar.HOUR_OF_DAY, openHour);
		openCal.set(Calendar.MINUTE, 0);

		Calendar closeCal = Calendar.getInstance();
		closeCal.set(Calendar.HOUR_OF_DAY, closeHour);
		closeCal.set(Calendar.MINUTE, 0);
		if (closeHour >= 0 && closeHour <= 4) {
			closeCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (cal.after(openCal) && cal.before(closeCal))
			return result;
		else
			return !result;
	}

	/**
	 * Shows a notice with a single OK button whose listener does nothing further.
	 */
	public void mydialog(String message) {
		final MyAlertDialog dialog = new MyAlertDialog(YunYanMerchantDetailActivity.this).builder().setTitle("温馨提示").setMsg(message)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}

				});
		dialog.show();
	}

	/**
	 * Adds one TextView per label to the flow layout found on the activity view, each with a 5 px
	 * margin on all sides. labels must be non-null, or size() throws. The background is set twice
	 * to the same drawable.
	 */
	public void initChildViews() {
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		/*
		 * 下面这段代码的作用，一个TextView作为本FlowLayout中的一个Item，当前Item和上、
		 * 左、右、和下的间距分别间隔5px（leftMargin,RightMargin,TopMargin,BottomMargin）
		 * 。
		 */
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < labels.size(); i++) {
			TextView view = new TextView(this);
			view.setText(labels.get(i));
			view.setTextColor(getResources().getColor(R.color.greens));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.baojian_biaoqian));
			view.setBackgroundResource(R.drawable.baojian_biaoqian);
			mFlowLayout.addView(view, lp);
		}

	}

	/**
	 * Returns "" for null or empty content. Otherwise it clamps start up to 0 and end down to the
	 * length, then colours the characters from start up to, but not including, end. For example,
	 * "abcdef" with start -2 and end 10 colours the whole string. An end that is still below start
	 * makes setSpan throw.
	 */
	public static CharSequence getHighLightText(String content, int color,
			int start, int end) {
		if (TextUtils.isEmpty(content)) {
			return "";
		} else {
			if (start < 0) {
				start = 0;
			}
			if (end > content.length()) {
				end = content.length();
			}
			SpannableString spannable = new SpannableString(content);
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannable;
		}
	}

	/**
	 * Position of the tapped reservation, used to pick the yid sent to the payment screen.
	 */
	private int currentZhiFuChoice;
	private TextView titleView;

	/**
	 * Shows a plain notice when myYudingVOs is null or empty. Otherwise it shows a dialog whose
	 * window is sized to 4/5 of the screen width and 3/5 of the height; for example, a 1080×1920
	 * screen gives 864×1152. The content view is set after show(), because showing the dialog
	 * creates its default content, which would otherwise replace this one.
	 */
	public void showzhifudialog() {

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout,
				null);
		titleView = (TextView) view.findViewById(R.id.titleView);
		titleView.setText("请选择你想要支付的预订");
		listview = (ListView) view.findViewById(R.id.shangwuyanqing_list);
		if (myYudingVOs==null||myYudingVOs.isEmpty()||myYudingVOs.size()<=0) {
			AlertDialog.Builder mybuilder = new AlertDialog.Builder(YunYanMerchantDetailActivity.this);
			mybuilder.setTitle("温馨提示").setIcon(R.drawable.ic_launcher)
					.setMessage("您暂时没有可支付的预订哦")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mybuilder.show();
		} else {
			myadapter = new YunYanZhifUChoiceAdapter(this, listview, myYudingVOs);
			listview.setAdapter(myadapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mAlertDialog = builder.create();
			mAlertDialog.show();
			mAlertDialog.getWindow().setContentView(view);
			mAlertDialog.getWindow().setLayout(screenWidth * 4 / 5, screenHeight * 3 / 5);
		}
		// A tap highlights the row, opens the payment screen with the merchant id and the chosen
		// reservation's id, then closes the dialog. The listener is attached even when the notice
		// path was taken and the list is never shown.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentZhiFuChoice = position;
				myadapter.setCurrentchoice(position);
				myadapter.notifyDataSetChanged();
				Intent intent = new Intent(YunYanMerchantDetailActivity.this,ShangWuYanQingAfford.class);
				intent.putExtra("merchantId",merchantId);
				intent.putExtra("yid",myYudingVOs.get(currentZhiFuChoice).id);
				startActivity(intent);
				mAlertDialog.dismiss();
			}
		});
	}
	/**
	 * Every message first posts an unlock and swaps the loading bar for the content, whatever its
	 * code. 100 fills the detail views, 500 opens the payment chooser, 600 shows the login notice
	 * and 700 shows comments.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
			findViewById(R.id.loadingbar).setVisibility(View.GONE);
			findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 100:
				if (merchantDetail != null && merchantDetail.merchant != null) {
					final Merchant merchant = merchantDetail.merchant;
					Picasso picasso = Picasso.with(YunYanMerchantDetailActivity.this);
		    		RequestCreator requestCreator = null;
		    		// The header image comes from merchantImage first, then from merchantImageBig,
		    		// then from the bundled no_logo drawable.
		    		if (StringUtils.isNotNull(merchant.merchantImage)) {
		    			requestCreator = picasso.load(merchant.merchantImage);
					}else {
						if (StringUtils.isNotNull(merchant.merchantImageBig)) {
			    			requestCreator = picasso.load(merchant.merchantImageBig);
			    		}else {
							requestCreator = picasso.load(R.drawable.no_logo);
						}
					}
		    		if (requestCreator!=null) {
		    			// Crops to fit the header view, then applies the watermark transformation.
		    			// "watermark" is the key Picasso uses to cache the transformed result
		    			// separately from the plain image.
		    			requestCreator.fit().centerCrop();
		    			requestCreator.transform(new Transformation() {
		    				@Override
		    				public Bitmap transform(Bitmap source) {
		    					Bitmap waterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shuiyin);
		    					Bitmap bitmap = createBitmap(source, waterBitmap, null);
		    					// Picasso requires a transformation that returns a new bitmap to
		    					// recycle its input. createBitmap always returns a new one for a
		    					// non-null source.
		    					if (source != bitmap) {
		    						source.recycle(); // 回收图片
									}
		    					return bitmap;
		    				}
		    				@Override
		    				public String key() {
		    					return "watermark";
		    				}
		    			});
					requestCreator.into(merchantImg, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							merchantImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						@Override
						public void onError() {
						}
					});
					}
					if (merchant.merchantImageSet != null
							&& merchant.merchantImageSet.size() > 0) {
						deshuanjingshow.setVisibility(View.VISIBLE);
						// The adapter is built once and reused on later loads, with only its data
						// list replaced.
						if (zuopinAdapter == null) {
							zuopinAdapter = new ZaoxingshiZuopinAdapter(YunYanMerchantDetailActivity.this,deshuanjingshow,merchant.merchantImageSet,options,animateFirstListener);
							deshuanjingshow.setAdapter(zuopinAdapter);
						} else {
							zuopinAdapter.vos = merchant.merchantImageSet;
						}
						zuopinAdapter.notifyDataSetChanged();
					}else {
						deshuanjingshow.setVisibility(View.GONE);
					}
					// Shows the recommendation grid when any items exist; otherwise it shows the
					// empty-state text instead.
					if (merchant!=null&&merchant.teSeTuiJians!=null&&merchant.teSeTuiJians.size()>0) {
						tuijian.setVisibility(View.VISIBLE);
						tv_tuijian_null.setVisibility(View.GONE);
						if (shangTuiJianAdapter == null) {
							shangTuiJianAdapter = new ShangWuYanQingTuiJianAdapter(YunYanMerchantDetailActivity.this,tuijian,merchant.teSeTuiJians,options,animateFirstListener);
							tuijian.setAdapter(shangTuiJianAdapter);
						} else {
							shangTuiJianAdapter.vos = merchant.teSeTuiJians;
							shangTuiJianAdapter.size=merchant.teSeTuiJians.size()-1;
						}
						shangTuiJianAdapter.notifyDataSetChanged();
						// Sizes the grid so all of its rows show inside the outer scroll view. The
						// row count is count/2 rounded up, so 5 items give 3 rows. It adds the
						// unconstrained measured heights of the first `rows` item views, plus the
						// vertical spacing between rows.
						int totalHeight = 0;
						int count = shangTuiJianAdapter.getCount();
						// two items per row
						int rows=0;
						if (count%2==0) {
							rows=count/2;
						}else {
							rows=count/2+1;
						}
						for (int i = 0; i <rows; i++) {
							View listItem = shangTuiJianAdapter.getView(i, null,tuijian);
							listItem.measure(0, 0);
							totalHeight += listItem.getMeasuredHeight();
						}

						ViewGroup.LayoutParams params = tuijian.getLayoutParams();
						params.height = totalHeight + (tuijian.getVerticalSpacing() * (rows - 1));
						tuijian.setLayoutParams(params);
						shangTuiJianAdapter.notifyDataSetChanged();
					}else {
						tv_tuijian_null.setVisibility(View.VISIBLE);
						tuijian.setVisibility(View.GONE);
					}
					// Each label becomes a green, centred, 15 sp TextView with 10 px margins and
					// padding of 40 left, 30 right and 10 top and bottom. When there are no
					// labels, the placeholder row is shown instead.
					if (labels!=null&&labels.size()>0) {
						ll_notag.setVisibility(View.GONE);
						mFlowLayout.setVisibility(View.VISIBLE);
						ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 10, 10, 10);
						for (int i = 0; i < labels.size(); i++) {
							TextView view = new TextView(YunYanMerchantDetailActivity.this);
							view.setPadding(40, 10, 30, 10);
							view.setText(labels.get(i));
							view.setTextColor(getResources().getColor(R.color.greens));
							view.setTextSize(15);
							view.setGravity(Gravity.CENTER);
							mFlowLayout.addView(view, lp);
						}
					}else{
						mFlowLayout.setVisibility(View.GONE);
						ll_notag.setVisibility(View.VISIBLE);
					}
					merchantName.setText(merchant.name);
					merchanttitle.setText(merchant.name);
					merchantAddress.setText(merchant.address);
					// Shows the average cost as "人均：" followed by the value and "元".
					renjun.setText("人均：" + merchant.averageCost + "元");
					// Each room-size label shows the count for its size followed by "间".
					baojiambig.setText(merchantDetail.baoJian.big + "间");
					baojianmid.setText(merchantDetail.baoJian.mid + "间");
					baojiansmall.setText(merchantDetail.baoJian.small + "间");
					if (StringUtils.isNull(merchant.address)) {
						merchantAddress.setText("暂无地址");
					}
					merchantBusinessTime.setText("营业时间：" + merchant.openTime+ "~" + merchant.closeTime);
					// Shows "暂无" when either time is missing. A closing hour from 0 to 4 adds
					// "凌晨"; for example, "18:00" and "02:00" give "营业时间：18:00~ 凌晨 02:00".
					if (StringUtils.isNull(merchant.openTime)|| StringUtils.isNull(merchant.closeTime)) {
						merchantBusinessTime.setText("营业时间：暂无");
					}
					if (StringUtils.isNotNull(merchant.openTime)&& StringUtils.isNotNull(merchant.closeTime)) {
						String dinenTime = merchant.closeTime;
						int dinnerhour = Integer.valueOf(dinenTime.substring(0,dinenTime.indexOf(":")));
						if (dinnerhour >= 0 && dinnerhour <= 4) {
							merchantBusinessTime.setText("营业时间："+ merchant.openTime + "~ 凌晨 " + merchant.closeTime);
						}
					}
					// Only the first of the comma-separated numbers is displayed; the full list is
					// offered when the phone row is tapped.
					if (merchant.phone != null) {
						String[] phones = merchant.phone.split(",");
						if (phones != null && phones.length != 0) {
							phone.setText(phones[0]);
						}
					} else {
						phone.setText("暂无联系电话");
					}
					descraiption.setText(merchant.description);
					StringUtils.isNull(merchant.description);
					if (merchant.youhuiExist) {
						youhuiLayout.setVisibility(View.VISIBLE);
					} else {
						youhuiLayout.setVisibility(View.GONE);
					}
					// A filled heart means the merchant is followed and an outline means it is
					// not; attentionHandler keeps the icon in step after each toggle.
					if(merchantDetail.merchant.isAttention){
						btnattendion.setImageResource(R.drawable.ic_xinxing_baise_shiti);
					}else{
						btnattendion.setImageResource(R.drawable.ic_xinxing_baise);
					}
				} else {
					Toast.makeText(YunYanMerchantDetailActivity.this,"该商户可能正在维修，不在运营中", Toast.LENGTH_SHORT).show();
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			case 600:
				mydialog("您还没有登入，请前往登入哦");
				break;
			case 500:
				showzhifudialog();
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			// An empty list hides the list view and shows the no-comment text. Otherwise up to
			// three comments are shown; 7 comments give the first 3. The list height is the sum of
			// item heights plus dividers between items, so 3 items of 120 px with a 2 px divider
			// give 364 px. This lets the list show fully inside the scroll view.
			case 700:
				if (comments==null||comments.size()==0) {
					comentlListView.setVisibility(View.GONE);
					nocomment.setVisibility(View.VISIBLE);
					return;
				}
				List<Comment> mycomments= new ArrayList<Comment>();
				if(comments!=null&&comments.size()>0){
					if(comments.size()>3){
						for (int i = 0; i < 3; i++) {
							mycomments.add(comments.get(i));
						}
					}else{
						mycomments=comments;
					}
				}
				comentlListView.setVisibility(View.VISIBLE);
		    	nocomment.setVisibility(View.GONE);
				MerchantCommentAdapter commentAdapter = new MerchantCommentAdapter(YunYanMerchantDetailActivity.this,comentlListView,mycomments);
				comentlListView.setAdapter(commentAdapter);
				int totalHeight = 0;
				for (int i = 0, len = commentAdapter.getCount(); i < len; i++) {
					View listItem = commentAdapter.getView(i, null, comentlListView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = comentlListView.getLayoutParams();
				params.height = totalHeight+ (comentlListView.getDividerHeight() * (comentlListView.getCount() - 1));
				comentlListView.setLayoutParams(params);
				commentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Requests page 1 of this merchant's comments with sortBy=-created. When offline, it toasts
	 * and unlocks after 1000 ms. A non-empty reply refills comments in place and posts 700. An
	 * empty string, "null" or "[]" replaces the list without posting 700, so the comment views
	 * keep their current state. Request errors are ignored.
	 */
	private void getComments() {
		
   	if (!ActivityUtil.isNetWorkAvailable(this)) {
   		Toast.makeText(this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
   		unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
   		return;
   		} 
   		String url = YunyanConstant.HTTP_URL + "getCommentsByMid?" + "page=" + 1 + "&mid=" + merchantId + "&sortBy=-created";
   		VolleyRequestManager.getString(url, LOGTAG, new StringRequestListener() {
   			@Override
   			public void requestSuccess(String response) {
   				if (!StringUtils.isNull(response) && !"null".equals(response)&& !"[]".equals(response)) {
   					if (comments == null) {comments = new ArrayList<Comment>();}
   					if (comments != null) {comments.clear();}
   					comments.addAll(ParseJson.getComments(response));
   					mainHandler.sendEmptyMessage(700);
   				} else {
   					comments = new ArrayList<Comment>();
   					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
   				}
   			}
   			@Override
   			public void requestError(VolleyError e) {
   			}
   		});
   }
	
	/**
	 * Payment chooser created in showzhifudialog and dismissed when a reservation is tapped.
	 */
	private AlertDialog mAlertDialog;
	
	private Button sure;

	private Button cancel;
	
	
	/**
	 * Handles only code 200. String.valueOf turns a null obj into "null", which goes to the last
	 * branch. A reply of "success" flips isAttention, swaps the icon and shows a toast. An empty
	 * or any other reply redraws the icon from the unchanged isAttention. Every path posts an
	 * unlock.
	 */
	private Handler attentionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==200) {
				super.handleMessage(msg);
				String response = String.valueOf(msg.obj);
				if (StringUtils.isNull(response)) {
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					if(merchantDetail.merchant.isAttention){
						btnattendion.setImageResource(R.drawable.ic_xinxing_baise_shiti);
					}else{
						btnattendion.setImageResource(R.drawable.ic_xinxing_baise);
					}
				}else{
					if ("success".equals(response)) {
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						if(merchantDetail.merchant.isAttention){
							Toast.makeText(YunYanMerchantDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							btnattendion.setImageResource(R.drawable.ic_xinxing_baise);
							merchantDetail.merchant.isAttention=false;
						}else{
							Toast.makeText(YunYanMerchantDetailActivity.this, "关注商户成功", Toast.LENGTH_SHORT).show();
							btnattendion.setImageResource(R.drawable.ic_xinxing_baise_shiti);
							merchantDetail.merchant.isAttention=true;
						}
					}else{
						unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
						if(merchantDetail.merchant.isAttention){
							btnattendion.setImageResource(R.drawable.ic_xinxing_baise_shiti);
						}else{
							btnattendion.setImageResource(R.drawable.ic_xinxing_baise);
						}
					}
				}
			}
		};
	};
}
