/*
 * Applies a chosen payment type on the date edit page.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 发约会：选择付费方式，type 从1起
 */
class TypePickedListener implements AmountPickerDialog.OnSelectListener {

	private final EditDateActivity activity;

	TypePickedListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		// Position 0 becomes type 1, while typeNames is still indexed by the raw position, so
		// position 0 shows typeNames[0].
		activity.type = position + 1;
		activity.typeText.setText(activity.typeNames[position]);
		activity.typeText.setTextColor(activity.getResources().getColor(R.color.textcontent));
	}
}
