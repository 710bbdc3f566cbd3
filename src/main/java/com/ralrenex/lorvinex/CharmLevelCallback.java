/*
 * Receives a charm level number and a progress percentage from ScoreUtils and writes them to the
 * profile page's level text and its charm progress bar.
 */
package com.ralrenex.lorvinex;

import android.widget.ProgressBar;

import com.ralrenex.until.ScoreUtils;

/**
 * 资料页魅力等级：等级文字与本级进度
 */
class CharmLevelCallback implements ScoreUtils.ProgressCallBack {

	private final OthersDataActivity activity;

	CharmLevelCallback(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setValue(int num, int percent) {
		// The level is concatenated with an empty string so setText gets text, not an int that it
		// would treat as a resource id.
		activity.charmLvText.setText(num + "");
		((ProgressBar) activity.findViewById(R.id.charmProgress)).setProgress(percent);
	}
}
