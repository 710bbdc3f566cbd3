/*
 * Copies the typed explanation into explainText on every edit. Once non-empty text appears, the
 * preset selection is cleared so that ConfirmListener returns the typed text.
 */
package com.ralrenex.lorvinex;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入了自定义说明时取消预设说明的选中
 */
class ExplainTextWatcher implements TextWatcher {

	private final DateExplainActivity activity;

	ExplainTextWatcher(DateExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.explainText = s.toString();
		// The position check avoids repeated adapter refreshes while typing. Emptying the text
		// does not restore a preset.
		if (s.length() > 0 && activity.position != -1) {
			activity.position = -1;
			activity.adapter.setSelectedPosition(-1);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
