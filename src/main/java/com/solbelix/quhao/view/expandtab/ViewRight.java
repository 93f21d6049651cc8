/*
 * Hosts one full-size ListView filled by a TextAdapter over the display texts, while the values
 * list supplies the reported value and the first highlight. A tap shades the tapped row and passes
 * the value and text at that same index to the listener, if one is set.
 */
package com.solbelix.quhao.view.expandtab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Single-column picker (sort order). It reports the picked item's value and its text.
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;

	/**
	 * items and values are parallel; selectedValue marks the current choice.
	 */
	public ViewRight(Context context, final List<String> items, final List<String> values, String selectedValue) {
		super(context);
		ListView listView = new ListView(context);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The first highlight is the position of selectedValue in values; if it is absent, indexOf
		// gives -1 and no row is shaded.
		final TextAdapter adapter = new TextAdapter(context, items, values.indexOf(selectedValue));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(values.get(position), items.get(position));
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
		public void getValue(String distance, String showText);
	}
}
