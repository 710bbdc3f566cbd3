/*
 * show opens a date dialog that runs from now plus yearOffset years to yearRange years beyond
 * that. The picked day goes to the listener directly or, in mode 1, first through a 24-hour time
 * dialog. Both listener setters write the same field, so the last one set wins.
 */
package com.ralrenex.until;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a day from today up to yearRange years ahead (starting yearOffset years ahead) and, in pick
 * mode / style 1, then a time of day (starting at setHour / setMinute). The listener gets the
 * picked moment.
 */
public class DatePickerDialog2 {

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day, int hour, int minute);
	}

	/** OnDateSetListener under the name the date editor uses. */
	public interface OnPositionPickedListener extends OnDateSetListener {
	}

	private Context context;
	private int pickMode;
	private int hour, minute;
	private int yearRange = 1, yearOffset;
	private OnDateSetListener listener;

	public DatePickerDialog2(Context context) {
		this.context = context;
	}

	/** 1: a time of day is picked after the day. */
	public void setPickMode(int pickMode) {
		this.pickMode = pickMode;
	}

	public void setStyle(int style) {
		setPickMode(style);
	}

	public DatePickerDialog2 setHour(int hour) {
		this.hour = hour;
		return this;
	}

	public DatePickerDialog2 setMinute(int minute) {
		this.minute = minute;
		return this;
	}

	public DatePickerDialog2 setYearRange(int yearRange) {
		this.yearRange = yearRange;
		return this;
	}

	public DatePickerDialog2 setYearOffset(int yearOffset) {
		this.yearOffset = yearOffset;
		return this;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	public void setOnPositionPickedListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	public void show() {
		Calendar start = Calendar.getInstance();
		// With the default offset 0 and range 1, the picker opens on today and allows days up to
		// the same day next year.
		start.add(Calendar.YEAR, yearOffset);
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, final int year, final int month, final int day) {
						// Outside mode 1, the stored hour and minute are delivered unchanged with
						// the picked day.
						if (pickMode != 1) {
							deliver(year, month + 1, day, hour, minute);
							return;
						}
						// year, month and day are final so the time callback can use them after
						// the date dialog has closed; cancelling the time dialog delivers nothing.
						new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int h, int m) {
								deliver(year, month + 1, day, h, m);
							}
						}, hour, minute, true).show();
					}
				}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.YEAR, yearRange);
		// The minimum is one second before start so that the opening day, which is set from start
		// itself, never falls below it.
		dialog.getDatePicker().setMinDate(start.getTimeInMillis() - 1000);
		dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
		dialog.show();
	}

	private void deliver(int year, int month, int day, int h, int m) {
		if (listener != null) {
			listener.onDateSet(year, month, day, h, m);
		}
	}
}
