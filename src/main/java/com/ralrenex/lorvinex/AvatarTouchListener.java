/*
 * Opens the date creator's profile on finger-up once dateData has loaded; returning true consumes
 * every touch, so the view itself never gets a click.
 */
package com.ralrenex.lorvinex;

import android.view.MotionEvent;
import android.view.View;

/** 约会详情的头像：松手时打开发起人的资料 */
class AvatarTouchListener implements View.OnTouchListener {

	private final DateContentActivity activity;

	AvatarTouchListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && activity.dateData != null) {
			activity.goOtherData(activity.dateData.getUid());
		}
		return true;
	}
}
