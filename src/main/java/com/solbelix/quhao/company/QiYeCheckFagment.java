/*
 * Shows the expense reports waiting for the current account's approval, grouped by applicant, and
 * lets the approver pass a whole group on. onResume and each pull-to-refresh call getAuditorList,
 * whose reply is parsed into data; the Handler then totals it, splits it into group names and
 * child lists, and binds them to the adapter. The adapter's callback stores the chosen group index
 * and asks the server for the next approver. A "last" reply goes straight to confirmAuditor;
 * otherwise showList lets the user pick an approver and confirmAuditorNext submits to them.
 * Network callbacks only post message codes, and the Handler runs each UI step.
 */
package com.solbelix.quhao.company;

import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.adapter.CheckingAuditorAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QiYeCheckFagment extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private View contentView;
	private LinearLayout btn_back;// 返回按钮
	private PullableListView checkListview;
	private PullToRefreshLayout ptrl_list;// 刷新view
	/**
	 * Reports from the last successful reply; getAuditorList replaces the whole list rather than
	 * merging into it.
	 */
	private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
	private CheckingAuditorAdapter madapter;
	private DisplayImageOptions options;
	private String currentState = "audit";
	private TextView checknumber, totalprice;
	/**
	 * Sum of money and count of reports for the header. measueTotalMoney adds to both, so they are
	 * zeroed when getAuditorList clears the old list.
	 */
	private float total;
	private int num;
	private NormalPersonDetailFragment.AuditCallback auditCallback;
	/**
	 * group holds each distinct applicant name in first-seen order, and child[i] holds that
	 * applicant's reports, so the two lists share indexes.
	 */
	private ArrayList<String> group;
	private ArrayList<ArrayList<AuditVO>> child;
	/**
	 * Index into child of the group being submitted; connectAuditorIdlist reads it.
	 */
	private int groupposition; // 回调后的group值
	private static final String TAG = QiYeCheckingDetailActivity.class.getName();
	private LinearLayout ll_isshow;
	/**
	 * Set to "last" when the server reports no further level, and then sent as the flag field by
	 * confirmAuditor.
	 */
	private String flag = "";
	/**
	 * Index into list of the approver picked in the dialog, or -1 when none is picked.
	 */
	private int login_position  = -1;
	/**
	 * Candidate next approvers parsed from the getNextApprover reply and shown in the dialog.
	 */
	private ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
	private AddDepartmentMemerberAdapter myadapter;
	private AlertDialog approverDialog;
	/**
	 * True while a pull-to-refresh waits for its reply, so that the reply knows to close the
	 * refresh header.
	 */
	private boolean isrefreshing = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is kept across onCreateView calls. On reuse it is detached from its old parent,
		// since a view can have only one parent, and setup is not run again.
		if (contentView != null) {
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null) {
				vg.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.qiye_check_fragment_layout,
					container, false);
			
			// Loading, empty-URI and failure states all show no_logo; images are cached in memory
			// and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.no_logo)
					.showImageForEmptyUri(R.drawable.no_logo)
					.showImageOnFail(R.drawable.no_logo).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
			// Called by the adapter when a group is submitted: it stores the group index and then
			// asks the server for the next approval level.
			auditCallback = new NormalPersonDetailFragment.AuditCallback() {
				@Override
				public void commitListerner(String statu, int groupPosition, int position) {
					groupposition = groupPosition;
					getAuditorFowLevel();
				}
			};

			// Views must be looked up first, because initPullToRefleshListView sets a listener on
			// ptrl_list.
			findviewbyid();
			initPullToRefleshListView();

		}
		return contentView;
	}

	/**
	 * Binds group and child to the adapter, creating it on first use, then sets the list's height
	 * to the sum of its rows. Each row is measured with measure(0, 0), and one divider is added
	 * between each pair of rows. For example, 3 rows of 100px with a 2px divider give 300 + 2*2 =
	 * 304.
	 */
	public void initAdapter() {
		if (madapter == null) {
			madapter = new CheckingAuditorAdapter(group, getActivity(), child,animateFirstListener, auditCallback, "audit", options);
			checkListview.setAdapter(madapter);
		} else {
			// On reuse the adapter is pointed at the same group and child objects, which
			// getAuditorList and resetData empty and refill in place.
			madapter.group = group;
			madapter.child = child;
		}
		madapter.notifyDataSetChanged();
		int totalHeight = 0;
		int len = madapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = madapter.getView(i, checkListview.getChildAt(i), checkListview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = checkListview.getLayoutParams();
		params.height = totalHeight + (checkListview.getDividerHeight() * (checkListview.getCount() - 1));
		checkListview.setLayoutParams(params);
	}

	public void findviewbyid() {
		checkListview = (PullableListView) contentView.findViewById(R.id.qiye_check_lv);
		ptrl_list = (PullToRefreshLayout) contentView.findViewById(R.id.ptrl_list);
		checknumber = (TextView) contentView.findViewById(R.id.qiye_check_tv_number);
		totalprice = (TextView) contentView.findViewById(R.id.qiye_check_totalprice);
		ll_isshow = (LinearLayout)contentView.findViewById(R.id.qiye_check_ll);
	}

	/**
	 * Adds each report's money to total and counts it into num, then writes the count and the
	 * amount into the header; with no data the header row is hidden. For example, reports of 12.5
	 * and 30 show a count of 2 and ￥42.5.
	 */
	public void measueTotalMoney() {
		if (data != null && data.size() > 0) {
			ll_isshow.setVisibility(View.VISIBLE);
			for (AuditVO auditor : data) {
			    total += auditor.getMoney();
				num++;
			}
			checknumber.setText("待审批(" + num + ")");
			totalprice.setText("￥" + total);
		} else {
			ll_isshow.setVisibility(View.GONE);
		}
	}

	/**
	 * data, group, child and the totals are reset together, so the indexes and sums never mix old
	 * and new results; the list is told at once, as it may lay out before the reply.
	 */
	public void getAuditorList() {
		// Skipped when data is empty, so the first load does not touch madapter before initAdapter
		// has created it.
		if (data != null && data.size() > 0) {
			data.clear();
			group.clear();
			child.clear();
			total = 0;
			num = 0;
			madapter.notifyDataSetChanged();
		}
		// Asks for this account's reports with status audit at its own flow level; approve is
		// always sent as false.
		String url = YunyanConstant.HTTP_URL
				+ "business/approvalReportInfo"
				+ "?accountId="
				+ BaseApplication.getInstance().accountInfo.getAccountId()
				+ "&auditorFlowLevel="
				+ BaseApplication.getInstance().accountInfo
				.getAuditorFlowLevel() + "&approve=" + "false"
				+ "&status=audit";
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				// Closes the refresh header only when a pull started this request, with code 0 on
				// success and 3 on error.
				if (isrefreshing) {
					ptrl_list.refreshFinish(0);
					isrefreshing = false;
				}
				if (ApplicationTools.isVolleySuccess(response)) {
					ptrl_list.refreshFinish(0);
					// data is replaced only on a successful reply. Message 1 is sent either way,
					// so a failed reply rebuilds the list from whatever data already holds.
					data = ParseJson.getConventaAudits(response);
				}
				// The UI work runs in the Handler, where case 1 totals, groups and binds the list
				// in that order.
				volleyHandlerResult.sendEmptyMessage(1);
			}

			@Override
			public void requestError(VolleyError e) {
				if (isrefreshing) {
					ptrl_list.refreshFinish(3);
					isrefreshing = false;
				}
				Toast.makeText(getActivity(), "error volleyrequest", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Splits data by getRealName. It first collects each distinct name in the order met, then
	 * gathers each name's reports in data order. For example, reports by A, B, A give group [A, B]
	 * and child [[A1, A2], [B1]]. It only appends, so it relies on group and child being empty
	 * beforehand.
	 */
	public void resetData() {
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				String realName = data.get(i).getRealName();
				if (!group.contains(realName)) {
					group.add(realName);
				}
			}
			for (int i = 0; i < group.size(); i++) {
				ArrayList<AuditVO> aVos = new ArrayList<AuditVO>();
				for (AuditVO auditVO : data) {
					if (group.get(i).equals(auditVO.getRealName())) {
						aVos.add(auditVO);
					}
				}
				child.add(aVos);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout's id is handled, and it finishes the host activity; other ids are
		// ignored.
		switch (v.getId()) {
			case R.id.btn_back_layout:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	/**
	 * group and child must exist before onResume calls getAuditorList, which clears them. The
	 * fragment itself answers a pull: onRefresh reloads the list.
	 */
	private void initPullToRefleshListView() {
		group = new ArrayList<String>();
		child = new ArrayList<ArrayList<AuditVO>>();

		ptrl_list.setOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to the screen shows the server's current list.
		getAuditorList();
	}

	/*
	   // 获取下一级审批人
	*/
	public void getAuditorFowLevel() {
		// Asks for the approver after this account's flow level within its company. The reply key
		// picks the path. "last" sets flag and sends message 2 to confirm directly. "failed" shows
		// the cause. A key of "null" shows an error. Any other reply is parsed into list and sends
		// message 3 to open the dialog.
		String url = YunyanConstant.HTTP_URL
				+ "business/getNextApprover" + "?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany()
				+ "&auditorFlowLevel="
				+ BaseApplication.getInstance().accountInfo
				.getAuditorFlowLevel();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// The key is compared with the text "null", not tested as a null reference.
				if (errorVO.key.equals("null")) {
					ToastUtil.show("errror request");
				} else if (errorVO.key.equals("last")) {
					flag = "last";
					volleyHandlerResult.sendEmptyMessage(2);
				} else if ("failed".equals(errorVO.key)) {
					ToastUtil.show(errorVO.cause);
				} else {
					list = ParseJson.getConventAccounts(response);
					volleyHandlerResult.sendEmptyMessage(3);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(getActivity(), "error volleyrequest",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/* 最后一级审批，不需要选择审核人
	   提交当前group的idList，flag 为'last'
	*/
	public void confirmAuditor() {
		// Approves every report in the current group at the account's own level, with status
		// approved and the stored flag; on success the list is reloaded from the server.
		String url = YunyanConstant.HTTP_URL
				+ "business/checkExpenseReport";
		Map<String, String> params = new HashMap<>();
		params.put("idList", connectAuditorIdlist());
		params.put("auditorFlowLevel", ""
				+ BaseApplication.getInstance().accountInfo
				.getAuditorFlowLevel());
		params.put("accountId", BaseApplication.getInstance().accountInfo
				.getAccountId());
		params.put("status", "approved");
		params.put("flag", flag);
		VolleyRequestManager.postString(url, TAG, params,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						ErrorVO errorVO = ApplicationTools
								.volleyErrorVO(response);
						if (errorVO.key.equals("success")) {
							Toast.makeText(getActivity(), "success",
									Toast.LENGTH_SHORT).show();
							getAuditorList();
						} else if (errorVO.key.equals("failed")) {
							Toast.makeText(getActivity(), "failed",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(getActivity(), e.toString(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Passes the current group to the picked approver. The level and account id come from that
	 * entry in list, and status stays audit. On success it reloads the list and sends message 5 to
	 * refresh the adapter.
	 */
	protected void confirmAuditorNext(){
		String url = YunyanConstant.HTTP_URL
				+ "business/checkExpenseReport";
		// Only sends when a dialog choice is in range. login_position is -1 until a row is picked
		// in this dialog, so nothing is sent without one.
		if(login_position >= 0 && login_position <= (list.size() -1)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("idList", connectAuditorIdlist());
			params.put("auditorFlowLevel", ""
					+ list.get(login_position).getAuditorFlowLevel());
			params.put("accountId", list.get(login_position).getAccountId());
			params.put("status", "audit");
			VolleyRequestManager.postString(url, TAG, params,
					new StringRequestListener() {
						@Override
						public void requestSuccess(String response) {
							ErrorVO errorVO = ApplicationTools
									.volleyErrorVO(response);
							if (errorVO.key.equals("success")) {
								Toast.makeText(getActivity(), "success",
										Toast.LENGTH_SHORT).show();
								getAuditorList();
								volleyHandlerResult.sendEmptyMessage(5);
							} else if (errorVO.key.equals("failed")) {
								Toast.makeText(getActivity(), "failed",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void requestError(VolleyError e) {
							Toast.makeText(getActivity(), e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					});
		}else{
			ToastUtil.show("没有选择下一级审批人");
		}

	}
	/*
	    * 拼接当前group下所有报销单的id，以"|"分隔
	*/
	public String connectAuditorIdlist(){
		// Appends '|' after each id in child[groupposition]: ids 7 and 9 give "7|9|", and an empty
		// group gives "". groupposition must be a valid index into child.
		StringBuilder builder = new StringBuilder("");
		for(int j = 0; j < child.get(groupposition).size(); j ++){
			builder.append(child.get(groupposition).get(j).getId()).append("|");
		}
		return builder.toString();
	}

	/*
	   //显示下一级审批的对话框
	 */
	private void showList() {
		// The dialog is sized to four fifths of the screen width and half its height; for example,
		// 1080x1920 gives 864x960.
		int screenWidth = getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_department_merber_layout, null);
		TextView title = (TextView) view.findViewById(R.id.titleView);
		title.setText("请选择下级审批人");
		ListView dialoglist = (ListView) view
				.findViewById(R.id.lv_add_merber_list);
		Button sure = (Button) view.findViewById(R.id.sure);
		// Each row's check state is kept in isChoice on the LoginInfo in list, and the sure button
		// scans those flags.
		myadapter = new AddDepartmentMemerberAdapter(list, getActivity());
		dialoglist.setAdapter(myadapter);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If several rows are checked, the last one wins. If none is checked,
				// login_position is -1 and nothing is sent.
				login_position = -1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChoice) {
						login_position = i;
					}
				}
				// The submit goes through the Handler after login_position has been stored.
				volleyHandlerResult.sendEmptyMessage(4);
				approverDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		approverDialog = builder.create();
		// The custom view and size are set on the window after the first show, so they replace the
		// builder's default content; the dialog is then shown again.
		approverDialog.show();
		approverDialog.getWindow().setContentView(view);
		approverDialog.getWindow().setLayout(screenWidth * 4 / 5, screenHeight / 2);
		approverDialog.show();

	}


	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	 * static and synchronized, so each URI fades only once across all instances for the life of
	 * the process.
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
	private AnimateFirstDisplayListener animateFirstListener;
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Marks the load as a pull, so that the reply closes the refresh header.
		isrefreshing = true;
		getAuditorList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// There is no paging: the load-more footer is closed right away with code 2.
		ptrl_list.loadmoreFinish(2);
	}
	/**
	 * Runs the UI steps by message code: 1 rebuilds the list, 2 approves at the last level, 3
	 * opens the approver dialog, 4 submits to the picked approver, and 5 refreshes the adapter.
	 */
	private Handler volleyHandlerResult = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Order matters: the totals read data, resetData builds group and child from
					// data, and initAdapter binds those lists.
					measueTotalMoney();
					resetData();
					initAdapter();
					break;
				case 2:        // 最后一级确认审核sure
					confirmAuditor();
					break;
				case 3:
					showList();    // 不是最后一级，选择下一级审批人
					break;
				case 4:
					confirmAuditorNext();
					break;
				case 5:
					madapter.notifyDataSetChanged();
					break;
			}
		};
	};

}
