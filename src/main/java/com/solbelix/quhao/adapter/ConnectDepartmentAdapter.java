/*
 * Lists departments by name and marks one row: the row at currentPosition gets the icon_add
 * background on its image, and all others get icon_add_normal. currentPosition is public and
 * starts at -1, so no row is marked until a caller sets it and the list is redrawn. The
 * departments list passed in is kept by reference.
 */
package com.solbelix.quhao.adapter;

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
import com.solbelix.quhao.activity.BusinessDepartmentActivity;
import com.solbelix.quhao.vo.DepartmentVO;

import java.util.ArrayList;

public class ConnectDepartmentAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * The empty initial list is replaced by the constructor's argument, which is shared with the
	 * caller, not copied.
	 */
	public  ArrayList<DepartmentVO> departments = new ArrayList<DepartmentVO>();
	private ListView listveiw;
	private BusinessDepartmentActivity.deleCallback deleCallback;
	/**
	 * -1 matches no position, so by default no row shows the icon_add background.
	 */
	public int currentPosition = -1;

	public ConnectDepartmentAdapter(Activity activity,
			 ArrayList<DepartmentVO> departments ,ListView listveiw,BusinessDepartmentActivity.deleCallback deleCallback ) {
		this.departments = departments;
		this.activity = activity;
		this.listveiw = listveiw;
		this.deleCallback = deleCallback;
	}

	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView,
			ViewGroup parent) {
		
		DepartmentVO departmentVO = departments.get(position);
		ViewHolder holder = null;
		// The lock is on this row's DepartmentVO, so it only excludes other code synchronizing on
		// that same object.
		synchronized (departmentVO) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {

				convertView = inflator.inflate(R.layout.department_item_layout,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_department);
				holder.img_dele = (ImageView) convertView.findViewById(R.id.img_dele_department);
				convertView.setTag(holder);
			}
			// holder is null here only for a recycled row, whose tag holds the ViewHolder created
			// at inflation.
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set a background on every bind, so a recycled row never keeps the
			// marker from the position it showed before.
			if(position == currentPosition) {
				
				holder.img_dele.setBackgroundResource(R.drawable.icon_add);
			}else {

				holder.img_dele.setBackgroundResource(R.drawable.icon_add_normal);
			}
			holder.name.setText(departments.get(position).getName());

		}
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView img_dele;
	}


}
