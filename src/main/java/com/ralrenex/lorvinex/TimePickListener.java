/*
 * Applies a chosen time option in the date filter. The position serves as the stored value and
 * also indexes timeOptions, so it must be a valid index there.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 约会筛选：选中的位置记入 DateType 并显示在对应行
 */
class TimePickListener implements AmountPickerDialog.OnSelectListener {

	private final DateScreenActivity activity;

	TimePickListener(DateScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		activity.dateType.setTime(position);
		activity.timeText.setText(activity.timeOptions[position]);
		// The selected colour marks the row as chosen.
		activity.timeText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
	}
}
