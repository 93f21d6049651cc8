/*
 * Builds rows with ArrayAdapter's stock logic, using a fixed layout and text view id, and only
 * recolours each row's background from one selected index; setSelected stores a new index and
 * redraws the list.
 */
package com.solbelix.quhao.view.expandtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbelix.quhao.R;

import java.util.List;

/**
 * Text column of ViewMiddle and ViewRight; the selected row is shaded grey, the others white.
 */
class TextAdapter extends ArrayAdapter<String> {
	private int selected;

	TextAdapter(Context context, List<String> items, int selected) {
		super(context, R.layout.region_list_choose_item, R.id.region_list_name_textview, items);
		this.selected = selected;
	}

	void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Set on every call because rows are reused; an index of -1 or past the end leaves every
		// row white.
		row.setBackgroundColor(getContext().getResources().getColor(position == selected ? R.color.gray_little : R.color.white));
		return row;
	}
}
