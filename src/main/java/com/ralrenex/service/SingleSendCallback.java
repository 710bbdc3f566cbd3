/*
 * Reports a single chat send result for IMService. It sets the chat's state to 1 or -1 and
 * broadcasts the chat and target role under the success or failed action. It then checks whether
 * the service can stop.
 */
package com.ralrenex.service;

import android.content.Intent;

import com.ralrenex.entity.Chat;

/**
 * IMService 单聊消息的发送结果：广播成功或失败，然后检查是否可以停止服务
 */
class SingleSendCallback implements ChatCenter.ChatSendCallback {

	private final IMService service;

	SingleSendCallback(IMService service) {
		this.service = service;
	}

	@Override
	public void onSendResult(Chat chat, boolean success, Object tag) {
		chat.setIsSendOK(success ? 1 : -1);
		Intent intent = new Intent(success ? IMService.ACTION_SEND_SUCCEED : IMService.ACTION_SEND_FAILED);
		intent.putExtra(IMService.EXTRA_CHAT, chat);
		intent.putExtra(IMService.EXTRA_TARGET, chat.getToRole());
		service.broadcastManager.sendBroadcast(intent);
		service.scheduleStopIfIdle();
	}
}
