/*
 * Serializable bean that exposes its fields only through getters. Nothing in this class assigns
 * them, so they take their values from outside, such as Java deserialization.
 */
package com.solbelix.quhao.vo;

import java.io.Serializable;

/**
 * An expense record of the old locally stored flow; state is 0 to 4 (0 not yet submitted).
 */
public class AuditVoOld implements Serializable {
	/**
	 * Fixed so that earlier serialized records still match after a recompile; changing it makes
	 * them unreadable.
	 */
	private static final long serialVersionUID = 1590203487264561378L;

	private int id;
	private int state;
	private String proposer;
	private String date;
	private String type;
	private String money_s;
	private String money_l;
	private String tips;

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getProposer() {
		return proposer;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getMoney_s() {
		return money_s;
	}

	public String getMoney_l() {
		return money_l;
	}

	public String getTips() {
		return tips;
	}
}
