package com.solbelix.quhao.vo;

/**
 * A slide of the home banner.
 */
public class HomeTopZhuantiVO {
	public String image;
}
