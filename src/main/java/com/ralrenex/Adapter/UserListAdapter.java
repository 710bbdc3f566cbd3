/*
 * Binds user entries in getLorvinexView, the row hook of LorviNexAdapter, showing the avatar
 * through the activity's image loader and options and the nickname. A tap on a row calls
 * goOtherData on the activity with that user's id.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 聚会报名的用户列表：头像、昵称，点一行看资料
 */
public class UserListAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<UserInfo> users;
	private final int partyId;

	public UserListAdapter(LorvinexBaseActivity activity, List<UserInfo> users, int partyId) {
		this.activity = activity;
		this.users = users;
		this.partyId = partyId;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_user_list);
		}
		final UserInfo user = users.get(position);
		activity.imageLoader.displayImage(user.getAvatar(), (ImageView) view.findViewById(R.id.userListAvatar), activity.options);
		((TextView) view.findViewById(R.id.userListName)).setText(user.getNickname());
		// A new click listener replaces the old one on each bind, so a recycled row opens the user
		// it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.goOtherData(user.getId());
			}
		});
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
