package com.ralrenex.lorvinex;

import com.ralrenex.until.ActionSheet;

/**
 * 别人的约会的操作菜单：“举报约会”
 */
class ReportDateOptionListener implements ActionSheet.OnActionSheetItemClickListener {

	private final DateContentActivity activity;

	ReportDateOptionListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int position) {
		if (position == 0) {
			activity.reportDate();
		}
	}
}
