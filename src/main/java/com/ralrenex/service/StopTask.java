/*
 * Stops IMService only if stopRequested is still true when this runs, so clearing the flag cancels
 * the stop.
 */
package com.ralrenex.service;

/**
 * IMService 的延时停止：到时仍要求停止才停掉服务（期间收到 ACTION_START 会撤销）
 */
class StopTask implements Runnable {

	private final IMService service;

	StopTask(IMService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.stopRequested) {
			service.stopSelf();
		}
	}
}
