/*
 * getSelling walks the string, keeping ASCII and passing every other character to getInitial,
 * which encodes it as GB2312 and looks its two-byte code up in ascending ranges.
 */
package com.ralrenex.until;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese names into pinyin initials for the letter index of the contact lists: each common
 * (GB2312 level one) Chinese character gives the initial of its pinyin, letters and digits stay as
 * they are, so "张三abc" gives "zsabc". Characters outside that set are kept unchanged.
 */
public class CharacterParser {

	/** First GB2312 code of each initial, in pinyin order, and the end of level one. */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * There are 23 letters for 24 codes: letter i covers the codes from CODES[i] up to, but not
	 * including, CODES[i + 1].
	 */
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// ASCII is copied as it is, so capital letters stay capital.
			buffer.append(c < 128 ? c : getInitial(c));
		}
		return buffer.toString();
	}

	private char getInitial(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			// A character that GB2312 cannot encode becomes a one-byte replacement, so it falls
			// through and is kept unchanged.
			if (bytes.length == 2) {
				// The bytes are joined high byte first, with & 0xff undoing the sign of each byte.
				int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= CODES[i] && code < CODES[i + 1]) {
						return LETTERS[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return c;
	}
}
