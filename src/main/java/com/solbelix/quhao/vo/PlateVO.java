package com.solbelix.quhao.vo;

/**
 * A business area (plate) of a district; quyuplateCode is adCode + "_" + plateCode, plateCode
 * "0000" standing for the whole district.
 */
public class PlateVO {
	public String plateCode;
	public String plateName;
	public String quyuplateCode;
}
