/*
 * Hides the soft keyboard on the party creation page when the background layout is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 创建聚会：点空白处收起键盘
 */
class ScrollLayoutClickListener implements View.OnClickListener {

	private final GatheringCrateActivity activity;

	ScrollLayoutClickListener(GatheringCrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
	}
}
