// Stand-in for the Alibaba OpenIM listener of one conversation's messages.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
	void onItemUpdated();

	void onItemComing();

	void onInputStatus(byte status);
}
