/*
 * Fades in the title bar background on the profile screen as the header image scrolls away.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.myview.XyScrollView;

/**
 * 资料页滚动：标题栏背景随头图滚出而渐显
 */
class OthersScrollListener implements XyScrollView.OnScrollListener {

	private final OthersDataActivity activity;

	OthersScrollListener(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(int x, int y, int oldx, int oldy) {
		// The fade distance is the image height less the title bar height, kept at least 1 so the
		// division cannot be by zero.
		int header = Math.max(1, activity.themeImage.getHeight() - activity.actionTitleLayout.getHeight());
		// For example, with an image of 600 and a bar of 150 the distance is 450; y 225 gives
		// alpha 0.5, y 450 or more gives 1, and a negative y gives 0.
		activity.actionBgLayout.setAlpha(Math.min(1f, Math.max(0, y) / (float) header));
	}
}
