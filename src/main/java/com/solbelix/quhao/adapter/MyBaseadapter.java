package com.solbelix.quhao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout: inflates the row, keeps a ToolViewHolder in its tag and lets
 * the subclass fill it in getView(position, holder, bean).
 */
public abstract class MyBaseadapter<T> extends BaseAdapter {

	private final int layoutId;
	private final List<T> list;

	public MyBaseadapter(int layoutId, List<T> list) {
		this.layoutId = layoutId;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
			convertView.setTag(new ToolViewHolder(convertView));
		}
		getView(position, (ToolViewHolder) convertView.getTag(), list.get(position));
		return convertView;
	}

	public abstract void getView(int position, ToolViewHolder holder, T bean);
}
