package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelix.quhao.vo.AuditorFlowVO;

import java.util.ArrayList;

/**
 * Rows of the approval-level popup in the admin settings, one level name a row; the row position
 * is the index into the flow list.
 */
public class AdminItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuditorFlowVO> data;

	public AdminItemAdapter(Context context, ArrayList<AuditorFlowVO> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// AdminAdapter hands the flow list over even when none is loaded.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(data.get(position).getName());
		return convertView;
	}
}
