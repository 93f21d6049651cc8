/*
 * Binds StringT entries to rows that show each entry's text, with a check image for entries whose
 * ischoice flag is set. The flag is read from the same list passed to the base adapter, so
 * flipping it on an entry shows on the row's next bind.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.StringT;

import java.util.ArrayList;

public class SettingAuditorDaysAdapter extends MyBaseadapter<StringT> {

	// 布局activity
	public Activity activity;

	public ArrayList<StringT> list = new ArrayList<StringT>();

	public SettingAuditorDaysAdapter(int itemlayoutRId, ArrayList<StringT> viewList) {
		super(itemlayoutRId, viewList);
		// Keeps the list given to the base adapter, so position indexes line up with it.
		this.list = viewList;
	}

	@Override
	public void getView(int position, ToolViewHolder tvh, StringT model) {
		
		TextView tv_days = (TextView) tvh.getChildView(R.id.tv_day);
		LinearLayout root_laoyout = (LinearLayout) tvh.getChildView(R.id.ll_show);
		ImageView img_show = (ImageView) tvh.getChildView(R.id.img_show);

		tv_days.setText(model.getContent());
		// The flag is read from list by position rather than from model. INVISIBLE keeps the
		// image's space so the text does not shift.
		if (list.get(position).ischoice) {
			img_show.setVisibility(View.VISIBLE);
		}else {
			img_show.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Splits the screen into a 2% margin and three equal columns. Needs activity to be set before
	 * it runs.
	 */
	private Number getMar() {
		WindowManager wm = activity.getWindowManager();
		// 宽度
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int px = (int) (screenWidth * 0.02);
		int width = (screenWidth - (6 * px)) / 3;

		Number number = new Number();
		number.setWidth(width);
		number.setMar(px);
		return number;
	}

	private class Number {

		private int width;

		private int mar;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getMar() {
			return mar;
		}

		public void setMar(int mar) {
			this.mar = mar;
		}
	}

}
