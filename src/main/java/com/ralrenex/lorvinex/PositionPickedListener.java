/*
 * Converts the date and time picked in DatePickerDialog2 into the date's expiry time, as whole
 * seconds, and shows it formatted on the edit page.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.DatePickerDialog2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发约会：选好的日期时间作为约会时间（秒）并显示
 */
class PositionPickedListener implements DatePickerDialog2.OnPositionPickedListener {

	private final EditDateActivity activity;

	PositionPickedListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// The dialog gives a 1-based month while Calendar counts from 0, so month 3 becomes index
		// 2. Seconds are set to 0.
		calendar.set(year, month - 1, day, hour, minute, 0);
		// Dividing by 1000 drops the milliseconds left over from Calendar.getInstance.
		activity.expireTime = (int) (calendar.getTimeInMillis() / 1000);
		activity.timeText.setText(new SimpleDateFormat("MM月dd日 EEE HH:mm").format(calendar.getTime()));
		activity.timeText.setTextColor(activity.getResources().getColor(R.color.textcontent));
	}
}
