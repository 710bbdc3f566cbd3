/*
 * Applies a chosen start hour on the time-range page.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 时间段设置：选中的值显示出来并写进返回结果
 */
class StartHourListener implements AmountPickerDialog.OnValueSelectedListener {

	private final AddDateTimeSetTimeActivity activity;

	StartHourListener(AddDateTimeSetTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueSelected(int value) {
		// All three writes are needed: the field, the label, and the returned Intent. The screen
		// and the result then agree, for example 9 shows "9时" and returns 9.
		activity.startHour = value;
		activity.startHourText.setText(value + "时");
		activity.resultIntent.putExtra(AddDateTimeSetTimeActivity.EXTRA_START_HOUR, value);
	}
}
