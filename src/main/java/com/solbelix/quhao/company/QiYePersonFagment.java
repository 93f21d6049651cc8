/*
 * Shows the audit records kept in local preferences as a list, with four tabs that filter them by
 * record state and a bar image that slides under the active tab. A rotating add button opens a
 * popup grid menu whose items start ApplyExpenseActivity or AddBusinessActivity. The fields
 * previson, currentposiyion and startdistance carry the bar position from one tab change to the
 * next. The field tab remembers the active tab, so pull-to-refresh and results returned from
 * ApplyExpenseActivity reload the same filtered list.
 */
package com.solbelix.quhao.company;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.PersonReceiptAdapter;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVoOld;
import com.solbelix.quhao.volley.ConnectionType;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.io.Serializable;
import java.util.ArrayList;

public class QiYePersonFagment extends Fragment implements View.OnClickListener {
	/******************************************** 全局变量 */
	// 上下文对象
	private Context mContext;
	/**
	 * Tab index the bar slides from; currentposiyion is the tab index it slides to, 0 to 3.
	 */
	private int previson=0;
	private int currentposiyion=0;
	private int choiceimgwith;
	private int screenW;
	/**
	 * offsetdistance is the x translation the bar slides to; startdistance is the translation it
	 * now rests at, in pixels.
	 */
	private int offsetdistance;
	private int startdistance;
	/******************************************** layout控件 */
	// 整体主界面视图
	private View contentView;
	private LinearLayout btn_back;
	private LinearLayout ll_main;
	// 选项卡
	private TextView tv_tab_1;
	private TextView tv_tab_2;
	private TextView tv_tab_3;
	private TextView tv_tab_4;
	// 组件
	private PullToRefreshLayout ptrl_list;
	private PullableListView plv_content;
	private ImageView iv_add;
	private ImageView choiceimg;
	// 布局容器
	private LinearLayout rl_add;
	/******************************************** 其它 */
	private boolean showAdd=false;
	private PersonReceiptAdapter mAdapter = null;
	private ValueAnimator anim = null;
	/**
	 * Active tab index 0 to 3, read by onRefresh and onActivityResult to choose which records to
	 * reload.
	 */
	private int tab=0;
	private final int REQUESTCODE=1;
	private String companyId="";

	private int index;
	public PopupWindow pw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused when the fragment's view is rebuilt, so it must first be
		// removed from its old parent, because a view can have only one parent. The bar's earlier
		// translation is gone, so the position is reset to 0 and initoffest slides the bar back to
		// the current tab. For example, currentposiyion 2 on a 1080 px screen animates from 0 to
		// 540.
		if (contentView != null) {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
			previson=0;
			startdistance=0;
			offsetdistance=0;
			initoffest();
			mContext = getActivity();
			return contentView;
		}

