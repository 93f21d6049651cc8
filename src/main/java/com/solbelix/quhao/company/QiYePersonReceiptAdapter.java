/*
 * Lists audit records, showing each row's proposer, type, amount and tips, with two action buttons
 * on rows in state 0 or 3. The single button moves its own record to the next state through
 * PreferencesUtil.changeAudit and removes it from the list, while the row's total button moves
 * every record in that state and then empties the whole list. setData swaps in a new list and
 * refreshes, and a null list shows no rows.
 */
package com.solbelix.quhao.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.vo.AuditVoOld;

import java.util.ArrayList;

public class QiYePersonReceiptAdapter extends BaseAdapter {

	/**
	 * Held by reference: the button handlers remove and clear items in the same list object the
	 * caller passed in.
	 */
	private ArrayList<AuditVoOld> data = null;
	private Context mContext = null;
	private String reg = "";
	public QiYePersonReceiptAdapter(ArrayList<AuditVoOld> data,Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	public ArrayList<AuditVoOld> getData() {
		return data;
	}

	public void setData(ArrayList<AuditVoOld> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		// A new row is inflated once and its child views are cached in a Holder kept in the view's
		// tag; recycled rows reuse that Holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.qiye_item_receipt, null);
			Holder holder = new Holder();
			holder.rl_total = ((RelativeLayout) convertView.findViewById(R.id.rl_total));
			holder.tv_total = ((TextView) convertView.findViewById(R.id.tv_total));
			holder.tv_btn_total = ((TextView) convertView.findViewById(R.id.tv_btn_total));
			holder.tv_date = ((TextView) convertView.findViewById(R.id.tv_date));
			holder.iv_pic = ((ImageView) convertView.findViewById(R.id.iv_pic));
			holder.tv_title = ((TextView) convertView.findViewById(R.id.tv_title));
			holder.tv_detail = ((TextView) convertView.findViewById(R.id.tv_detail));
			holder.tv_tag = ((TextView) convertView.findViewById(R.id.tv_tag));
			holder.tv_btn = ((TextView) convertView.findViewById(R.id.tv_btn));
			holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
			convertView.setTag(holder);
		}
		final Holder holder = (Holder) convertView.getTag();
		// The position indexes data directly, so it must match the current list size.
		final AuditVoOld vo = data.get(position);
		reg = vo.getDate();
		switch (vo.getType()) {
		default:
			break;
		}
		holder.tv_name.setText(vo.getProposer());
		holder.tv_title.setText(vo.getType());
		holder.tv_detail.setText("\ufffd\ufffd"+vo.getMoney_s());
		holder.tv_tag.setText(vo.getTips());
		// State 0 writes 1 and state 3 writes 4. Listeners are bound again on every call because a
		// recycled row would otherwise act on an item it showed earlier; states 1, 2 and 4 hide
		// both buttons for the same reason. Unknown states hide both buttons but keep their space.
		switch (vo.getState()) {
		case 0:
			holder.tv_btn.setText("\ufffd\u1f7b");
			holder.tv_btn_total.setVisibility(View.VISIBLE);
			holder.tv_btn.setVisibility(View.VISIBLE);
			holder.tv_btn_total.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stays false when no record is in state 0, in which case the list and the
					// view are left untouched; when it is true, clear() empties every row,
					// including rows in other states.
					boolean changed = false;
					for (AuditVoOld av : data) {
						if (av.getState() == 0) {
							PreferencesUtil.changeAudit(mContext,av.getId(), 1);
							changed = true;
						}
					}
					// clearing inside the loop would break the iteration
					if (changed) {
						data.clear();
						QiYePersonReceiptAdapter.this.notifyDataSetChanged();
					}
				}
			});
	
			holder.tv_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferencesUtil.changeAudit(mContext,vo.getId(), 1);
					// Removes this row's record by equality, and the refresh then redraws the
					// shorter list.
					data.remove(vo);
					QiYePersonReceiptAdapter.this.notifyDataSetChanged();
				}
			});
	
			
			break;
		case 1:
			holder.tv_btn.setVisibility(View.GONE);
			holder.tv_btn_total.setVisibility(View.GONE);
			break;
		case 2:
			holder.tv_btn.setVisibility(View.GONE);
			holder.tv_btn_total.setVisibility(View.GONE);
			break;
		case 3:
			holder.tv_btn.setText("\u0237\ufffd\ufffd");
			holder.tv_btn_total.setVisibility(View.VISIBLE);
			holder.tv_btn.setVisibility(View.VISIBLE);
			holder.tv_btn_total.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as the state 0 handler, but it moves state 3 records to 4.
					boolean changed = false;
					for (AuditVoOld av : data) {
						if (av.getState() == 3) {
							PreferencesUtil.changeAudit(mContext,av.getId(), 4);
							changed = true;
						}
					}
					if (changed) {
						data.clear();
						QiYePersonReceiptAdapter.this.notifyDataSetChanged();
					}
				}
			});
			holder.tv_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferencesUtil.changeAudit(mContext,vo.getId(), 4);
					data.remove(vo);
					QiYePersonReceiptAdapter.this.notifyDataSetChanged();
				}
			});
			
			break;
		case 4:
			holder.tv_btn.setVisibility(View.GONE);
			holder.tv_btn_total.setVisibility(View.GONE);
			break;

		default:
			holder.tv_btn_total.setVisibility(View.INVISIBLE);
			holder.tv_btn.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private class Holder {
		public RelativeLayout rl_total;
		public TextView tv_total, tv_btn_total, tv_date, tv_title, tv_detail, tv_tag, tv_btn;
		private TextView tv_name;
		public ImageView iv_pic;
	}
}
