package com.ralrenex.lorvinex;

import com.ralrenex.until.ShareHelper;

/**
 * 约会分享的结果提示；加载图片期间显示进度框
 */
class DateShareCallback implements ShareHelper.ShareCallback {

	private final DateContentActivity activity;

	DateShareCallback(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSuccess() {
		activity.showMsg("分享成功");
	}

	@Override
	public void onLoadingStart() {
		activity.progressDialog.DialogCreate();
	}

	@Override
	public void onLoadingFinish() {
		activity.progressDialog.dismiss();
	}

	@Override
	public void onError() {
		activity.showMsg("分享失败");
	}

	@Override
	public void onApiRegistered() {
	}
}
