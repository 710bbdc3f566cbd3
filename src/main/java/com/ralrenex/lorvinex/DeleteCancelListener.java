/*
 * Dismisses the delete confirmation dialog and leaves the message list unchanged; the activity
 * argument is not stored.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;

/**
 * 公告消息：取消删除
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(AnnMsgActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
