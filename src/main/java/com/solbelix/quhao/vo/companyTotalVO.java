package com.solbelix.quhao.vo;

/**
 * Company summary: name, number of staff, trade, secret key and reimbursement day.
 */
public class companyTotalVO {
	private String company;
	private String person;
	private String type;
	private String secretKey;
	private String reimburseDay;

	public String getCompany() {
		return company;
	}

	public String getPerson() {
		return person;
	}

	public String getType() {
		return type;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getReimburseDay() {
		return reimburseDay;
	}
}
