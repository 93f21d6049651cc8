/*
 * Lists LoginInfo entries as employee rows with a circular avatar, the name and the department
 * name. The avatar URL is loaded asynchronously with text_one as the fallback drawable, using the
 * display options and listener from the constructor. The list is kept by reference, and getCount
 * reads its size on each call, so changes appear after notifyDataSetChanged. Rows are recycled
 * through a viewHolder stored as the view's tag.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.AsynImageLoader;
import com.solbelix.quhao.view.image.CircularImage;
import com.solbelix.quhao.vo.LoginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 员工管理列表适配器
 * @ClassName: EmployeeManagerAdapter 
 */
public class EmployeeManagerAdapter extends BaseAdapter{

	private Context context;
	public ArrayList<LoginInfo> list;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	public EmployeeManagerAdapter(Context context,ArrayList<LoginInfo> list,DisplayImageOptions options,ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LoginInfo vo = (LoginInfo) getItem(position);
		viewHolder holder = null;
		// The lock is on this row's LoginInfo, so it only excludes other code synchronizing on
		// that same object.
		synchronized (vo) {
			if(convertView == null) {
				holder = new viewHolder();
				convertView = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.employee_manager_item_layout, null);
				holder.img_avatar = (CircularImage)convertView.findViewById(R.id.img_employee_avatar);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_employee_name);
				holder.tv_department = (TextView)convertView.findViewById(R.id.tv_employee_department);
				
				convertView.setTag(holder);
			}
			// Only a recycled convertView reaches this point with holder still null; its tag then
			// holds the viewHolder made at inflation.
			if(holder == null) {
				holder = (viewHolder)convertView.getTag();
			}
			// The image load is started on every bind, recycled rows included, so each row asks
			// for its current employee's avatar.
			AsynImageLoader.showImageAsyn(holder.img_avatar, vo.getUserImage(),
					options, animateFirstListener, R.drawable.text_one);
			holder.tv_name.setText(vo.getName());
			holder.tv_department.setText(vo.getDepartmentName());

		}
		return convertView;
	}
	public class viewHolder {
		CircularImage img_avatar;
		TextView tv_name;
		TextView tv_department;
	}

}
