/*
 * Writes the picked date into the activity's shared calendar, leaving its time fields untouched,
 * and shows it as yyyy-MM-dd.
 */
package com.ralrenex.lorvinex;

import android.text.format.DateFormat;

import com.ralrenex.until.DatePickerDialog;

import java.util.Calendar;

/**
 * 添加约会时间：选好的日期（月份从1起）写进日历并显示
 */
class DateSelectedListener implements DatePickerDialog.OnDateSetListener {

	private final AddDateTimeActivity activity;

	DateSelectedListener(AddDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		activity.calendar.set(Calendar.YEAR, year);
		// The dialog gives 1-based months and Calendar.MONTH is 0-based; e.g. March arrives as 3
		// and is stored as 2.
		activity.calendar.set(Calendar.MONTH, month - 1);
		activity.calendar.set(Calendar.DAY_OF_MONTH, day);
		// The calendar is updated even when dateText is absent.
		if (activity.dateText != null) {
			activity.dateText.setText(DateFormat.format("yyyy-MM-dd", activity.calendar));
		}
	}
}
