package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ralrenex.lorvinex.IM.GlanceImageActivity;

import java.util.ArrayList;

/**
 * 约会详情：点商家图片看大图
 */
class BusPicTouchListener implements View.OnTouchListener {

	private final DateContentActivity activity;

	BusPicTouchListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && activity.dateData != null
				&& !TextUtils.isEmpty(activity.dateData.getBus_pic())) {
			ArrayList<String> files = new ArrayList<String>();
			files.add(activity.dateData.getBus_pic());
			Intent intent = new Intent(activity, GlanceImageActivity.class);
			intent.putStringArrayListExtra(GlanceImageActivity.INTENTFILES_KEY, files);
			intent.putExtra(GlanceImageActivity.INTENTDEFAULTFILE_KEY, files.get(0));
			activity.startActivity(intent);
		}
		return true;
	}
}
