/*
 * Lists departments by name, each with a delete image that passes the row's position to
 * deleCallback.deleDepartment. The departments list is kept by reference, so changes made through
 * the callback show once the adapter is notified. Rows are recycled through a ViewHolder stored as
 * the view's tag. The lock in getView is taken on the row's own DepartmentVO.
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

public class DepartmentListviewAdapter extends BaseAdapter {
	private Activity activity;
	public ArrayList<DepartmentVO> departments = new ArrayList<DepartmentVO>();
	private ListView listveiw;
	private BusinessDepartmentActivity.deleCallback deleCallback;

	public DepartmentListviewAdapter(Activity activity,
			ArrayList<DepartmentVO> departments, ListView listveiw,
			BusinessDepartmentActivity.deleCallback deleCallback) {
		// The caller's list replaces the empty initial one and stays shared, so getCount and
		// getView always read its current contents.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DepartmentVO departmentVO = departments.get(position);
		ViewHolder holder = null;
		synchronized (departmentVO) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {

				convertView = inflator.inflate(R.layout.department_item_layout,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_department);
				holder.img_dele = (ImageView) convertView
						.findViewById(R.id.img_dele_department);
				convertView.setTag(holder);
			}
			// A recycled convertView brings its ViewHolder in the tag, so the lookups above run
			// only once per inflated row.
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(departments.get(position).getName());
			// current is the position at bind time. Because the listener is replaced on every
			// bind, a recycled row reports the position it now shows. After a removal, later
			// entries move down by one, and a row keeps its old value until it is bound again.
			final int current = position;
			holder.img_dele.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleCallback.deleDepartment(current);

				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public ImageView img_dele;
	}

}
