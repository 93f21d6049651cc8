/*
 * Shows the company's category list in a ListView that is sized to show every row at once. Each
 * onResume requests business/getSortList for the logged-in account's company. A parsed reply
 * replaces the list and posts message 1 to the handler. The handler then builds or updates the
 * adapter and resizes the ListView to fit all rows. The pull-to-refresh header and footer are
 * enabled, but their callbacks only end the refresh animation, so pulling does not reload
 * anything.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.SortTypeManagerAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.vo.SortVO;
import com.solbelix.quhao.vo.companyVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;

public class QiYeTypeManagerActivity extends QuhaoBaseActivity implements
		WithoutPullToRefreshView.OnFooterRefreshListener, WithoutPullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = EmployeeManager.class.getName();
	private TextView tv_title;
	private LinearLayout ll_backLayout;
	private ListView lv_showEmployee;
	private WithoutPullToRefreshView mPullToRefreshView;

	private ArrayList<LoginInfo> List = new ArrayList<LoginInfo>();
	private ArrayList<SortVO> list = new ArrayList<SortVO>();
	private companyVO companyVO;
	private SortTypeManagerAdapter myAdapter;

	// 布局的初化
	public void findviewByID() {
		mPullToRefreshView = (WithoutPullToRefreshView) findViewById(R.id.pull_employee_manager);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnableFooterView(true);
		mPullToRefreshView.setEnableHeaderView(true);
		lv_showEmployee = (ListView) findViewById(R.id.lv_employee_manager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_backLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before the content view is set, because requestWindowFeature cannot be
		// called once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employee_manager_layout);
		findviewByID();
		tv_title.setText("类别");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the touched view keeps its normal
		// handling.
		return false;
	}

	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	// 获取分类信息
	public void getSortList() {
		String url = YunyanConstant.HTTP_URL + "business/getSortList?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, this, TAG, "正在加载。。", false, true,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						// A "false" or "[]" body is ignored: the old list and adapter stay as they
						// are, and no message is sent.
						if ("false".equals(response) || "[]".equals(response)) {
						} else {
							list = ParseJson.getSortList(response);
							volleyHandlerResult.sendEmptyMessage(1);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtil.show("请求异常");
					}
				});
	}

	private Handler volleyHandlerResult = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (myAdapter == null) {
					myAdapter = new SortTypeManagerAdapter(
							QiYeTypeManagerActivity.this, list, options,
							animateFirstListener);
					lv_showEmployee.setAdapter(myAdapter);
				} else {
					// The adapter's list field is swapped directly, so only the
					// notifyDataSetChanged call below makes the rows redraw with the new data.
					myAdapter.list = list;
				}
				// Row heights are summed so the ListView is tall enough for all rows; for example,
				// three rows of 60px with a 2px divider give 180 + 2 * (3 - 1) = 184.
				int totalHeight = 0;
				int len = myAdapter.getCount();
				for (int i = 0; i < len; i++) {
					View listItem = myAdapter.getView(i,
							lv_showEmployee.getChildAt(i), lv_showEmployee);
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// height no matter how wide the list is.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = lv_showEmployee.getLayoutParams();
				params.height = totalHeight
						+ lv_showEmployee.getDividerHeight()
						* (lv_showEmployee.getCount() - 1);
				lv_showEmployee.setLayoutParams(params);

				myAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so the categories are fetched again after
		// coming back from another activity.
		getSortList();
	}

}
