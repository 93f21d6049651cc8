/*
 * Fills item_receipt rows from AuditVoOld records through MyBaseadapter's view holder. The total
 * area and the button are hidden, while date, type, money and tips are shown.
 */
package com.solbelix.quhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

/**
 * Rows of the locally stored expense records on the approval list (YunYanShengPiActivity): date,
 * category, amount and note.
 */
public class YunYanShengPiAdapter extends MyBaseadapter<AuditVoOld> {

	/**
	 * The list goes to MyBaseadapter as given, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public YunYanShengPiAdapter(Context context, ArrayList<AuditVoOld> data, boolean state) {
		super(R.layout.item_receipt, data);
	}

	@Override
	public void getView(int position, ToolViewHolder holder, AuditVoOld vo) {
		// Both views are hidden on every bind, not only when the row is created, because recycled
		// rows also pass through here.
		holder.getChildView(R.id.rl_total).setVisibility(View.GONE);
		holder.getChildView(R.id.tv_btn).setVisibility(View.GONE);
		((TextView) holder.getChildView(R.id.tv_date)).setText(vo.getDate());
		((TextView) holder.getChildView(R.id.tv_title)).setText(vo.getType());
		((TextView) holder.getChildView(R.id.tv_detail)).setText("￥" + vo.getMoney_s());
		((TextView) holder.getChildView(R.id.tv_tag)).setText(vo.getTips());
	}
}
