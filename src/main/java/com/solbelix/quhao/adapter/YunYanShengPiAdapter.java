package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

/**
 * Rows of the locally stored expense records on the approval list (YunYanShengPiActivity): date,
 * category, amount and note.
 */
public class YunYanShengPiAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuditVoOld> data;

	public YunYanShengPiAdapter(Context context, ArrayList<AuditVoOld> data, boolean state) {
		this.context = context;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_receipt, null);
			convertView.findViewById(R.id.rl_total).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_btn).setVisibility(View.GONE);
		}
		AuditVoOld vo = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(vo.getDate());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getType());
		((TextView) convertView.findViewById(R.id.tv_detail)).setText("￥" + vo.getMoney_s());
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(vo.getTips());
		return convertView;
	}
}
