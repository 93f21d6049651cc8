package com.solbelix.quhao.vo;

/**
 * How many private rooms of each size a merchant has.
 */
public class BaoJian {
	public int big;
	public int mid;
	public int small;
}
