/*
 * Public-field room record; two getters expose balconyName and renShu, and imgSrc stays null until
 * assigned.
 */
package com.solbelix.quhao.vo;

import java.util.List;

/**
 * One private room of a merchant.
 */
public class BaoJianVO {
	public String id;
	public String mid;
	public String balconyName;
	public int renShu;
	public List<String> imgSrc;

	public String getBalconyName() {
		return balconyName;
	}

	public int getRenShu() {
		return renShu;
	}
}
