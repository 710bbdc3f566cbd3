package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 添加约会时间；添加页以 RESULT_OK 返回后重新加载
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
