/*
 * Dismisses the clear-all confirmation dialog and changes nothing else; the activity argument is
 * accepted but not stored.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;

/**
 * 公告消息：取消清空
 */
class ClearCancelListener implements DialogInterface.OnClickListener {

	ClearCancelListener(AnnMsgActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
