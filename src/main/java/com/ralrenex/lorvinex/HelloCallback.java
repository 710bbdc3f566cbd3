/*
 * Handles the result of sending a greeting from the encounters screen: success stays silent, and
 * any failure code shows the same toast.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.service.ChatActionListener;

/**
 * 邂逅里打招呼消息的发送结果
 */
class HelloCallback implements ChatActionListener {

	private final EncountersActivity activity;

	HelloCallback(EncountersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success() {
	}

	@Override
	public void failed(int code) {
		activity.showMsg("打招呼发送失败");
	}
}
