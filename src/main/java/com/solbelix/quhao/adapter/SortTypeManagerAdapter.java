/*
 * Shows SortVO entries as rows with a circular avatar and a name, using the
 * employee_manager_item_layout layout. On a row's first use, getView inflates the layout and
 * caches its child views in a holder stored in the tag, and later reuses of that row read the
 * holder back. The department text is hidden on every bind.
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
import com.solbelix.quhao.vo.SortVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SortTypeManagerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public backing list read directly by getCount and getItem, so position n is list index n.
	 */
	public ArrayList<SortVO> list;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public SortTypeManagerAdapter(Context context,
			ArrayList<SortVO> list, DisplayImageOptions options,
			ImageLoadingListener animateFirstListener) {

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

	public class viewHolder {

		TextView tv_name; // 员工名字

		CircularImage img_avatar; // 员工头像

		TextView tv_department; // 员工位置
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SortVO vo = (SortVO) getItem(position);

		viewHolder holder = null;
		synchronized (vo) {
			// With no row to recycle, the layout is inflated and its three child views are cached
			// in the holder; a recycled row gets the holder from its tag instead.
			if (convertView == null) {

				holder = new viewHolder();

				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.employee_manager_item_layout, null);

				holder.img_avatar = (CircularImage) convertView
						.findViewById(R.id.img_employee_avatar);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_employee_name);
				holder.tv_department = (TextView) convertView
						.findViewById(R.id.tv_employee_department);

				convertView.setTag(holder);

			}

			if (holder == null) {
				holder = (viewHolder) convertView.getTag();
			}

			// The avatar loads from getIconImage, with R.drawable.text_one passed as the drawable
			// argument.
			AsynImageLoader.showImageAsyn(holder.img_avatar,
					vo.getIconImage(), options, animateFirstListener,
					R.drawable.text_one);
			holder.tv_name.setText(vo.getName());
			// The view is hidden on every bind, so no row shows the department.
			holder.tv_department.setVisibility(View.GONE);

		}

		return convertView;
	}
}
