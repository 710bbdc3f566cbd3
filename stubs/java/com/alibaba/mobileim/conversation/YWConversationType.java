// Stand-in for the Alibaba OpenIM conversation types.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P, Tribe, Custom
}
