package com.ralrenex.lorvinex;

import android.content.Context;
import android.content.ContextWrapper;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 最近约会时间的操作菜单：“删除”删掉这条时间后重新加载列表，“取消”只关闭菜单
 */
class OptionSelectListener implements ActionSheet.OnActionSheetItemClickListener {

	private final UserDateTimeActivitiy.OptionsClickListener option;
	private final ActionSheet sheet;

	OptionSelectListener(UserDateTimeActivitiy.OptionsClickListener option, ActionSheet sheet) {
		this.option = option;
		this.sheet = sheet;
	}

	@Override
	public void onClick(int position) {
		if (position != 0) {
			return;
		}
		final UserDateTimeActivitiy activity = findActivity(sheet.getContext());
		ApiClient.getInstance().deleteDateTime(option.itemId, new ResponseCallback2() {

			@Override
			public void onSucces(Object obj) {
				BaseEntity result = (BaseEntity) obj;
				if (activity == null) {
					return;
				}
				if (result.getS() == 1) {
					activity.loadData();
				} else {
					activity.showMsg(result.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				if (activity != null) {
					activity.showMsg(error);
				}
			}

			@Override
			public void onNetDisconnect() {
				if (activity != null) {
					activity.showMsg("当前网络无连接");
				}
			}
		});
	}

	/** 菜单是对话框，它的 context 包着创建它的页面 */
	private static UserDateTimeActivitiy findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof UserDateTimeActivitiy) {
				return (UserDateTimeActivitiy) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
