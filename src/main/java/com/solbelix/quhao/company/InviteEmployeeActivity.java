/*
 * Invites a new employee by name and phone number. onCreate binds the views and sets the title and
 * the confirm text. Tapping the confirm text validates both fields and posts them to
 * business/inviteUser, with the current account id sent as adminAccountId. The server's reply
 * appears as a toast on failure or in a dialog otherwise, and either back control finishes the
 * activity.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.PhoneTool;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：邀请企业员工类
 */
public class InviteEmployeeActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = InviteEmployeeActivity.class.getName();
	 
	private TextView tv_ok;
	private EditText edit_name;
	private EditText edit_phone;
	private LinearLayout ll_back;
	private TextView tv_title;
	private ImageView btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_employee_layout);
		findViewByID();
		initUI();
	}
	
	public void findViewByID() {
		
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_title = (TextView) findViewById(R.id.tv_title);
		edit_name = (EditText) findViewById(R.id.input_name);
		edit_phone = (EditText) findViewById(R.id.input_phone);
		
		ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		// The back layout and the back image both route to onClick, which closes the screen for
		// either id.
		ll_back.setOnClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}
	public void initUI() {
		tv_ok.setText("确定");
		// The confirm text doubles as the submit button; its clicks reach onClick under the tv_ok
		// id.
		tv_ok.setOnClickListener(this);
		tv_title.setText("邀请企业员工");
	}
	/**
	 * 向服务器提交被邀请人信息
	 */
	public void volleyCommitRequest() {
		// The checks run in order and stop at the first failure: empty name, then empty phone,
		// then phone format. Values are trimmed, so input made only of spaces counts as empty.
		if ("".equals(edit_name.getText().toString().trim())){
			ToastUtil.show("请先输入被邀请人姓名");
		} else if("".equals(edit_phone.getText().toString().trim())){
			ToastUtil.show("请先输入被邀请人手机号");
		} else if(!PhoneTool.validatePhoneNumber(edit_phone.getText().toString().trim())){
			ToastUtil.show("请输入正确的手机号");
		} else {
			// Name and phone are joined with a vertical bar into one parameter; for example,
			// "Wang" and "13912345678" become "Wang|13912345678".
			String namephone = edit_name.getText().toString().trim() + "|" + edit_phone.getText().toString().trim();
			String volleyUrl = YunyanConstant.HTTP_URL + "business/inviteUser";
			Map<String, String> params = new HashMap<String, String>();
			params.put("adminAccountId", BaseApplication.getInstance().accountInfo.getAccountId());
			params.put("nameAndPhone", namephone);
			VolleyRequestManager.postString(volleyUrl, InviteEmployeeActivity.this, TAG, params, "正在提交中。。", false, true, new StringRequestListener() {
				
				@Override
				public void requestSuccess(String response) {
					ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
					// A "failed" key gives a brief toast. A "success" key or any other key shows
					// the cause in a dialog, so an unexpected reply is still displayed to the
					// user.
					if ("failed".equals(errorVO.key)) {
						//提交失败
						ToastUtil.show(errorVO.cause);
					} else if ("success".equals(errorVO.key)) {
						//提交成功
						showDialog(errorVO.cause);
					} else {
						//提交失败
						showDialog(errorVO.cause);
					}
				}
				
				@Override
				public void requestError(VolleyError error) {
					// On a network error only a retry prompt is shown; the entered name and phone
					// stay in their fields for another attempt.
					ToastUtil.show("网络不太好，请重试");
				}
			});
		}
	}
	
	/**
	 * Shows the server message in a dialog with a single confirm button whose own listener does
	 * nothing.
	 */
	public void showDialog(String message) {
		MyAlertDialog dialog = new MyAlertDialog(this)
		.builder()
		.setTitle("温馨提示")
		.setMsg(message)
		.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			this.volleyCommitRequest();
			break;
		case R.id.btn_back:
		case R.id.back_btn_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

}
