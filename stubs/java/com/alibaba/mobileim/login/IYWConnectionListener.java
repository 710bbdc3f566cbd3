// Stand-in for the Alibaba OpenIM connection listener.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
	void onDisconnect(int code, String message);

	void onReConnecting();

	void onReConnected();
}
