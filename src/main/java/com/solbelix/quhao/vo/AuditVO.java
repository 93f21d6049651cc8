package com.solbelix.quhao.vo;

import com.solbelix.quhao.util.tool.StringUtils;

/**
 * One expense report. status is uncommitted, audit, approved, affirm or reimbursed; created
 * (e.g. "2015-10-10") groups the lists. choice ("true"/"false") is the client's tick.
 */
public class AuditVO {
	private String id;
	private String status;
	private String created;
	private float money;
	private String date;
	private String sortName;
	private String reportType;
	private String realName;
	private String iconImage;
	private String image;
	private String choice = "false";

	public String xiangmu;
	public String renyuan;
	public String zhaodaiLevel;
	public int renshu;
	public String shiyou;
	public String xiaoguo;
	/** "true" when xiangmu, zhaodaiLevel, renyuan, shiyou and xiaoguo are encoded with the secret key. */
	public String flag;

	public AuditVO() {
	}

	public AuditVO(float money, String date) {
		this.money = money;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getCreated() {
		return created;
	}

	public float getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}

	public String getSortName() {
		return sortName;
	}

	public String getReportType() {
		return reportType;
	}

	public String getRealName() {
		return realName;
	}

	public String getIconImage() {
		return iconImage;
	}

	public String getImage() {
		return image;
	}

	public String isChoice() {
		return choice;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}

	/** Decodes the five fields sent encoded (flag "true") with this key; without a key they stay as sent. */
	public void decode(String key) {
		if ("true".equals(flag) && StringUtils.isNotNull(key)) {
			xiangmu = StringUtils.myBase64decode(xiangmu, key);
			zhaodaiLevel = StringUtils.myBase64decode(zhaodaiLevel, key);
			renyuan = StringUtils.myBase64decode(renyuan, key);
			shiyou = StringUtils.myBase64decode(shiyou, key);
			xiaoguo = StringUtils.myBase64decode(xiaoguo, key);
		}
	}
}
