/*
 * Orders contacts by their sort letter: equal letters tie, "@" comes first, "#" comes last, and
 * other letters use string order. For example, "A" against "#" gives -1.
 */
package com.ralrenex.lorvinex.contacts;

import com.ralrenex.entity.XyPhone;

import java.util.Comparator;

/**
 * 英文字母
 */
public class PinyinPhoneCompartor implements Comparator<XyPhone.PhoneInfo> {

	@Override
	public int compare(XyPhone.PhoneInfo o1, XyPhone.PhoneInfo o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
	
}
