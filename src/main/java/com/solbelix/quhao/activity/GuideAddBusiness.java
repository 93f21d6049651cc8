/*
 * Lets the user either create a new company or join an existing one with a binding code, depending
 * on the "type" extra read in onCreate. initView shows the ll_add section for "add" and the
 * ll_join section for "join". The next button calls createCompany for "add" and connectCompany for
 * every other value. Both methods post the form to the server through VolleyRequestManager. On a
 * "success" key they store the returned company id on the shared account info and send a message
 * to updatehandler, which does the navigation.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建企业或加入企业
 */
public class GuideAddBusiness extends Activity implements View.OnClickListener {
    private static final String TAG = GuideAddBusiness.class.getName();

    /**
     * Read from the launching intent. "add" selects the create path; any other value, including
     * null, takes the join path when the next button is pressed.
     */
    private String type;
    private String code;
    private String ID; // 暂存企业ID
    private EditText edit_name; // 创建的企业名称
    private EditText edit_person_name; // 真实姓名
    private EditText edit_number; // 输入编号

    private ImageView img_back;
    private TextView tv_next;
    private TextView tv_title;
    private LinearLayout ll_add;
    private LinearLayout ll_join;
    private LinearLayout ll_back;
    
    /**
     * Receives results from the request callbacks. Message 1 opens the department screen after a
     * company is created. Message 2 marks first launch as done and opens the main tab after a
     * successful join. Message 3 reports a failed join. Both success cases finish this screen, so
     * Back does not return to the form.
     */
    private Handler updatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { 
            case 1: 
                // ID is read from the field rather than carried in the message, so createCompany's
                // success branch must set it before sending message 1.
                startActivity(new Intent(GuideAddBusiness.this,BusinessDepartmentActivity.class).putExtra("id",ID));
                finish();
                break; 
            case 2:
                // Stored as the string "false", not a boolean.
                SharedprefUtil.put(GuideAddBusiness.this, "isFirstIn", "false");
                startActivity(new Intent(GuideAddBusiness.this, YunYanMainTabActivity.class)); 
                finish();
                break; 
            case 3:
                ToastUtil.show("绑定失败,请重试");
                break; 
            } 
        } 
    }; 
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yunyan_add_business);
        type = getIntent().getStringExtra("type");
        findViewByID();
        initView();
        setOnclickListerner();
    }

    public void initView() {
        // A type matching neither branch leaves the title, the button text and both layouts as the
        // XML declares them.
        if ("add".equals(type)) {
            tv_title.setText("创建企业");
            tv_next.setText("下一步");
            ll_add.setVisibility(View.VISIBLE);
            ll_join.setVisibility(View.GONE);
        }else if ("join".equals(type)){
            tv_title.setText("加入企业");
            tv_next.setText("完成");
            ll_add.setVisibility(View.GONE);
            ll_join.setVisibility(View.VISIBLE);
        }
    }

    public void findViewByID() {
        img_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_next = (TextView) findViewById(R.id.tv_next);
        edit_name = (EditText) findViewById(R.id.edit_add_input);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_join = (LinearLayout) findViewById(R.id.ll_join);
        edit_number = (EditText) findViewById(R.id.edit_join_input);
        edit_person_name = (EditText) findViewById(R.id.edit_name_input);
        ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
        // Registered here rather than in setOnclickListerner; onClick routes both back views to
        // finish.
        ll_back.setOnClickListener(this);
    }

    public void setOnclickListerner() {
        img_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_join.setOnClickListener(this);
    }

    /**
     *  创建新企业（店）
     */
    public void createCompany() {
        // Fields are sent trimmed but without local checks, so an empty name reaches the server
        // and the returned key decides the outcome.
        String url = YunyanConstant.HTTP_URL + "business/addCompany";
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", BaseApplication.getInstance().getAccountInfo().getAccountId());
        params.put("name", edit_name.getText().toString().trim());
        params.put("realName", edit_person_name.getText().toString().trim());
        
        VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {
            
            @Override
            public void requestSuccess(String response) {
                // A null response leaves errorVO null, so no branch runs and nothing is shown. The
                // same happens for any key other than "success", "exist" or "failed".
                ErrorVO errorVO = null;
                if (response != null) {
                    errorVO = ParseJson.getCase(response);
                }
                if (errorVO != null && "success".equals(errorVO.key)) {
                    // 获取公司ID
                   ID = errorVO.cause;
                   BaseApplication.getInstance().accountInfo.setCompany(ID);
                   updatehandler.sendEmptyMessage(1); 
                }else if (errorVO != null && "exist".equals(errorVO.key)) {
                    ToastUtil.show("改公司名已经被占用，请更改");
                } else if (errorVO != null && "failed".equals(errorVO.key)) {
                    ToastUtil.show("创建失败，建议换个名字");
                }
            }
            
            @Override
            public void requestError(VolleyError e) {
                Toast.makeText(GuideAddBusiness.this, "error volley", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *  @注意   不是输入ID  是输入的绑定码
     *  
     *加入新企业
     */
    public void connectCompany() {
        // Both fields are checked after trimming, name first, so at most one toast appears per
        // press and no request is sent until both are filled.
        if ("".equals(edit_person_name.getText().toString().trim())) {
            ToastUtil.show("必须输入姓名");
        } else if ("".equals(edit_number.getText().toString().trim())) {
            ToastUtil.show("必须输入绑定码");
        } else {
            String url = YunyanConstant.HTTP_URL + "business/bindingCompany";
            Map<String, String> params = new HashMap<String, String>();
            params.put("accountId", BaseApplication.getInstance().accountInfo.getAccountId());
            params.put("code", edit_number.getText().toString().trim());
            params.put("realName", edit_person_name.getText().toString().trim());
            VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {
                
                @Override
                public void requestSuccess(String response) {
                    ErrorVO errorVO = null;
                    if (response != null) {
                        errorVO = ParseJson.getCase(response);
                    }
                    // Any outcome other than a "success" key, including a null response, sends
                    // message 3.
                    if (errorVO != null && "success".equals(errorVO.key)) {
                        BaseApplication.getInstance().accountInfo.setCompany(errorVO.cause);
                        updatehandler.sendEmptyMessage(2); 
                    }else {
                        updatehandler.sendEmptyMessage(3); 
                    }
                }
                
                @Override
                public void requestError(VolleyError e) {
                    
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
        case R.id.back_btn_layout:
            finish();
            break;
        case R.id.tv_next:// 下一步
            if ("add".equals(type)) {
                createCompany();
            }else {
                connectCompany();
            }
            break;

        default:
            break;
        }
    }

}
