package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.until.PopupMenu;

/**
 * 约会详情右上角弹出菜单：菜单项的 tag 为0是“结束约会”，为1是“举报约会”
 */
class DatePopupItemListener implements PopupMenu.OnPopupItemListener {

	private final DateContentActivity activity;

	DatePopupItemListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupMenuView != null) {
			activity.popupMenuView.dismiss();
		}
		Object tag = v.getTag();
		if (Integer.valueOf(0).equals(tag)) {
			// applyJoin 发的就是结束约会的请求
			activity.applyJoin();
		} else if (Integer.valueOf(1).equals(tag)) {
			activity.reportDate();
		}
	}
}
