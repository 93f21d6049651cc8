/*
 * Lets the user pick a company reimbursement day from a list of a 不限 entry plus days 1 to 31. Each
 * tap leaves at most one entry ticked and posts the ticked label at once. The list is built before
 * the adapter that wraps it, and header and footer refreshes complete immediately.
 */
package com.solbelix.quhao.company;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.SettingAuditorDaysAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.listview.MyListView;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.StringT;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingAuditorDaysActivity extends QuhaoBaseActivity implements
		WithoutPullToRefreshView.OnHeaderRefreshListener, WithoutPullToRefreshView.OnFooterRefreshListener {

	private LinearLayout ll_backLayout;
	private ArrayList<StringT> list;
	private MyListView lv_showDays;
	private SettingAuditorDaysAdapter myadapter;
	private static final String TAG = SettingAuditorDaysActivity.class
			.getName();
	private String days;
	private WithoutPullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		days = getIntent().getStringExtra("days");
		setContentView(R.layout.setting_auditor_days_layout);

		// initList must run before setAdapter, since the adapter wraps this list.
		initList();
		findviewByID();
		setAdapter();
	}

	public void findviewByID() {

		lv_showDays = (MyListView) findViewById(R.id.lv_setting_auditor_days);
		mPullToRefreshView = (WithoutPullToRefreshView) findViewById(R.id.setting_days_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnableFooterView(true);
		mPullToRefreshView.setEnableHeaderView(true);

		ll_backLayout = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_backLayout.setOnClickListener(this);

	}

	public void setAdapter() {
		if (myadapter == null) {
			myadapter = new SettingAuditorDaysAdapter(R.layout.string_item, list);
			lv_showDays.setAdapter(myadapter);
		} else {
			myadapter.list = list;
		}
		myadapter.notifyDataSetChanged();
		lv_showDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entry 0 clears the day entries 1..31, and any other entry clears every other
				// entry; the tapped one then toggles. So at most one entry stays ticked, and
				// tapping a ticked entry leaves none ticked.
				if (position == 0) {

					for (int i = 1; i < list.size(); i++) {
						if (list.get(i).ischoice) {
							list.get(i).ischoice = false;
						}
					}

					if (list.get(position).ischoice) {
						list.get(position).setIschoice(false);
					} else {
						list.get(position).setIschoice(true);
					}

				} else {
					// The reimbursement day is one day: ticking a day clears every other tick.
					for (int i = 0; i < list.size(); i++) {
						if (i != position) {
							list.get(i).setIschoice(false);
						}
					}
					if (list.get(position).ischoice) {
						list.get(position).setIschoice(false);
					} else {
						list.get(position).setIschoice(true);
					}

				}
				// The update is posted on every tap, including an untick, which sends an empty
				// date.
				UpdateVolleyRequest();
				myadapter.notifyDataSetChanged();
			}
		});

	}

	public void UpdateVolleyRequest() {
		String volleydate = getReimburseDay();

		String url = YunyanConstant.HTTP_URL + "business/setReimburseDay";
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
		params.put("date", volleydate);

		// Posts companyId and date with a progress message, then toasts according to the returned
		// key.
		VolleyRequestManager.postString(url, this, TAG, params, "修改中。。",
				true, true, new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {

						ErrorVO errorVO = ApplicationTools
								.volleyErrorVO(response);

						if ("null".equals(errorVO.key)) {// 参数错误
							ToastUtil.show("参数错误");
							return;
						} else if ("failed".equals(errorVO.key)) {
							ToastUtil.show("failed");
							return;
						} else if ("success".equals(errorVO.key)) {
							ToastUtil.show("success");
							return;
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtil.show("请求异常");
					}

				});

	}

	/**
	 * Returns the content of the last ticked entry, or "" if none is ticked. For example, with
	 * entry 15 ticked the result is "15日".
	 */
	public String getReimburseDay() {
		String date = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).ischoice) {
				date = list.get(i).getContent();
			}
		}
		return date;
	}

	// initData
	public void initList() {
		// The index of each entry equals the number passed to StringT: 0 for 不限 and 1..31 for the
		// days, 32 entries in all.
		list = new ArrayList<StringT>();
		StringT string = new StringT(0, "不限");
		list.add(string);
		for (int i = 1; i <= 31; i++) {
			String days = i + "日";
			StringT stringT = new StringT(i, days);
			list.add(stringT);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back_btn_layout) {
			finish();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed.
		return false;
	}

	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		// Nothing loads; both refresh callbacks only end the refresh animation.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}

}
