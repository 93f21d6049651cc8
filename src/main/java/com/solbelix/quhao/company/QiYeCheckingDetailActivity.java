/*
 * Shows one locally saved audit record, chosen by the "id" intent extra, and lets the user set its
 * status. onCreate reads the id, and filiterData scans the list from PreferencesUtil.getAudit and
 * keeps the matching record in auditVo. findviewByid then binds the views and click listeners, and
 * initview copies the record into them, so initview depends on the lookup having found a record.
 * The two action buttons write a status code for the same id through PreferencesUtil.changeAudit
 * and close the screen.
 */
package com.solbelix.quhao.company;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.view.image.CircularImage;
import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

public class QiYeCheckingDetailActivity extends QuhaoBaseActivity {
	private TextView Name,Nametwo,Namethree,priceone,pricetwo,tips,
	type,state,dateone,datetwo,datethree;
	private CircularImage avator;
	private Button btn_ok,btn_refuse,btn_back;
	private int id;
	private AuditVoOld auditVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiye_checking_detail_layout);
		// A missing extra gives 0, which passes the id>=0 check, so the lookup still runs and
		// picks a record whose id is 0 if one exists.
		id = getIntent().getIntExtra("id", 0);
		if(id>=0){
			filiterData();
		}
		findviewByid();
		initview();
	}

	/** 
	* 根据控件id匹配控件
	 */
	
	public void findviewByid(){
		Name = (TextView) findViewById(R.id.qiye_check_detail_name);
		Nametwo = (TextView) findViewById(R.id.qiye_check_detail_nametwo);
		Namethree = (TextView) findViewById(R.id.qiye_check_detail_namethree);
		priceone = (TextView) findViewById(R.id.qiye_check_detail_price);
		pricetwo = (TextView) findViewById(R.id.qiye_check_detail_pricetwo);
		tips = (TextView) findViewById(R.id.qiye_check_detail_desc);
		type = (TextView) findViewById(R.id.qiye_check_detail_type);
		state = (TextView) findViewById(R.id.qiye_check_detail_state);
		dateone = (TextView) findViewById(R.id.qiye_check_detail_dateone);
		datetwo = (TextView) findViewById(R.id.qiye_check_detail_datetwo);
		datethree = (TextView) findViewById(R.id.qiye_check_detail_datethree);
		avator  = (CircularImage) findViewById(R.id.qiye_check_detail_avatar);
		btn_ok = (Button) findViewById(R.id.qiye_check_detail_ok);
		// The activity handles clicks for all three buttons itself, and onClick tells them apart
		// by view id.
		btn_ok.setOnClickListener(this);
		btn_refuse = (Button) findViewById(R.id.qiye_check_detail_refuse);
		btn_refuse.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		
	}
	
	private void initview(){
		Name.setText(auditVo.getProposer());
		Nametwo.setText(auditVo.getProposer());
		Namethree.setText(auditVo.getProposer());
		priceone.setText(auditVo.getMoney_s());
		pricetwo.setText(auditVo.getMoney_s());
		tips.setText(auditVo.getTips());
		type.setText(auditVo.getType());
		state.setText("\ufffd\ufffd\ufffd\ufffd\ufffd");
		dateone.setText(auditVo.getDate());
		datetwo.setText(auditVo.getDate());
		datethree.setText(auditVo.getDate());
		avator.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so views keep their normal handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiye_check_detail_ok:
			// The ok button stores status 2 and the refuse button stores 6 for this id before
			// closing, while back closes without saving anything.
			PreferencesUtil.changeAudit(this, id, 2);
			finish();
			break;
		case R.id.qiye_check_detail_refuse:
			PreferencesUtil.changeAudit(this, id, 6);
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 从本地保存的审核数据中找出当前id对应的记录
	 * @return
	 */
	private ArrayList<AuditVoOld> filiterData(){
		ArrayList<AuditVoOld> vos_b = new ArrayList<AuditVoOld>();
		ArrayList<AuditVoOld> vos = PreferencesUtil.getAudit(this);
		if(vos!=null){
			for (AuditVoOld auditVoOld : vos) {
				if(  auditVoOld.getId()==id){
					// The loop does not stop at a match, so if several records share the id, the
					// last one in the list is kept.
					auditVo = auditVoOld;
				}
			}
			} 
		return vos_b;
	}
}
