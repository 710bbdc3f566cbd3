/*
 * Static helpers that divide a fen amount by 100 and format the result. All of them except toYuan
 * share one DecimalFormat that always prints two decimals.
 */
package com.ralrenex.until;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Money arrives from the server in fen (1/100 yuan); these helpers turn it into the yuan text the
 * screens show.
 */
public class PriceUtil {

	/**
	 * The pattern keeps a leading zero and exactly two decimals, so 5 fen gives "0.05".
	 */
	private static final DecimalFormat FORMAT = new DecimalFormat("0.00");

	/**
	 * The part of money (in fen) given by percent, in yuan: getCutMoney(20000, 10) gives "20.00",
	 * getCutMoney(1550, 100) gives "15.50".
	 */
	public static String getCutMoney(double money, double percent) {
		// The first division by 100 turns the percent into a fraction, and the second turns fen
		// into yuan.
		return FORMAT.format(money * percent / 100 / 100);
	}

	/** Fen to yuan with the unit after it: 1550 gives "15.50元". */
	public static String convertToYuan(int money) {
		return FORMAT.format(money / 100d) + "元";
	}

	/** Fen to yuan, keeping only the decimals needed: 1999 gives "19.99", 1550 "15.5", 2500 "25". */
	public static String toYuan(long money) {
		// valueOf with scale 2 reads the long exactly as hundredths, with no floating point: 1550
		// becomes 15.50 before the trailing zero is removed.
		return BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString();
	}

	/** Fen to yuan with the sign before it: 1550 gives "¥15.50". */
	public static String convertToY(int money) {
		return "¥" + FORMAT.format(money / 100d);
	}
}
