/*
 * Builds the explanation result for the caller. A chosen preset wins over typed text. Both the
 * text and the position go back with result code 1, and then the page closes.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

/**
 * 约会说明确认：选中的预设说明优先，否则用输入的文字；以结果码1返回
 */
class ConfirmListener implements View.OnClickListener {

	private final DateExplainActivity activity;

	ConfirmListener(DateExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String explain;
		// position -1 means no preset; e.g. with position 2 the result is optionItems[2] even if
		// text was typed.
		if (activity.position >= 0) {
			explain = activity.optionItems[activity.position];
		} else {
			explain = activity.explainEdit.getText().toString();
		}
		Intent intent = new Intent();
		intent.putExtra("explainStr", explain);
		intent.putExtra("positionInt", activity.position);
		activity.setResult(1, intent);
		activity.finish();
	}
}
