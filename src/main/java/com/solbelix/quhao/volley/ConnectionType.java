/*
 * Builds endpoint URLs by appending paths to YunyanConstant.HTTP_URL at class initialization;
 * because the values are computed once, later assignments to SERVER_URL leave the four endpoint
 * fields unchanged.
 */
package com.solbelix.quhao.volley;

import com.solbelix.quhao.util.tool.YunyanConstant;

public class ConnectionType {

	public static String SERVER_URL = YunyanConstant.HTTP_URL;
	
	public static String GET_ICONIMAGELIST = SERVER_URL + "business/getIconImageList";
	public static String GET_SORTLIST = SERVER_URL + "business/getSortList";
	public static String POST_ADDEXPENSEREPORT = SERVER_URL + "business/addExpenseReport";
	public static String GET_EXPENSEREPORTLIST = SERVER_URL + "business/getExpenseReportList";
	
}
