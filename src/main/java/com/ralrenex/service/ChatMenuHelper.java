package com.ralrenex.service;

import android.content.ContentValues;
import android.content.Context;

import com.ralrenex.entity.Chat;
import com.ralrenex.entity.Role;

import java.util.ArrayList;

/**
 * 本机会话列表与消息的查询、删除（数据在 ChatCenter 的本机会话里）
 */
public class ChatMenuHelper {

	public ChatMenuHelper(Context context) {
	}

	private static Role role(int id, int type) {
		Role role = new Role();
		role.setId(id);
		role.setType(type);
		return role;
	}

	public int getMessageCount(int id, int type) {
		return ChatCenter.getChats(role(id, type)).size();
	}

	public void deleteMessages(int id, int type) {
		ChatCenter.clearChats(role(id, type));
	}

	/** 每个会话一行：target_user_id、type、message（最后一条）、time */
	public ArrayList<ContentValues> getChatList() {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		for (Role role : ChatCenter.getConversationRoles()) {
			ArrayList<Chat> chats = new ArrayList<Chat>(ChatCenter.getChats(role));
			if (chats.isEmpty()) {
				continue;
			}
			Chat last = chats.get(chats.size() - 1);
			ContentValues cv = new ContentValues();
			cv.put("target_user_id", role.getId());
			cv.put("type", role.getType());
			cv.put("message", last.getMsg());
			cv.put("time", last.getTime());
			list.add(cv);
		}
		return list;
	}
}
