package com.solbelix.quhao.vo;

import java.io.Serializable;

/**
 * A city: telephone area code (e.g. "021"), name and pinyin.
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = -3604186385203536430L;

	public String cityCode;
	public String cityName;
	public String cityPinyin;

	public CityInfo(String cityCode, String cityName, String cityPinyin) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.cityPinyin = cityPinyin;
	}
}
