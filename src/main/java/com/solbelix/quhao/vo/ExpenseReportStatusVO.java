package com.solbelix.quhao.vo;

/**
 * Expense reports of one status in a period: their sum and how many there are.
 */
public class ExpenseReportStatusVO {
	public String status;
	public float money;
	public int total;
}
