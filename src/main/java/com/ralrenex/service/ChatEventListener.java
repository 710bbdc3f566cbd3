/*
 * On socket disconnect, flags IMService to stop and asks it to schedule the stop through
 * scheduleStopIfIdle.
 */
package com.ralrenex.service;

/**
 * IMService 登记在 ChatCenter 上的监听；掉线时要求停止服务（等队列空了再停）
 */
class ChatEventListener implements ChatCenter.ChatListener {

	private final IMService service;

	ChatEventListener(IMService service) {
		this.service = service;
	}

	@Override
	public void getSocketDisconnect(int id, int type, String result, Object object) {
		service.stopRequested = true;
		service.scheduleStopIfIdle();
	}
}
