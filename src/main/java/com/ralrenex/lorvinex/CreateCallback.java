/*
 * Handles the reply to creating a date time. Success (s == 1) closes the page with RESULT_OK. A
 * server error, a failure message or a lost connection only shows a message and keeps the page
 * open so the user can retry.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;

import com.ralrenex.entity.BaseEntity;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 约会时间创建成功后以 RESULT_OK 返回，列表页据此重新加载
 */
class CreateCallback implements ResponseCallback2 {

	private final AddDateTimeActivity activity;

	CreateCallback(AddDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onNetDisconnect() {
		activity.showMsg("当前网络无连接");
	}

	@Override
	public void onError(String errorMsg) {
		activity.showMsg(errorMsg);
	}

	@Override
	public void onSucces(Object response) {
		BaseEntity result = (BaseEntity) response;
		if (result.getS() == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.showMsg(result.getErr_str());
		}
	}
}
