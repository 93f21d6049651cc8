/*
 * Shows audit reports awaiting confirmation, fetched from the server and grouped by their created
 * value into a two-level list. onResume and a pull-down refresh both call getAuditorList, which
 * sends a Volley GET. On success the reply is parsed into data and message 1 goes to
 * volleyHandlerResult, which runs resetData to build group and child and then initAdapter to bind
 * them and size the list. The inflated view is kept in contentView and reused whenever the
 * fragment's view is recreated.
 */
package com.solbelix.quhao.company;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class ReceiptItemConfirmingFragment extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = ReceiptItemConfirmingFragment.class.getName();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View contentView;
	private AuditChoiceCallback auditChoiceCallback;
	private String state = "confirming";
	private PullableListView plv_content;
	private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
	private ArrayList<String> group;
	private ArrayList<ArrayList<AuditVO>> child;
	private AdminAuditorAdapter madapter;
	private DisplayImageOptions options;
	private PullToRefreshLayout pullToRefreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once. On later calls the kept view is first detached from its
		// old parent, because a view can belong to only one parent when it is returned again.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.qiye_receipt_item_passed_layout, container, false);
			// The callback handed to the adapter has an empty body, so choices reported through it
			// change nothing in this fragment.
			auditChoiceCallback = new AuditChoiceCallback() {

				@Override
				public void auditChoiceCallback(String flag, int parentposition, int childposition) {

				}
			};
			// findviewbyid must come first because initAdapter uses plv_content. data is still
			// empty at this point, so initAdapter only hides the list.
			findviewbyid();
			initFormalData();
			initAdapter();
		}
		return contentView;
	}

	public void initFormalData() {
		group = new ArrayList<String>();
		child = new ArrayList<ArrayList<AuditVO>>();

	}

	public void initAdapter() {
		// An empty data hides the list with INVISIBLE, which keeps its layout space; group and
		// child are not checked here.
		if (data.size() > 0) {
			plv_content.setVisibility(View.VISIBLE);
			if (madapter == null) {
				madapter = new AdminAuditorAdapter(group, getActivity(), child, state, auditChoiceCallback);
				plv_content.setAdapter(madapter);
			} else {
				madapter.group = group;
				madapter.child = child;
			}
			madapter.notifyDataSetChanged();
			// Rows are measured and their heights summed so the list can be made tall enough to
			// show every row without scrolling inside itself. With three rows of 100 px and a 2 px
			// divider, the height is 300 + 2 × 2 = 304.
			int totalHeight = 0;
			int len = madapter.getCount();
			for (int i = 0; i < len; i++) {
				// 获取每一项的View
				View listItem = madapter.getView(i, plv_content.getChildAt(i), plv_content);
				// 测量View的宽高等信息
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			// 获取ListView的布局参数
			ViewGroup.LayoutParams params = plv_content.getLayoutParams();
			// 修改高度 = 每一行高度*行数（进行累加） + ListView内部分割线高度
			params.height = totalHeight + (plv_content.getDividerHeight() * (plv_content.getCount() - 1));
			// 设置ListView的布局参数
			plv_content.setLayoutParams(params);
		} else {
			plv_content.setVisibility(View.INVISIBLE);
		}

	}

	public void findviewbyid() {
		plv_content = (PullableListView) contentView.findViewById(R.id.dingdan_list_view);
		pullToRefreshView = (PullToRefreshLayout) contentView.findViewById(R.id.main_pull_refresh_view);
		pullToRefreshView.setOnRefreshListener(this);
	}

	public void notifyUI() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * resetData appends to group and child, so they must be emptied before the reply arrives. They
	 * are only cleared when data already holds items, and the adapter is told so at once.
	 */
	public void getAuditorList() {
		if (data != null && data.size() > 0) {
			data.clear();
			group.clear();
			child.clear();
			if (madapter != null) madapter.notifyDataSetChanged();
		}

		// The query takes the account id and auditor flow level from the app's account info and
		// joins them into the string without URL encoding.
		String url = YunyanConstant.HTTP_URL + "business/approvalReportInfo?" + "accountId="
				+ BaseApplication.getInstance().accountInfo.getAccountId() + "&auditorFlowLevel="
				+ BaseApplication.getInstance().accountInfo.getAuditorFlowLevel() + "&approve=" + true + "&status="
				+"affirm";

		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {
				// data is replaced only when isVolleySuccess accepts the reply. refreshFinish(0)
				// closes the pull header either way.
				if (ApplicationTools.isVolleySuccess(response)) {
					data = ParseJson.getConventaAudits(response);
					volleyHandlerResult.sendEmptyMessage(1);
				}
				pullToRefreshView.refreshFinish(0);

			}

			@Override
			public void requestError(VolleyError e) {
				// data stays as getAuditorList cleared it, and the refresh ends with code 3.
				pullToRefreshView.refreshFinish(3);
				ToastUtil.show("error volleyrequest");

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is fetched again every time the fragment resumes.
		getAuditorList();
	}

	/**
	 * Collects the distinct created values in first-seen order as group. It then adds to child one
	 * list per group, holding that group's items in data order. For example, created values A, B,
	 * A give group [A, B] and child [[item 1, item 3], [item 2]].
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
	 * The handler is built without a Looper, so handleMessage runs on the looper of the thread
	 * that creates the fragment.
	 */
	private Handler volleyHandlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Grouping must come before initAdapter, because initAdapter reads group and child.
			case 1:
				resetData();
				initAdapter();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. displayedImages
	 * is static, so the record is shared by every instance in the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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

	@Override

	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getAuditorList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Loading more is not offered; the footer closes at once with code 2.
		pullToRefreshView.loadmoreFinish(2);
	}
}
