package com.solbelix.quhao.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.solbelix.quhao.view.WholeListView;

/**
 * ListView that shows all its rows at full height, for use inside a ScrollView: the same as WholeListView.
 */
public class MyListView extends WholeListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
