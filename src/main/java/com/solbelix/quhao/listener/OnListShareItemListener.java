package com.solbelix.quhao.listener;

/**
 * Told when the share action of a list row is used.
 */
public interface OnListShareItemListener {
	void shareItem(int position);
}
