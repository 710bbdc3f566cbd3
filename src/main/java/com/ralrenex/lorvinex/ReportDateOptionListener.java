/*
 * Handles the action sheet on someone else's date. Only the first item does anything.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.ActionSheet;

/** 看约会的人的菜单：第 0 项举报约会 */
class ReportDateOptionListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	ReportDateOptionListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		// Other positions are ignored.
		if (position == 0) {
			activity.reportDate();
		}
	}
}
