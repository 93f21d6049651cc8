/*
 * Adapter for a list where each row shows one AuditVoOld's proposer, a pass button, and a nested
 * ListView that holds just that record through QiYeCheckListItemAdapter. The pass button calls
 * PreferencesUtil.changeAudit with the record's id and 2. Tapping the nested row opens
 * QiYeCheckingDetailActivity with the id as the extra "id".
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVoOld;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class QiYeCheckListAdapter extends BaseAdapter {



	public Activity activity;

	public PullableListView listView;

	/**
	 * Kept by reference, so after notifyDataSetChanged the adapter shows any changes the caller
	 * made to the list.
	 */
	public List<AuditVoOld> vos;
	
	private DisplayImageOptions options = null;

	private ImageLoadingListener animateFirstListener ;

	/**
	 * Holds only the nested adapter made by the latest getView call; each row builds its own.
	 */
	private QiYeCheckListItemAdapter adapter;
	
	
	
	public QiYeCheckListAdapter(Activity activity, PullableListView listView,
			ArrayList<AuditVoOld> vos,
			DisplayImageOptions  options,
			ImageLoadingListener animateFirstListener) {

		this.activity = activity;

		this.listView = listView;

		this.vos = vos;
		
		this.options = options;
		
		this.animateFirstListener = animateFirstListener;

	}

	public int getCount() {

		return vos.size();

	}

	public Object getItem(int position) {

		return vos.get(position);

	}

	public long getItemId(int position) {

		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final AuditVoOld vo = (AuditVoOld) getItem(position);

		synchronized (vo) {

			// holder stays null when a recycled view is passed in, and is then read from that
			// view's tag.
			viewHolder holder = null;

			if (convertView == null) {

				holder = new viewHolder();

				convertView = ((LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.qiye_check_listview, null);
				
				holder.name = (TextView) convertView
						.findViewById(R.id.qiye_check_listview_tv_name);
				
				holder.ispass = (Button)convertView.findViewById(R.id.qiye_check_listview_btn_pass);              
				
				holder.listView = (ListView)convertView.findViewById(R.id.qiye_check_listview_lv);

				convertView.setTag(holder);

			}

			if (holder == null)
				holder = (viewHolder) convertView.getTag();

			// The nested list gets a new one-item list holding this row's record.
			ArrayList<AuditVoOld> vList = new ArrayList<AuditVoOld>();
			
			vList.add(vos.get(position));
			
			holder.name.setText(vo.getProposer());
			holder.ispass.setText("\u0368\ufffd\ufffd");
			// The listener captures this row's vo, so a recycled row marks the record it now
			// shows.
			holder.ispass.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					PreferencesUtil.changeAudit(activity,vo.getId(),2);
					
				}
			});
			
			// A new nested adapter and click listener are set on every bind, so a recycled row
			// never keeps an earlier record's id.
			adapter = new QiYeCheckListItemAdapter(activity, holder.listView, vList,options,animateFirstListener);
			
			holder.listView.setAdapter(adapter);
			
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					activity.startActivity(new Intent(activity, QiYeCheckingDetailActivity.class).putExtra("id", vo.getId()));
					
				}
			});
			
			
			//重点代码，手动调整listview的高度  
	        int totalHeight = 0;  
	        // Sizes the nested list to the sum of its row heights plus dividers. With the single
	        // record used here, the divider term is zero and the height is that one row's measured
	        // height.
	        int len = adapter.getCount();
	        for (int i = 0; i < len; i++) {  
	            View listItem = adapter.getView(i, holder.listView.getChildAt(i), holder.listView);  
	            listItem.measure(0, 0);  
	            totalHeight +=  listItem.getMeasuredHeight();  
	        }   
	          
	        ViewGroup.LayoutParams params = holder.listView.getLayoutParams();  
	        params.height =totalHeight + ( holder.listView.getDividerHeight() * (holder.listView.getCount() - 1));  
	        holder.listView.setLayoutParams(params);  
	        adapter.notifyDataSetChanged();
		
			return convertView;
		}
		
		

	}

	class viewHolder {
		
		public TextView	name;
		
		public Button ispass;
		
		public ListView listView;

	}


}
