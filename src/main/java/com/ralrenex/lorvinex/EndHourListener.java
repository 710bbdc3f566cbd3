/*
 * Records the picked end hour in three places: the activity field, the label with its hour suffix,
 * and the result intent, so the result already holds it whenever the page finishes.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 时间段设置：选中的值显示出来并写进返回结果
 */
class EndHourListener implements AmountPickerDialog.OnValueSelectedListener {

	private final AddDateTimeSetTimeActivity activity;

	EndHourListener(AddDateTimeSetTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueSelected(int value) {
		activity.endHour = value;
		activity.endHourText.setText(value + "时");
		activity.resultIntent.putExtra(AddDateTimeSetTimeActivity.EXTRA_END_HOUR, value);
	}
}
