// Stand-in for the Alibaba OpenIM conversation body.
package com.alibaba.mobileim.conversation;

public class YWConversationBody {
}
