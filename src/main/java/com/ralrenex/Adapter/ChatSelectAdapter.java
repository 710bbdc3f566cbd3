/*
 * Shows a list of chats with a check box each and tracks the user's picks in a map keyed by chat
 * id. The constructor copies any preselected entries, and each row redraws its box from that map.
 * A tap toggles the chat in the map and refreshes the box; the caller reads the final picks
 * through getSelectedChats.
 */
package com.ralrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrenex.entity.Chat;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选取聊天记录的列表：每行一条聊天（发送者和内容）与勾选框，点一行勾选或取消（聊天 id > 聊天）
 */
public class ChatSelectAdapter extends BaseAdapter {
	ArrayList<Chat> chats;
	/**
	 * This adapter owns the map, so toggling never changes the map passed to the constructor;
	 * keying by id means a chat appears at most once.
	 */
	HashMap<Integer, Chat> selected = new HashMap<Integer, Chat>();
	Context context;

	public ChatSelectAdapter(ArrayList<Chat> chats, HashMap<Integer, Chat> chatMap, Context context) {
		this.chats = chats;
		this.context = context;
		if (chatMap != null) {
			selected.putAll(chatMap);
		}
	}

	/**
	 * Returns the live map, not a copy, so later taps still change what the caller holds.
	 */
	public HashMap<Integer, Chat> getSelectedChats() {
		return selected;
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_select, null);
		}
		final Chat chat = chats.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.chatSelectText);
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.chatSelectBox);
		// Without a creator the prefix is empty; otherwise it is the nickname plus a full-width
		// colon, e.g. nickname A and message hi give "A：hi".
		String name = chat.getCreateRole() == null ? "" : chat.getCreateRole().getNickname() + "：";
		text.setText(name + (chat.getChatMsg() == null ? "" : chat.getChatMsg().getBackstageMsg()));
		box.setChecked(selected.containsKey(chat.getId()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns null when the id was absent, so one call both deselects a picked
				// chat and detects an unpicked one, which is then added.
				if (selected.remove(chat.getId()) == null) {
					selected.put(chat.getId(), chat);
				}
				box.setChecked(selected.containsKey(chat.getId()));
			}
		});
		return convertView;
	}
}
