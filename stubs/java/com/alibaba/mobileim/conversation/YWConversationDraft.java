// Stand-in for the Alibaba OpenIM conversation draft.
package com.alibaba.mobileim.conversation;

public class YWConversationDraft {
}
