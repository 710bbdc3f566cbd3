// Stand-in for the Alibaba OpenIM unread count listener.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
	void onUnreadChange();
}
