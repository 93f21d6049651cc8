/*
 * Verifies the phone number passed in from the previous screen and completes registration.
 * onCreate reads "phone" and "password" from the intent, shows a masked form of the number and
 * wires up the countdown label and the complete button. Tapping the countdown label requests an
 * SMS code and starts a 60-second countdown. A Timer drives the countdown, and its tasks post back
 * to timeHandler, which also receives the signup result. The complete button passes the code,
 * password, name and email to signupWithPhone, which validates them and posts to the server. On
 * success the screen opens LoginActivity, sends a broadcast and finishes.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.R;
import com.solbelix.quhao.response.IdentifyingCodeResponseEntity;
import com.solbelix.quhao.response.SignupWithPhoneResponseEntity;
import com.solbelix.quhao.util.JsonUtils;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 验证码验证页面
 *
 */
public class IdentifyingCodeActivity extends Activity implements View.OnClickListener {

    // 获取手机号码
    private String phone;
    // 获取密码
    private String password;

    private LinearLayout ll_background;

    private TextView tv_title;
    private TextView tv_left;

    private TextView tv_phone_number;
    private EditText et_yanzhenma;
    private TextView tv_daojishi;
    private EditText et_zhenshixingming;
    private EditText et_tongzhiyouxiang;
    private Button btn_complete;

    private TextView tv_problem;
    
    /**
     * These constants and TIME_HANDLER (0) all go through timeHandler, so their what values must
     * stay distinct.
     */
    private static final int REGISTER_SUCESS = 1;
    private static final int REGISTER_FAIL = 2;
    
