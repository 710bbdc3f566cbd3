/*
 * Handles the action sheet for a recent time: item 0 deletes that time on the server and reloads
 * the screen on success, other items do nothing here. The screen is found by unwrapping the
 * sheet's context.
 */
package com.ralrenex.lorvinex;

import android.content.Context;
import android.content.ContextWrapper;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 最近时间的操作菜单：第 0 项删除该时间，删除成功后重新加载；其余项只关掉菜单
 */
class OptionSelectListener implements ActionSheet.OnActionSheetItemClickListener {

	private final UserDateTimeActivitiy.OptionsClickListener item;
	private final ActionSheet sheet;

	OptionSelectListener(UserDateTimeActivitiy.OptionsClickListener item, ActionSheet sheet) {
		this.item = item;
		this.sheet = sheet;
	}

	@Override
	public void onClick(int position) {
		// Only the first item acts; the others return at once.
		if (position != 0) {
			return;
		}
		Context context = sheet.getContext();
		// The sheet's context may be wrapped, for example in a theme wrapper, so base contexts are
		// followed until the date-time activity is reached.
		while (!(context instanceof UserDateTimeActivitiy)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		final UserDateTimeActivitiy activity = (UserDateTimeActivitiy) context;
		// The time's id comes from the item listener the sheet was opened for.
		ApiClient.getInstance().deleteDateTime(item.itemId, new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				BaseEntity result = (BaseEntity) obj;
				if (result.getS() == 1) {
					// The screen is reloaded instead of removing one view, so both sections are
					// rebuilt from the server.
					activity.loadData();
				} else {
					activity.showMsg(result.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				activity.showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}
}
