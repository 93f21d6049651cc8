/*
 * Lists CaiVO dishes, and each row shows the dish name plus a line with the portion count and the
 * total price. getView parses the count and the unit price from strings and multiplies them. It
 * stores the holder as the row's tag after binding, so a recycled row can read it back.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.CaiVO;

import java.util.List;

public class WodeCaidanAdapter extends BaseAdapter {

	private Activity activity;
	public List<CaiVO> vos;
	private ListView listView;

	public WodeCaidanAdapter(Activity activity, ListView listView,
			List<CaiVO> vos) {
		this.listView = listView;
		this.vos = vos;
		this.activity = activity;
	}

	public int getCount() {
		return vos.size();
	}

	public Object getItem(int position) {
		return vos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView name;
		public TextView fenshuqian;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CaiVO vo = (CaiVO) getItem(position);

		synchronized (vo) {
			ViewHolder holder = null;
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row's holder is stored as the tag only at the end of binding, which is what
			// lets a later reuse read it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflator.inflate(R.layout.wode_caidan_list_item,
						null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.fenshuqian = (TextView) convertView
						.findViewById(R.id.fenshu_qian);
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setTag("name_" + position);
			holder.name.setText(vo.name);

			holder.fenshuqian.setTag("fenshuqian_" + position);

			// Both values arrive as strings: the count must be a whole number and the price must
			// be numeric, or Integer.valueOf and Double.parseDouble throw NumberFormatException.
			int fenshuCount = Integer.valueOf(vo.fenshu);
			double jiage = Double.parseDouble(vo.price);

			// A count of "2" and a price of "12.5" give 2份/25.0元; the total is a double, so it
			// prints in Java's double form, such as 25.0.
			holder.fenshuqian
					.setText(vo.fenshu + "份/" + (fenshuCount * jiage) + "元");
			convertView.setTag(holder);
		}
		return convertView;
	}

}
