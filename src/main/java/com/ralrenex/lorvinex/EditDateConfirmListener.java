/*
 * Publishes the date built from the form. The confirm button is locked while the request runs. On
 * success, a message is shown and the page closes with RESULT_OK; on a server error, failure or
 * lost connection, the button is unlocked and a message is shown.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.view.View;

import com.ralrenex.entity.BaseEntity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 发约会：提交。公开约会 touid 为0，私约带对方的 uid；成功后以 RESULT_OK 关闭
 */
class EditDateConfirmListener implements View.OnClickListener {

	private final EditDateActivity activity;

	EditDateConfirmListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// buildParams runs first so params reflect the current form.
		activity.buildParams();
		// isPublicMode 1 sends touid 0 for a public date; any other value targets the viewed
		// user's uid.
		int touid = activity.isPublicMode == 1 ? 0 : activity.uid;
		// This blocks repeat submits; every callback path re-enables the button.
		activity.confirmText.setEnabled(false);
		ApiClient.getInstance().publishDate(touid, activity.params, new ResponseCallback2() {

			@Override
			public void onSucces(Object obj) {
				activity.confirmText.setEnabled(true);
				BaseEntity result = (BaseEntity) obj;
				if (result.getS() == 1) {
					activity.showMsg("发布成功");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					activity.showMsg(result.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				activity.confirmText.setEnabled(true);
				activity.showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				activity.confirmText.setEnabled(true);
				activity.showMsg("当前网络无连接");
			}
		});
	}
}
