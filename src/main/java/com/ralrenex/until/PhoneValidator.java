package com.ralrenex.until;

/**
 * CheckPhoneNum's mobile number check under the names the older screens use.
 */
public class PhoneValidator {

	public static boolean isValid(String phone) {
		return CheckPhoneNum.isPhoneNum(phone);
	}

	public static boolean isPhoneNumber(String phone) {
		return CheckPhoneNum.isPhoneNum(phone);
	}
}
