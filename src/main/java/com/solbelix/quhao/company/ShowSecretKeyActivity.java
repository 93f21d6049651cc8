/*
 * Shows the company's secret key in an editable field and sends a changed key to the server.
 * onCreate reads the key from the starting intent, binds the views, then fills the field. The OK
 * button calls setSecretKey, which checks the length and posts companyId and the key. On a success
 * response it copies the key into the shared account info and closes the screen. Both buttons pass
 * through a one-second click lock.
 */
package com.solbelix.quhao.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.HashMap;

public class ShowSecretKeyActivity extends QuhaoBaseActivity implements View.OnClickListener {
	
	private final static String TAG=ShowSecretKeyActivity.class.getName();
	private EditText edit_secret;
	private Button btn_ok;//完成
	private LinearLayout ll_back;//返回
	private String secretKey;//传递过来的加密秘钥

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Must come before setContentView, because Android rejects window features requested
		 // after content has been added.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_secretkey_layout);
		Intent intent= getIntent();
		secretKey=intent.getStringExtra("secretKey");
		findviewByID();
		// Runs after findviewByID, since edit_secret is only assigned there.
		edit_secret.setText(secretKey);
	}
	public void findviewByID(){
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		edit_secret=(EditText) findViewById(R.id.input_secret);
	}
	
	/**
	 * 设置加密秘钥
	 */
	public void setSecretKey(){
		 // Only the trimmed length is checked: any six characters pass, e.g. " 123456 " trims to
		 // six and is sent, while "12345" shows the length toast and sends nothing.
		 String secretkey=edit_secret.getText().toString().trim();
		 if(StringUtils.isNotNull(secretkey) && secretkey.length()==6){
			 String url=YunyanConstant.HTTP_URL+"business/setSecretKey";
			 HashMap<String, String> params=new HashMap<String, String>();
			 params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
			 params.put("secretKey", secretkey);
			 VolleyRequestManager.postString(url, this, TAG, params, "正在处理。。", false,true, new StringRequestListener() {
				
				@Override
				public void requestSuccess(String response) {
					 // A parameter error ("null") or a failure leaves the key and the screen as they
					 // were.
					 ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
					 if ("null".equals(errorVO.key) || "failed".equals(errorVO.key)) {
						 ToastUtil.show("设置异常，请重试");
						 return;
					 }
					 // Re-reads the field instead of reusing the posted value, so an edit made
					 // while the request was in flight is what gets stored.
					 BaseApplication.getInstance().accountInfo.secretKey=edit_secret.getText().toString().trim();
					 finish();
					 ToastUtil.show(response);
				}
				
				@Override
				public void requestError(VolleyError e) {
					ToastUtil.show("设置异常，请重试");
					
				}
			} ) ;    
		 }else{
			ToastUtil.show("加密秘钥必须是六位数");
		 }
	}
	@Override
	public void onClick(View v) {
		
		  // While isClick is set, taps are dropped; each branch schedules UNLOCK_CLICK after 1000
		  // ms, so a second tap within one second does nothing.
		  if (!isClick) {
		      isClick = true;
		      switch (v.getId()) {
		      case R.id.btn_ok://提交
		    	  setSecretKey();
		    	  unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
		    	  break;
		      case R.id.ll_back://返回
		    	  finish();
		    	  unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
		    	  break;
		      }
		  }
		

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	protected Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNLOCK_CLICK:
				// Reopens onClick for the next tap.
				isClick = false;
				break;
			}
		}
	};

}