		contentView = inflater.inflate(R.layout.qiye_person_fragment_layout, container, false);
		findView();
		initPullToRefleshListView();
		initListener();
		initAnim();
		initWidth();
		mContext = getActivity();
		return contentView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only requests started by toApplyExpense arrive here; the current tab's list is reloaded
		// whatever the result code is.
		case REQUESTCODE:
			switch (tab) {
			case 0:
				mAdapter.setData(filiterData(0));
				break;
			case 1:
				mAdapter.setData(filiterData(1));
				break;
			case 2:
				// On this path the third tab collects states 2 and 3, while its tab click passes
				// state 2 alone.
				mAdapter.setData(filiterData(2,3));
				break;
			case 3:
				// Tab-4
				mAdapter.setData(PreferencesUtil.getAudit(getActivity()));
				break;
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Reads the screen width once; initoffest divides it into four equal tab widths.
	 */
	private void initWidth(){
		choiceimgwith=choiceimg.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		//获取分辨率
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		previson=0;
		currentposiyion=0;
		screenW =dm.widthPixels;
		startdistance=0;
	}
	public  void  initoffest(){
			// Each tab is screenW/4 wide, an integer division. Going from tab 3 back to tab 1 on a
			// 1080 px screen from 810 gives 810 - 2*270 = 270.
			if(currentposiyion <previson){
				offsetdistance=startdistance-(previson-currentposiyion)*(screenW/(4));
			}else if(currentposiyion>previson){
				offsetdistance=startdistance+(currentposiyion-previson)*(screenW/(4));
			}else{
				// Same tab: no animation, and startdistance stays as it is.
				return;
			}
			TranslateAnimation animation = new TranslateAnimation(startdistance, offsetdistance, 0, 0);
			// A TranslateAnimation does not move the view's layout, so fill-after keeps the bar
			// drawn at the end point. Saving the end as startdistance makes the next slide begin
			// there.
			animation.setFillAfter(true);
			animation.setDuration(200);
			choiceimg.startAnimation(animation);
			startdistance=offsetdistance;
			
	}

	private void findView() {
		btn_back = (LinearLayout) contentView.findViewById(R.id.back_btn_layout);
		ll_main = (LinearLayout) contentView.findViewById(R.id.ll_main);
		tv_tab_1 = (TextView) contentView.findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) contentView.findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) contentView.findViewById(R.id.tv_tab_3);
		tv_tab_4 = (TextView) contentView.findViewById(R.id.tv_tab_4);
		ptrl_list = (PullToRefreshLayout) contentView.findViewById(R.id.ptrl_list);
		plv_content = (PullableListView) contentView.findViewById(R.id.plv_content);
		iv_add = (ImageView) contentView.findViewById(R.id.iv_add);
		rl_add = (LinearLayout) contentView.findViewById(R.id.rl_add);
		choiceimg=(ImageView) contentView.findViewById(R.id.qiye_person_img_choice);
	}

	/**
	 * 根据showAdd 动画显示与隐藏
	 */
	@SuppressLint("NewApi")
	private void seleVisible() {
		// The menu starts closed, so the first call opens it and builds pw; dismiss is only
		// reached after pw has been built.
		showAdd = !showAdd;
		if (showAdd) {
			anim.start();
		} else {
			anim.reverse();
		}
		if(showAdd){
			showPopupWindow();
		}else{
			pw.dismiss();
		}
	}

	/**
	 * 初始化添加菜单
	 * 
	 * @param gv
	 */
	private void initGridView(GridView gv) {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items 0 to 9 and 11 each pass a fixed type string to ApplyExpenseActivity; item
				// 10 opens AddBusinessActivity instead.
				String type = null;
				switch (position) {
				case 0:
					type = "\ufffd\u0377\ufffd";
					toApplyExpense(type);
					break;
				case 1:
					type = "\ufffd\ufffd\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 2:
					type = "\ufffd\ufffd\ufffd\u00f7\ufffd";
					toApplyExpense(type);
					break;
				case 3:
					type = "\ufffd\ufffd\u0368\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 4:
					type = "\ufffd\ufffd\u046f\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 5:
					type = "\ufffd\ufffd\ufffd\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 6:
					type = "\u0368\u0476\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 7:
					type = "\u02ee\ufffd\ufffd\ufffd";
					toApplyExpense(type);
					break;
				case 8:
					type = "\ufffd\ufffd\ufffd\u06f7\ufffd";
					toApplyExpense(type);
					break;
				case 9:
					type = "\ufffd\uce6b\ufffd\ufffd\u01b7";
					toApplyExpense(type);
					break;
				case 10:
					toAddBusiness();
					break;
				case 11:
					type = "\ufffd\ufffd\ufffd\ufffd";
					toApplyExpense(type);
					break;
				}
			}
		});
	}

	private void toApplyExpense(String type) {
		Intent intent = new Intent(getActivity(), ApplyExpenseActivity.class);
		intent.putExtra("TYPE", type);
		startActivityForResult(intent, REQUESTCODE);
		// Runs while the menu is open, so this call closes it and turns the add button back.
		seleVisible();
	}

	private void toAddBusiness() {
		startActivity(new Intent(getActivity(), AddBusinessActivity.class));
		seleVisible();
	}

	/**
	 * 初始化下拉刷新与上拉加载更多控件
	 */
	private void initPullToRefleshListView() {
		ptrl_list.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Reloads stored records with the state equal to the tab index, or every record on
				// tab 3 as its tab shows; no network request, so it finishes at once.
				mAdapter.setData(tab == 3 ? PreferencesUtil.getAudit(getActivity()) : filiterData(tab));
				// Data comes from local storage, so the refresh header is closed right away.
				ptrl_list.refreshFinish(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// All records are already loaded, so load-more ends at once with nothing added.
				ptrl_list.loadmoreFinish(0);
			}
		});
		// The list starts with state-0 records, matching tab 0 and the bar's start position.
		mAdapter = new PersonReceiptAdapter(filiterData(0), getActivity());
		plv_content.setAdapter(mAdapter);
		plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the adapter's current filtered list; the clicked record goes to
				// YunYanShenHeDan as a Serializable extra.
				startActivity(new Intent(getActivity(), YunYanShenHeDan.class).putExtra("AUDIT", (Serializable) mAdapter.getData().get((position))));
			}
		});
	}

	@SuppressLint("NewApi")
	private void hideAllBackground() {
		tv_tab_1.setBackground(null);
		tv_tab_2.setBackground(null);
		tv_tab_3.setBackground(null);
		tv_tab_4.setBackground(null);
	}

	/**
	 * 初始化所有监听事件
	 */
	private void initListener() {
		btn_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		tv_tab_1.setOnClickListener(this);
		tv_tab_2.setOnClickListener(this);
		tv_tab_3.setOnClickListener(this);
		tv_tab_4.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initAnim() {
		// Runs from 0 to 1 in 500 ms and sets the add icon's rotation to 45 times the value, so it
		// is 22.5 degrees halfway. reverse() turns it back to 0.
		anim = ValueAnimator.ofFloat(0.0f, 1.0f);
		anim.setTarget(iv_add);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float point = (Float) animation.getAnimatedValue();
				iv_add.setRotation(45 * point);
			}
		});
	}

	/**
	 * 获取单据数据，根据单据状态，过滤 显示不同的单据
	 */
	private ArrayList<AuditVoOld> filiterData(int ... params) {
		// A null store returns an empty list. A record is added once for each matching entry in
		// params, so repeated states would add it twice. Stored order is kept: filiterData(2,3)
		// returns the state-2 and state-3 records in their stored order.
		ArrayList<AuditVoOld> src = PreferencesUtil.getAudit(getActivity());
		ArrayList<AuditVoOld> result = new ArrayList<AuditVoOld>();
		if(src!=null){
			for (AuditVoOld vo : src) {
				for (int state : params) {
					if (vo.getState() == state) {
						result.add(vo);
					}
				}
			}
			return result;
		}else{
			return result;
		}
	}
	//	获取排列顺序
		private void sendGetSortlistRequest(){
			// Sends a GET with companyId as a query parameter, tagged with this class name; both
			// callbacks leave the response unused.
			VolleyRequestManager.getString(ConnectionType.GET_SORTLIST+"?companyId="+companyId,getClass().getName(), new StringRequestListener() {
				@Override
				public void requestSuccess(String response) {
				}

				@Override
				public void requestError(VolleyError error) {

				}
			});
		}

