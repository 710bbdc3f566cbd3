/*
 * Reports the outcome of sending a date invitation from the profile page as a message; the failure
 * code is not shown.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatActionListener;

/**
 * 资料页发出的约会邀请的发送结果
 */
class DateMsgSendCallback implements ChatActionListener {

	private final OthersDataActivity activity;

	DateMsgSendCallback(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success() {
		activity.showMsg("约会邀请已发送");
	}

	@Override
	public void failed(int code) {
		activity.showMsg("约会邀请发送失败");
	}
}
