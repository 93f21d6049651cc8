/*
 * Shows one summary row of expense figures taken from two report objects. Element 0 of vos gives
 * the enterprise total and the approved, affirm and reimbursed amounts. Element 1 gives the
 * outgoing total and the audit and uncommitted amounts. setData swaps in a new list and asks the
 * list view to redraw, which runs getView again. The row keeps its inflated view and a holder of
 * its TextViews in the view's tag, so later binds reuse them.
 */
package com.solbelix.quhao.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.ExpenseReportAllVO;
import com.solbelix.quhao.vo.SheetVo;

import java.util.ArrayList;

public class QiYeHomeListviewAdapter extends BaseAdapter {
	private ArrayList<SheetVo> data;
	/**
	 * Must hold at least two elements whenever getView runs, because indexes 0 and 1 are read
	 * unconditionally; a shorter list throws IndexOutOfBoundsException.
	 */
	public ArrayList<ExpenseReportAllVO> vos;
	private Context mContext;
	public QiYeHomeListviewAdapter(Context mContext,
			ArrayList<ExpenseReportAllVO> vos) {
		super();
		this.data=new ArrayList<SheetVo>();
		this.mContext = mContext;
		this.vos = vos;
	}
	/**
	 * Stores the caller's list reference without copying it, then triggers a rebind of the single
	 * row.
	 */
	public void setData(ArrayList<ExpenseReportAllVO> vos){
		this.vos=vos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Always exactly one row, however many reports vos holds; only its first two elements are
		// drawn.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseReportAllVO vo=vos.get(0);
		ExpenseReportAllVO outvo=vos.get(1);
		// Holds vo's monitor while reading it and its list; this only excludes other code that
		// synchronizes on the same object.
		synchronized (vo) {
			viewHolder holder = null;
			// The first bind inflates the layout and caches its TextViews in a holder. A recycled
			// view skips this, and the holder is read back from its tag below.
			if (convertView == null) {
				holder = new viewHolder();
				convertView = android.view.View
						.inflate(
								mContext,
								R.layout.qiye_home_fragment_year_layout,
								null);
				holder.total_enterprice = (TextView) convertView
						.findViewById(R.id.qiye_home_list_enterprice_all);
				holder.total_outprice = (TextView) convertView
						.findViewById(R.id.qiye_home_list_outprice_all);
				holder.passed = (TextView) convertView
						.findViewById(R.id.qiye_home_list_price_passed);
				holder.confirming = (TextView) convertView
						.findViewById(R.id.qiye_home_list_price_confirming);
				holder.checked = (TextView) convertView
						.findViewById(R.id.qiye_home_list_price_checked);
				holder.checking = (TextView) convertView
						.findViewById(R.id.qiye_home_list_price_checking);
				holder.no_submit = (TextView) convertView
						.findViewById(R.id.qiye_home_list_price_nosubmit);
				holder.years = (TextView) convertView
						.findViewById(R.id.qiye_home_list_years);
				holder.pictick_passed = (TextView) convertView
						.findViewById(R.id.qiye_home_list_pictick_passed);
				holder.pictick_confirming = (TextView) convertView
						.findViewById(R.id.qiye_home_list_pictick_confirming);
				holder.pictick_checked = (TextView) convertView
						.findViewById(R.id.qiye_home_list_pictick_checked);
				holder.pictick_checking = (TextView) convertView
						.findViewById(R.id.qiye_home_list_pictick_checking);
				holder.pictick_no_submit = (TextView) convertView
						.findViewById(R.id.qiye_home_list_pictick_nosubmit);
				convertView.setTag(holder);
			} 
			if(holder==null){
				holder=(viewHolder) convertView.getTag();
			}

			holder.total_enterprice.setText("￥" + vo.money);
			holder.total_outprice.setText("￥" + outvo.money);
			int count = vo.getVoList().size();
			// Entries with other statuses are ignored, and if a status appears twice the later
			// entry's text wins. A status missing from the list leaves the view's current text,
			// which on a recycled view is the previous bind's value. For example, an approved
			// entry with total 3 sets pictick_passed to 共3票据.
			for (int i = 0; i < count; i++) {
				if ("approved".equals(vo.getVoList().get(i).status)) {
					holder.passed
							.setText("￥" + vo.getVoList().get(i).money);
					holder.pictick_passed
							.setText("共" + vo.getVoList().get(i).total + "票据");
				} else if ("affirm".equals(vo.getVoList().get(i).status)) {
					holder.confirming
							.setText("￥" + vo.getVoList().get(i).money);
					holder.pictick_confirming
							.setText("共" + vo.getVoList().get(i).total + "票据");
				} else if ("reimbursed".equals(vo.getVoList()
						.get(i).status)) {
					holder.checked
							.setText("￥" + vo.getVoList().get(i).money);
					holder.pictick_checked
							.setText("共" + vo.getVoList().get(i).total + "票据");
				}
			}
			int countout = outvo.getVoList().size();
			// The same scan runs over the second report, matching only the audit and uncommitted
			// statuses.
			for (int i = 0; i < countout; i++) {
				if ("audit".equals(outvo.getVoList().get(i).status)) {
					holder.checking
							.setText("￥" + outvo.getVoList().get(i).money);
					holder.pictick_checking
							.setText("共" + outvo.getVoList().get(i).total + "票据");
				} else if ("uncommitted".equals(outvo.getVoList()
						.get(i).status)) {
					holder.no_submit
							.setText("￥" + outvo.getVoList().get(i).money);
					holder.pictick_no_submit
							.setText("共" + outvo.getVoList().get(i).total + "票据");
				}
			}
			return convertView;
		}
	}
	/**
	 * Caches the row's views so that findViewById runs only when the row is inflated.
	 */
	class viewHolder {
		public TextView total_enterprice;
		public TextView total_outprice;
		public TextView passed;
		public TextView confirming;
		public TextView checked;
		public TextView checking;
		public TextView no_submit;
		public TextView pictick_passed;
		public TextView pictick_confirming;
		public TextView pictick_checked;
		public TextView pictick_checking;
		public TextView pictick_no_submit;
		public TextView years;

	}
}
