/*
 * Starts the add screen from the given UserDateTimeActivitiy, so the result returns to that
 * activity, not to this listener.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 添加约会时间：添加成功（RESULT_OK）后列表页以请求码 1 重新加载
 */
class AddDateTimeClickListener implements View.OnClickListener {

	private final UserDateTimeActivitiy activity;

	AddDateTimeClickListener(UserDateTimeActivitiy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, AddDateTimeActivity.class), 1);
	}
}
