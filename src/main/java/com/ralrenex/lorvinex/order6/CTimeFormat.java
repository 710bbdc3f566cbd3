/*
 * Formats times given as seconds since the epoch, each multiplied by 1000L before being wrapped in
 * a Date. The long multiplication keeps large values such as 1,500,000,000 seconds from
 * overflowing int. Each method creates its own SimpleDateFormat, so the default locale and time
 * zone apply.
 */
package com.ralrenex.lorvinex.order6;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CTimeFormat {
	
	/**
	 * Takes the date and weekday from startTime only, then appends the start and end clock times,
	 * giving "MM月dd日 (EE) HH:mm-HH:mm".
	 */
	public String format(int startTime, int endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 (EE) ");
		StringBuilder sb = new StringBuilder(sdf.format(new Date(startTime * 1000L)));
		
		sdf = new SimpleDateFormat("HH:mm");
		sb.append(sdf.format(new Date(startTime * 1000L)));
		sb.append("-");
		sb.append(sdf.format(new Date(endTime * 1000L)));
		return sb.toString();
	}
	
	public String toDateWeekTime(int date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日(EE)HH:mm");
		return sdf.format(new Date(date * 1000L));
	}
	
	public String toDateTime(int date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(date * 1000L));
	}
	
	/**
	 * Unlike the other methods it takes a long, but the value is still seconds.
	 */
	public String toDate(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(new Date(date * 1000L));
	}
	
	public String toDateTimeDot(int date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(new Date(date * 1000L));
	}
}
