/*
 * Adapter that draws one AuditVoOld per row, filling an avatar slot, type, amount, date and tips
 * from the record. QiYeCheckListAdapter uses it for the nested list inside each of its rows.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.AuditVoOld;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class QiYeCheckListItemAdapter extends BaseAdapter {



	public Activity activity;

	public ListView listView;

	/**
	 * Kept by reference; getCount and getItem read the caller's list directly.
	 */
	public List<AuditVoOld> vos;
	
	private DisplayImageOptions options = null;

	private ImageLoadingListener animateFirstListener ;

	
	
	
	public QiYeCheckListItemAdapter(Activity activity, ListView listView,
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
						.inflate(R.layout.qiye_check_listview_item, null);
				
				holder.avator = (ImageView) convertView
						.findViewById(R.id.avatar);
				
				holder.type = (TextView) convertView
						.findViewById(R.id.qiye_check_listview_item_type);
				
				holder.price = (TextView) convertView
						.findViewById(R.id.qiye_check_listview_item_price);              
				
				holder.theme = (TextView) convertView.findViewById(R.id.qiye_check_listview_item_theme);
				
				holder.desc = (TextView) convertView.findViewById(R.id.qiye_check_listview_item_desc);

				convertView.setTag(holder);

			}

			if (holder == null)
				holder = (viewHolder) convertView.getTag();

			
			// Visibility is set on every bind, so a recycled row always shows its avatar view.
			holder.avator.setVisibility(View.VISIBLE);
			holder.type.setText(vo.getType());
			// The amount is written as getMoney_s() after a fixed prefix string.
			holder.price.setText("\ufffd\ufffd"+vo.getMoney_s());
			// The view named theme shows the record's date.
			holder.theme.setText(vo.getDate());
			holder.desc.setText(vo.getTips());

		
		
			return convertView;
		}
		
		

	}

	/**
	 * Caches the row's five views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class viewHolder {
		
		ImageView avator;
		
		TextView type;
		
		TextView price;
		
		TextView theme;
		
		TextView desc;

	}


}
