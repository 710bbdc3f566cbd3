/*
 * Tests whether a whole string is eleven characters, begins with 1, and ends in nine digits.
 */
package com.ralrenex.until;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPhoneNum {
	private final static String pattern = "^(1[0,1,2,3,4,5,6,7,8,9][0-9])\\d{8}$";
	public static boolean isPhoneNum(String num){
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(num);
		return m.matches();
	}
}
