/*
 * Loads the harassment-prevention setting and applies the user's opt_flag to the choices. The
 * progress dialog is dismissed on every outcome.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.OtherUser;

/**
 * 防骚扰设置：读到用户的 opt_flag 后选中对应的选项
 */
class OptionLoadCallback implements ResponseCallback2 {

	private final HarassmentPreventionActivity activity;

	OptionLoadCallback(HarassmentPreventionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.progressDialog.dismiss();
		OtherUser option = (OtherUser) obj;
		// Without status 1 and data, the server's error text is shown and nothing is selected.
		if (option.getS() == 1 && option.getD() != null) {
			activity.applySelection(option.getD().getOpt_flag());
		} else {
			activity.showMsg(option.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.progressDialog.dismiss();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.progressDialog.dismiss();
	}
}
