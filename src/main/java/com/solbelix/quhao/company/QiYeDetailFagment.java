/*
 * Shows the company's basic details and a menu of rows that open related settings screens.
 * onCreateView inflates the layout once and hands the same view back on later calls. Each onResume
 * sends a Volley GET to business/basicInfo with the account's company id. A usable response is
 * parsed into companyVo, and message 1 on vollerResultHandler runs setUI to fill the name, person
 * and type fields. The secret key and days rows pass values from companyVo to the screens they
 * open, and pull-to-refresh gestures only close their indicators.
 */
package com.solbelix.quhao.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.refresh.WithoutPullToRefreshView;
import com.solbelix.quhao.vo.companyTotalVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

public class QiYeDetailFagment extends Fragment implements View.OnClickListener ,
WithoutPullToRefreshView.OnHeaderRefreshListener, WithoutPullToRefreshView.OnFooterRefreshListener{
	private View contentView;
	private LinearLayout ll_name,ll_person,ll_type,ll_line,btn_back,ll_secretkey,ll_days;
	private TextView tv_name,tv_person,tv_type;
	private WithoutPullToRefreshView ll_refresh;
	private companyTotalVO companyVo;
	/**
	 * Tag attached to the request sent by getVolleyCompanyDetail; it is built from
	 * QiyeSettingAuditways' class name, not this class's.
	 */
	private static final String TAG = QiyeSettingAuditways.class.getName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The fragment keeps its view across view re-creation, so the bindings and listeners set
		// in findViewByID are set up only once.
		if (contentView != null) {     
            ViewGroup parent = (ViewGroup) contentView.getParent();  
            // A view can have only one parent, so it is detached from its old container before
            // being returned to be added again.
            if (parent != null) parent.removeView(contentView);  
        } else {  
        	contentView
			= inflater.inflate(R.layout.qiye_detail_fragment_layout, container, false);
        	findViewByID();
        }  
		return contentView; 	
	}
	/**
	 * Called only from the handler after companyVo has been parsed from a response.
	 */
	public void setUI(){
		tv_name.setText(companyVo.getCompany());
		tv_person.setText(companyVo.getPerson());
		tv_type.setText(companyVo.getType());
	}
	@Override
	public void onClick(View v) {
		
		// The three text views also send clicks here, but their ids match no case, so those clicks
		// fall to default and do nothing.
		switch (v.getId()) {
		case R.id.back_btn_layout:
			getActivity().finish();
			break;
		case R.id.ll_qiye_detail_name:
			startActivity(new Intent(getActivity(),QiyeSettingAdmin.class));
			break;
		case R.id.ll_qiye_detail_person:
			startActivity(new Intent(getActivity(),EmployeeManager.class));
			break;
		case R.id.ll_qiye_detail_type:
			startActivity(new Intent(getActivity(),QiYeTypeManagerActivity.class));
			break;
		case R.id.ll_qiye_detail_line:
			startActivity(new Intent(getActivity(),QiyeSettingAuditways.class));
			break;
		case R.id.ll_qiye_detail_code:
			// companyVo is filled only by a successful basicInfo response. The key is passed on
			// under the "secretKey" extra, none before then.
			startActivity(new Intent(getActivity(),ShowSecretKeyActivity.class).putExtra("secretKey",companyVo == null ? null : companyVo.getSecretKey()));
			break;
		case R.id.ll_qiye_detail_days:
			// Follows the same rule as the secret key: the days extra is null until basicInfo has
			// answered.
			startActivity(new Intent(getActivity(),SettingAuditorDaysActivity.class).putExtra("days",companyVo == null ? null : companyVo.getReimburseDay()));
			break;
		default:
			
			break;
		}
	}
	
	public void findViewByID(){
		btn_back = (LinearLayout) contentView.findViewById(R.id.back_btn_layout);
		btn_back.setOnClickListener(this);
		tv_name = (TextView) contentView.findViewById(R.id.tv_qiye_detail_name);
		tv_name.setOnClickListener(this);
		tv_person= (TextView) contentView.findViewById(R.id.tv_qiye_detail_person);
		tv_person.setOnClickListener(this);
		tv_type= (TextView) contentView.findViewById(R.id.tv_qiye_detail_reporttype);
		tv_type.setOnClickListener(this);
		ll_line = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_line);
		ll_line.setOnClickListener(this);
		ll_name = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_name);
		ll_name.setOnClickListener(this);
		ll_person = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_person);
		ll_person.setOnClickListener(this);
		ll_type = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_type);
		ll_type.setOnClickListener(this);
		ll_refresh = (WithoutPullToRefreshView) contentView.findViewById(R.id.pulltorefreshview);
		ll_refresh.setOnHeaderRefreshListener(this);
		ll_refresh.setOnFooterRefreshListener(this);
		ll_refresh.setEnableFooterView(true);
		ll_refresh.setEnableHeaderView(true);
		ll_secretkey = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_code);
		ll_secretkey.setOnClickListener(this);
		ll_days = (LinearLayout) contentView.findViewById(R.id.ll_qiye_detail_days);
		ll_days.setOnClickListener(this);
	}
	public void getVolleyCompanyDetail(){
		String url = YunyanConstant.HTTP_URL+"business/basicInfo?companyId="
				+ BaseApplication.getInstance().accountInfo.getCompany();
		VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				// A body that StringUtils.isNull rejects, "[]" or "false" is skipped, and so is
				// any error, so the fields keep their previous values.
				if (!StringUtils.isNull(result) && !"[]".equals(result)	&& !"false".equals(result)) {
					companyVo = ParseJson.getconventComoanys(result);
					// The handler is bound to the looper of the thread that built the fragment,
					// and setUI runs there through message 1 rather than inside the request
					// callback.
					vollerResultHandler.sendEmptyMessage(1);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means that edits made in the screens opened from this menu
		// show up on return.
		getVolleyCompanyDetail();
    }
	private Handler vollerResultHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setUI();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onFooterRefresh(WithoutPullToRefreshView view) {
		// Both refresh callbacks end the refresh at once without making any request.
		ll_refresh.onFooterRefreshComplete();
	}
	@Override
	public void onHeaderRefresh(WithoutPullToRefreshView view) {
		ll_refresh.onHeaderRefreshComplete();
	}
	
}
