/*
 * Stores the picked index in the filter's DateType, shows the matching option label, and colours
 * the row as selected.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.AmountPickerDialog;

/**
 * 约会筛选：选中的位置记入 DateType 并显示在对应行
 */
class ContentPickListener implements AmountPickerDialog.OnSelectListener {

	private final DateScreenActivity activity;

	ContentPickListener(DateScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		activity.dateType.setContent(position);
		// position is used directly as an index into contentOptions, so the two must share the
		// same order.
		activity.contentText.setText(activity.contentOptions[position]);
		activity.contentText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
	}
}
