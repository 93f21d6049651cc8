package com.solbelix.quhao.vo;

/**
 * One level of a company's approval flow (level 1 first); when setting approvers, name carries
 * the approver's accountId.
 */
public class AuditorFlowVO {
	private String companyId;
	private int level;
	private String name;

	public AuditorFlowVO(String companyId, int level, String name) {
		this.companyId = companyId;
		this.level = level;
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
