/*
 * Binds the invited-friend list to rows showing avatar, nickname, id and invite time. It reads the
 * activity's shared list directly, so whoever changes that list must call notifyDataSetChanged;
 * the activity also supplies the image loader and the layout inflation.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;

import java.util.ArrayList;

/**
 * 已邀请的好友列表：头像、昵称、相约号和邀请时间
 */
class InviterAdapter extends LorviNexAdapter {

	/**
	 * Shared with the activity and the list callback; it is not copied, so changes there show here
	 * after notifyDataSetChanged.
	 */
	private final ArrayList<UserInfo> inviters;
	private final InviterListActivity activity;

	InviterAdapter(ArrayList<UserInfo> inviters, InviterListActivity activity) {
		this.inviters = inviters;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return inviters.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return inviters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row layout is inflated only when no recycled view is offered; a reused view is
			// rebound in full below, so no field keeps stale data.
			convertView = activity.getLayoutView(R.layout.item_invite_layout);
		}
		UserInfo userInfo = inviters.get(position);
		((TextView) convertView.findViewById(R.id.userName)).setText(userInfo.getNickname());
		((TextView) convertView.findViewById(R.id.userCode)).setText("相约号:" + userInfo.getId());
		((TextView) convertView.findViewById(R.id.timeText))
				.setText(ComputingTime.calculateInvalidTime(userInfo.getTime() * 1000L));
		// The suffix is appended to every avatar address as it stands, and the image is shown with
		// rounded-corner options of radius 5.
		activity.imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1",
				(ImageView) convertView.findViewById(R.id.userHead), activity.application.getNumRadiusOptions(5));
		return convertView;
	}
}
