package com.solbelix.quhao.response;

/**
 * Answer of generateAuthCode (sending a verification code by SMS); errorText is shown when not empty.
 */
public class IdentifyingCodeResponseEntity {

	private String errorText;

	public String getErrorText() {
		return errorText;
	}
}
