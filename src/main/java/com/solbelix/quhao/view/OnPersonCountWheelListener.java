package com.solbelix.quhao.view;

import android.view.View;

public interface OnPersonCountWheelListener {
	
	/**
	 * 人数滚轮滚动的
	 * @param oldValue
	 * @param newValue
	 */
	public void onPersonCountChanged(int oldValue, int newValue);
	
	/**
	 * 点击确定的点击事件
	 * @param view
	 * @param newValue
	 */
	public void onPersonCountSubmitClick(View view, int newValue);
}
