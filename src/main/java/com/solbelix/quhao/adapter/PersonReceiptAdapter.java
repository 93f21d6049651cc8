/*
 * Binds a list of AuditVoOld receipts to item_receipt rows, grouped under date headers. Row 0 also
 * carries a grand total of every receipt's amount. Each row picks an icon from its type string and
 * its buttons from its state. Clicking a button writes a new state through
 * PreferencesUtil.changeAudit, takes rows out of the list and redraws it: state 0 moves to 1
 * ("提交") and state 2 moves to 4 ("确认"). Rows in any other state show no buttons.
 */
package com.solbelix.quhao.adapter;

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

import java.math.BigDecimal;
import java.util.ArrayList;

public class PersonReceiptAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so the click handlers below remove from and clear the very
	 * list the caller passed in.
	 */
	private ArrayList<AuditVoOld> data = null;
	private Context mContext = null;
	/**
	 * Date of the row above the one being bound. A date header is shown only when it differs from
	 * this, so grouping holds in whatever order rows are bound.
	 */
	private String previousDate = "";
	
	/**
	 * 构造函数
	 * @param data  数据
	 * @param mContext  上下文
	 */
	public PersonReceiptAdapter(
			ArrayList<AuditVoOld> data, Context mContext){
		this.data = data;
		this.mContext = mContext;
	}
	
	public ArrayList<AuditVoOld> getData() {
		return data;
	}

	/**
	 * Swaps in a new list reference and redraws; later button clicks mutate this new list.
	 */
	public void setData(ArrayList<AuditVoOld> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {		
		// A null list yields zero rows, so getView is not asked for a row while data is null.
		return (data == null ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the receipt; code that needs the AuditVoOld must index
		// getData() instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only for a freshly inflated view and stored as its tag; recycled views
		// fetch it back on the next line.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_receipt, null);
			Holder holder = new Holder();
			holder.rl_total = (RelativeLayout) convertView.findViewById(R.id.rl_total);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_btn_total = (TextView) convertView.findViewById(R.id.tv_btn_total);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		final AuditVoOld vo = data.get(position);
		//如果是第一条，就显示总计
		if (position == 0) {
			// Double.parseDouble throws on a null or non-numeric getMoney_s(). Example: "12.5" and
			// "7.5" give "总计：20.0", because string concatenation prints the double with one
			// decimal; the sum is taken in decimal, so three of "19.9" give "总计：59.7".
			BigDecimal total = BigDecimal.ZERO;
			// Runs over the whole list on every bind of row 0, so after a removal the total covers
			// only the rows that remain.
			for (AuditVoOld auditVo : data) {
				total = total.add(BigDecimal.valueOf(Double.parseDouble(auditVo.getMoney_s())));
			}
			// Visibility is set in both branches because a recycled view may come from row 0 or
			// from any other row.
			holder.rl_total.setVisibility(View.VISIBLE);
			holder.tv_total.setText("总计："+total.doubleValue());
			// The first row always shows its date, since no row sits above it.
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_date.setText(vo.getDate());
		} else {
			holder.rl_total.setVisibility(View.GONE);
			//如果当前的是新一天的就要显示一个日期
			previousDate = data.get(position - 1).getDate();
			// Example: dates A, A, B give a header on row 0, none on row 1 and a header on row 2.
			if (previousDate.equals(vo.getDate())) {
				holder.tv_date.setVisibility(View.GONE);
			} else {
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.tv_date.setText(vo.getDate());
			}
		}
		//上一次的日期
		previousDate = vo.getDate();
		//根据不同的类型显示图片
		switch (vo.getType()) {
		// Matched by exact string. Any other type sets no image, so the view keeps whatever image
		// it already held.
		case "餐费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_1);
			break;
			
		case "房租":
			holder.iv_pic.setImageResource(R.drawable.icon_add_2);
			break;
			
		case "差旅费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_3);
			break;
			
		case "交通费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_4);
			break;
			
		case "咨询费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_5);
			break;
			
		case "服务费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_6);
			break;
			
		case "通讯费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_7);
			break;
			
		case "水电费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_8);
			break;
			
		case "销售费":
			holder.iv_pic.setImageResource(R.drawable.icon_add_9);
			break;
			
		case "办公用品":
			holder.iv_pic.setImageResource(R.drawable.icon_add_10);
			break;
			
		case "其他":
			holder.iv_pic.setImageResource(R.drawable.icon_add_11);
			break;

		default:
			break;
		}
		// The title shows the raw type string, and the amount is shown as stored, prefixed with
		// the yuan sign.
		holder.tv_title.setText(vo.getType());
		holder.tv_detail.setText("￥"+vo.getMoney_s());
		holder.tv_tag.setText(vo.getTips());
		//根据不同的状态显示不同的按钮
		switch (vo.getState()) {
		//提交
		case 0:
			// Every state-0 row shows both buttons, so the "全部提交" button appears on each such row,
			// not once per list.
			holder.tv_btn_total.setText("全部提交");
			holder.tv_btn.setText("提交");
			holder.tv_btn_total.setVisibility(View.VISIBLE);
			holder.tv_btn.setVisibility(View.VISIBLE);
			//全部提交按钮
			holder.tv_btn_total.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only rows still in state 0 are written to preferences, but the whole list is
					// cleared afterwards, and the list told so.
					for (AuditVoOld av : data) {
						if (av.getState() == 0) {
							PreferencesUtil.changeAudit(mContext, av.getId(), 1);
							notifyDataSetChanged();
						}
					}
					data.clear();
					notifyDataSetChanged();
				}
			});
			//提交单个
			holder.tv_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Persists state 1 for this row's id, then drops the captured object. The
					// redraw shifts the remaining rows up and recomputes the total.
					PreferencesUtil.changeAudit(mContext, vo.getId(), 1);
					data.remove(vo);
					notifyDataSetChanged();
				}
			});
			break;
		//确认
		case 2:
			// Mirrors state 0, but both buttons write state 4.
			holder.tv_btn_total.setText("全部确认");
			holder.tv_btn.setText("确认");
			holder.tv_btn_total.setVisibility(View.VISIBLE);
			holder.tv_btn.setVisibility(View.VISIBLE);
			holder.tv_btn_total.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only rows in state 2 are written, yet the whole list is cleared after the
					// loop.
					for (AuditVoOld av : data) {
						if (av.getState() == 2) {
							PreferencesUtil.changeAudit(mContext, av.getId(), 4);
							notifyDataSetChanged();
						}
					}
					data.clear();
					notifyDataSetChanged();
				}
			});
			holder.tv_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Writes state 4 for this row alone and removes it from the list.
					PreferencesUtil.changeAudit(mContext, vo.getId(), 4);
					data.remove(vo);
					notifyDataSetChanged();
				}
			});
			break;

		default:
			// INVISIBLE keeps the buttons' space, so rows in other states keep the same layout.
			holder.tv_btn_total.setVisibility(View.INVISIBLE);
			holder.tv_btn.setVisibility(View.INVISIBLE);
			break;
		}
		return convertView;
	}
	
	/**
	 * Caches the lookups done once per inflated view.
	 */
	private class Holder{
		public RelativeLayout rl_total;
		public TextView tv_total;
		public TextView tv_btn_total;
		public TextView tv_date;
		public ImageView iv_pic;
		public TextView tv_title;
		public TextView tv_detail;
		public TextView tv_tag;
		public TextView tv_btn;
	}
}
