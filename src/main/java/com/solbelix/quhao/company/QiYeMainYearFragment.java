/*
 * Shows one range of the company ledger, chosen by type as year, month or day, as income and
 * expense totals plus per-status amounts and receipt counts. getExpenseReportVOList builds the
 * range label dateTime from the application's current time, requests the report, stores the parsed
 * list in data and posts message 1 to volleyHandler, whose reFreshUI writes the text views. The
 * request runs from onResume and from myRefreshReceiver, which listens for three actions while the
 * view exists. The header and footer refresh gestures only close their indicators and load
 * nothing.
 */
package com.solbelix.quhao.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.ExpenseReportAllVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;

/**
 * 账本首页年Fragment
 */
public class QiYeMainYearFragment extends Fragment  implements
		View.OnClickListener,WithoutPullToRefreshView.OnHeaderRefreshListener,WithoutPullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = QiYeMainYearFragment.class.getName();
	private View contentView;
	private WithoutPullToRefreshView ll_refresh;

	public QiYeMainYearFragment() {
	}

	/**
	 * type selects the range: 0 is year, 1 is month, 2 is day, and any other value falls back to
	 * year. It is kept in the arguments, which the system hands back when it recreates a fragment
	 * through the no-argument constructor.
	 */
	public QiYeMainYearFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered on both paths, so every view creation registers
		// myRefreshReceiver with the host activity, and onDestroyView unregisters it.
		if (contentView != null) { // 如果contentView != null，则表示已经创建过一次前端组件，
			// 需要把它从parent中移除就可以重新使用了。
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) vg.removeView(contentView);
			registerBoradcastReceiver();

		} else { // 首次创建
			contentView = inflater.inflate(R.layout.qiye_home_fragment_listview_layout,
					container, false);
			findviewbyid();
			registerBoradcastReceiver();
		}
		return contentView;
	}
	
	/**
	 * Listens for three actions, one per range; each leads to the same request in
	 * myRefreshReceiver.
	 */
	public void registerBoradcastReceiver(){
		  IntentFilter myIntentFilter = new IntentFilter();
	// 注册广播
	myIntentFilter.addAction("com.solbelix.quhao.company.qiyemianyear_year");
	myIntentFilter.addAction("com.solbelix.quhao.company.qiyemianyear_months");
	myIntentFilter.addAction("com.solbelix.quhao.company.qiyemianyear_days");
	getActivity().registerReceiver(myRefreshReceiver,myIntentFilter);
	}
	
	/**
	 * The receiver is unregistered from getActivity(), the same context it was registered with.
	 */
	public void unRegisterBoradcastReceiver(){
		  //注销广播
		if(myRefreshReceiver!=null)
		 getActivity().unregisterReceiver(myRefreshReceiver);
	  }
	
	@Override
		public void onDestroyView() {
			super.onDestroyView();
			unRegisterBoradcastReceiver();
		}
	private QiYeHomeListviewAdapter mAdapter = null;
	private ArrayList<ExpenseReportAllVO>  data = new ArrayList<ExpenseReportAllVO>();//账本全部明细
	private int page = 1;
	
	private TextView total_enterprice;//总收入
	private TextView total_outprice;//总支出
	private TextView passed,confirming,checked,checking,no_submit;
	private TextView pictick_passed,pictick_confirming,pictick_checked,pictick_checking,pictick_no_submit;
	private TextView years;
	/**
	 * dateTime is both sent as the request's dateTime parameter and shown in the years view; it
	 * stays empty until the first request sets it.
	 */
	private String dateTime="";
	private BroadcastReceiver myRefreshReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  // Each action sets dateTime to the matching range label, joining Years, Months and
			  // Days with '/', but getExpenseReportVOList then recomputes dateTime from type
			  // before the request, so the fragment's type, not the action, decides the range
			  // fetched.
			  if("com.solbelix.quhao.company.qiyemianyear_year".equals(intent.getAction()))
			  {
				  dateTime = BaseApplication.getInstance().currenttime.Years;
			  }else if("com.solbelix.quhao.company.qiyemianyear_months".equals(intent.getAction()))
			  {
				  dateTime = BaseApplication.getInstance().currenttime.Years+"/"+
						  	 BaseApplication.getInstance().currenttime.Months;
			  }else if("com.solbelix.quhao.company.qiyemianyear_days".equals(intent.getAction()))
			  {
				  dateTime = BaseApplication.getInstance().currenttime.Years+"/"+
					  	 BaseApplication.getInstance().currenttime.Months+"/"+
					  	 BaseApplication.getInstance().currenttime.Days;
			  }
			  ToastUtil.show("year");
			  getExpenseReportVOList();
		  }
		 };
	private int type;
	
		/**
		 * Both refresh indicators are enabled with this fragment as their listener; the lookups
		 * need contentView to be inflated first.
		 */
		public void findviewbyid(){
			ll_refresh = (WithoutPullToRefreshView)contentView.findViewById(R.id.pulltorefreshview);
			ll_refresh.setOnHeaderRefreshListener(this);
			ll_refresh.setOnFooterRefreshListener(this);
			ll_refresh.setEnableFooterView(true);
			ll_refresh.setEnableHeaderView(true);
			total_enterprice = (TextView)contentView.findViewById(R.id.qiye_home_list_enterprice_all);
			total_outprice = (TextView)contentView.findViewById(R.id.qiye_home_list_outprice_all);
			passed = (TextView)contentView.findViewById(R.id.qiye_home_list_price_passed);
			confirming = (TextView)contentView.findViewById(R.id.qiye_home_list_price_confirming);
			checked = (TextView)contentView.findViewById(R.id.qiye_home_list_price_checked);
			checking = (TextView)contentView.findViewById(R.id.qiye_home_list_price_checking);
			no_submit = (TextView)contentView.findViewById(R.id.qiye_home_list_price_nosubmit);
			years = (TextView)contentView.findViewById(R.id.qiye_home_list_years);
			pictick_passed = (TextView)contentView.findViewById(R.id.qiye_home_list_pictick_passed);
			pictick_confirming = (TextView)contentView.findViewById(R.id.qiye_home_list_pictick_confirming);
			pictick_checked = (TextView)contentView.findViewById(R.id.qiye_home_list_pictick_checked);
			pictick_checking = (TextView)contentView.findViewById(R.id.qiye_home_list_pictick_checking);
			pictick_no_submit = (TextView)contentView.findViewById(R.id.qiye_home_list_pictick_nosubmit);
		}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; message 1 is the only one
	 * sent here, and it calls reFreshUI.
	 */
	private Handler volleyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				reFreshUI();// 更新
				break;
				
				default:
					break;
			}
		}
	};

	/**
	 * The parsed list must hold at least two items, income first and expense second; with fewer,
	 * nothing on screen changes.
	 */
	public void reFreshUI() {
		if(data.size()>=2){
		  ExpenseReportAllVO vo = data.get(0);//收入
		  ExpenseReportAllVO outvo = data.get(1);//支出
		  years.setText(dateTime);
		  total_enterprice.setText("￥"+vo.money);
		  total_outprice.setText("￥"+outvo.money);
		 int count = vo.getVoList().size();
		 // Income items are matched by status approved, affirm or reimbursed; for example an
		 // approved item with total 3 writes its money after ￥ into passed and 共3票据 into
		 // pictick_passed. Statuses not listed are ignored, and a view with no matching item keeps
		 // its earlier text.
		 for(int i = 0;i<count;i++){
			 if("approved".equals(vo.getVoList().get(i).status)){//已审批
				 passed.setText("￥"+vo.getVoList().get(i).money);
				 pictick_passed.setText("共"+vo.getVoList().get(i).total+"票据");
			 }else  if("affirm".equals(vo.getVoList().get(i).status)){//待确认
				 confirming.setText("￥"+vo.getVoList().get(i).money);
				 pictick_confirming.setText("共"+vo.getVoList().get(i).total+"票据");
			 }else  if("reimbursed".equals(vo.getVoList().get(i).status)){//已报销
				 checked.setText("￥"+vo.getVoList().get(i).money);
				 pictick_checked.setText("共"+vo.getVoList().get(i).total+"票据");
			 }
		 }
		 
		 int countout = outvo.getVoList().size();
		 // Expense items fill the checking and no_submit views by status audit and uncommitted in
		 // the same way.
		 for(int i = 0;i<countout;i++){
			 if("audit".equals(outvo.getVoList().get(i).status)){//审批中
				 checking.setText("￥"+outvo.getVoList().get(i).money);
				 pictick_checking.setText("共"+outvo.getVoList().get(i).total+"票据");
			 }else  if("uncommitted".equals(outvo.getVoList().get(i).status)){//未提交
				 no_submit.setText("￥"+outvo.getVoList().get(i).money);
				 pictick_no_submit.setText("共"+outvo.getVoList().get(i).total+"票据");
			 }
		 }
	  }
	}
	private ExpenseReportAllVO expenseReportAllVO;
	
	/**
	 * 获取账本明细，按照不同的日期进行分组
	 * **/
	public void getExpenseReportVOList() {
		String date = "";
		// When arguments are present their type overrides the field, so an instance rebuilt by the
		// system keeps its range.
		if(getArguments() != null) type = getArguments().getInt("type");
		// The label format follows the range: Years, Years/Months or Years/Months/Days from the
		// application's current time, and the same string goes into the dateTime query parameter.
		if(type == 0){
			date = "year";
			dateTime = BaseApplication.getInstance().currenttime.Years;
		}else if(type == 1){
			date = "month";
			dateTime = BaseApplication.getInstance().currenttime.Years+"/"+
				  	 BaseApplication.getInstance().currenttime.Months;
		}else if(type == 2){
			date = "day";
			dateTime = BaseApplication.getInstance().currenttime.Years+"/"+
				  	 BaseApplication.getInstance().currenttime.Months+"/"+
				  	 BaseApplication.getInstance().currenttime.Days;
		}else{
			date = "year";
			dateTime = BaseApplication.getInstance().currenttime.Years;
		}
		String url = YunyanConstant.HTTP_URL + "business/getExpenseReport?"
				+ "companyId=" + BaseApplication.getInstance().accountInfo.getCompany()
				+ "&date=" + date
				+ "&dateTime=" + dateTime
				;
		VolleyRequestManager.getString(url, TAG,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						// On a failed key only a toast is shown and no message is posted, so the
						// previous data and text stay on screen; a request error does nothing at
						// all.
						if ("failed"
								.equals(ApplicationTools
										.volleyErrorVO(response).key)) {
							//当没有查询对条件的审批后台会返回null数据
							ToastUtil.show("nothing");
						} else {
							// The whole list is replaced, and reFreshUI reads it on the handler's
							// thread after message 1.
							QiYeMainYearFragment.this.data = ParseJson.getExpenseReportAllvo(response);
							volleyHandler.sendEmptyMessage(1);
						}

					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
		

	}
	
	@Override
	public void onResume() {
		super.onResume();
		getExpenseReportVOList();

	}
	
	/**
	 * Closes the footer indicator at once without loading another page.
	 */
	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		ll_refresh.onFooterRefreshComplete();
	}

	/**
	 * Closes the header indicator at once; reloading happens only on resume or broadcast.
	 */
	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		ll_refresh.onHeaderRefreshComplete();
	}


}
