package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

/**
 * Rows of the locally stored expense records on the approval list (YunYanShengPiActivity).
 */
public class YunYanShengPiAdapter extends BaseAdapter {

	private ArrayList<AuditVoOld> data;

	public YunYanShengPiAdapter(Context context, ArrayList<AuditVoOld> data, boolean state) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		throw new UnsupportedOperationException("#8");
	}
}
