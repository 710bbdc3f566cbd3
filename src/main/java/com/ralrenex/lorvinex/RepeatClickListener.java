/*
 * Opens the repeat list page from the add-date-time screen and asks for a result.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.lorvinex.userData.UserListDataActivity;

/**
 * 添加约会时间：打开“重复”选择列表，返回码与请求码都是260
 */
class RepeatClickListener implements View.OnClickListener {

	private final AddDateTimeActivity activity;

	RepeatClickListener(AddDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserListDataActivity.class);
		// The same constant is the FLAG extra and the request code, so the result reaches
		// AddDateTimeActivity's onActivityResult under that value.
		intent.putExtra(UserListDataActivity.FLAG, UserListDataActivity.REPEAT_TIME_REQUEST_CODE);
		activity.startActivityForResult(intent, UserListDataActivity.REPEAT_TIME_REQUEST_CODE);
	}
}
