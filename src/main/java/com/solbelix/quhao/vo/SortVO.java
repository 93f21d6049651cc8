package com.solbelix.quhao.vo;

/**
 * An expense category as listed in category management.
 */
public class SortVO {
	private String name;
	private String iconImage;

	public String getIconImage() {
		return iconImage;
	}

	public String getName() {
		return name;
	}
}
