/*
 * Reports whether a gift message sent from the profile page went out, with one fixed toast for
 * success and one for any failure code.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatActionListener;

/**
 * 资料页发出的礼物消息的发送结果
 */
class GiftMsgSendCallback implements ChatActionListener {

	private final OthersDataActivity activity;

	GiftMsgSendCallback(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success() {
		activity.showMsg("礼物消息已发送");
	}

	@Override
	public void failed(int code) {
		activity.showMsg("礼物消息发送失败");
	}
}
