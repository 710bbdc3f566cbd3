/*
 * Chooses a preset explanation on the date-explain screen: the custom text is cleared and the
 * preset's index and text are stored.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中一条预设说明，清空自定义输入
 */
class OptionItemClickListener implements AdapterView.OnItemClickListener {

	private final DateExplainActivity activity;

	OptionItemClickListener(DateExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cleared so a preset and typed text never both stand as the choice.
		activity.explainEdit.setText("");
		activity.position = position;
		activity.explainText = activity.optionItems[position];
		// The adapter is told the position and refreshed so only this row appears selected.
		activity.adapter.setSelectedPosition(position);
		activity.adapter.notifyDataSetChanged();
	}
}
