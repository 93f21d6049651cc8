package com.solbelix.quhao.vo;

/**
 * One point of the fold-line chart.
 */
public class FoldLineViewData {
	private float data;

	public float getData() {
		return data;
	}
}
