/*
 * Lets the user build a list of department names for a company and submit it to the server. Names
 * come back from AddBusinessDepartmentActivity through onActivityResult and are appended to the
 * shared departments list, and the handler then refreshes the list view; the adapter's delete
 * callback removes entries from the same list. Submitting joins the names into one string and
 * posts it with the company id from the launching intent. A success reply opens
 * ConnectDepartmentActivity with that id and closes this screen, while a failed reply or network
 * error shows a retry toast.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.DepartmentListviewAdapter;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BusinessDepartmentActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = BusinessDepartmentActivity.class
			.getName();
	/**
	 * Used as both the request code and the expected result code; AddBusinessDepartmentActivity
	 * replies with the same 5.
	 */
	private static final int ADD_DEPARTMENT = 5;
	private Button btn_ok;
	private ImageView img_back;

	private TextView tv_add;
	private ListView lv_showDepartment;

	private ArrayList<DepartmentVO> departments = new ArrayList<DepartmentVO>();
	private DepartmentListviewAdapter departmentAdapter;
	private deleCallback deleCallback;
	/**
	 * Company id from the launching intent's "id" extra, sent as companyId and forwarded to
	 * ConnectDepartmentActivity.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunyan_add_business_sencond);

		id = getIntent().getStringExtra("id");
		findViewByID();
		// Must be created before the adapter, which receives it; it removes the row at the given
		// position from this activity's list and refreshes the view.
		deleCallback = new deleCallback() {

			@Override
			public void deleDepartment(int position) {
				departments.remove(position);
				departmentAdapter.notifyDataSetChanged();
			}
		};

		// The adapter is built on the departments list, so names added in onActivityResult appear
		// after a notify.
		departmentAdapter = new DepartmentListviewAdapter(this, departments,
				lv_showDepartment, deleCallback);
		lv_showDepartment.setAdapter(departmentAdapter);
	}

	public void findViewByID() {
		tv_add = ((TextView) findViewById(R.id.tv_add_department));
		tv_add.setOnClickListener(this);

		lv_showDepartment = ((ListView) findViewById(R.id.lv_show_current_department));

		btn_ok = ((Button) findViewById(R.id.btn_ok));
		btn_ok.setOnClickListener(this);

		img_back = ((ImageView) findViewById(R.id.btn_back));
		img_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add_department:
			startActivityForResult(new Intent(this,
					AddBusinessDepartmentActivity.class), ADD_DEPARTMENT);
			break;
		case R.id.btn_ok:
			submitDepartment();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so messages run there: 1 refreshes after an
	 * add, 2 moves on after a successful submit, 3 shows the failure toast.
	 */
	private Handler departmentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no departments, a prompt to add one is shown instead of a refresh.
				if (departments.size() > 0) {
					if (departmentAdapter == null) {
						departmentAdapter = new DepartmentListviewAdapter(
								BusinessDepartmentActivity.this, departments,
								lv_showDepartment, deleCallback);
					} else {
						// Points the adapter at this activity's list before reattaching it and
						// refreshing.
						departmentAdapter.departments = departments;
					}
					lv_showDepartment.setAdapter(departmentAdapter);
					departmentAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(BusinessDepartmentActivity.this, "添加部门",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				startActivity(new Intent(BusinessDepartmentActivity.this,
						ConnectDepartmentActivity.class).putExtra("id", id));
				// Finishing removes this screen, so going back from the next screen does not
				// return here.
				finish();
				break;
			case 3:
				Toast.makeText(BusinessDepartmentActivity.this, "提交失败,请尝试重新提交",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交部门
	 */
	public void submitDepartment() {

		StringBuilder departmentsBuilder = new StringBuilder("");
		int count = departments.size();
		// Each name is followed by "|", so "A" and "B" give "A|B|" and an empty list gives "";
		// trim only strips whitespace at the ends.
		for (int i = 0; i < count; i++) {
			String dep = departments.get(i).getName();
			departmentsBuilder.append(dep).append("|");
		}
		String departmentName = departmentsBuilder.toString().trim();
		// Endpoint is the shared base URL plus business/setDepartment.
		String url = new StringBuilder(String.valueOf(YunyanConstant.HTTP_URL)).append(
				"business/setDepartment").toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", id);
		params.put("departmentName", departmentName);

		VolleyRequestManager.postString(url, TAG, params,
				new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						ErrorVO errorVO = null;
						if (response != null) {
							errorVO = ParseJson.getCase(response);

						}
						// A null response, or a key other than success or failed, leaves the
						// screen unchanged.
						if (errorVO != null) {
							if ("success".equals(errorVO.key)) {
								Toast.makeText(BusinessDepartmentActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								departmentHandler.sendEmptyMessage(2);
							} else if ("failed".equals(errorVO.key)) {
								departmentHandler.sendEmptyMessage(3);
								Toast.makeText(BusinessDepartmentActivity.this,
										"提交失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// Network errors take the same path as a failed reply and show the retry
						// toast.
						departmentHandler.sendEmptyMessage(3);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both codes must be 5; pressing back in the add screen returns a cancelled result, so
		// nothing is added.
		if (requestCode == ADD_DEPARTMENT && resultCode == ADD_DEPARTMENT) {
			String department = data.getStringExtra("department");
			DepartmentVO departmentVO = new DepartmentVO();
			departmentVO.setName(department);
			departments.add(departmentVO);
			departmentHandler.sendEmptyMessage(1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Implemented in onCreate to remove the department at a list position and refresh the adapter.
	 */
	public interface deleCallback {
		/**
		 * 删除部门
		 */
		public void deleDepartment(int position);
	}
}
