/*
 * Reopens the activity's shared date picker; the picked date is handled by that picker's own
 * listener.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 添加约会时间：点日期行重新选日期
 */
class DateClickListener implements View.OnClickListener {

	private final AddDateTimeActivity activity;

	DateClickListener(AddDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.datePicker.show();
	}
}
