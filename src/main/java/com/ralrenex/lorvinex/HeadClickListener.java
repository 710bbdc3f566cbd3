/*
 * Shows the viewed user's avatar full screen by passing it to GlanceImageActivity as a one-item
 * file list.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrenex.lorvinex.IM.GlanceImageActivity;

import java.util.ArrayList;

/**
 * 点资料页头像：大图查看头像
 */
class HeadClickListener implements View.OnClickListener {

	private final OthersDataActivity activity;

	HeadClickListener(OthersDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An empty or null avatar makes the tap do nothing, so the viewer never opens with a blank
		// list.
		if (!TextUtils.isEmpty(activity.userInfo.getAvatar())) {
			ArrayList<String> files = new ArrayList<String>();
			files.add(activity.userInfo.getAvatar());
			Intent intent = new Intent(activity, GlanceImageActivity.class);
			intent.putStringArrayListExtra(GlanceImageActivity.INTENTFILES_KEY, files);
			activity.startActivity(intent);
		}
	}
}
