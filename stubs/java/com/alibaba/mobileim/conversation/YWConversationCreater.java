// Stand-in for the Alibaba OpenIM conversation creator.
package com.alibaba.mobileim.conversation;

public class YWConversationCreater {
	private final IYWConversationService mService;

	public YWConversationCreater(IYWConversationService service) {
		mService = service;
	}

	public YWConversation createConversationIfNotExist(String userId) {
		return mService.p2p(userId);
	}

	public YWConversation createTribeConversation(long tribeId) {
		return mService.tribe(tribeId);
	}
}
