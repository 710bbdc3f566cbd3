/*
 * Finishes publishing a new party after its theme image uploads: a dialog is shown during the
 * upload, the returned address is stored, and the party is then submitted.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.ImageUploadTask;

/**
 * 创建聚会：主题图片传完后记下地址并发布聚会
 */
class PartyImageUploadListener implements ImageUploadTask.Listener {

	private final GatheringCrateActivity activity;

	PartyImageUploadListener(GatheringCrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.progressDialog.DialogCreate();
	}

	@Override
	public void onComplete(int status, String message, ImageUploadTask.UploadResult response) {
		activity.progressDialog.dismiss();
		// Both an OK status and a response are needed; otherwise nothing is submitted.
		if (status == ImageUploadTask.STATUS_OK && response != null) {
			// picUrl is set before submitParty so the submission carries the uploaded image
			// address.
			activity.picUrl = response.url;
			UploadCallback.submitParty(activity);
		} else {
			// The upload's message is shown when present, else a fixed failure text.
			activity.showMsg(message != null ? message : "图片上传失败");
		}
	}
}
