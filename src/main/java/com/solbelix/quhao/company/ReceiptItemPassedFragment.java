/*
 * Loads the signed-in account's audit items with status "approved", groups them by their created
 * value, and shows them in a pull-to-refresh list where each item carries a "true"/"false" choice
 * flag. Loading runs from onResume or a pull: getAuditorList clears the lists, sends the request,
 * and posts message 1, whose handler runs resetData and then initAdapter. Broadcasts from outside
 * open or close a selection mode, and the buttons select, deselect or reset items or submit them.
 * Submitting posts the chosen ids and reloads the list on success.
 */
package com.solbelix.quhao.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AdminAuditorAdapter;
import com.solbelix.quhao.interfaces.AuditChoiceCallback;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReceiptItemPassedFragment extends Fragment
		implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Tags each Volley request sent from this fragment.
	 */
	private static final String TAG = ReceiptItemPassedFragment.class.getName();
	private View contentView;
	private ArrayList<String> group;
	/**
	 * Flat result of the last load; group and child are rebuilt from it by resetData.
	 */
	private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
	/**
	 * Parallel to group: child.get(i) holds every item whose created value equals group.get(i).
	 */
	private ArrayList<ArrayList<AuditVO>> child;
	private LinearLayout ll_showLayout;
	private AdminAuditorAdapter madapter;
	private PullableListView plv_content;
	private DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Sent as the status query parameter and handed to the adapter.
	 */
	private String state = "approved";

	private Button btn_ok;
	private Button btn_allselect;
	private Button btn_deselect;
	private Button btn_reset;
	private PullToRefreshLayout pullToRefreshView;
	private AuditChoiceCallback auditChoiceCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is kept across view re-creation, so it is detached from its old parent before
		// being returned, since a view may have only one parent. The receiver is registered again
		// because onDestroyView unregistered it.
		if (contentView != null) {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) vg.removeView(contentView);
			registerBoradcastReceiver();
			return contentView;
		}
		contentView = inflater.inflate(R.layout.qiye_receipt_item_passed_layout,
				container, false);
		// Toggles the tapped item: "false" becomes "true", and any other value becomes "false".
		auditChoiceCallback = new AuditChoiceCallback() {
			@Override
			public void auditChoiceCallback(String state,int groupposition,int childposition) {
				
				if (child.get(groupposition).get(childposition).isChoice()
						.equals("false")) {
					child.get(groupposition).get(childposition).setChoice("true");
				}else{
					child.get(groupposition).get(childposition).setChoice("false");
				}
				madapter.notifyDataSetChanged();
			}
		};
		findviewbyid();
		initFormalData();
		initAdapter();
		registerBoradcastReceiver();
		return contentView;
	}

	public void initFormalData() {
		group = new ArrayList<String>();
		child = new ArrayList<ArrayList<AuditVO>>();
	}

	/**
	 * Adapter is created once and afterwards only given the current lists. The list height is then
	 * fixed to the sum of the measured rows plus dividers, so every row shows at full height. For
	 * example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. With no data the list
	 * becomes INVISIBLE, which keeps its layout space.
	 */
	public void initAdapter() {

		if (data.size() > 0) {
			plv_content.setVisibility(View.VISIBLE);
			if (madapter == null) {
				madapter = new AdminAuditorAdapter(group, getActivity(), child,
						state,auditChoiceCallback);
				plv_content.setAdapter(madapter);
			} else {
				madapter.group = group;
				madapter.child = child;
			}
			madapter.notifyDataSetChanged();
			int totalHeight = 0;
			int len = madapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = madapter.getView(i, plv_content.getChildAt(i),
						plv_content);
				// 0 is an UNSPECIFIED measure spec, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			android.view.ViewGroup.LayoutParams params = plv_content
					.getLayoutParams();
			params.height = totalHeight
					+ (plv_content.getDividerHeight() * (plv_content.getCount() - 1));
			plv_content.setLayoutParams(params);
		} else {
			plv_content.setVisibility(View.INVISIBLE);
		}

	}

	public void findviewbyid() {
		plv_content = (PullableListView) contentView
				.findViewById(R.id.dingdan_list_view);
		pullToRefreshView = (PullToRefreshLayout) contentView
				.findViewById(R.id.main_pull_refresh_view);
		pullToRefreshView.setOnRefreshListener(this);

		ll_showLayout = (LinearLayout) contentView.findViewById(R.id.ll_show);
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		btn_allselect = (Button) contentView.findViewById(R.id.bt_selectall);
		btn_allselect.setOnClickListener(this);

		btn_deselect = (Button) contentView.findViewById(R.id.bt_deselectall);
		btn_deselect.setOnClickListener(this);

		btn_reset = (Button) contentView.findViewById(R.id.bt_reset);
		btn_reset.setOnClickListener(this);

	}

	public void getAuditorList() {

		// Clearing is needed here because resetData appends to group and child and never clears
		// them.
		if (data != null && data.size() > 0) {
			data.clear();
			group.clear();
			child.clear();
			if (madapter != null) madapter.notifyDataSetChanged();
		}
		// The query carries the account id, the auditor flow level, approve=true and the current
		// state.
		String url = YunyanConstant.HTTP_URL + "business/approvalReportInfo"
				+ "?accountId=" + BaseApplication.getInstance().accountInfo.getAccountId()
				+ "&auditorFlowLevel=" + BaseApplication.getInstance().accountInfo.getAuditorFlowLevel()
				+ "&approve=" + "true" + "&status=" + state;

		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {

				// Both branches post message 1. On a failed result, data holds whatever it had
				// before (empty if it was just cleared), so the list is redrawn from that.
				if (ApplicationTools.isVolleySuccess(response)) {
					data = ParseJson.getConventaAudits(response);
					volleyHandlerResult.sendEmptyMessage(1);
					pullToRefreshView.refreshFinish(0);
				} else {
					volleyHandlerResult.sendEmptyMessage(1);
					pullToRefreshView.refreshFinish(0);
				}

			}

			@Override
			public void requestError(VolleyError e) {
				// No handler message is sent on error, so the lists stay as cleared above.
				pullToRefreshView.refreshFinish(3);
				ToastUtil.show("error volleyrequest");
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		getAuditorList();
	}

	/**
	 * Builds the distinct created values in first-seen order, then one child list per value. For
	 * example, items created A, B, A give group [A, B] and child [[item0, item2], [item1]].
	 */
	public void resetData() {
		for (int i = 0; i < data.size(); i++) {
			String created = data.get(i).getCreated();
			if (!group.contains(created)) {
				group.add(created);
			}
		}

		for (int i = 0; i < group.size(); i++) {

			ArrayList<AuditVO> aVos = new ArrayList<AuditVO>();
			for (AuditVO auditVO : data) {
				if (group.get(i).equals(auditVO.getCreated())) {
					aVos.add(auditVO);
				}
			}
			child.add(aVos);
		}

	}

	/**
	 * Message 1 rebuilds the groups and refreshes the adapter on the handler's thread; other codes
	 * are ignored.
	 */
	private Handler volleyHandlerResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				resetData();
				initAdapter();
				break;
			}
			default:
				break;
			}
		};
	};

	public void notifyUI() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit does not refresh the adapter here; the list is reloaded when the post succeeds.
		case R.id.btn_ok:
			choicByType("submit");
			break;
		case R.id.bt_selectall:
			choicByType("selectall");
			nitifyUI();
			break;
		case R.id.bt_deselectall:
			choicByType("deselectall");
			nitifyUI();
			break;
		case R.id.bt_reset:
			choicByType("reset");
			nitifyUI();
			break;
		default:
			break;
		}
	}

	// applies the action of the pressed button to every item in the list
	public void choicByType(String type) {

		// Any type other than the three names falls through to the submit branch. That branch
		// hides the action bar, broadcasts child_ok, and posts the choices.
		if ("selectall".equals(type)) {

			selectAll();

		} else if ("deselectall".equals(type)) {

			deselectAll();

		} else if ("reset".equals(type)) {

			resetAll();

		} else {

			ll_showLayout.setVisibility(View.GONE);
			Intent intent = new Intent("action.quhao.auditor_confirm_child_ok");
			getActivity().sendBroadcast(intent);
			submitAll();

		}
	}

	public void sendBroadcastToClose() {

	}

	public void selectAll() {
		// Walks group.size() indices, which relies on child having one list per group entry.
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				if (child.get(i).get(j).isChoice().equals("false")) {
					child.get(i).get(j).setChoice("true");
				}
			}
		}
	}

	public void deselectAll() {
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				if (child.get(i).get(j).isChoice().equals("true")) {
					child.get(i).get(j).setChoice("false");
				}
			}
		}
	}

	/**
	 * Unlike deselectAll, this overwrites every flag with "false", whatever its current value.
	 */
	public void resetAll() {
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				child.get(i).get(j).setChoice("false");
			}
		}
	}

	// submit data
	public void submitAll() {

		// Posts the chosen ids with status "affirm". A "success" key reloads the list, "failed"
		// shows a toast, and any other key is ignored.
		String url = YunyanConstant.HTTP_URL + "business/affirmExpenseReport";

		Map<String, String> params = new HashMap<String, String>();
		params.put("idList", connectIdList());
		params.put("status", "affirm");

		VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {

				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				if (errorVO.key.equals("success")) {
					getAuditorList();
					return;
				} else if (errorVO.key.equals("failed")) {
					ToastUtil.show("failed");
					return;
				}

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show("error volleyrequest");
			}
		});

	}

	/**
	 * Joins the ids of items whose flag is "true", each followed by "|". For example, ids 5 and 9
	 * give "5|9|", and no choices give "".
	 */
	public String connectIdList() {
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < child.get(i).size(); j++) {
				if ("true"
						.equals(child.get(i).get(j).isChoice())) {
					builder.append(child.get(i).get(j).getId() + "|");
				}
			}
		}
		return builder.toString();
	}

	public void nitifyUI() {
		// Needs madapter to be set, which happens only once data has loaded.
		madapter.notifyDataSetChanged();
	}

	/**
	 * "auditor_confirm" opens selection mode, or answers at once with child_ok when nothing is
	 * loaded. "auditor_confirm_ok" closes the mode and submits. "auditor_confirm_cancel" closes
	 * the mode without submitting.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("action.quhao.auditor_confirm")) {
				if (madapter == null || data == null || data.size() <= 0) {
					Intent intentself = new Intent(
							"action.quhao.auditor_confirm_child_ok");
					getActivity().sendBroadcast(intentself);
					return;
				}
				madapter.isOpen = true;
				ll_showLayout.setVisibility(View.VISIBLE);
				madapter.notifyDataSetChanged();
				madapter.notifyChildAdapter();

			} else if (action.equals("action.quhao.auditor_confirm_ok")) {
				if (madapter == null || data == null || data.size() <= 0) {
					return;
				}
				ll_showLayout.setVisibility(View.GONE);
				madapter.isOpen = false;
				madapter.notifyDataSetChanged();
				madapter.notifyChildAdapter();
				submitAll();
			} else if (action.equals("action.quhao.auditor_confirm_cancel")) {
				if (madapter == null || data == null || data.size() <= 0) {
					return;
				}
				ll_showLayout.setVisibility(View.GONE);
				madapter.isOpen = false;
				madapter.notifyDataSetChanged();
				madapter.notifyChildAdapter();

			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("action.quhao.auditor_confirm");
		myIntentFilter.addAction("action.quhao.auditor_confirm_ok");
		myIntentFilter.addAction("action.quhao.auditor_confirm_cancel");

		// Registered on the host activity each time the view is created; onDestroyView removes it.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	public void unRegisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterBoradcastReceiver();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getAuditorList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// No paging: load-more finishes at once with code 2.
		pullToRefreshView.loadmoreFinish(2);
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is shown. The static list shares
	 * that record across every instance in the process.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
