package com.solbelix.quhao.vo;

import java.util.List;

/**
 * One side of a period's expense statistics (income or expense): its total and one entry per status.
 */
public class ExpenseReportAllVO {
	public float money;
	private List<ExpenseReportStatusVO> voList;

	public List<ExpenseReportStatusVO> getVoList() {
		return voList;
	}
}
