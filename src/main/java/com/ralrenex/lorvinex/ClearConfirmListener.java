/*
 * On confirmation, empties both the stored records (through the pager) and the in-memory message
 * list, then refreshes the adapter so the screen matches the now-empty data.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;

/**
 * 公告消息：确认清空全部记录
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {

	private final AnnMsgActivity activity;

	ClearConfirmListener(AnnMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.pager.clearAll();
		activity.messages.clear();
		activity.adapter.notifyDataSetChanged();
	}
}
