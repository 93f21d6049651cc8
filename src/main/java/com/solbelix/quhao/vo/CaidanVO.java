package com.solbelix.quhao.vo;

import java.util.List;

/**
 * The menu of an order and the merchant's phone numbers (comma-separated).
 */
public class CaidanVO {
	public List<CaiVO> list;
	public String merchantTel;
}
