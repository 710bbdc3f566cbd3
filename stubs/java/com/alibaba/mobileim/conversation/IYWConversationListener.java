// Stand-in for the Alibaba OpenIM conversation list listener.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
	void onItemUpdated();
}
