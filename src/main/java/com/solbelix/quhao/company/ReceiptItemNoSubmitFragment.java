/*
 * Shows the uncommitted receipt list, built from fixed local content: three groups of four AuditVO
 * entries each. These are bound to AdminAuditorAdapter, and the list is sized to show its full
 * content. On every resume, a Volley GET asks for reports with approve=false; the reply text is
 * only shown as a toast and leaves the list unchanged. Pulling the header or the footer finishes
 * at once. The inflated view is kept and reused whenever the fragment's view is recreated.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AdminAuditorAdapter;
import com.solbelix.quhao.interfaces.AuditChoiceCallback;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.pulltozoom.PullToZoomScrollViewEx;
import com.solbelix.quhao.view.refresh.PullToRefreshView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.AuditVoOld;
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

public class ReceiptItemNoSubmitFragment extends Fragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = ReceiptItemNoSubmitFragment.class.getName();
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View contentView;
	private PullToZoomScrollViewEx scrollView;
	private AuditChoiceCallback auditChoiceCallback;
	private String state = "uncommitted";
	private ListView plv_content;
	private ArrayList<AuditVoOld> data = new ArrayList<AuditVoOld>();
	private ArrayList<String> group;
	private ArrayList<ArrayList<AuditVO>> child;
	private AdminAuditorAdapter madapter;
	private DisplayImageOptions options;
	private PullToRefreshView pullToRefreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once. On later calls the kept view is detached from its old
		// parent so it can be returned again.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.qiye_receipt_item_nosubmit_layout, container, false);
			// The adapter's callback has an empty body, so choices reported through it change
			// nothing here.
			auditChoiceCallback = new AuditChoiceCallback() {

				@Override
				public void auditChoiceCallback(String flag, int parentposition, int childposition) {

				}
			};
			// findviewbyid must run first because initAdapter uses plv_content. initFormalData
			// must also fill group and child before the adapter is bound.
			findviewbyid();
			initFormalData();
			initAdapter();
		}
		return contentView;
	}

	/**
	 * Fills group with three labels, each made from one fixed string plus the index 0 to 2. child
	 * gets four AuditVO per group, each built from 23 and a label of the same form, giving 3 × 4
	 * entries.
	 */
	public void initFormalData() {
		group = new ArrayList<String>();
		child = new ArrayList<ArrayList<AuditVO>>();
		for (int i = 0; i < 3; i++) {
			String groupS = "\ufffd\ufffd\ufffd\ufffd" + i;
			group.add(groupS);
		}
		for (int i = 0; i < group.size(); i++) {
			ArrayList<AuditVO> aVos = new ArrayList<AuditVO>();
			AuditVO auditVO1 = new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd" + i);
			AuditVO auditVO2 = new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd" + i);
			AuditVO auditVO3 = new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd" + i);
			AuditVO auditVO4 = new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd" + i);
			aVos.add(auditVO1);
			aVos.add(auditVO2);
			aVos.add(auditVO3);
			aVos.add(auditVO4);
			child.add(aVos);
		}

	}

	/**
	 * There is no empty check here, so the list is always bound and shown.
	 */
	public void initAdapter() {
		if (madapter == null) {
			madapter = new AdminAuditorAdapter(group, getActivity(), child, state, auditChoiceCallback);
			plv_content.setAdapter(madapter);
		} else {
			madapter.group = group;
			madapter.child = child;
		}
		madapter.notifyDataSetChanged();
		// Summing the measured row heights lets the list show every row without its own scrolling.
		// Four rows of 50 px with a 1 px divider give 200 + 1 × 3 = 203.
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

	}

	public void findviewbyid() {
		plv_content = (ListView) contentView.findViewById(R.id.dingdan_list_view);
    	// Both the header and the footer are enabled, but their handlers below complete at once
    	// without loading anything.
    	pullToRefreshView = (PullToRefreshView) contentView.findViewById(R.id.main_pull_refresh_view);
    	pullToRefreshView.setOnHeaderRefreshListener(this);
    	pullToRefreshView.setOnFooterRefreshListener(this);
    	pullToRefreshView.setEnableFooterView(true);
    	pullToRefreshView.setEnableHeaderView(true);
	}

	public void notifyUI() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
getAuditorList();
	}

	private Handler volleyHandlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message falls through to default and is ignored.
			switch (msg.what) {

			default:
				break;
			}
		}
	};
	public void getAuditorList(){
		// Unlike the confirming list, this query has no status parameter and sends approve=false.
		// The values are joined in without URL encoding.
		String url = YunyanConstant.HTTP_URL + "business/approvalReportInfo?" + "accountId="
				+ BaseApplication.getInstance().accountInfo.getAccountId() + "&auditorFlowLevel="
				+ BaseApplication.getInstance().accountInfo.getAuditorFlowLevel() + "&approve=" + false;

		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {
				// Both branches show the raw reply as a toast. Nothing is parsed, so the adapter
				// keeps the local content.
				if (ApplicationTools.isVolleySuccess(response)) {
					ToastUtil.show(response);

				} else {
					ToastUtil.show(response);

				}

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show("error volleyrequest");

			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Fades an image in over 500 ms the first time its URI loads. The static list keeps that
	 * record for every instance of the listener.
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
}
