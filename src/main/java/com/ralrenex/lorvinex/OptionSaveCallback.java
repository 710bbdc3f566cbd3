/*
 * Handles the reply to saving the harassment-prevention setting; success is silent and only errors
 * are shown.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.BaseEntity;

/**
 * 防骚扰设置：保存失败时提示服务器的错误
 */
class OptionSaveCallback implements ResponseCallback2 {

	private final HarassmentPreventionActivity activity;

	OptionSaveCallback(HarassmentPreventionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		BaseEntity entity = (BaseEntity) obj;
		// Any status other than 1 shows the server's message; the choice on screen is not
		// reverted.
		if (entity.getS() != 1) {
			activity.showMsg(entity.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}
}
