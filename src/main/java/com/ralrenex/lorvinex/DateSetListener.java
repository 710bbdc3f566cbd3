/*
 * Turns the picked date and time into Unix seconds for the party start, shows them, and then lets
 * the activity re-check its submit button.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.DatePickerDialog2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 创建聚会：选好的开始时间（秒）并显示
 */
class DateSetListener implements DatePickerDialog2.OnDateSetListener {

	private final GatheringCrateActivity activity;

	DateSetListener(GatheringCrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// The month is shifted from 1-based to 0-based, and seconds are set to 0. The leftover
		// milliseconds from getInstance are dropped by the division below.
		calendar.set(year, month - 1, day, hour, minute, 0);
		// The value is stored as an int number of seconds since the epoch.
		activity.startTime = (int) (calendar.getTimeInMillis() / 1000);
		activity.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
		activity.updateSubmitButton();
	}
}
