/*
 * Hashes a byte array with MessageDigest MD5 and writes each of the 16 digest bytes as two
 * lowercase hex characters, 32 in all.
 */
package com.ralrenex.lorvinex.wxapi;

import java.security.MessageDigest;

/**
 * 微信支付签名用的MD5：返回小写十六进制字符串，出错时返回null。
 */
public final class MD5 {

	private MD5() {
	}

	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(buffer);
			byte[] md = digest.digest();
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// b is sign-extended to int, so the mask is needed. For b = (byte) 0xAB, the high
				// nibble 0xA gives 'a' and the low nibble 0xB gives 'b'.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
