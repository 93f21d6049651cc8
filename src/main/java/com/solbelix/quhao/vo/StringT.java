package com.solbelix.quhao.vo;

/**
 * A choice of the reimbursement-day list: the day (0 = any) and its label.
 */
public class StringT {
	private int day;
	private String content;
	public boolean ischoice;

	public StringT(int day, String content) {
		this.day = day;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setIschoice(boolean ischoice) {
		this.ischoice = ischoice;
	}
}
