/*
 * Collects a new department name, optionally lets the user pick staff for it, and creates the
 * department on the server, returning the name to the caller. A click on the add button fetches
 * the company's staff. The network callbacks post numbered messages to volleyHandlerResult, which
 * steps from showing the picker (1) to submitting (2) to finishing (3). The staff list fetched
 * first is handed to the dialog, and connectIdList later reads the selections from it.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.dialog.MyMultiBoxDialog;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QiYeSettingAdminItemActivity extends Activity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_ok;
    private ArrayList<LoginInfo> list;
    private EditText edit_input;
    private AddDepartmentMemerberAdapter myadapter;
    private static final String TAG = QiYeSettingAdminItemActivity.class.getName();
    /**
     * Pipe-joined ids of the selected staff; when empty, the idList parameter is left out of the
     * request.
     */
    private String idList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_add_drpartment_layout);
        findViewByID();
    }

    /**
     * Network callbacks route through this handler, so dialog display, submission and finish run
     * on the thread the handler was created with.
     */
    private Handler volleyHandlerResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showDepartmentDialog();  //显示
                    break;
                case 2:
                    addDepartment();
                    break;
                case 3:
                    // Result code 17 with a Bundle, stored under the extra "bundle", that holds
                    // the trimmed department name.
                    Bundle bundle = new Bundle();
                    bundle.putString("department", edit_input.getText().toString().trim());
                    setResult(17, new Intent().putExtra("bundle", bundle));
                    finish();
                    break;
            }
        }
    };

    //显示弹框的对话框

    protected void showDepartmentDialog() {
        // The dialog receives list; its confirm button only queues message 2, after which
        // addDepartment reads each entry's isChoice.
        MyMultiBoxDialog multiBoxDialog = new MyMultiBoxDialog(QiYeSettingAdminItemActivity.this, null, list).builder().setTitle("请添加该部门员工")
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        volleyHandlerResult.sendEmptyMessage(2);
                    }
                });
        multiBoxDialog.show();
    }

    public void findViewByID() {
        ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
        ll_back.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_add_department);
        tv_ok.setOnClickListener(this);
        edit_input = (EditText) findViewById(R.id.edit_department_input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_layout:
                finish();
                break;
            case R.id.tv_add_department:
                // A blank or whitespace-only name stops here, before any request is made.
                if ("".equals(edit_input.getText().toString().trim())) {
                    ToastUtil.show("请先输入部门名称");
                    return;
                }
                getCompanyMerber();
                break;
        }
    }

    //获取企业的所有员工
    public void getCompanyMerber() {
        String url = YunyanConstant.HTTP_URL + "business/getStaffList?companyId=" + BaseApplication.getInstance().accountInfo.getCompany();
        VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
            @Override
            public void requestSuccess(String response) {
                ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
                // A key of "null" skips the picker and creates the department with no members;
                // otherwise the response is parsed into list and the picker is shown.
                if ("null".equals(errorVO.key)) {
                    volleyHandlerResult.sendEmptyMessage(2);
                } else {
                    list = ParseJson.getConventAccounts(response);
                    volleyHandlerResult.sendEmptyMessage(1);
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                ToastUtil.show("请求异常");
            }
        });
    }

    //拼接idList
    public void connectIdList() {
        // Selected accountIds are joined, each followed by a separator: with a1 chosen, a2 not and
        // a3 chosen, the result is "a1|a3|". A null or empty list leaves idList unchanged.
        if (null != list && list.size() > 0) {
            StringBuilder builder = new StringBuilder("");
            for (LoginInfo vo : list) {
                if (vo.isChoice) {
                    builder.append(vo.accountId).append("|");
                }
            }
            idList = builder.toString();
        }
    }


    //新增部门的接口调用
    public void addDepartment() {
        connectIdList();
        String url = YunyanConstant.HTTP_URL + "business/addDepartment";
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
        params.put("departmentName", edit_input.getText().toString().trim());
        if (!"".equals(idList)) {
            params.put("idList", idList);
        }
        VolleyRequestManager.postString(url, QiYeSettingAdminItemActivity.this, TAG, params, "正在提交。。", true, false, new StringRequestListener() {
            @Override
            public void requestSuccess(String response) {
                ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
                // failed means a department with this name already exists, and the screen stays
                // open for a new name; any key other than failed or success is ignored.
                if ("failed".equals(errorVO.key)) {
                    ToastUtil.show("亲，该部门已存在");
                } else if ("success".equals(errorVO.key)) {
                    volleyHandlerResult.sendEmptyMessage(3);
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                ToastUtil.show("请求异常");
            }
        });
    }
}
