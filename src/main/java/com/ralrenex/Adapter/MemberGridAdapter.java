package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 群成员头像格子；行的 tag 是该成员
 */
public class MemberGridAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<UserInfo> members;

	public MemberGridAdapter(LorvinexBaseActivity activity, List<UserInfo> members) {
		this.activity = activity;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_content_pic);
		}
		activity.imageLoader.displayImage(members.get(position).getAvatar(), (ImageView) view.findViewById(R.id.pic),
				activity.options);
		view.setTag(members.get(position));
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
