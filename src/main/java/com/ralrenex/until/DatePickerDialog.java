/*
 * Builds the framework date picker dialog from the stored years and indexes, limits it to the year
 * range, and turns the framework's 0-based month into a 1-based one for the listener. The setters
 * chain and take effect on the next show().
 */
package com.ralrenex.until;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker between minYear (default 1970) and maxYear (default this year), opened at the given
 * year, month and day indexes (from 0). The listener gets the picked year, month (from 1) and day.
 */
public class DatePickerDialog {

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day);
	}

	private Context context;
	private int minYear = 1970;
	private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
	private int yearIndex, monthIndex, dayIndex;
	private OnDateSetListener listener;

	public DatePickerDialog(Context context) {
		this.context = context;
	}

	public DatePickerDialog setMinYear(int minYear) {
		this.minYear = minYear;
		return this;
	}

	public DatePickerDialog setMaxYear(int maxYear) {
		this.maxYear = maxYear;
		return this;
	}

	public DatePickerDialog setYearIndex(int yearIndex) {
		this.yearIndex = yearIndex;
		return this;
	}

	public DatePickerDialog setMonthIndex(int monthIndex) {
		this.monthIndex = monthIndex;
		return this;
	}

	public DatePickerDialog setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
		return this;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	public void show() {
		// The index counts from minYear and is clamped into the range, e.g. minYear 1970 with
		// index 20 opens 1990, and index 100 opens maxYear.
		int year = Math.max(minYear, Math.min(maxYear, minYear + yearIndex));
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						if (listener != null) {
							listener.onDateSet(y, m + 1, d);
						}
					}
				}, year, Math.max(0, monthIndex), Math.max(1, dayIndex + 1));
		Calendar min = Calendar.getInstance();
		// The range runs from January 1 of minYear to December 31 of maxYear, in the device time
		// zone.
		min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
		Calendar max = Calendar.getInstance();
		max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		dialog.getDatePicker().setMinDate(min.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		dialog.show();
	}

	public void open() {
		show();
	}
}
