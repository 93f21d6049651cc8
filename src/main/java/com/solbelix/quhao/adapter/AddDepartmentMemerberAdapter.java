/*
 * Lists members by name, with each row acting as a single-choice toggle over the isChoice flags of
 * the LoginInfo objects in the shared list. Tapping a row flips its flag, clears every other row's
 * flag and redraws. In "special" mode it then reports the row index to the adminCallback listener.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.company.QiyeSettingAdmin;
import com.solbelix.quhao.vo.LoginInfo;

import java.util.ArrayList;

public class AddDepartmentMemerberAdapter extends BaseAdapter {
	public ArrayList<LoginInfo> list;
	private Context activity;
	private boolean isshow=false;
	/**
	 * Empty by default, so an adapter built with the two-argument constructor never calls
	 * listener.
	 */
	private String adapterType="";
	public QiyeSettingAdmin.adminCallback listener;
	public AddDepartmentMemerberAdapter(ArrayList<LoginInfo> list, Context activity) {

		this.list = list;
		this.activity=activity;
	}
	/**
	 * With adapterType "special", each tap is reported to listener, which must then be non-null.
	 */
	public AddDepartmentMemerberAdapter(ArrayList<LoginInfo> list, Context activity,String adapterType,QiyeSettingAdmin.adminCallback listener) {

		this.list = list;
		this.activity=activity;
		this.adapterType=adapterType;
		this.listener=listener;
	}
	public int getCount() {
		return list.size();
	}
	/**
	 * Allows a callback to be attached after construction; it is only invoked when adapterType is
	 * "special".
	 */
	public void setAdapterListerner(QiyeSettingAdmin.adminCallback listener) {
		this.listener = listener;
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		final int current = position;
		// Locks on the row's item only while binding; the click handler set below runs later,
		// outside this lock.
		synchronized (list.get(position)) {
			if(	convertView == null){
				holder = new viewHolder();
				convertView = View.inflate(activity, R.layout.add_departmet_merber_item_layout, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_add_merber);
				holder.img_show= (ImageView) convertView.findViewById(R.id.img_add_merber);
				holder.ll_click= (LinearLayout) convertView.findViewById(R.id.ll_add_merber);
				convertView.setTag(holder);
			}

			// A recycled view already carries its holder in the tag.
			if(holder == null){
				holder = (viewHolder) convertView.getTag();
			}
			holder.tv_name.setText(new StringBuilder().append(list.get(position).getName()).toString());
			// The icon mirrors the flag: icon_add when chosen, icon_add_normal otherwise.
			if(list.get(current).isChoice){
				holder.img_show.setBackgroundResource(R.drawable.icon_add);
			}else{
				holder.img_show.setBackgroundResource(R.drawable.icon_add_normal);
			}
			holder.ll_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the tapped row, then clears all others, so at most one row stays
					// chosen. For example, with row 2 chosen, tapping row 0 sets row 0 and clears
					// row 2, while tapping row 2 again leaves none chosen.
					if(list.get(current).isChoice){
						list.get(current).isChoice=false;
					}else{
						list.get(current).isChoice=true;
					}

					for(int i=0;i<list.size();i++){
						if(i!=current) {
							list.get(i).isChoice = false;
						}
					}
					notifyDataSetChanged();
					// The index is reported after the redraw is requested, including when the tap
					// just cleared the choice.
					if(adapterType.equals("special")){
						listener.addPersonListerner(current);
					}
				}
			});
		}
		return convertView;
	}
	class viewHolder {
		TextView tv_name;
		ImageView img_show;
		LinearLayout ll_click;
	}
}
