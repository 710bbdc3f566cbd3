// Stand-in for the Yuntongxun call SDK device: hands out the one call manager and call settings.
package com.yuntongxun.ecsdk;

public class ECDevice {
	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	private static final ECVoIPCallManager CALLS = new ECVoIPCallManager();
	private static final ECVoIPSetupManager SETUP = new ECVoIPSetupManager();

	public static ECVoIPCallManager getECVoIPCallManager() {
		return CALLS;
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return SETUP;
	}
}
