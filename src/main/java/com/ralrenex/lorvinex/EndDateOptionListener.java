package com.ralrenex.lorvinex;

import com.ralrenex.until.ActionSheet;

/**
 * 自己发起的约会的操作菜单：“结束约会”
 */
class EndDateOptionListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	EndDateOptionListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		if (position == 0) {
			// applyJoin 发的就是结束约会的请求
			activity.applyJoin();
		}
	}
}
