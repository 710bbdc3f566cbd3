/*
 * Sends the filled-in party form and handles the reply. submitParty disables the button and posts
 * the trimmed fields through the activity's uploadCallback. Every reply path re-evaluates the
 * button with updateSubmitButton. Only a success with data finishes the page, carrying the new
 * party id.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.OtherPartyInfo;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 创建聚会：提交聚会内容，成功后带着新聚会返回
 */
class UploadCallback implements ResponseCallback2 {

	private final GatheringCrateActivity activity;

	UploadCallback(GatheringCrateActivity activity) {
		this.activity = activity;
	}

	static void submitParty(GatheringCrateActivity activity) {
		// Disabled first so a second tap cannot post the form twice while the request is running.
		activity.submitButton.setEnabled(false);
		ApiClient.getInstance().createParty(activity.gid,
				activity.themeEdit.getText().toString().trim(),
				activity.descriptionEdit.getText().toString().trim(),
				activity.localeEdit.getText().toString().trim(),
				activity.phoneEdit.getText().toString().trim(),
				activity.memberNum, activity.startTime, activity.picUrl,
				activity.qqCheckBox.isChecked() ? 1 : 0, activity.uploadCallback);
	}

	@Override
	public void onSucces(Object obj) {
		activity.updateSubmitButton();
		OtherPartyInfo info = (OtherPartyInfo) obj;
		// A status of 1 with no d shows the error text instead of finishing.
		if (info.getS() == 1 && info.getD() != null) {
			activity.finishWithParty(info.getD().getPid());
		} else {
			activity.showMsg(info.getErr_str());
		}
	}

	@Override
	public void onError(String error) {
		activity.updateSubmitButton();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.updateSubmitButton();
		activity.showMsg("当前网络无连接");
	}
}
