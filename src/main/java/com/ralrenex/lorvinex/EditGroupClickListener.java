/*
 * Delegates to the status activity's openEditPage, which decides how the group edit page is
 * opened.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 审核状态页的“修改”：打开群资料编辑页
 */
class EditGroupClickListener implements View.OnClickListener {

	private final GroupStatusActivity activity;

	EditGroupClickListener(GroupStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openEditPage();
	}
}
