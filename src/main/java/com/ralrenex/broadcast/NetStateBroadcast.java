/*
 * Caches a connectivity flag that is refreshed on each received broadcast and read through
 * isConnected.
 */
package com.ralrenex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.until.CheckNetState;

/**
 * 网络状态变化时记下当前是否有网
 */
public class NetStateBroadcast extends BroadcastReceiver {

	private final LorviNexApplication application;

	/**
	 * Starts true, so before the first broadcast arrives the app is treated as online.
	 */
	private boolean connected = true;

	public NetStateBroadcast(LorviNexApplication application) {
		this.application = application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		connected = CheckNetState.isNetworkAvailable(application);
	}

	public boolean isConnected() {
		return connected;
	}
}
