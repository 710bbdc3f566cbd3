package com.ralrenex.Adapter;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 分享到会话：每行一个会话（ChatMenuHelper.getChatList 的一行），显示对方编号与最后一条消息
 */
public class ShareTargetAdapter extends LorviNexAdapter {

	private final LorvinexBaseActivity activity;
	private final List<ContentValues> targets;

	public ShareTargetAdapter(LorvinexBaseActivity activity, List<ContentValues> targets) {
		this.activity = activity;
		this.targets = targets;
	}

	@Override
	public int getCount() {
		return targets.size();
	}

	@Override
	public Object getItem(int position) {
		return targets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getLorvinexView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutView(R.layout.item_share_target);
		}
		ContentValues target = targets.get(position);
		Integer type = target.getAsInteger("type");
		((TextView) view.findViewById(R.id.shareTargetName)).setText((type != null && type == 2 ? "群 " : "")
				+ target.getAsInteger("target_user_id"));
		((TextView) view.findViewById(R.id.shareTargetMsg)).setText(target.getAsString("message"));
		return view;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
}
