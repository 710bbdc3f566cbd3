/*
 * Records the picked end minute in three places: the activity field, the label with its minute
 * suffix, and the result intent, so the result already holds it whenever the page finishes.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 时间段设置：选中的值显示出来并写进返回结果
 */
class EndMinuteListener implements AmountPickerDialog.OnValueSelectedListener {

	private final AddDateTimeSetTimeActivity activity;

	EndMinuteListener(AddDateTimeSetTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueSelected(int value) {
		activity.endMinute = value;
		activity.endMinuteText.setText(value + "分");
		activity.resultIntent.putExtra(AddDateTimeSetTimeActivity.EXTRA_END_MINU, value);
	}
}
