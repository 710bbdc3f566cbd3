/*
 * Turns Unix timestamps in seconds into display strings for rental times, using a new
 * SimpleDateFormat for each call with the default locale and time zone.
 */
package com.ralrenex.lorvinex.order;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RentTimeFormat {

	/**
	 * 01月05日 （周二）13:00-09:00 <p>
	 */
	public String format(int unixstartTime, int unixEndTime) {
		
		// The weekday pattern EE is printed in the default locale's language.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 (EE) ");
        
		/** 拼成一个日期:月份:天 */
		StringBuilder builder = new StringBuilder(format.format(new Date(unixstartTime * 1000L)));
		
		SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
		// Only the end's hours and minutes are appended, so an end on a later day still shows the
		// start's date.
		builder.append(format3.format(new Date(unixstartTime * 1000L)));
		
		builder.append("-");
		 
		builder.append(format3.format(new Date(unixEndTime * 1000L)));
		return builder.toString();
	}
	
	/**
	 * 秒
	 */
	public String toDateWeekTime(int unixtime){
		SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日(EE)HH:mm");
		
		// Multiplying by 1000L widens to long before scaling; an int product would overflow for
		// any current timestamp.
		return format2.format(new Date(unixtime * 1000L));
	}
	
	/**
	 * 秒
	 * 不带周的sdf
	 */
	public String toDateTime(int unixtime){
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		return format2.format(new Date(unixtime * 1000L));
	}
	
	/**
	 * 秒
	 * 不带时分秒的sdf
	 */
	public String toDate(long unixTime){
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
		
		// unixTime is already a long here, so the plain 1000 cannot overflow.
		return format2.format(new Date(unixTime * 1000));
	}
	
	/**
	 * 秒
	 * yyyy.MM.dd HH:mm
	 */
	public String toDateTimeDot(int unixtime){
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        
		return format2.format(new Date(unixtime * 1000L));
	}
}
