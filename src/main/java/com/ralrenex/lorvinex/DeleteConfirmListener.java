/*
 * Deletes the long-pressed announcement message. It is removed from the in-memory list, its stored
 * record is deleted by id, and the adapter is refreshed.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;

import com.ralrenex.entity.Chat;

/**
 * 公告消息：确认删除长按的那一条
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final AnnMsgActivity activity;
	private final int position;

	DeleteConfirmListener(AnnMsgActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 列表的第0行是下拉刷新的头，消息从1开始
		int index = position - 1;
		// Out-of-range positions, such as the header at 0 or a stale row, are ignored; e.g.
		// position 3 removes messages[2].
		if (index < 0 || index >= activity.messages.size()) {
			return;
		}
		Chat chat = activity.messages.remove(index);
		activity.pager.deleteRecord(chat.getId());
		activity.adapter.notifyDataSetChanged();
	}
}
