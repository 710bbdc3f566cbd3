/*
 * Turns the reply of a photo-verification image upload into the same result the form gets after a
 * submission. A loading dialog is shown when the upload starts, and on completion the status and
 * message are wrapped in a BaseEntity and handed to the fragment's ImageSubmitCallback.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.until.ImageUploadTask;

/** 照片认证的上传：上传的应答就是提交结果，交给表单的 ImageSubmitCallback */
class ImageUploadListener implements ImageUploadTask.Listener {
	/**
	 * The form whose loading dialog and submit callback receive the upload's progress and outcome.
	 */
	private final AuthImageActivity.ImageAuthFragment fragment;

	ImageUploadListener(AuthImageActivity.ImageAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.baseActivity.progressDialog.showLoading().updateText("正在上传");
	}

	@Override
	public void onComplete(int status, String message, ImageUploadTask.UploadResult response) {
		BaseEntity entity = new BaseEntity();
		entity.s = status;
		entity.err_str = message;
		// A new ImageSubmitCallback is made for each completion; the upload's own response object
		// is not passed on, only status and message.
		fragment.new ImageSubmitCallback().onSucces(entity);
	}
}
