/*
 * Shows the payment-type picker of the date edit page when its row is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 发约会：打开付费方式选择
 */
class TypeLayoutClickListener implements View.OnClickListener {

	private final EditDateActivity activity;

	TypeLayoutClickListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.typePicker.show();
	}
}
