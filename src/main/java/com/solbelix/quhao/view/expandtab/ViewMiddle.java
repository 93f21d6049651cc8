package com.solbelix.quhao.view.expandtab;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbelix.quhao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column picker: groups on the left, the chosen group's items on the right. It reports the
 * text of the item that was picked.
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;

	/**
	 * children holds each group's items under the group's index in groups; groupIndex and
	 * childIndex mark the current choice.
	 */
	public ViewMiddle(Context context, List<String> groups, final SparseArray<List<String>> children,
			final int groupIndex, final int childIndex) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		ListView groupListView = (ListView) findViewById(R.id.listView);
		ListView childListView = (ListView) findViewById(R.id.listView2);
		final TextAdapter groupAdapter = new TextAdapter(context, groups, groupIndex);
		// A copy, because the adapter's clear() below would otherwise empty the caller's lists.
		final TextAdapter childAdapter = new TextAdapter(context, new ArrayList<String>(children.get(groupIndex)), childIndex);
		groupListView.setAdapter(groupAdapter);
		childListView.setAdapter(childAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				groupAdapter.setSelected(position);
				childAdapter.clear();
				childAdapter.addAll(children.get(position));
				childAdapter.setSelected(position == groupIndex ? childIndex : -1);
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				childAdapter.setSelected(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(childAdapter.getItem(position));
				}
			}
		});
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}
}
