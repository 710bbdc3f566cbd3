/*
 * Drives the encounters waiting clock. Each tick shows how many seconds are left. When the clock
 * finishes, the swipe count is reset and the wait group is swapped back for the card group.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.myview.ClockView;

/**
 * 邂逅的等待时钟：每秒显示剩余秒数，转完一圈后收起时钟、重新显示卡片
 */
class ClockFinishListener implements ClockView.ClockListener {

	private final EncountersActivity activity;

	ClockFinishListener(EncountersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		// The count starts over before the cards reappear.
		activity.swipeCount = 0;
		activity.waitGroup.setVisibility(View.GONE);
		activity.cardGroup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(int currentTimeSeconds) {
		ClockView clock = (ClockView) activity.waitGroup.findViewById(R.id.clock_view);
		// Remaining is the clock duration minus elapsed seconds; e.g. a 60-second clock at tick 15
		// shows "45s".
		activity.clockText.setText((clock.getDuration() - currentTimeSeconds) + "s");
	}
}
