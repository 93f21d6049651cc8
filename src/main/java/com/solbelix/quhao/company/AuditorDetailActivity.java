/*
 * Loads one expense report by the "id" extra from business/expenseReportInfo and checks the reply
 * with ApplicationTools.isVolleySuccess. It then parses the reply into an AuditVO and fills the
 * read-only layout. show decodes the report with the account's secret key before reading any
 * field, and maps the status code to its label through STATES. A non-success reply or a JSON error
 * toasts the raw response, and a network failure toasts a retry hint.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An employee's view of one of his expense reports (extra "id"), read-only: the report photo and
 * what was filled in, with the report's state.
 */
public class AuditorDetailActivity extends Activity {
	private static final String TAG = AuditorDetailActivity.class.getName();
	/**
	 * Pairs are laid out flat: each even index holds a status code and the next odd index its
	 * label. For example, "approved" at index 4 gives "已审批" at index 5.
	 */
	private static final String[] STATES = {"uncommitted", "未提交", "audit", "审批中", "approved", "已审批",
			"affirm", "待确认", "reimbursed", "已报销"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auditor_detail_layout);
		findViewById(R.id.back_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the "id" extra is missing, string concatenation puts the text "null" into the URL.
		String url = YunyanConstant.HTTP_URL + "business/expenseReportInfo?expenseReportId="
				+ getIntent().getStringExtra("id");
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				// This check runs before parsing, so error replies are shown as they came.
				if (!ApplicationTools.isVolleySuccess(response)) {
					Toast.makeText(AuditorDetailActivity.this, response, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					show(ParseJson.coventAuditVO(new JSONObject(response)));
				} catch (JSONException e) {
					Toast.makeText(AuditorDetailActivity.this, response, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(AuditorDetailActivity.this, "网络不太好，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show(AuditVO vo) {
		// decode runs before any getter is read. It takes the key from the logged-in account's
		// info.
		vo.decode(BaseApplication.getInstance().accountInfo.getSecretKey());
		setText(R.id.auditor_detail_name, vo.getRealName());
		setText(R.id.auditor_detail_date, vo.getDate());
		setText(R.id.auditor_detail_money, "￥" + vo.getMoney());
		setText(R.id.auditor_detail_type, vo.getSortName());
		setText(R.id.auditor_detail_report, vo.getReportType());
		// The loop steps by two across the pairs. A status with no matching code leaves the status
		// view as the layout set it.
		for (int i = 0; i < STATES.length; i += 2) {
			if (STATES[i].equals(vo.getStatus())) {
				setText(R.id.auditor_detail_status, STATES[i + 1]);
			}
		}
		// These fields are read directly, not through getters. The head count gets "人" appended.
		setText(R.id.tv_project, vo.xiangmu);
		setText(R.id.tv_target, vo.renyuan);
		setText(R.id.tv_level, vo.zhaodaiLevel);
		setText(R.id.tv_numbers, vo.renshu + "人");
		setText(R.id.tv_reason, vo.shiyou);
		setText(R.id.tv_result, vo.xiaoguo);
		// The report photo is loaded asynchronously by AsynImageLoader, after all the text fields
		// are set.
		AsynImageLoader.showImageAsyn((ImageView) findViewById(R.id.merchantImg), vo.getImage(), null, null,
				R.drawable.no_logo);
	}

	/**
	 * id must name a TextView in auditor_detail_layout, or the cast fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
