package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 赚积分页面的三个入口：签到、邀请好友、加入群组。
 */
class EarnTabClickListener implements View.OnClickListener {
	private final Activity activity;

	EarnTabClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.intearate_but_layout:
			target = SigninActivity.class;
			break;
		case R.id.friend_but_layout:
			target = InvitationActivity.class;
			break;
		case R.id.group_but_layout:
			target = NearGroupActivity.class;
			break;
		default:
			return;
		}
		activity.startActivity(new Intent(activity, target));
	}
}
