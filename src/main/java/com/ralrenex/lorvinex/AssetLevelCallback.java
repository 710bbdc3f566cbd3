/*
 * Receives the level number and the percentage from ScoreUtils and writes them into
 * OthersDataActivity's level text and its richProgress bar.
 */
package com.ralrenex.lorvinex;

import android.widget.ProgressBar;

import com.ralrenex.until.ScoreUtils;

/**
 * 资料页财富等级：等级文字与本级进度
 */
class AssetLevelCallback implements ScoreUtils.ProgressCallBack {

	private final OthersDataActivity activity;

	AssetLevelCallback(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setValue(int num, int percent) {
		activity.richLvText.setText(num + "");
		((ProgressBar) activity.findViewById(R.id.richProgress)).setProgress(percent);
	}
}