    /**
     * Seconds left before another code may be requested. It starts at the int default 0, so the
     * first tap on tv_daojishi is accepted immediately.
     */
    private int resTime;
    private Timer mTimer;
    private final int TIME_HANDLER = 0x000;
    /**
     * Built during activity construction on the main thread, so it runs there. The TimerTask runs
     * on the Timer's own thread and only posts a message, leaving all label updates to this
     * handler.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TIME_HANDLER) {
                // Each tick decrements the count and schedules one more tick a second later. From
                // 60 the label shows 59, 58 and so on down to "0秒后重发". The next tick finds resTime
                // at 0, restores "获取验证码" and schedules nothing, which ends the chain.
                if (resTime <= 0) {
                    tv_daojishi.setText("获取验证码");
                } else {
                    resTime--;
                    tv_daojishi.setText(String.valueOf(resTime) + "秒后重发");
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timeHandler.sendEmptyMessage(TIME_HANDLER);
                        }
                    }, 1000L);
                }
            }else if (msg.what == REGISTER_SUCESS) {
                // In both result cases msg.obj holds the server's error text, set in
                // signupWithPhone.
                Toast.makeText(IdentifyingCodeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                // The "from" extra this screen was launched with is passed on unchanged to
                // LoginActivity.
                startActivity(new Intent(IdentifyingCodeActivity.this,LoginActivity.class).putExtra("from", getIntent().getStringExtra("from")));
                // Sent only on success, before this screen finishes.
                sendBroadcast(new Intent("com.withiter.quhao.jpush.MESSAGE_RECEIVED_ACTION_identify"));
                finish();
            }else if (msg.what == REGISTER_FAIL) {
                Toast.makeText(IdentifyingCodeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifying_code);
        getIntentExtra();
        findView();
        initView();
        initTitleBar();
        initListener();
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
    }

    private void findView() {
        ll_background = (LinearLayout) findViewById(R.id.ll_background);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left = (TextView) findViewById(R.id.tv_left);

        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        et_yanzhenma = (EditText) findViewById(R.id.et_yanzhenma);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
        et_zhenshixingming = (EditText) findViewById(R.id.et_zhenshixingming);
        et_tongzhiyouxiang = (EditText) findViewById(R.id.et_tongzhiyouxiang);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        tv_problem = (TextView) findViewById(R.id.tv_point);
    }

    private void initView() {
        // Only the display is masked; the full number in phone is still used in both requests.
        tv_phone_number.setText(StringUtils.hidePartOfPhoneNumber(phone));
    }

    private void initTitleBar() {
        tv_title.setText("验证码");
        tv_left.setText("返回");
        tv_left.setOnClickListener(this);
    }

    private void signupWithPhone(String mobile, String code, String password, String os, String ip, String name,
            String email) {

        String url = YunyanConstant.HTTP_URL + "signupWithPhone";
        Map<String, String> params = new HashMap<String, String>();
        // Checks run in field order and stop at the first missing value, so one toast is shown and
        // no request is sent unless all five values are present. os and ip are added only when
        // non-null.
        if (StringUtils.isNull(mobile)) {
            ToastUtil.show(this, "手机号不能为空");
        } else if (StringUtils.isNull(code)) {
            ToastUtil.show(this, "请输入验证码");
        } else if (StringUtils.isNull(password)) {
            ToastUtil.show(this, "请输入密码");
        } else if (StringUtils.isNull(name)) {
            ToastUtil.show(this, "请输入姓名");
        } else if (StringUtils.isNull(email)) {
            ToastUtil.show(this, "邮箱不能为空");
        } else {
            params.put("mobile", mobile);
            params.put("code", code);
            params.put("password", password);
            params.put("name", name);
            params.put("email", email);
            if (os != null) {
                params.put("os", os);
            }
            if (ip != null) {
                params.put("ip", ip);
            }
            VolleyRequestManager.postString(url, this.getClass().getName(), params, new StringRequestListener() {
                
                @Override
                public void requestSuccess(String response) {
                    // The literal bodies "false" and "[]" are treated as rejected input before any
                    // JSON parsing.
                    if ("false".equals(response) || "[]".equals(response)) {
                        ToastUtil.show("请正确输入注册信息");
                    }else {
                        SignupWithPhoneResponseEntity resEntity = JsonUtils.toObject(response,
                                SignupWithPhoneResponseEntity.class);
                        Message message = new Message();
                        message.obj = resEntity.getErrorText();
                        // An errorKey of "1" means success; any other key sends the same errorText
                        // as REGISTER_FAIL. Both outcomes reach the user through timeHandler.
                        if ("1".equals(resEntity.getErrorKey())) {
                            message.what = REGISTER_SUCESS;
                            timeHandler.sendMessage(message);
                        }else {
                            message.what = REGISTER_FAIL;
                            timeHandler.sendMessage(message);
                        }
                    }
                    
                }
                
                @Override
                public void requestError(VolleyError e) {
                    ToastUtil.show(IdentifyingCodeActivity.this, e.getMessage());
                }
            });
        }
    }

    private void sendIdentifyingCodeRequest() {
        // The phone number is joined into the query string as is, with os fixed to ANDROID.
        String url = YunyanConstant.HTTP_URL + "generateAuthCode?mobile=" + phone + "&os=ANDROID";
        VolleyRequestManager.getString(url, this.getClass().getName(), new StringRequestListener() {
            
            @Override
            public void requestSuccess(String response) {
                IdentifyingCodeResponseEntity resEntity = JsonUtils.toObject(response,
                        IdentifyingCodeResponseEntity.class);
                // Any non-empty errorText is shown, whatever the request outcome, so the server's
                // message is the only feedback on success.
                if (StringUtils.isNotNull(resEntity.getErrorText()) && !"".equals(resEntity.getErrorText())) {
                    ToastUtil.show(IdentifyingCodeActivity.this, resEntity.getErrorText());
                }
            }
            
            @Override
            public void requestError(VolleyError e) {
                ToastUtil.show(IdentifyingCodeActivity.this, e.getMessage());
            }
        });
    }

    private void initListener() {
        tv_daojishi.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    private void initTimer() {
        // Each call creates a new Timer and resets the count to 60. The first message is sent at
        // once, so the label changes to "59秒后重发" immediately.
        resTime = 60;
        mTimer = new Timer("60S");
        timeHandler.sendEmptyMessage(TIME_HANDLER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_daojishi:
            // Taps during a running countdown do nothing. A code is requested and the countdown
            // restarted only once resTime has reached 0.
            if (resTime <= 0) {
                sendIdentifyingCodeRequest();
                initTimer();
            }
            break;
        case R.id.btn_complete:
            // ip is passed as null, so of the two optional parameters only os is added. The
            // EditText values are passed untrimmed, so text of spaces alone counts as present if
            // StringUtils.isNull does not trim.
            signupWithPhone(phone, et_yanzhenma.getText().toString(), password, "ANDROID", null, et_zhenshixingming.getText()
                    .toString(), et_tongzhiyouxiang.getText().toString());
            break;
        case R.id.tv_left:
            finish();
            break;

        default:
            break;
        }
    }
}
