/*
 * Wraps the IM core's conversation service, fetched again on every call, to count, clear and list
 * the current user's conversations. find maps an id and type to a group conversation for type 2
 * and to a one-to-one conversation for any other type. getChatList returns one ContentValues per
 * conversation, holding target_user_id and type.
 */
package com.ralrenex.db;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.ralrenex.until.YWIMCoreHelper;

import java.util.ArrayList;

/**
 * The chat list of the logged-in user, read from the IM conversations. Type 2 is a group chat,
 * any other type a chat with one user.
 */
public class ChatMenuHelper {

    /**
     * The context is ignored; all data comes from the core held by YWIMCoreHelper.
     */
    public ChatMenuHelper(Context context) {
    }

    private IYWConversationService service() {
        return YWIMCoreHelper.getInstance().getIMCore().getConversationService();
    }

    private YWConversation find(int id, int type) {
        return type == 2 ? service().getTribeConversation(id) : service().getConversationByUserId(String.valueOf(id));
    }

    public int getMessageCount(int id, int type) {
        YWConversation c = find(id, type);
        // Gives 0 when no conversation is found, or when it is not the Conversation implementation
        // that exposes getAllMessages.
        return c instanceof Conversation ? ((Conversation) c).getAllMessages().size() : 0;
    }

    public void deleteMessages(int id, int type) {
        YWConversation c = find(id, type);
        if (c != null) {
            // A missing conversation is skipped silently.
            c.getMessageLoader().deleteAllMessage();
        }
    }

    public ArrayList<ContentValues> getChatList() {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (YWConversation c : service().getConversationList()) {
            ContentValues v = new ContentValues();
            if (c.getConversationType() == YWConversationType.Tribe) {
                // Group rows store the group id with type 2. One-to-one rows parse the contact's
                // user id as a decimal int and store type 1, so contact ids must be decimal
                // numbers: Integer.valueOf throws otherwise, and the loop does not catch it.
                v.put("target_user_id", ((YWTribeConversationBody) c.getConversationBody()).getTribe().getTribeId());
                v.put("type", 2);
            } else {
                v.put("target_user_id", Integer.valueOf(((YWP2PConversationBody) c.getConversationBody()).getContact().getUserId()));
                v.put("type", 1);
            }
            list.add(v);
        }
        return list;
    }
}
