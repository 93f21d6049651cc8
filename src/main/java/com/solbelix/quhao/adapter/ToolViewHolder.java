package com.solbelix.quhao.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one MyBaseadapter row: looks each child view up once and keeps it.
 */
public class ToolViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ToolViewHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getChildView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
