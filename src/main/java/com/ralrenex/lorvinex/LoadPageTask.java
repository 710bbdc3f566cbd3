/*
 * Reads one page of stored announcements on a background thread and turns each row into a Chat
 * with its id, raw message and parsed chat message. The result goes back to the activity on the
 * main thread.
 */
package com.ralrenex.lorvinex;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.ralrenex.entity.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告消息：在后台读出一页存下的公告，每条记录的 message 还原成聊天消息后交给页面
 */
class LoadPageTask extends AsyncTask<Void, Void, List<Chat>> {

	private final AnnMsgActivity activity;
	private final int page;

	LoadPageTask(AnnMsgActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	protected List<Chat> doInBackground(Void... params) {
		List<Chat> chats = new ArrayList<Chat>();
		// The query runs in doInBackground, off the main thread; the pager belongs to the
		// activity.
		List<ContentValues> rows = activity.pager.queryPage(page);
		// A null page gives an empty list, which is still delivered so the activity can finish its
		// load.
		if (rows != null) {
			for (ContentValues row : rows) {
				String message = row.getAsString("message");
				Chat chat = new Chat();
				chat.setId(row.getAsInteger("id"));
				chat.setMsg(message);
				// Both the raw text and the parsed form are kept on the Chat.
				chat.setChatMsg(Chat.getChatmsg(message));
				chats.add(chat);
			}
		}
		return chats;
	}

	@Override
	protected void onPostExecute(List<Chat> chats) {
		// onPostExecute runs on the main thread, so the activity may update views here.
		activity.onMessagesLoaded(chats);
	}
}