//		获取图标图片列表
	private void sendGetIconimagelist(){
		// Sends a GET for the icon image list, tagged with this class name; the callbacks do
		// nothing with the result.
		VolleyRequestManager.getString(ConnectionType.GET_ICONIMAGELIST,getClass().getName(), new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
			}
			@Override
			public void requestError(VolleyError error) {

			}
		});
	}
	/**
	 * 显示添加菜单
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow() {
		// The popup and its grid listener are built once and reused on later openings.
		if (pw == null) {
			View v = View.inflate(mContext, R.layout.dialog_add_personal_input, null);
			ColorDrawable cd = new ColorDrawable(Color.WHITE);
			pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setBackgroundDrawable(cd);
			// The height is set to rl_add's top edge. showAsDropDown places the popup below
			// rl_add, so moving it up by top plus height starts it at the top of rl_add's parent
			// and ends it at rl_add's top.
			pw.setHeight(rl_add.getTop());
			pw.setAnimationStyle(R.style.PopupWindowAnimStyle);
			pw.setTouchable(true);
			GridView gv = (GridView) v.findViewById(R.id.gv_add_meau);
			initGridView(gv);
		}
		if (!pw.isShowing()) {
			pw.showAsDropDown(rl_add,0,-rl_add.getTop()-rl_add.getHeight());
		}
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:
			getActivity().finish();
			break;
		case R.id.tv_tab_1:
			//			 Tab-1
				previson=currentposiyion;
				currentposiyion=0;
				initoffest();
				tab=0;
				mAdapter.setData(filiterData(0));
			break;
		case R.id.tv_tab_2:
			//			 Tab-2
			previson=currentposiyion;
			currentposiyion=1;
			initoffest();
			tab=1;
			mAdapter.setData(filiterData(1));
			break;
		case R.id.tv_tab_3:
			//			 Tab-3
			previson=currentposiyion;
			currentposiyion=2;
			initoffest();
			tab=2;
			mAdapter.setData(filiterData(2));
			break;
		case R.id.tv_tab_4:
			previson=currentposiyion;
			currentposiyion=3;
			initoffest();
			tab=3;
			// Tab-4
			mAdapter.setData(PreferencesUtil.getAudit(getActivity()));
			break;
		case R.id.iv_add:
			seleVisible();
			break;
		}
	}
}
