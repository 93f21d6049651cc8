/*
 * Shows YudingVO entries as rows, each with a balcony name and a time. The child views of each row
 * are cached in a holder stored in the row's tag. The constructor that takes arguments stores the
 * list that getCount, getItem and getView read.
 */
package com.solbelix.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.vo.YudingVO;

import java.util.ArrayList;

public class YunYanZhifUChoiceAdapter extends BaseAdapter {
	private ArrayList<YudingVO> yudings;
	private Activity activity;
	private ListView listView;
	/**
	 * Starts at -1 until setCurrentchoice stores another value.
	 */
	private int currentchoice=-1;

	public YunYanZhifUChoiceAdapter(Activity activity,
			ListView listView, ArrayList<YudingVO> yudings) {
		this.listView = listView;
		this.yudings = yudings;
		this.activity = activity;

	}
	/**
	 * Leaves every field at its default, so yudings stays null.
	 */
	public YunYanZhifUChoiceAdapter(){
		
	}

	public int getCount() {
		return yudings.size();
	}

	public Object getItem(int position) {
		return yudings.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public void setCurrentchoice(int currentchoice) {
		this.currentchoice = currentchoice;
	}
	public class ViewHolder {
		private TextView name;
		private TextView time;
		private ImageView chioce;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		final YudingVO yuding = (YudingVO) getItem(position);
		synchronized (yuding) {
			ViewHolder holder = null;
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no row to recycle, the layout is inflated and its three child views are cached
			// in the holder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflator.inflate(R.layout.listview_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.btn_name);
				holder.time = (TextView) convertView.findViewById(R.id.btn_time);
				holder.chioce = (ImageView) convertView.findViewById(R.id.btn_chioce);
				convertView.setTag(holder);
			}
			if (holder == null) {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(yuding.balconyName);
			holder.time.setText(yuding.shijian);
			// The tag is set again after binding with the same holder that the row already
			// carries.
			convertView.setTag(holder);
		}
		return convertView;
	}
}
