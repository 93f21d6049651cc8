package com.solbelix.quhao.response;

/**
 * Answer of signupWithPhone: errorKey "1" means registered; errorText is the message to show.
 */
public class SignupWithPhoneResponseEntity {

	private String errorKey;
	private String errorText;

	public String getErrorKey() {
		return errorKey;
	}

	public String getErrorText() {
		return errorText;
	}
}
