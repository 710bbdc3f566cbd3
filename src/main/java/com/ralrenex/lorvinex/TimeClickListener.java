/*
 * Opens the time-range page from the add-date-time screen and waits for its result.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 添加约会时间：打开时间段设置页，带上当前的起止时间
 */
class TimeClickListener implements View.OnClickListener {

	/** AddDateTimeActivity 的 REQUEST_CODE_TIME */
	private static final int REQUEST_CODE_TIME = 0x6F;

	private final AddDateTimeActivity activity;

	TimeClickListener(AddDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddDateTimeSetTimeActivity.class);
		// The four current values are sent so the range page opens on the existing range instead
		// of defaults. The page returns the new values under the same extra keys.
		intent.putExtra(AddDateTimeSetTimeActivity.EXTRA_START_HOUR, activity.startHour);
		intent.putExtra(AddDateTimeSetTimeActivity.EXTRA_START_MINU, activity.startMinute);
		intent.putExtra(AddDateTimeSetTimeActivity.EXTRA_END_HOUR, activity.endHour);
		intent.putExtra(AddDateTimeSetTimeActivity.EXTRA_END_MINU, activity.endMinute);
		activity.startActivityForResult(intent, REQUEST_CODE_TIME);
	}
}
