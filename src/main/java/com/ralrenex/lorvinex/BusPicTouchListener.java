/*
 * On finger-up, opens the date's shop picture in GlanceImageActivity as a one-item list, doing
 * nothing before dateData loads or when there is no picture.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralrenex.lorvinex.IM.GlanceImageActivity;

import java.util.ArrayList;

/** 约会详情的商铺图片：松手时看大图 */
class BusPicTouchListener implements View.OnTouchListener {

	private final DateContentActivity activity;

	BusPicTouchListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && activity.dateData != null
				&& !TextUtils.isEmpty(activity.dateData.getBus_pic())) {
			ArrayList<String> pics = new ArrayList<String>();
			pics.add(activity.dateData.getBus_pic());
			Intent intent = new Intent(activity, GlanceImageActivity.class);
			intent.putStringArrayListExtra(GlanceImageActivity.INTENTFILES_KEY, pics);
			activity.startActivity(intent);
		}
		// Returns true for every event, so the view never handles the touch itself.
		return true;
	}
}
