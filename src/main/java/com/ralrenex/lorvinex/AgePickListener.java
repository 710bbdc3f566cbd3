/*
 * Stores the picked index in the activity's dateType and shows the matching ageOptions entry, so
 * position must be a valid index into ageOptions.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 约会筛选：选中的位置记入 DateType 并显示在对应行
 */
class AgePickListener implements AmountPickerDialog.OnSelectListener {

	private final DateScreenActivity activity;

	AgePickListener(DateScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		activity.dateType.setAge(position);
		activity.ageText.setText(activity.ageOptions[position]);
		activity.ageText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
	}
}
