/*
 * Only dismisses the members-only notice; the activity argument is not stored.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;

/**
 * “只有群成员才可以报名”提示的取消：只关掉提示
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

	DialogCancelListener(GatheringEnlistActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
