/*
 * Opens the gift shop's shared amount picker dialog whenever the number field is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 礼物商店：点数量打开数量选择框 */
class GiftNumberClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftNumberClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.amountDialog.show();
	}
}
