/*
 * Lets a logged-in account pick a department of a company and bind to it, then logs in again and
 * opens the company home screen that matches the returned level. Every network callback only posts
 * a message code to volleyHandlerResult, and that handler runs the next step. The order is fixed:
 * load the department list, the user picks a row and presses OK, the binding request runs, login
 * runs, and the next activity starts. departments, currentchoice and level are shared across these
 * steps.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.ConnectDepartmentAdapter;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.company.QiYePersonMainActivity;
import com.solbelix.quhao.util.JsonUtils;
import com.solbelix.quhao.util.db.DBHelper;
import com.solbelix.quhao.util.tool.AccountInfoUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConnectDepartmentActivity extends Activity implements OnClickListener{
	/**
	 * Taken from the launching intent, but replaced by the level in the login response before it
	 * is used to pick the next screen.
	 */
	private String level;
	/**
	 * Sent as the companyId query parameter when the department list is fetched.
	 */
	private String id;
	private ImageView img_back;
	private Button btn_ok;
	private ConnectDepartmentAdapter departmentAdapter;
	private ListView lv_showDepartment;
	private ArrayList<DepartmentVO> departments=new ArrayList<DepartmentVO>();
	/**
	 * Index into departments of the chosen row; it stays 0 until a row is tapped, so pressing OK
	 * without tapping binds the first department.
	 */
	private int currentchoice=0;
	private String loginType;
	private static final String TAG = ConnectDepartmentActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_department_layout);
		level=getIntent().getStringExtra("level");
		id=getIntent().getStringExtra("id");
		findViewByID();
		getDepartmentlist();
	}
	/**
	 * Builds the adapter on the first load and reuses it afterwards, swapping in the new list
	 * reference before the refresh.
	 */
	protected void showDepartmentList() {
		if(departmentAdapter==null){
			departmentAdapter=new ConnectDepartmentAdapter(this, departments,lv_showDepartment,null);
			lv_showDepartment.setAdapter(departmentAdapter);
		}else{
			departmentAdapter.departments=departments;
		}
		departmentAdapter.notifyDataSetChanged();
		// The only place in this class that shows the OK button, so it appears only after a
		// non-empty list has loaded.
		btn_ok.setVisibility(View.VISIBLE);
	}
	public void findViewByID() {
		img_back = (ImageView)findViewById(R.id.btn_back);
		img_back.setOnClickListener(this);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		lv_showDepartment = (ListView) findViewById(R.id.lv_show_current_department);
		lv_showDepartment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				currentchoice=position;
				// Keeps the adapter's highlighted row in step with currentchoice so the refresh
				// redraws the selection.
				departmentAdapter.currentPosition=position;
				departmentAdapter.notifyDataSetChanged();
			}
		
		});
	}
	/**
	 * Message codes that volleyHandlerResult switches on; each callback sends exactly one of them.
	 */
	private static final int DEPARTMENT_LIST=1;
	private static final int NO_CONTENT=2;
	private static final int COMPLETE_COMPANY_BITIAO=3;
	private static final int login_sucess=4;
    private static final int login_fail=5;
	/**
	 * 登陆
	 */
	public void login() {
		// Reuses the phone and password already saved in preferences, so no credentials are asked
		// for here.
		String phone = SharedprefUtil.get(this, "PHONE", "");
		String Password = SharedprefUtil.get(this, "PASSWORD", "");;
		String url = YunyanConstant.HTTP_URL + "businessLogin";
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", Password);
		loginType = "phone";
		VolleyRequestManager.postString(url, this.getClass().getName(), params, new StringRequestListener() {

			@Override
			public void requestSuccess(String result) {
				LoginInfo account = JsonUtils.toObject(result,
						LoginInfo.class); 
				account.isAuto = "true";
				Log.i(TAG, "account.msg : " + account.msg);
				// A msg of neither "fail" nor "success" is also treated as a failure in the else
				// branch below.
				if(account.msg.equals("fail")){
					volleyHandlerResult.sendEmptyMessage(login_fail);
				}else if(account.msg.equals("success")){
					// On success the session is stored in three places: preferences, the local
					// database row for the account, and the shared application object.
					SharedprefUtil.put(ConnectDepartmentActivity.this, "ACCOUNT_ID",
							account.accountId);
					SharedprefUtil.put(ConnectDepartmentActivity.this, "COMPANY_ID",
							account.company);
					SharedprefUtil.put(ConnectDepartmentActivity.this, "COMPANY_NAME",
							account.companyName);
					SharedprefUtil.put(ConnectDepartmentActivity.this, "PHONE", phone);
					SharedprefUtil.put(ConnectDepartmentActivity.this, "PASSWORD", Password);
					SharedprefUtil.put(ConnectDepartmentActivity.this,
							"LOGIN_TYPE", loginType);
					SharedprefUtil.put(ConnectDepartmentActivity.this, "IS_EXITED_LASTTIME", "false");
					AccountInfo accountInfo=AccountInfoUtil.build(account);
					DBHelper.getInstance(getApplicationContext()).updateAccountInfoByAccountId(accountInfo);
					BaseApplication.getInstance().accountInfo = accountInfo;
					BaseApplication.getInstance().isLogined = true;
					// Overwrites the intent's level so the routing below follows the account's
					// role as returned by the server.
					level = account.level;

					Log.d(TAG, "Set alias in login activity.");
					volleyHandlerResult.sendEmptyMessage(login_sucess);
				}else{
					volleyHandlerResult.sendEmptyMessage(login_fail);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				volleyHandlerResult.sendEmptyMessage(login_fail);
			}
		});
	}
	public void getDepartmentlist(){
		String url=YunyanConstant.HTTP_URL+"business/departmentList?companyId="+id;
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			
			@Override
			public void requestSuccess(String requestResult) {
				// A null body, the text "false" and an empty JSON array "[]" all count as no
				// content; for example a "[]" reply shows the no-content toast and keeps
				// departments as it was.
				if (!StringUtils.isNull(requestResult) && !"false".equals(requestResult) && !"[]".equals(requestResult)) {
					departments = ParseJson.getconvent(requestResult);
					volleyHandlerResult.sendEmptyMessage(DEPARTMENT_LIST);
				}else{
					volleyHandlerResult.sendEmptyMessage(NO_CONTENT);
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				volleyHandlerResult.sendEmptyMessage(NO_CONTENT);
			}
		});
	}
	/**
	 * Reads the chosen department and the current account id, so it needs a non-empty departments
	 * list and a logged-in BaseApplication account.
	 */
	public  void ConnectDepartment() {
		
		String url = YunyanConstant.HTTP_URL + "business/bindingDepartment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("departmentId", departments.get(currentchoice).getId());
		params.put("accountId", BaseApplication.getInstance().accountInfo.getAccountId());
		VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {

			@Override
			public void requestSuccess(String requestResult) {
				// Uses the same null, "false" and "[]" test as the list request; a failure only
				// shows a toast and leaves the screen open so the user can retry.
				if (!StringUtils.isNull(requestResult) && !"false".equals(requestResult) && !"[]".equals(requestResult)) {
					volleyHandlerResult.sendEmptyMessage(COMPLETE_COMPANY_BITIAO);
				}else{
					Toast.makeText(ConnectDepartmentActivity.this, "绑定失败，请重新尝试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(ConnectDepartmentActivity.this, "绑定失败，请重新尝试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Created as a field, so it is bound to the thread that builds the activity; network callbacks
	 * reach the UI only through these messages.
	 */
	private Handler volleyHandlerResult = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEPARTMENT_LIST:
				showDepartmentList();
				break;
			case NO_CONTENT:
				Toast.makeText(ConnectDepartmentActivity.this, "暂无内容", Toast.LENGTH_SHORT).show();
				break;
			case COMPLETE_COMPANY_BITIAO:
				// Logs in again after a successful binding so the stored account and level reflect
				// the new department.
				login();
				break;
			case login_fail :
				Toast.makeText(ConnectDepartmentActivity.this, "绑定失败，请重新尝试", Toast.LENGTH_SHORT).show();
				break;	
			case login_sucess:
				Toast.makeText(ConnectDepartmentActivity.this, "绑定成功，开始体验", Toast.LENGTH_SHORT).show();
				// admin and auditor open QiYeMainActivity; general and any other or null level
				// open QiYePersonMainActivity, and the level is passed on as an extra.
				if("admin".equals(level)){
					startActivity(new Intent(ConnectDepartmentActivity.this, QiYeMainActivity.class).putExtra("level", level));
				}else if("auditor".equals(level)){
					startActivity(new Intent(ConnectDepartmentActivity.this, QiYeMainActivity.class).putExtra("level", level));
				}else if("general".equals(level)){
					startActivity(new Intent(ConnectDepartmentActivity.this, QiYePersonMainActivity.class).putExtra("level", level));
				}else{
					startActivity(new Intent(ConnectDepartmentActivity.this, QiYePersonMainActivity.class).putExtra("level", level));
				}
				// Finishing removes this screen from the back stack, so Back from the home screen
				// does not come back here.
				finish();
		        break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			// Stops a press before any department has loaded, which would otherwise make
			// departments.get(currentchoice) fail.
			if(departments!=null&&departments.size()>0){
				ConnectDepartment();
			}
			break;		
		default:
			break;
		}
	}

}
