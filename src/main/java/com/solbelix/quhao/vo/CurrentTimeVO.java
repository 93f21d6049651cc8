package com.solbelix.quhao.vo;

/**
 * The date the company screens look at: year, month (1-based) and day as decimal text.
 */
public class CurrentTimeVO {
	public String Years;
	public String Months;
	public String Days;

	public CurrentTimeVO(String Years, String Months, String Days) {
		this.Years = Years;
		this.Months = Months;
		this.Days = Days;
	}

	public void setYears(String years) {
		Years = years;
	}

	public void setMonths(String months) {
		Months = months;
	}

	public void setDays(String days) {
		Days = days;
	}
}
