package com.solbelix.quhao.vo;

/**
 * One dish line of an order's menu: fenshu is the count (integer text), price the unit price.
 */
public class CaiVO {
	public String name;
	public String fenshu;
	public String price;
}
