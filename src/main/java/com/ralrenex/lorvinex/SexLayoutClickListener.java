/*
 * Shows the sex picker of the date edit page when its row is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 发约会：打开性别选择
 */
class SexLayoutClickListener implements View.OnClickListener {

	private final EditDateActivity activity;

	SexLayoutClickListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sexPicker.show();
	}
}
