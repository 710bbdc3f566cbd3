/*
 * Reacts only to action sheet item 0, which runs the activity's applyJoin; other items do nothing
 * here.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.ActionSheet;

/** 发起人的菜单：第 0 项结束约会 */
class EndDateOptionListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	EndDateOptionListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		if (position == 0) {
			activity.applyJoin();
		}
	}
}
