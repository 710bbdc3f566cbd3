/*
 * Maps the checked radio button in the date filter to a sex value by its position in the id array.
 */
package com.ralrenex.lorvinex;

import android.widget.RadioGroup;

/**
 * 约会筛选的性别：按钮在 radioButtonIds 中的位置即性别值
 */
class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final DateScreenActivity activity;

	SexCheckedListener(DateScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < activity.radioButtonIds.length; i++) {
			// An id not in the array, such as -1 when the group is cleared, leaves the sex
			// unchanged.
			if (activity.radioButtonIds[i] == checkedId) {
				activity.dateType.setSex(i);
				return;
			}
		}
	}
}
