// Stand-in for the Alibaba OpenIM message states.
package com.alibaba.mobileim.conversation;

public class YWMessageType {
	public enum SendState {
		sending, sended, failed, readed
	}

	public enum ReadState {
		unread, read
	}
}
