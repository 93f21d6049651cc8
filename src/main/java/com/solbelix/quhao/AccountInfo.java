/*
 * Holds the signed-in account that AccountInfoDao stores in and reads from its table. Apart from
 * id (a Long) and auditorFlowLevel (an int), every value is kept as a String. The fields are
 * package-private, so AccountInfoDao in the same package reads and writes them directly, without
 * the accessors. That is why several fields, msg and password among them, have setters but no
 * getters and are still fully persisted.
 */
package com.solbelix.quhao;

/**
 * The signed-in account as stored on the phone (greenDAO entity, table ACCOUNT_INFO, see AccountInfoDao).
 * Filled from the login answer by AccountInfoUtil.build.
 */
public class AccountInfo {

	/**
	 * Null until the row is first inserted. AccountInfoDao then leaves _id unbound so SQLite picks
	 * the key, and updateKeyAfterInsert writes that row id back here.
	 */
	Long id;
	/**
	 * No getter exists; the value is only set and stored, and AccountInfoDao reads it back
	 * directly.
	 */
	String msg;
	String accountId;
	String phone;
	String password;
	String email;
	String nickname;
	String birthDay;
	String userImage;
	String enable;
	String mobileOS;
	String lastLogin;
	String signIn;
	String isSignIn;
	String jifen;
	String dianping;
	String guanzhu;
	String shareCount;
	String level;
	String company;
	String companyName;
	String department;
	String departmentName;
	String name;
	String identityCard;
	String gender;
	String agreest;
	/**
	 * A primitive, so it is 0 when never set. Its column is INTEGER NOT NULL, and the DAO always
	 * binds and reads it.
	 */
	int auditorFlowLevel;
	/** The company's 6-digit key for encoding expense report texts; set directly by ShowSecretKeyActivity. */
	public String secretKey;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public void setDianping(String dianping) {
		this.dianping = dianping;
	}

	public void setGuanzhu(String guanzhu) {
		this.guanzhu = guanzhu;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAgreest(String agreest) {
		this.agreest = agreest;
	}

	/**
	 * Returns 0 for an account built without a call to setAuditorFlowLevel.
	 */
	public int getAuditorFlowLevel() {
		return auditorFlowLevel;
	}

	public void setAuditorFlowLevel(int auditorFlowLevel) {
		this.auditorFlowLevel = auditorFlowLevel;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
