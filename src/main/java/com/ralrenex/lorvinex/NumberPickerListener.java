/*
 * Stores the chosen member count on the party-creation screen, shows it, and marks the choice as
 * made so the submit button can update.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 创建聚会：选人数。最后一项为空表示不限（-1）
 */
class NumberPickerListener implements AmountPickerDialog.OnSelectListener {

	private final GatheringCrateActivity activity;
	private final String[] datas;

	NumberPickerListener(GatheringCrateActivity activity, String[] datas) {
		this.activity = activity;
		this.datas = datas;
	}

	@Override
	public void onSelect(int position) {
		activity.numberOption = position;
		// An empty entry becomes -1; any other entry is parsed, so "12" gives 12.
		activity.memberNum = datas[position].equals("") ? -1 : Integer.parseInt(datas[position]);
		activity.numberView.setText(datas[position]);
		// Set before updateSubmitButton so the button state already reflects this choice.
		activity.ready = true;
		activity.updateSubmitButton();
	}
}
