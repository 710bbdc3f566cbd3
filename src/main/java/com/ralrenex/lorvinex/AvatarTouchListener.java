package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 约会详情：点发起人头像打开其资料页
 */
class AvatarTouchListener implements View.OnTouchListener {

	private final DateContentActivity activity;

	AvatarTouchListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && activity.dateData != null) {
			Intent intent = new Intent(activity, OthersDataActivity.class);
			intent.putExtra(OthersDataActivity.UID, activity.dateData.getUid());
			activity.startActivity(intent);
		}
		return true;
	}
}
