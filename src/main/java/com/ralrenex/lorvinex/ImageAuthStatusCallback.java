/*
 * Handles the photo verification status query. Every outcome dismisses the progress dialog first.
 * A known status picks the result fragment, and any other code shows the server's message.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.IdAuthRespone;
import com.lorvinex.callback.ResponseCallback2;

/** 照片认证状态：未认证（-4 或没有数据）给出上传表单，否则按 status 显示已提交/通过/失败 */
class ImageAuthStatusCallback implements ResponseCallback2 {
	private final AuthImageActivity activity;

	ImageAuthStatusCallback(AuthImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.progressDialog.dismiss();
		IdAuthRespone respone = (IdAuthRespone) obj;
		// This check runs before the s equal to 1 case, so a success with no data still opens the
		// upload form instead of reading a null status.
		if (respone.getS() == -4 || respone.getD() == null) {
			activity.replaceFragment(true, new AuthImageActivity.ImageAuthFragment());
		} else if (respone.getS() == 1) {
			activity.showResultFragment(respone.getD().getStatus());
		} else {
			activity.showMsg(respone.getErr_str());
		}
	}

	/**
	 * Errors and disconnects only close the dialog and show nothing.
	 */
	@Override
	public void onError(String message) {
		activity.progressDialog.dismiss();
	}

	@Override
	public void onNetDisconnect() {
		activity.progressDialog.dismiss();
	}
}
