/*
 * Re-checks the submit button of the party creation page after every edit of a text field it is
 * attached to.
 */
package com.ralrenex.lorvinex;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 创建聚会：每次输入后重新判断提交按钮能否点
 */
class PartyTextWatcher implements TextWatcher {

	private final GatheringCrateActivity activity;

	PartyTextWatcher(GatheringCrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only this hook does anything: it runs once the edit is in the Editable, so
	 * updateSubmitButton sees the final text. The other two hooks are empty because the interface
	 * requires them.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSubmitButton();
	}
}
