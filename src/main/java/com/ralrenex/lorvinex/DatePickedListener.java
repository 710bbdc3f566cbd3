/*
 * Stores the picked row index directly as target and shows the label at the same index in
 * targetNames.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 发约会：选择约会对象的性别（位置即 target 值）
 */
class DatePickedListener implements AmountPickerDialog.OnSelectListener {

	private final EditDateActivity activity;

	DatePickedListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		activity.target = position;
		activity.sexText.setText(activity.targetNames[position]);
	}
}
