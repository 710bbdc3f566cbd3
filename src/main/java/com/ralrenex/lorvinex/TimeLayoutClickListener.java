/*
 * Shows the date and time dialog of the date edit page when its row is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 发约会：打开时间选择
 */
class TimeLayoutClickListener implements View.OnClickListener {

	private final EditDateActivity activity;

	TimeLayoutClickListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dateDialog.show();
	}
}
