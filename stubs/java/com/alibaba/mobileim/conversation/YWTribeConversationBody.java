// Stand-in for the Alibaba OpenIM group conversation body: the group (tribe).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public class YWTribeConversationBody extends YWConversationBody {
	private final YWTribe mTribe;

	public YWTribeConversationBody(YWTribe tribe) {
		mTribe = tribe;
	}

	public YWTribe getTribe() {
		return mTribe;
	}
}
