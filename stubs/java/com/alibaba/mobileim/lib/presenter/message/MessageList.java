// Stand-in for the Alibaba OpenIM list of a conversation's loaded messages (oldest first).
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageList {
	private final List<YWMessage> mList = new ArrayList<YWMessage>();

	public List<YWMessage> getList() {
		return mList;
	}

	public int size() {
		return mList.size();
	}
}
