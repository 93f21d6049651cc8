/*
 * Lets a company admin view departments with their staff and assign staff to audit-flow levels.
 * onCreate starts the audit-flow request, then initFormalDate creates empty group, child and flow
 * lists and the adminCallback, and notifyUI binds them to an AdminAdapter. Each onResume requests
 * the company info, which is rebuilt into the group and child lists. Server replies only set
 * fields and post a what code to ActivityResultHandler, which does the UI work: 1 adds a
 * placeholder department, 2 passes flow data to the adapter, 3 rebuilds from companyVO, 4 opens
 * the staff picker and 5 binds the chosen employee. Auditor choices collect in volleyDatas and are
 * posted when the back button is pressed.
 */
package com.solbelix.quhao.company;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AdminAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.dialog.MySingleCheckDialog;
import com.solbelix.quhao.vo.AuditorFlowVO;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.vo.companyVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: QiyeSettingAdmin
 * @Description: 审核流程
 */

public class QiyeSettingAdmin extends ExpandableListActivity implements
		View.OnClickListener {

	private static final String TAG = QiyeSettingAdmin.class.getName();
	private ExpandableListView lv_show; // 显示部门的
	private ListView lv_setting;
	private TextView tv_add;
	private PopupWindow pw;
	private LinearLayout ll_ok;

	private AdminAdapter madapter;
	private ArrayList<DepartmentVO> group; // 组元列表
	private ArrayList<ArrayList<LoginInfo>> child; // 子元素列表
	/**
	 * Audit-flow levels parsed from business/getAuditorFlow; flowPosition in setAuditorListerner
	 * indexes this list.
	 */
	private ArrayList<AuditorFlowVO> datas;
	/**
	 * Auditor choices not yet sent; setFlow serializes them and setAuditorFlow posts them on back.
	 */
	private ArrayList<AuditorFlowVO> volleyDatas = new ArrayList<AuditorFlowVO>();

	private String department; // 部门名字
	private ArrayList<LoginInfo> list;
	/**
	 * Index into list, the staff list from getStaffList, set by the picker dialog and read by
	 * bindingDepartment.
	 */
	private int currentEmployee; // 被选中的员工

	private adminCallback addPersonListerner; // 回调用的接口
	/**
	 * Index into group, set when the adapter asks to add a person to a department.
	 */
	private int currentDepartment; // 当前选中的部门
	private MySingleCheckDialog singleCheckDialog;
	
	private companyVO companyVO;

	// 在这里初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_set_admin);
		findViewByID();
		// The flow request is only started here, and datas is filled in later by its reply; the
		// adapter is created by notifyUI a few lines below, so the message-2 handler expects
		// madapter to already exist.
		getAuditoerFlowList(); // 获取审核流程信息
		initFormalDate(); // 构建虚拟数据
		notifyUI(); // 在这里开始执行
		/**
		 * 点击已有部门时切换展开图标并允许展开，其余位置拦截点击
		 */
		lv_show.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Only groups that have a child list may expand. A department added through
				// message 1 has no child list, so returning true consumes its click and it stays
				// closed.
				if (groupPosition <= (child.size() - 1)) {
					AdminAdapter.groupViewHolder holder = (AdminAdapter.groupViewHolder) madapter
							.getGroupView(groupPosition, true, v, parent)
							.getTag();
					// The group has not toggled yet, so an expanded group is about to collapse and
					// gets the forward icon, while a collapsed one gets the down icon.
					if (lv_show.isGroupExpanded(groupPosition)) {
						holder.img_icon
								.setBackgroundResource(R.drawable.icon_go_forwad);
					} else {
						holder.img_icon
								.setBackgroundResource(R.drawable.icon_go_down);
					}
					return false;
				}
				return true;
			}
		});
	}

	// 用来改变父布局的适配器视图,通知UI,数据适配器发生改变
	public void notifyUI() {
		// The adapter is created once, and later calls only swap its group and child references
		// before notifying.
		if (madapter == null) {
			madapter = new AdminAdapter(group, child, this, datas,
					addPersonListerner);
			lv_show.setAdapter(madapter);
		} else {
			madapter.group = group;
			madapter.child = child;
		}
		madapter.notifyDataSetChanged();
	}

	/**
	 * 布局初始化
	 */
	public void findViewByID() {
		tv_add = (TextView) findViewById(R.id.tv_set_admin_add);
		tv_add.setOnClickListener(this);
		lv_show = (ExpandableListView) findViewById(android.R.id.list);
		lv_show.setGroupIndicator(null);
		ll_ok = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_ok.setOnClickListener(this);
	}

	/**
	 * 初始化形式的数据
	 */
	public void initFormalDate() {
		group = new ArrayList<DepartmentVO>();
		child = new ArrayList<ArrayList<LoginInfo>>();
		datas = new ArrayList<AuditorFlowVO>();
		addPersonListerner = new adminCallback() {
			@Override
			public void addPersonListerner(int position) {
				currentDepartment = position;
				getCompanyMerber();	// 获取公司员工列表
			}
			@Override
			public void setAuditorListerner(int groupPosition, int childPosition, int flowPosition) { 
				// 对指定的对象设置层级和id
				AuditorFlowVO auditorFlowVO = new AuditorFlowVO("", 
						datas.get(flowPosition).getLevel(), companyVO.voList.get(groupPosition).voList.get(childPosition).getAccountId());
				// Any pending entry with the same name and level is removed before the new one is
				// added, so a later choice replaces the earlier one for that pair.
				for (int i = 0; i < volleyDatas.size(); i++) {
					if(volleyDatas.get(i).getName().equals(auditorFlowVO.getName())
							&&
							volleyDatas.get(i).getLevel() == auditorFlowVO.getLevel()){
						volleyDatas.remove(i);
					}
				}
				volleyDatas.add(auditorFlowVO);
				ToastUtil.show("标记成功，按左上角返回确认保存");
			}
		};
	}

	/**
	 * 展示员工列表的信息
	 */
	protected void showDepartmentDialog() {
		singleCheckDialog = new MySingleCheckDialog(this, null, list)
				.builder()
				.setTitle("请添加该部门员工")
				.setCallBackListener(new adminCallback() {

					@Override
					public void addPersonListerner(int position) {
						singleCheckDialog.closeDialog();	// 关闭对话框
						currentEmployee = position;	//被选中的员工
						ActivityResultHandler.sendEmptyMessage(5);
					}

					@Override
					public void setAuditorListerner(int groupPosition, int childPosition, int flowPosition) {

					}
				});
		singleCheckDialog.show();
	}

	/**
	 * 将公司实体类转换为可以用回调进行适配的数据
	 */
	public void builderData() {
		// With no company data, the existing group and child lists are kept unchanged, which is
		// why message 3 can be posted even for an empty reply.
		if (companyVO == null || companyVO.voList== null || companyVO.voList.size() <= 0) {
			return;
		}
		if (group != null) {
			group.clear();
		}
		if (child != null) {
			child.clear();
		}
		group.addAll(companyVO.voList);
		for (int i = 0; i < companyVO.voList.size(); i++) {
			// A department with no staff still gets a one-item child list holding a LoginInfo with
			// an empty accountId, so every department has a child row.
			if (companyVO.voList.get(i).voList == null || companyVO.voList.get(i).voList.size() <= 0) {
				ArrayList<LoginInfo> childVOs = new ArrayList<LoginInfo>();
				LoginInfo voInfo = new LoginInfo();
				voInfo.accountId = "";
				childVOs.add(voInfo);
				child.add(childVOs);
				continue;
			}
			LoginInfo voInfo = new LoginInfo();
			voInfo.accountId = "";	// 添加一个空的员工信息
			// The blank entry is appended to the department's own list inside companyVO, and that
			// same list becomes the child list, so both see the same entries.
			companyVO.voList.get(i).voList.add(voInfo);
			child.add(companyVO.voList.get(i).voList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取公司的内容，，并且构建视图完成
		getCompanyInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 显示添加窗口
		case R.id.tv_set_admin_add:
			// Request code 1 is what onActivityResult checks for when the new-department screen
			// returns.
			startActivityForResult(new Intent(this,QiYeSettingAdminItemActivity.class), 1);
			break;
		case R.id.back_btn_layout:
			// Pending auditor choices are posted before the activity closes; with none pending,
			// setAuditorFlow returns without a request.
			setAuditorFlow();
			finish();
			break;
		}
	}

	/**
	 * 请求添加到返回活动,主要应用于添加新部门的提交
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 17 from request 1 counts as a created department.
		if (requestCode == 1 && resultCode == 17) {
			department = data.getBundleExtra("bundle").getString("department");
			ActivityResultHandler.sendEmptyMessage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * 获取审核流程信息
	 */
	public void getAuditoerFlowList() {
		String url = YunyanConstant.HTTP_URL + "business/getAuditorFlow?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {

			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);	//获取错误异常
				// A key of "null" means the reply has no flow data, so the adapter is left as it
				// is.
				if ("null".equals(errorVO.key)) {	// 空异常，直接返回
					return;
				}
				if ("failed".equals(errorVO.key)) {
					ToastUtil.show(errorVO.cause);
				} else {
					datas = ParseJson.getConventAuditorFolw(response);
					// 转换实体类，直接填充到界面上即可
					ActivityResultHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void requestError(VolleyError e) {

			}
		});
	}

	/**
	 * 获取公司信息
	 */
	public void getCompanyInfo() {
		String url = YunyanConstant.HTTP_URL + "business/companyInfo?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				if (StringUtils.isNull(response) || "[]".equals(response)
						|| "false".equals(response)) {
					// Both branches post message 3; on an empty reply companyVO keeps its previous
					// value and builderData rebuilds from that or does nothing.
					ActivityResultHandler.sendEmptyMessage(3);
				} else {
					/**
					 * 初始化公司信息,然后发送消息通知界面变化
					 */
					companyVO = ParseJson.getConventCompany(response);	// 保存公司数据
					ActivityResultHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void requestError(VolleyError e) {

			}
		});
	}

	/**
	 * idList=名称-层级|名称-层级|... 设置审核人
	 */
	public void setAuditorFlow() {
		if (volleyDatas == null || volleyDatas.size() <= 0) {
			return;
		}
		String params = setFlow();
		String url = YunyanConstant.HTTP_URL + "business/setAuditor";
		Map<String, String> map = new HashMap<String, String>();
		map.put("idList", params);
		VolleyRequestManager.postString(url, TAG, map,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						if (StringUtils.isNull(response)
								|| "[]".equals(response)
								|| "false".equals(response)) {
							ActivityResultHandler.sendEmptyMessage(3);
						} else {
							ToastUtil.show("已更新企业设置");
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtil.show("请求异常");
					}
				});
	}

	/**
	 * Each pending entry becomes name-level followed by a bar, so entries (a, 1) and (b, 2) give
	 * "a-1|b-2|", with a trailing separator; with no entries the result is an empty string.
	 */
	public String setFlow() {
		StringBuilder builder = new StringBuilder("");
		if (volleyDatas != null && volleyDatas.size() > 0) {
			for (int i = 0; i < volleyDatas.size(); i++) {
				builder.append(volleyDatas.get(i).getName());
				builder.append("-");
				builder.append(volleyDatas.get(i).getLevel());
				builder.append("|");
			}
		}
		return builder.toString();
	}

	/**
	 * 获取所有员工信息
	 */
	public void getCompanyMerber() {
		String url = YunyanConstant.HTTP_URL + "business/getStaffList?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// With no staff to choose from, message 2 is posted, which re-applies the current
				// flow data to the adapter instead of opening the picker.
				if("null".equals(errorVO.key)){
					ToastUtil.show("没有可添加的员工");
					ActivityResultHandler.sendEmptyMessage(2);
				}else{
					list = ParseJson.getConventAccounts(response);	// 获取公司所有员工信息
					ActivityResultHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show("请求异常");
			}
		});
	}

	/**
	 * departmentId & accountId，绑定员工和部门
	 */
	public void bindingDepartment() {
		String url = YunyanConstant.HTTP_URL + "business/bindingDepartment";
		Map<String, String> params = new HashMap<String, String>();
		// Both indexes must still point into the current group and list, which were set by the
		// department click and the picker choice just before message 5.
		params.put("departmentId", group.get(currentDepartment).getId());
		params.put("accountId", list.get(currentEmployee).getAccountId());
		VolleyRequestManager.postString(url, this, TAG, params, "正在提交。。",
				true, false, new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						ErrorVO errorVO = ApplicationTools
								.volleyErrorVO(response);
						if ("failed".equals(errorVO.key)) {
							ToastUtil.show(errorVO.cause);
						} else if ("success".equals(errorVO.key)) {
							ToastUtil.show(errorVO.cause);
							// After a successful binding the company info is fetched again, so
							// message 3 rebuilds the lists with the newly bound employee.
							getCompanyInfo();
						}
					}
					@Override
					public void requestError(VolleyError e) {
					}
				});
	}

	private Handler ActivityResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 新部门构建成功之后的回调
				DepartmentVO groupVO = new DepartmentVO("3", "default");
				group.add(groupVO);
				notifyUI();
				break;
			case 2:
				// The adapter receives whatever datas holds now, which is the parsed flow list
				// once the flow request has succeeded.
				madapter.setData(datas);
				break;
			case 3:
				// 如果不为空，则转换数据
				builderData();	// 获取到结果之后，就构建数据
				notifyUI();
				break;
			case 4:				//回傳回来显示对话框
				showDepartmentDialog();
				break;
			case 5:				//选择对话框,点击某个对话框之后
				bindingDepartment();
				break;
			}
		}
	};

	// 回调接口
	public interface adminCallback {
		void addPersonListerner(int position);	// listview的部门点击的位置
		void setAuditorListerner(int groupPosition, int childPosition, int flowPosition);	// 点击对哪个进行权限的分配,id
	}
}
