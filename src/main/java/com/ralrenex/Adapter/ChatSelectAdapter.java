package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrenex.entity.Chat;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择聊天消息：每行一条消息和勾选框，选中的按消息 id 记在 map 里
 */
public class ChatSelectAdapter extends LorviNexAdapter {

	private final List<Chat> chats;
	private final HashMap<Integer, Chat> selected;
	private final LorvinexBaseActivity activity;

	public ChatSelectAdapter(List<Chat> chats, HashMap<Integer, Chat> selected, LorvinexBaseActivity activity) {
		this.chats = chats;
		this.selected = selected == null ? new HashMap<Integer, Chat>() : selected;
		this.activity = activity;
	}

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
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_chat_select);
		}
		final Chat chat = chats.get(position);
		TextView text = (TextView) view.findViewById(R.id.chatSelectText);
		text.setText(chat.getChatMsg() == null ? chat.getMsg() : chat.getChatMsg().getBackstageMsg());
		final CheckBox box = (CheckBox) view.findViewById(R.id.chatSelectBox);
		box.setChecked(selected.containsKey(chat.getId()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.containsKey(chat.getId())) {
					selected.remove(chat.getId());
				} else {
					selected.put(chat.getId(), chat);
				}
				box.setChecked(selected.containsKey(chat.getId()));
			}
		});
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
