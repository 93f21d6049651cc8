/*
 * Loads the company's approval flow levels from the server, shows them in a list, lets the user
 * append levels or remove them through the adapter's delete callback, and posts the whole flow
 * back. onCreate wires the views and the callback, then starts getAuditoerFlowList. Its success
 * path calls initView, which picks server or default levels, builds or refreshes the adapter and
 * resizes the list through notifyUI. The add and save buttons do nothing until that adapter
 * exists, and a save the server accepts closes the screen through volleyHandler.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.SettingAuditwaysAdapter;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.DensityUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.AuditorFlowVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 企业设置审批流程
 * 
 */
public class QiyeSettingAuditways extends Activity implements View.OnClickListener,WithoutPullToRefreshView.OnFooterRefreshListener,WithoutPullToRefreshView.OnHeaderRefreshListener{
	private final static String TAG  = QiyeSettingAuditways.class.getName();
	private TextView tv_add;
	private LinearLayout ll_back;
	/**
	 * Levels that are shown, edited and saved; initView may replace this list with the server's,
	 * which is why the adapter's datas field is reassigned there.
	 */
	private ArrayList<AuditorFlowVO> data = new ArrayList<AuditorFlowVO>();
	private SettingAuditwaysAdapter madapter;
	private ListView lv_show;
	private WithoutPullToRefreshView wrefreshlayout;
	/**
	 * Levels parsed from the server; when it has rows, initView makes data this very list object.
	 */
	private ArrayList<AuditorFlowVO> auditforVos = new ArrayList<AuditorFlowVO>();
	private Button btn_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features can only be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_set_auditways);
		findViewByID();
		// Created before the request starts because initView hands it to the adapter. Removing a
		// row leaves the other rows' stored levels unchanged, but connectFlow numbers by position,
		// so deleting B from A, B, C saves "1-A|2-C|".
		deleCallListerner = new deleCallbackListerner() {
			@Override
			public void choiceListerner(int position) {
				data.remove(position);
				madapter.notifyDataSetChanged();
			}
		};
		getAuditoerFlowList();

		wrefreshlayout = (WithoutPullToRefreshView)findViewById(R.id.refresh_layout);
		wrefreshlayout.setOnHeaderRefreshListener(this);
		wrefreshlayout.setOnFooterRefreshListener(this);
		wrefreshlayout.setEnableFooterView(true);
		wrefreshlayout.setEnableHeaderView(true);
	}
	
	/**
	 * Picks the rows: the server list when it has any, else the current rows, else three defaults
	 * numbered 1 to 3. The adapter is built once; later calls only swap its datas and redraw.
	 */
	public void initView() {
		if(auditforVos != null && auditforVos.size() > 0){
			data = auditforVos;
		}else if(data.size() == 0){
			String companyId = BaseApplication.getInstance().accountInfo.getCompany();
			AuditorFlowVO aVoone = new AuditorFlowVO(companyId,1,"初级审批");
			AuditorFlowVO aVotwo = new AuditorFlowVO(companyId,2,"高级审批");
			AuditorFlowVO aVothree = new AuditorFlowVO(companyId,3,"最终审批");
			data.add(aVoone);
			data.add(aVotwo);
			data.add(aVothree);
		}
		if(madapter == null){
			madapter = new SettingAuditwaysAdapter(QiyeSettingAuditways.this,data,lv_show,deleCallListerner);
			lv_show.setAdapter(madapter);
		}else{
			madapter.datas = data;
		}
		notifyUI();
	}
	
	/**
	 * 获取公司审批流程
	 */
	public void getAuditoerFlowList(){
		final String url = YunyanConstant.HTTP_URL +"business/getAuditorFlow?companyId="+
		BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				ErrorVO errorVO = ApplicationTools.volleyErrorVO(response);
				// A "failed" key only shows the cause, so initView never runs, madapter stays null
				// and add and save stay inert; a "null" key means nothing is stored yet, so the
				// defaults are shown.
				if("failed".equals(errorVO.key)){
					ToastUtil.show(errorVO.cause);
				}else if("null".equals(errorVO.key)){
					ToastUtil.show("默认审批流可修改添加");
					initView();
				}else{
					auditforVos = ParseJson.getConventAuditorFolw(response);
					initView();
				}
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show("请求异常");
			}
		});
	}
	
	/**
	 * 设置审批流程
	 */
	public void setAuditoerFlow(){
		final String url = YunyanConstant.HTTP_URL +"business/setAuditorFlow";
		Map<String, String> params = new HashMap<String, String>();
			String flow = connectFlow();
		params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
		params.put("flow", flow);
		VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				// An empty body, "false" or "[]" counts as failure and keeps the screen open; any
				// other body counts as success.
				if(  StringUtils.isNull(response) || "false".equals(response) || "[]".equals(response)){
					ToastUtil.show("设置异常，请重试");
				}else{
					ToastUtil.show("审批流更新成功"); 
					volleyHandler.sendEmptyMessage(1);
				}
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtil.show("请求异常");
			}
		});
	}
	
	private Handler volleyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 *  获取拼接后的流程
	 */
	public String connectFlow(){
		// Each row becomes "position-name|" with positions counted from 1 and a trailing bar, so
		// two rows named A and B give "1-A|2-B|" and no rows give an empty string.
		StringBuilder flows = new StringBuilder("");
		for (int i = 1; i <= data.size(); i++) {
			flows.append(String.valueOf(i)).append("-").append(data.get(i-1).getName()).append("|");
		}
		return flows.toString();
	}

	private deleCallbackListerner deleCallListerner;
	public interface deleCallbackListerner{
		void choiceListerner(int position);
	}
	
	public void findViewByID() {
		tv_add = (TextView) findViewById(R.id.tv_auditways_add);
		tv_add.setOnClickListener(this);
		lv_show = (ListView) findViewById(R.id.lv_setauditways);
		ll_back = (LinearLayout) findViewById(R.id.back_btn_layout);
		ll_back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:
			finish();
			break;
		case R.id.tv_auditways_add:
			// Until the flow has loaded (madapter is built then) there is nothing to add to.
			if (madapter == null) break;
			// At 15 or more rows a notice is shown and nothing is added; the notice's button
			// listener has an empty body.
			if(data.size() >= 15){
				final MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("温馨提示").setMsg("您添加的审批等级过长，已不符合常规审批逻辑，建议在合理范围以内！").setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				dialog.show();
				return;
			}
			// The new row's level is one past the count, so with three rows it gets level 4.
			AuditorFlowVO aVoone = new AuditorFlowVO(BaseApplication.getInstance().accountInfo.getCompany(),data.size()+1,"默认可修改");
			data.add(aVoone);
			notifyUI();
			break;
		case R.id.btn_ok:
			// A flow that never loaded is not saved over the company's own.
			if (madapter != null) setAuditoerFlow();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		// Both pulls end at once without reloading; the flow is fetched only from onCreate.
		wrefreshlayout.onFooterRefreshComplete();
		
	}

	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		wrefreshlayout.onHeaderRefreshComplete();
	}
	
	/**
	 * Sums each row's measured height from a fresh getView, adds 10dp and sets that as the list's
	 * height, so every row is laid out at full size; two 60px rows, with 10dp as 20px, give 140px.
	 * madapter must already be built.
	 */
	public void notifyUI() {
		madapter.notifyDataSetChanged();
		int totalHeightone = 0;  
		int len = madapter.getCount();  
        for (int i = 0; i < len; i++) {  
            View listItem = madapter.getView(i, null, lv_show);  
            listItem.measure(0, 0);                                                                                        
            totalHeightone += listItem.getMeasuredHeight();  
        }      
        ViewGroup.LayoutParams paramsone = lv_show.getLayoutParams();
        paramsone.height = totalHeightone +DensityUtil.dip2px(QiyeSettingAuditways.this, 10f);  
        lv_show.setLayoutParams(paramsone);  
	}
	
	
}
