package com.solbelix.quhao.company;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbelix.quhao.adapter.PersonFragmentPageAdapter;

import java.util.List;

/**
 * Pages of the employee's person tab, one fragment a tab: the same pager as the employee's main screen.
 */
public class MyFragmentPageAdapter extends PersonFragmentPageAdapter {

	public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
