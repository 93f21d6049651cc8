/*
 * Shows the employees of the current account's company in a ListView that is stretched to its full
 * content height. Each onResume requests the staff list for the company id held in the
 * application's account info. A successful reply replaces employeeList and posts message 1 to
 * volleyHandlerResult, which creates the adapter on first use or hands it the new list, then
 * measures every row. getCompanyInfo is a second loader that flattens the company's groups into
 * employeeList through builderData and posts the same message. Pull gestures only close their
 * header or footer without fetching anything.
 */
package com.solbelix.quhao.company;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.EmployeeManagerAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.vo.companyVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;

/**
 * 类描述：企业员工管理
 */
public class EmployeeManager extends QuhaoBaseActivity implements WithoutPullToRefreshView.OnFooterRefreshListener, WithoutPullToRefreshView.OnHeaderRefreshListener{
	
	private static final String TAG = EmployeeManager.class.getName(); 
	
	private WithoutPullToRefreshView mPullToRefreshView;
	
	private ListView lv_showEmployee;
	private EmployeeManagerAdapter myAdapter;
	private ArrayList<LoginInfo> employeeList = new ArrayList<LoginInfo>();
	private LinearLayout ll_backLayout;
	private companyVO companyVO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView or the framework throws, so
		// it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employee_manager_layout);	
		this.findviewByID();
	}

	/**
	 * 初始化控件
	 */
	public void findviewByID() {
		mPullToRefreshView = (WithoutPullToRefreshView) findViewById(R.id.pull_employee_manager);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnableFooterView(true);
		mPullToRefreshView.setEnableHeaderView(true);
		lv_showEmployee = (ListView) findViewById(R.id.lv_employee_manager);
		ll_backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_backLayout.setOnClickListener(this);
	}
	/**
	 * 点击事件源方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * 下拉刷新方法
	 */
	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		// Closes the header at once; the list is refetched only by onResume, not by this gesture.
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	/**
	 * 上拉加载方法
	 */
	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		// Closes the footer at once; no further page of employees is loaded.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	/**
	 * Network callbacks post here so list and layout changes run on the thread that created this
	 * Handler. Message 1 means employeeList holds the employees to show.
	 */
	private Handler volleyHandlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取公司所有的员工
				if (myAdapter == null) {
					myAdapter = new EmployeeManagerAdapter(EmployeeManager.this, employeeList, options, animateFirstListener);
					lv_showEmployee.setAdapter(myAdapter);
				} else {
					// employeeList is replaced by a new list on each successful fetch, so the
					// adapter must be given the new reference or it would keep drawing the old
					// one.
					myAdapter.list = employeeList;
				}
				myAdapter.notifyDataSetChanged();
				int totalHeight = 0;
				// Each row is built through the adapter, passing the current child at that
				// position as the view to reuse. It is then measured with unspecified width and
				// height so it reports its natural size.
				for (int i = 0, len = myAdapter.getCount(); i < len; i++) {
					View listItem = myAdapter.getView(i, lv_showEmployee.getChildAt(i), lv_showEmployee);
					 //计算子项View 的宽高
					listItem.measure(0, 0);
					//统计所有子项的总高度
					totalHeight += listItem.getMeasuredHeight();
				}
				// The height is the rows plus one divider between each pair of rows. For example,
				// three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px, so every row
				// shows without scrolling inside the ListView.
				ViewGroup.LayoutParams params = lv_showEmployee.getLayoutParams();
				params.height = totalHeight
						+ (lv_showEmployee.getDividerHeight() * (lv_showEmployee.getCount() - 1));
				//listView.getDividerHeight()获取子项间分隔符占用的高度
				//params.height最后得到整个ListView完整显示需要的高度
				lv_showEmployee.setLayoutParams(params);
				break;
			}
		}
	};
	
	/**
	 * 查询当前企业下，所有员工信息
	 */
	public void getCompanyAllEmployee() {
		// The company id from the logged-in account info is concatenated as-is as the companyId
		// query value.
		String volleyUrl = YunyanConstant.HTTP_URL + "business/getStaffListForCompany?companyId="
		+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(volleyUrl, EmployeeManager.this, TAG, "正在加载。。。", false,true,new StringRequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// A "failed" key shows the server's cause and leaves employeeList and the list
				// view unchanged.
				if ("failed".equals(errorVO.key)) {
					ToastUtil.show(errorVO.cause);
				} else {
					// The parsed result replaces employeeList entirely before message 1 redraws.
					employeeList = ParseJson.getConventAccounts(response);
					volleyHandlerResult.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				ToastUtil.show("请求异常");
			}
		});
	}
	
	/**
	 * 查询当前企业信息
	 */
	public void getCompanyInfo(){
		String volleyUrl = YunyanConstant.HTTP_URL + "business/companyInfo?companyId=" 
		+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(volleyUrl, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String json) {
				// Null, "[]" or "false" replies post message 3, which has no case in the handler's
				// switch, so the screen stays as it was.
				if(StringUtils.isNull(json) || "[]".equals(json) || "false".equals(json)){
					volleyHandlerResult.sendEmptyMessage(3);
				}else{
				    // builderData appends to employeeList as it stands, so rows already loaded
				    // stay and the company's employees are added after them.
				    companyVO = ParseJson.getConventCompany(json);
				    builderData();//把企业下的员工加入列表
					volleyHandlerResult.sendEmptyMessage(1);
				}
			}

			@Override
			public void requestError(VolleyError error) {
				
			}
		});
	}
	
	/**
	 * Appends the employees of every group in companyVO.voList to employeeList, skipping groups whose list
	 * is null or empty. Leaves employeeList unchanged when the company or its group list is null or empty.
	 */
	public void builderData() {
		if (companyVO == null || companyVO.voList ==null || companyVO.voList.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < companyVO.voList.size(); i++) {
				// Groups with a null or empty employee list are passed over and the loop moves on
				// to the next group.
				if(companyVO.voList.get(i).voList == null || companyVO.voList.get(i).voList.size() <= 0){
				
				}else {
					for (int j = 0; j < companyVO.voList.get(i).voList.size(); j++) {
						employeeList.add(companyVO.voList.get(i).voList.get(j));
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground as well as after onCreate, so the staff list
		// is requested again each time the screen is shown.
		this.getCompanyAllEmployee();//获取当前企业的所有员工信息
	}
}
