/*
 * Flat account record whose public fields are read and written directly; the getters return only
 * five of them. Most values are text, with auditorFlowLevel the int exception, and nothing here
 * checks or converts them.
 */
package com.solbelix.quhao.vo;

/**
 * An account as the server describes it (login reply and staff lists); isAuto and isChoice are
 * set on the client only.
 */
public class LoginInfo {
	public String msg;
	public String accountId;
	public String phone;
	public String password;
	public String email;
	public String nickname;
	public String birthDay;
	public String userImage;
	public String enable;
	public String mobileOS;
	public String lastLogin;
	public String signIn;
	public String isSignIn;
	public String jifen;
	public String dianping;
	public String guanzhu;
	public String shareCount;
	public String level;
	public String company;
	public String companyName;
	public String departmentId;
	public String departmentName;
	public String name;
	public String identityCard;
	public String gender;
	public String agreest;
	public int auditorFlowLevel;
	public String secretKey;

	/**
	 * No constructor sets these: isAuto stays null and isChoice false until client code assigns
	 * them.
	 */
	public String isAuto;
	public boolean isChoice;

	public String getAccountId() {
		return accountId;
	}

	public String getName() {
		return name;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public int getAuditorFlowLevel() {
		return auditorFlowLevel;
	}
}
