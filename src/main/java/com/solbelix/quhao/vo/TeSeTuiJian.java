package com.solbelix.quhao.vo;

/**
 * A dish a merchant recommends.
 */
public class TeSeTuiJian {
	public String image;
	public String name;
	public String price;
}
