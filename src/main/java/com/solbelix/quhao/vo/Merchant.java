package com.solbelix.quhao.vo;

import java.util.List;

/**
 * A merchant (restaurant) as listed and shown on its detail page.
 */
public class Merchant extends HomeVO {
	private static final long serialVersionUID = -5323150929366224925L;

	public String id;
	public String name;
	public String address;
	public String merchantImage;
	public String merchantImageBig;
	public List<String> merchantImageSet;
	public List<TeSeTuiJian> teSeTuiJians;
	public String averageCost;
	/** "HH:mm" */
	public String openTime;
	public String closeTime;
	/** comma-separated numbers */
	public String phone;
	public String description;
	public boolean youhuiExist;
	/** metres from the user */
	public double distance;
	/** numeric text, e.g. "4.5" */
	public String grade;
	public String lat;
	public String lng;
	public String commentContent;
	public boolean isAttention;
}
