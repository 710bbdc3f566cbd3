// Stand-in for the Alibaba OpenIM one-to-one conversation body: the other user.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody extends YWConversationBody {
	private final IYWContact mContact;

	public YWP2PConversationBody(IYWContact contact) {
		mContact = contact;
	}

	public IYWContact getContact() {
		return mContact;
	}
}
