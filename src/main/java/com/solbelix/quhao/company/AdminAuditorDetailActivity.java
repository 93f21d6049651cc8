/*
 * Shows one expense report to an approver and lets them pass or reject it. onResume fetches the
 * report by the id from the intent, and each network callback posts a numbered message to
 * vollerResultHandler, which then fills the views, opens the next-approver dialog, submits the
 * approval or finishes. Passing first asks the server for the next approver: at the last level the
 * report is approved with the current account, otherwise a dialog lists the candidates and the
 * approval is sent with the chosen one. Rejecting posts an undone status, and a successful
 * approval or rejection closes the screen.
 */
package com.solbelix.quhao.company;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.image.CircularImage;
import com.solbelix.quhao.view.pulltozoom.PullToZoomScrollViewEx;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminAuditorDetailActivity extends QuhaoBaseActivity implements WithoutPullToRefreshView.OnFooterRefreshListener,
WithoutPullToRefreshView.OnHeaderRefreshListener{

	/**
	 * Passed as the tag of every Volley request made here.
	 */
	private static final String TAG = AdminAuditorDetailActivity.class.getName();
	private PullToZoomScrollViewEx scrollView;
	private DisplayImageOptions options;
	private CircularImage avatar;
	private String auditorID;
	private TextView tv_name,tv_date,tv_money,tv_type,tv_status,tv_report,
	tv_desc;
	private ImageView img_report,img_choice;
	private int login_position = -1;
	private LinearLayout ll_back;
	private WithoutPullToRefreshView pulltorefreashview;
	private AuditVO auditVO;
	/**
	 * Report status from the intent; initButton and onClick branch on it, and only audit starts
	 * the pass flow.
	 */
	private String status;
	private Button btn_add,btn_submit;
	private ListView lv_list;
	private LinearLayout ll_show_hide;
	private TextView tv_list;
	private AlertDialog approverDialog;
	private AddDepartmentMemerberAdapter myadapter;
	/**
	 * Candidate next approvers; getAuditorFowLevel replaces the whole list with the server reply
	 * before the dialog is built from it.
	 */
	private ArrayList<LoginInfo> list=new ArrayList<LoginInfo>();
	/**
	 * Set to last when the server reports no further approver, then sent as the flag parameter of
	 * confirmAuditor; empty otherwise.
	 */
	private String flag="";
	private TextView tv_tip;
	private TextView tv_project,tv_level,tv_numbers,tv_reason,tv_target,tv_result;
	private TextView tv_history,tv_partmoney,tv_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_auditor_detail_main_layout);
		auditorID=getIntent().getStringExtra("id");
		status=getIntent().getStringExtra("status");
		// Order matters: initView creates scrollView, loadViewForCode puts the header and content
		// layouts into it, findViewByID looks up views inside those layouts, and initButton needs
		// the buttons found there.
		initView();
		loadViewForCode();
		findViewByID();
		initButton();
	}
	
	/**
	 * Approves the report and passes it to the approver picked in the dialog. login_position
	 * is -1 until a row is chosen in that dialog, so a missing choice only shows a prompt.
	 */
	protected void confirmAuditorNext() {
		if(login_position > list.size()-1 || login_position<0){
			ToastUtil.show("请先选择审批人");
			return;
		}
		String url = YunyanConstant.HTTP_URL+"business/checkExpenseReport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("idList", auditorID);
		// The chosen candidate's level and account go to the server, so the report moves on to
		// that person; idList carries just this one report id.
		params.put("auditorFlowLevel", "" + list.get(login_position).getAuditorFlowLevel());
		params.put("accountId", list.get(login_position).getAccountId());
		params.put("status", "approved");
		VolleyRequestManager.postString(url , TAG, params, new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// On success message 7 closes the screen; a key other than success or failed is
				// ignored.
				if(errorVO.key.equals("success")){
					Toast.makeText(AdminAuditorDetailActivity.this,"success",Toast.LENGTH_SHORT).show();
					vollerResultHandler.sendEmptyMessage(7);
				}else if(errorVO.key.equals("failed")){
					Toast.makeText(AdminAuditorDetailActivity.this,"failed",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AdminAuditorDetailActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	public void initButton() {
		// Only audit shows both buttons, relabelled as reject and pass; approved and reimbursed
		// hide them, confirming hides their whole container, and any other status keeps the
		// layout's defaults.
		if("audit".equals(status)){
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setText("驳回");
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setText("通过");
		}else if("approved".equals(status)){
			btn_add.setVisibility(View.GONE);
			btn_add.setText("通过");
			btn_submit.setVisibility(View.GONE);
			btn_submit.setText("作废");
		}else if("confirming".equals(status)){
			ll_show_hide.setVisibility(View.GONE);
		}else if("reimbursed".equals(status)){
			btn_add.setVisibility(View.GONE);
			btn_add.setText("通过");
			btn_submit.setVisibility(View.GONE);
			btn_submit.setText("作废");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so returning to this screen reloads the report.
		getAuditorDetail(); //拉取数据
	}

	public void initView(){
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenHeight = metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		// The zoom header is sized to a 16:9 box across the full width; a 1080 px wide screen gets
		// 1080 / 16 * 9 = 607.5, truncated to 607 px high.
		scrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F))));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_logo)
			.showImageForEmptyUri(R.drawable.no_logo)
			.showImageOnFail(R.drawable.no_logo).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();
	}
	public void findViewByID() {
		ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_back.setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.auditor_detail_add_report);
		btn_add.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.auditor_detail_submit);
		btn_submit.setOnClickListener(this);
		// These text views live in the content layout set by loadViewForCode, so they are found
		// through the scroll view's root; the report image lives in the zoom header.
		tv_name = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_name);
		tv_date = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_date);
		tv_money = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_money);
		tv_type = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_type);
		tv_report = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_report);
		tv_status = (TextView)scrollView.getRootView().findViewById(R.id.auditor_detail_status);
		img_report = (ImageView)scrollView.getZoomView().findViewById(R.id.merchantImg);
		ll_show_hide=(LinearLayout) findViewById(R.id.ll_show_hide);
		
		tv_project=(TextView) findViewById(R.id.tv_project);
		tv_level=(TextView) findViewById(R.id.tv_level);
		tv_numbers=(TextView) findViewById(R.id.tv_numbers);
		tv_reason=(TextView) findViewById(R.id.tv_reason);
		tv_target=(TextView) findViewById(R.id.tv_target);
		tv_result=(TextView) findViewById(R.id.tv_result);
	}
	private void loadViewForCode() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.auditor_detail_zoom_layout, null,false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.auditor_detail_content_layout, null,false);
		scrollView.setZoomView(headerView);
		scrollView.setScrollContentView(contentView);
	}
	
	public void updataView(){
		// The report's fields are read only after decoding with the account's secret key, so this
		// must come before any getter below.
		auditVO.decode(BaseApplication.getInstance().accountInfo.getSecretKey());
		tv_date.setText(auditVO.getDate());
		tv_money.setText("￥"+auditVO.getMoney());
		tv_type.setText(auditVO.getSortName());
		tv_report.setText(auditVO.getReportType());
		tv_name.setText(auditVO.getRealName());
		// Each optional field overwrites its view only when it has text; otherwise the layout's
		// default stays.
		if(StringUtils.isNotNull(auditVO.xiangmu)){
			tv_project.setText(auditVO.xiangmu);
		}
		if(StringUtils.isNotNull(auditVO.renyuan)){
		tv_target.setText(auditVO.renyuan);
		}
		if(StringUtils.isNotNull(auditVO.zhaodaiLevel)){
		tv_level.setText(auditVO.zhaodaiLevel);
		}
		// The count is checked in its string form and shown with the 人 suffix.
		if(StringUtils.isNotNull(auditVO.renshu+"")){
		tv_numbers.setText(auditVO.renshu+"人");
		}
		if(StringUtils.isNotNull(auditVO.shiyou)){
		tv_reason.setText(auditVO.shiyou);
		}
		if(StringUtils.isNotNull(auditVO.xiaoguo)){
		tv_result.setText(auditVO.xiaoguo);
		}
	}
	
	public void setImageView(){
		Picasso picasso=Picasso.with(this);
		RequestCreator rq;
		 // Without an image address the placeholder drawable is loaded instead, so the watermark
		 // is applied in both cases.
		 if(StringUtils.isNotNull(auditVO.getImage())){
			 rq=picasso.load(auditVO.getImage());
		 }else{
			 rq=picasso.load(R.drawable.no_logo);
		 }
			if(rq!=null){
				// fit() waits until img_report is measured and scales the picture to its bounds,
				// cropping from the center.
				rq.fit().centerCrop();
				rq.transform(new Transformation(){
					@Override
					public Bitmap transform(Bitmap bitmap) {
						Bitmap water=BitmapFactory.decodeResource(getResources(), R.drawable.ic_shuiyin);
						// Combines the loaded picture with the ic_shuiyin bitmap through
						// ApplicationTools.createBitmap.
						Bitmap resultBitmap = ApplicationTools.createBitmap(bitmap, water, null);
						// Picasso expects a transformation that returns a new bitmap to recycle
						// its input; the input is kept when the same object comes back.
						if(bitmap!=resultBitmap){
							bitmap.recycle();
						}
						
						return resultBitmap;
					}
					@Override
					public String key() {
						// This key becomes part of Picasso's cache key, so the watermarked result
						// is cached apart from the plain image.
						return "watermark";
					}});
				rq.into(img_report);
			}
		
	}
	
	/**
	 * Created with the activity on the main thread, so network callbacks route view updates and
	 * follow-up requests through here; codes 2 and 6 both open the approver dialog, and 4 and 7
	 * both finish.
	 */
	private Handler vollerResultHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://获取单条信息
				// Image first, then text; both read auditVO, which the request set before posting
				// this message.
				setImageView();
				updataView();
				break;
			case 2://显示下级审批人列表
				showList();
				break;
			case 3:
				confirmAuditorNext();
				break;
			case 4:
				finish();
				break;
			case 5:
				confirmAuditor();
				break;
			case 6:
				showList();
				break;
			case 7:
				finish();
				break;
			default:
				break;

			}
		}
		
	};
	
	
	public void getAuditorDetail(){
		String	 url=YunyanConstant.HTTP_URL+"business/expenseReportInfo?expenseReportId="+auditorID;
		VolleyRequestManager.getString(url,TAG, new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				if(ApplicationTools.isVolleySuccess(response)){
					try {
						// A parse failure shows the raw response and returns before message 1, so
						// the views keep what they already showed.
						auditVO=ParseJson.coventAuditVO(new JSONObject(response));
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(AdminAuditorDetailActivity.this,response,Toast.LENGTH_SHORT).show();
						return;
					}
					vollerResultHandler.sendEmptyMessage(1);
				}else{
					Toast.makeText(AdminAuditorDetailActivity.this,response,Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AdminAuditorDetailActivity.this,"error volleyrequest",Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:
			finish();
			break;
		case R.id.auditor_detail_add_report://驳回
			
			undoneExpenseReport();
			break;
		case R.id.auditor_detail_submit://通过
			// Only an audit report starts the pass flow; for the other statuses this button does
			// nothing here.
			if("audit".equals(status)){//审核中，判断后续是否有人
				getAuditorFowLevel();
			}else if("approved".equals(status)){
			}else if("reimbursed".equals(status)){
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 审核人拒绝完成功能
	 */
	public void undoneExpenseReport() {
		String url = YunyanConstant.HTTP_URL+"business/undoneExpenseReport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("expenseReportId", auditorID);
		params.put("status", "undone");
		VolleyRequestManager.postString(url , TAG, params, new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				// A null, empty or false reply counts as failure and keeps the screen open; any
				// other text is taken as success, shown as a toast, and the screen closes through
				// message 7.
				if(StringUtils.isNull(response) || "".equals(response) || "false".equals(response)){
					Toast.makeText(AdminAuditorDetailActivity.this,response,Toast.LENGTH_SHORT).show();
					return;
				}
				vollerResultHandler.sendEmptyMessage(7);
				Toast.makeText(AdminAuditorDetailActivity.this,response,Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AdminAuditorDetailActivity.this,"请求错误",Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events to the views themselves.
		return false;
	}

	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		// Nothing is loaded on pull; the refresh indicator is simply ended.
		pulltorefreashview.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		pulltorefreashview.onFooterRefreshComplete();
	}
	
	private void showList() {
		// The dialog is sized below to 4/5 of the width and half the height; on a 1080 by 1920
		// screen that is 864 by 960.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		final View view = LayoutInflater.from(this).inflate(R.layout.add_department_merber_layout, null);
		TextView title=(TextView) view.findViewById(R.id.titleView);
		title.setText("请选择下级审批人");
		ListView dialoglist=(ListView) view.findViewById(R.id.lv_add_merber_list);
		Button sure=(Button) view.findViewById(R.id.sure);
		// A new adapter over the current list each time, so the rows reflect the latest reply from
		// getNextApprover.
		myadapter=new AddDepartmentMemerberAdapter(list, AdminAuditorDetailActivity.this);
		dialoglist.setAdapter(myadapter);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If several rows are marked, the last marked one wins; if none are,
				// login_position is -1 and only a prompt shows.
				login_position=-1;
				for(int i=0;i<list.size();i++){
					if(list.get(i).isChoice==true){
						login_position=i;
					}
				}
				// Message 3 runs confirmAuditorNext, which checks login_position itself.
				vollerResultHandler.sendEmptyMessage(3);
				approverDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(AdminAuditorDetailActivity.this);
		approverDialog = builder.create();
		approverDialog.show();
		// The custom view and the size are applied to the dialog's window after the first show.
		approverDialog.getWindow().setContentView(view);
		approverDialog.getWindow().setLayout(screenWidth*4/5, screenHeight/2);
		approverDialog.show();
	}
	public void getAuditorFowLevel(){
		// Asks for the approver after the current account's flow level within its company.
		String url=YunyanConstant.HTTP_URL+"business/getNextApprover?companyId="+BaseApplication.getInstance().accountInfo.getCompany()+"&auditorFlowLevel="+
				BaseApplication.getInstance().accountInfo.getAuditorFlowLevel();
		VolleyRequestManager.getString(url,TAG,new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// A null key ends the flow with no feedback; last approves directly with this
				// account through message 5, and any other key is parsed as the candidate list for
				// the dialog through message 6.
				if(!errorVO.key.equals("null")){
					if(errorVO.key.equals("last")){
						flag="last";
						vollerResultHandler.sendEmptyMessage(5);
					}else{
						list=ParseJson.getConventAccounts(response);
						vollerResultHandler.sendEmptyMessage(6);
					}
					
				}
			}
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AdminAuditorDetailActivity.this,"error volleyrequest",Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void confirmAuditor(){
		String url=YunyanConstant.HTTP_URL+"business/checkExpenseReport";
		Map<String, String> params = new HashMap<String, String>();
		params.put("idList", auditorID);
		// Unlike confirmAuditorNext, this sends the current account's own level and id, plus flag,
		// which is last when no approver follows.
		params.put("auditorFlowLevel", BaseApplication.getInstance().accountInfo.getAuditorFlowLevel()+"");
		params.put("accountId",BaseApplication.getInstance().accountInfo.getAccountId());
		params.put("status", "approved");
		params.put("flag", flag);
		VolleyRequestManager.postString(url, TAG, params,new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				if(errorVO.key.equals("success")){
					vollerResultHandler.sendEmptyMessage(7);
				}else if(errorVO.key.equals("failed")){
					Toast.makeText(AdminAuditorDetailActivity.this,"failed",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AdminAuditorDetailActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
			}
		});
	}

}
