// Stand-in for the Alibaba OpenIM one-to-one push listener.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IYWP2PPushListener {
	void onPushMessage(IYWContact contact, YWMessage message);
}
