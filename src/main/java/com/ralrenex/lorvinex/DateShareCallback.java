/*
 * Turns share results into short messages: success and error each show text, while loading and API
 * registration events are ignored.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.until.ShareHelper;

/** 约会分享的结果提示 */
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
	}

	@Override
	public void onLoadingFinish() {
	}

	@Override
	public void onError() {
		activity.showMsg("分享失败");
	}

	@Override
	public void onApiRegistered() {
	}
}
