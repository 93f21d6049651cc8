package com.solbelix.quhao.util.tool;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneTool {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	/** true for a mainland China mobile number: 11 digits starting with 1. */
	public static boolean validatePhoneNumber(String phone) {
		return MOBILE.matcher(phone).matches();
	}
}
