/*
 * Converts between time strings, second-based and millisecond-based timestamps, and Chinese
 * display text such as relative days, ages, zodiac signs and durations. Every method is static,
 * and the only shared state is the server–client clock offset, which inputServerTime writes and
 * getC_S_TIME_DIFF reads. Some formatters take Unix seconds and multiply by 1000 before filling a
 * Calendar or Date in the default time zone. TimeCompute, calculateInvalidTime and formateTimeDiff
 * take milliseconds instead. getCurDateTime hands a built date string to getTime, and
 * getSelectTime passes day offsets to getInitTime.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import com.ralrenex.entity.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ComputingTime {
	public static final String tag = "ComputingTime";
	/**
	 * Server time minus client time in milliseconds; stays 0 until a parse succeeds, and a later
	 * empty or unparsable input keeps the previous value.
	 */
	private static long C_S_TIME_DIFF;
	/**
	 * 设置服务器与客户端的时间差
	 * @param GMT 类似格式 “Thu, 31 Dec 2015 15:12:57 GMT”
	 */
	public static void inputServerTime(String GMT){
		if(!TextUtils.isEmpty(GMT)){
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			try {
				Date date =dateFormat.parse(GMT); 
				long serverMilli= date.getTime();
				long clientMilli=System.currentTimeMillis();
				// A positive value means the server clock is ahead; adding it to
				// System.currentTimeMillis() estimates server time.
				C_S_TIME_DIFF=serverMilli-clientMilli;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 取得服务器与客户端的时间差
	 * @return
	 */
	public static long getC_S_TIME_DIFF() {
		return C_S_TIME_DIFF;
	}
	/**
	 * 当前日期的时间戳目前日期的时间戳格式为(yyyy-MM-dd 00:00:00)
	 */
	public static int getCurDateTime() {
		// Etc/GMT-8 is the POSIX-style ID for UTC+8 (the sign is inverted), so year, month and day
		// are the date in that zone wherever the device is.
		TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT-8");
		Calendar calendar = Calendar.getInstance(timeZone);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// getTime parses this string in the default zone, so the result is that zone's midnight of
		// the UTC+8 date, in seconds; the +1 above is needed because Calendar.MONTH is 0-based.
		int cutDayTime=(int) getTime(year+"-"+month+"-"+day+" 00:00:00");
		return cutDayTime;
	}
	public static long getTime(String time){
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeping the first 10 digits of a 13-digit millisecond count drops the last three,
			// giving seconds: 1700000000123 becomes 1700000000.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("re_time === "+re_time);
		return Long.parseLong(re_time);
	}
	/**
	 * 初始化时间设置
	 */
	public static String getInitTime(String date,int time){
		SimpleDateFormat sdf = new SimpleDateFormat(date);
		// time is Unix seconds; the 1000L literal makes the product long so it cannot overflow
		// int.
		String timeText = sdf.format(new Date(time*1000L)); 
		return timeText;
	}
	/**
	 * 根据月、日计算星座
	 */
	public static String getAstro(int month, int day) {  
		String s="";
		if(month==0||day==0){
			s="";	
		}else{
		    // 星座名称
		    String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",  
		            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",};
		    // 每月星座的分隔日
		    int[] constellationEdgeDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 }; 
		    // The 13-entry table starts and ends with 摩羯座, so month is the index, lowered by one
		    // when the day is before that month's edge day. Month 1 day 10 gives index 0; month 12
		    // day 25 gives 12; month 3 day 21 equals its edge, so index 3, 白羊座.
		    int index = month; 
		    // 所查询日期在分隔日之前，索引-1，否则不变
		    if (day < constellationEdgeDay[month - 1]) { 
		        index = index - 1; 
		    } 
		    s=constellationArr[index];
		}
		return s;

	}

	/**
	 * 生成选择的时间
	 * @return
	 */
	public static ArrayList<SelectTime> getSelectTime() {
		ArrayList<SelectTime> timeList=new ArrayList<SelectTime>();
	    for (int i = 0; i < 3; i++) {
	    	// The current Unix second plus i days of 86,400 s, so the three entries are today,
	    	// tomorrow and the day after, matching the titles below.
	    	int curTime=(int) (System.currentTimeMillis() / 1000 + (i * 24 * 60 * 60));
	    	SelectTime selectTime=new SelectTime();
    		if(i==0)
        		selectTime.setTitle("今天");
        	else if(i==1)
        		selectTime.setTitle("明天");
        	else if(i==2)
        		selectTime.setTitle("后天");
        	else
        		selectTime.setTitle(getInitTime("EEEE", curTime));
    		selectTime.setDate(getInitTime("MM月dd日", curTime));
    		selectTime.setTimeDate(getInitTime("yyyy-MM-dd", curTime));
    		timeList.add(selectTime);
		}
		return timeList;
	}
	
	 /**
	 * 根据出生年份计算年龄
	 * @param year
	 * @return
	 */
	public static int getAge(int year) {
         if(year==0){
        	 return year;
         }else{
        	 Calendar cal = Calendar.getInstance(Locale.US);
        	 int y = cal.get(Calendar.YEAR);
        	 // Only years are compared, so one extra year is subtracted and anything not positive
        	 // is clamped to 0: a birth year ten before the current one gives 9.
        	 int m = y - year - 1; 
        	 if (m <= 0)
        		 m = 0;
        	 return m;
         }
     }
	
	/**
	 * 计算过去时间
	 */
	public static String calculateInvalidTime(long targetTime) {
		long nowTime = System.currentTimeMillis();
		if (targetTime <= nowTime) {
			TimeZone timeZone = TimeZone.getTimeZone("ETC/GMT-8");
			Calendar calendar = Calendar.getInstance(timeZone);
			// The elapsed milliseconds are loaded as an instant so the fields measure the gap;
			// year counts from 1970 and day from 1, hence the subtractions.
			calendar.setTimeInMillis(nowTime - targetTime);
			int year = calendar.get(Calendar.YEAR) - 1970;
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE) - 1;
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			HashMap<String, Integer> values = new HashMap<String, Integer>();
			values.put("year", year);
			values.put("month", month);
			values.put("day", day);
			values.put("hour", hour);
			values.put("minute", minute);
			String[] strs = { "year", "month", "day", "hour", "minute" };
			ContentValues cv = new ContentValues();
			cv.put("year", "年");
			cv.put("month", "个月");
			cv.put("hour", "小时");
			cv.put("minute", "分钟");
			cv.put("day", "天");
			String timeStr = "";
			int j = 0;
			// strs orders units largest first, and the break fires at the first nonzero unit, so
			// only that unit is shown: day 3 with hour 5 gives 3天.
			for (int i = 0; i < strs.length; i++) {
				if (values.get(strs[i]) > 0) {
					timeStr += values.get(strs[i])+cv.getAsString(strs[i]);
					j++;
					if (j == 1) {
						break;
					}
				}
			}
			// When every unit is 0 the text becomes 1分钟前; a target after now returns an empty
			// string below.
			timeStr = TextUtils.isEmpty(timeStr) ? "1分钟前" : timeStr + "前";
			return timeStr;
		}
		return "";
	}
	/**
	 * 转换服务器的UTC时间 为正常时间
	 */

	public static String converTime(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		TimeZone timeZone = TimeZone.getDefault();
		calendar.setTimeZone(timeZone);

		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDayInYear = calendar.get(Calendar.DAY_OF_YEAR);

		// The same Calendar is reused, so the now fields must be read before this call overwrites
		// the instant; timestamp is in seconds.
		calendar.setTimeInMillis(timestamp * 1000);
		int createYear = calendar.get(Calendar.YEAR);
		int createMonth = calendar.get(Calendar.MONTH) + 1;
		int createDayInYear = calendar.get(Calendar.DAY_OF_YEAR);
		String s = null;
		// 同一天
            if (nowYear == createYear && nowMonth == createMonth && nowDayInYear == createDayInYear) {
                int createMinute = calendar.get(Calendar.MINUTE);
                int createHour = calendar.get(Calendar.HOUR_OF_DAY);
                s = String.format("%02d:%02d", createHour, createMinute);
            }
            // 同一年
            else if (nowYear == createYear) {
                // Day-of-year differences only work within one year, so yesterday across a new
                // year falls to the different-year branch and shows the full date.
                if (nowDayInYear - createDayInYear == 1) {
                    s = "昨天";
                } else if (nowDayInYear - createDayInYear == 2) {
                    s = "前天";
                } else if (nowDayInYear - createDayInYear < 0) {
                    s = "time error";
                } else {
                    int createDayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    s = String.format("%02d-%02d", createMonth, createDayInMonth);
                }
            }
            // 不同年
            else if (nowYear != createYear) {
                int createDayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
                s = String.format("%d-%02d-%02d", createYear, createMonth, createDayInMonth);
            }
		return s;
	}

	/**
	 * 把毫秒转化成日小时分秒格式
	 *
	 */
	public static String formateTimeDiff(long diff) {
		// Splits milliseconds into days, hours, minutes and seconds: 90,061,000 ms is 90,061 s,
		// leaving 3,661 after one day, 61 after one hour and 1 after one minute, printed
		// 1天01:01:01.
		long second = diff/1000;

		long day = 0;
		if (second >= 24 * 60 * 60) {
			day = second / (24 * 60 * 60);
			second -= day * (24 * 60 * 60);
		}

		long hour = 0;
		if (second >= 60 * 60) {
			hour = second / (60 * 60);
			second -= hour * (60 * 60);
		}

		long minute = 0;
		if (second >= 60) {
			minute = second / 60;
			second -= minute * 60;
		}

		String timeDiff = null;
		if (day > 0) {
			timeDiff = String.format("%d天%02d:%02d:%02d", day, hour, minute, second);
		} else {
			timeDiff = String.format("%02d:%02d:%02d", hour, minute, second);
		}

		return timeDiff;

	}

	/**
	 * 把时间加上今天、昨天、前天、明天的判断，其余同年的显示月日和时分，不同年的显示年月日
	 */

	public static String calculateTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		TimeZone timeZone = TimeZone.getDefault();
		calendar.setTimeZone(timeZone);

		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDayInYear = calendar.get(Calendar.DAY_OF_YEAR);

		// Seconds again; hour and minute are read up front because every same-year branch prints
		// them, while the different-year branch shows the date only.
		calendar.setTimeInMillis(time * 1000);
		int createYear = calendar.get(Calendar.YEAR);
		int createMonth = calendar.get(Calendar.MONTH) + 1;
		int createDayInYear = calendar.get(Calendar.DAY_OF_YEAR);

		int createMinute = calendar.get(Calendar.MINUTE);
		int createHour = calendar.get(Calendar.HOUR_OF_DAY);

		String s = null;
		// 同一天
        if (nowYear == createYear && nowMonth == createMonth && nowDayInYear == createDayInYear) {
            s = "今天 " + String.format("%02d:%02d", createHour, createMinute);
        }
        // 同一年
        else if (nowYear == createYear) {
            if (nowDayInYear - createDayInYear == 1) {
                s = "昨天 " + String.format("%02d:%02d", createHour, createMinute);
            } else if (nowDayInYear - createDayInYear == 2) {
                s = "前天 " + String.format("%02d:%02d", createHour, createMinute);
            } else if (createDayInYear - nowDayInYear == 1) {
                s = "明天 " + String.format("%02d:%02d", createHour, createMinute);
            } else {
                int createDayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
                s = String.format("%02d-%02d %02d:%02d", createMonth, createDayInMonth, createHour, createMinute);
            }
        }
        // 不同年
        else if (nowYear != createYear) {
            int createDayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
            s = String.format("%d-%02d-%02d", createYear, createMonth, createDayInMonth);
        }
		return s;
	}

	/**
	 * 判断是不是在同一天
	 *
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar calendar = Calendar.getInstance();
		// Both arguments are Unix seconds, compared in the default zone by year and day of year.
		calendar.setTimeInMillis(time1 * 1000);
		int time1Year = calendar.get(Calendar.YEAR);
		int time1DayInYear = calendar.get(Calendar.DAY_OF_YEAR);

		calendar.setTimeInMillis(time2 * 1000);
		int time2Year = calendar.get(Calendar.YEAR);
		int time2DayInYear = calendar.get(Calendar.DAY_OF_YEAR);

		return time1Year == time2Year && time1DayInYear == time2DayInYear;
	}

	/**
	 * Takes both times in milliseconds: HH:mm on the same day, 昨天 or 前天 plus HH:mm up to two days
	 * back in the same year, otherwise MM-dd HH:mm, with the year prefixed when the years differ.
	 */
	public static String TimeCompute(long itemtime, long nowTime) {
		Locale locale = new Locale("zh", "CN");
		Calendar nowCalendar = Calendar.getInstance(locale);
		nowCalendar.setTimeInMillis(nowTime);
		Calendar itemCalendar = Calendar.getInstance(locale);
		itemCalendar.setTimeInMillis(itemtime);
		String time = String.format("%02d", itemCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ String.format("%02d", itemCalendar.get(Calendar.MINUTE));
		if (nowCalendar.get(Calendar.DAY_OF_YEAR) == itemCalendar.get(Calendar.DAY_OF_YEAR)
				&& nowCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR)) {
			// 同一天只显示时分
		} else if (nowCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.DAY_OF_YEAR) - itemCalendar.get(Calendar.DAY_OF_YEAR) <= 2) {
			if (nowCalendar.get(Calendar.DAY_OF_YEAR) - itemCalendar.get(Calendar.DAY_OF_YEAR) <= 1) {
				time = "昨天 " + time;
			} else {
				time = "前天 " + time;
			}
			return time;
		} else {
			time = String.format("%02d", itemCalendar.get(Calendar.MONTH) + 1) + "-"
					+ String.format("%02d", itemCalendar.get(Calendar.DAY_OF_MONTH)) + " " + time;
		}
		if (nowCalendar.get(Calendar.YEAR) != itemCalendar.get(Calendar.YEAR)){
			time = (itemCalendar.get(Calendar.YEAR)) + "-" + time;
		}
		return time;
	}

	public static String SecondstoDateformat(int Seconds) {
		// Widening to long first keeps the product from overflowing int, which it would for any
		// value above 2,147,483.
		long Millisecond = (long) Seconds * 1000L;
		return MillisecondtoDateformat(Millisecond);
	}

	public static String MillisecondtoDateformat(long milliseconds) {
		Date date = new Date(milliseconds);

		// The deprecated Date getters read the default zone; getMonth is 0-based and nothing is
		// zero-padded, so month index 2, day 5, 9:07 prints 3/5 9:7.
		return date.getMonth() + 1 + "/" + date.getDate() + " " + date.getHours() + ":" + date.getMinutes();
	}

	public static String MilliseTime(int time) {
		int hour = time / 3600;
		// Splits seconds and omits zero parts: 3725 gives 1小时2分5秒, 60 gives 1分, 0 gives an empty
		// string.
		int hourYu = time % 3600;
		int minute = hourYu / 60;
		int seconds = hourYu % 60;
		String strTime="";
		if (hour > 0) {
			strTime= strTime+hour+"小时";
		}
		if (minute > 0) {
			strTime=strTime+ minute + "分";
		}
		if (seconds > 0) {
			strTime=strTime+seconds +"秒";
		}
		return strTime;
	}
	/**
	 * 格式化时间
	 * @param duration 秒
	 * @return
	 */
	public static String formatVoipCallTime(int duration) {
		 SimpleDateFormat mDateFormat = new SimpleDateFormat("mm:ss");
		// Only the minute and second fields are printed, so hours are never shown.
		return mDateFormat.format(new Date(duration * 1000L));
	}

}
