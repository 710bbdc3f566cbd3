/*
 * Each helper either forwards to ComputingTime or formats and parses with a new SimpleDateFormat
 * in the China locale and the device time zone, converting between seconds and Date's
 * milliseconds.
 */
package com.ralrenex.until;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date helpers of ComputingTime under the names the older screens use. Server times are epoch
 * seconds; isSameDay takes milliseconds.
 */
public class DateUtil {

	public static int getAge(int bornYear) {
		return ComputingTime.getAge(bornYear);
	}

	public static String getAstro(int month, int day) {
		return ComputingTime.getAstro(month, day);
	}

	/**
	 * Gives the same result as getAstro.
	 */
	public static String getConstellation(int month, int day) {
		return ComputingTime.getAstro(month, day);
	}

	public static boolean isSameDay(long millis1, long millis2) {
		// The milliseconds are divided down to seconds for ComputingTime.isSameDay.
		return ComputingTime.isSameDay(millis1 / 1000, millis2 / 1000);
	}

	/** How long ago, e.g. "2小时前". */
	public static String formatPassedTime(long seconds) {
		// The seconds are multiplied up to milliseconds for calculateInvalidTime.
		return ComputingTime.calculateInvalidTime(seconds * 1000);
	}

	/** 今天 / 昨天 ... with the time of day, for posts. */
	public static String formatQqTime(long seconds) {
		return ComputingTime.calculateTime(seconds);
	}

	public static String formatTime(long seconds) {
		return ComputingTime.calculateTime(seconds);
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String format(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String format(String pattern, long seconds) {
		// A new format is made on every call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	public static String formatDate(String pattern, long seconds) {
		return format(pattern, seconds);
	}

	/** "yyyy-MM-dd HH:mm:ss" to epoch seconds; 0 when it does not parse. */
	public static long parseTimestamp(String dateTime) {
		return parse("yyyy-MM-dd HH:mm:ss", dateTime);
	}

	/** "yyyy-MM-dd" (midnight) to epoch seconds; 0 when it does not parse. */
	public static long toTimestamp(String date) {
		return parse("yyyy-MM-dd", date);
	}

	private static long parse(String pattern, String text) {
		try {
			// The division truncates milliseconds, and because a failed parse also gives 0, a
			// result of 0 cannot be told apart from the epoch.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
