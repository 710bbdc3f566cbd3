/*
 * Converts a duration in seconds into whole days (86400 seconds each) and 30-day months; for
 * example 7776000 seconds gives 90 days, which is exactly 3 months.
 */
package com.ralrenex.lorvinex.vip;

public class TimeCalc {

	private final int month = 30;
	private boolean zDiv;
	private int zTime;
	private int zDays;
	private int zMonth;
	
	public TimeCalc(int time) {
		super();
		int days = time/86400;
		zTime = time;
		zDays = days;
		zDiv = zDays%month == 0;
		zMonth = zDays>=month ? zDays/month : 1;
	}

	public int getMonth() {
		return zMonth;
	}
	
	public int getDays() {
		return zDays;
	}
	
	public int getTime() {
		return zTime;
	}
	
	public boolean isDiv() {
		return zDiv;
	}
	
}
