/*
 * Builds six sample AuditVO records in memory and groups them by their getDate value into parallel
 * group and child lists for an AuditorAdapter. onCreate fills data with initData, then regroups it
 * with resetData. initFormalData fills the same two lists with fixed values instead. initAdapter
 * pushes whatever group and child currently hold into the adapter.
 */
package com.solbelix.quhao.company;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.AuditorAdapter;
import com.solbelix.quhao.view.refresh.PullToRefreshView;
import com.solbelix.quhao.vo.AuditVO;

import java.util.ArrayList;

public class TestActivity extends QuhaoBaseActivity {

	/**
	 * Parallel to child: child.get(i) holds the records whose date equals group.get(i).
	 */
	private ArrayList<String> group;//组列表
	private ArrayList<ArrayList<AuditVO>> child;//子列表
	private AuditorAdapter madapter;
	private QiYePersonReceiptAdapter mAdapter = null;
	private PullToRefreshView pullToRefreshView;
	private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
	private ListView plv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		plv_content = (ListView) findViewById(R.id.dingdan_list_view);
		// initData must run first, since resetData only regroups what data already holds.
		initData();
		resetData();
		
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	public void initData(){
		AuditVO a1=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd");
		AuditVO a2=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd2");
		AuditVO a3=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd");
		AuditVO a4=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd4");
		AuditVO a5=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd");
		AuditVO a6=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd6");
		data.add(a1);
		data.add(a2);
		data.add(a3);
		data.add(a4);
		data.add(a5);
		data.add(a6);
		
	}
	
	public void initFormalData(){
		group=new ArrayList<String>();
		child=new ArrayList<ArrayList<AuditVO>>();
		//1、初始化分组数据
		for(int i=0;i<3;i++){
			// Appends the index 0 to 2 to a fixed prefix, giving three distinct labels.
			String groupS="2015-10-1"+i;
			group.add(groupS);
		}
		//2、初始化第二个表数据
		for(int i=0;i<group.size();i++){
			// Each label gets four records built with the same index.
			ArrayList<AuditVO> aVos=new ArrayList<AuditVO>();
			AuditVO a1=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd"+i);
			AuditVO a2=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd"+i);
			AuditVO a3=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd"+i);
			AuditVO a4=new AuditVO(23, "\ufffd\ufffd\ufffd\ufffd"+i);
			aVos.add(a1);
			aVos.add(a2);
			aVos.add(a3);
			aVos.add(a4);
			child.add(aVos);
		}
	}
	
	public void initAdapter(){
		// The adapter is created and attached only once; later calls swap its lists in place, so
		// notifyDataSetChanged covers both paths.
		if(madapter==null){
			madapter=new AuditorAdapter(group, this, child);
			plv_content.setAdapter(madapter);
		}else{
			madapter.group=group;
			madapter.child=child;
		}
		madapter.notifyDataSetChanged();
	}
	
	public void resetData(){
		// Fresh lists on each call, so regrouping never keeps entries from an earlier run.
		group=new ArrayList<String>();
		child=new ArrayList<ArrayList<AuditVO>>();
		
		for(int i=0;i<data.size();i++){
			String date=data.get(i).getDate();
			// Keeps distinct dates in first-seen order; e.g. records dated A, B, A give group [A,
			// B].
			if(!(group.contains(date))){
				//group里面没有,则添加group
				group.add(date);
			}
		}
		for(int i=0;i<group.size();i++){
			ArrayList<AuditVO> aVos=new ArrayList<AuditVO>();
			// Scans all of data for each group, so the cost is groups times records; for the
			// example above child becomes [[r1, r3], [r2]], keeping the original order.
			for(AuditVO aVo:data){
				if(group.get(i).equals(aVo.getDate())){
					aVos.add(aVo);
				}
			}
			child.add(aVos);
		}
	}
}
