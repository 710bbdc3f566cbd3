/*
 * Compares only the sort letters of two friends, so equal letters tie and a stable sort keeps
 * their incoming order.
 */
package com.ralrenex.until;

import com.ralrenex.entity.Friend;

import java.util.Comparator;

/**
 * Orders friends by their index letter: "@" first, "#" last, the letters in between
 * alphabetically.
 */
public class PinyinComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend o1, Friend o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		// This branch comes before the "#" case, so "@" against "#" gives -1 here.
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
