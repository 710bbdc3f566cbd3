/*
 * Fills a fixed number of group member slots, set by length, from a list of Groupon.User. Each
 * call inflates a fresh item_pin_status view and ignores convertView. A slot with a user loads
 * that user's avatar and shows the title only when the role is 1. A slot past the end of the list
 * hides the title and loads no avatar.
 */
package com.ralrenex.lorvinex.zero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.Groupon;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 拼团成员头像的适配器，空位不显示头像
 */
public class PinStatusAdapter extends LorviNexAdapter {

	LorvinexBaseActivity activity;
	List<Groupon.User> lists;
	/**
	 * The number of slots shown, independent of the list size. For example, length 5 with 3 users
	 * gives 2 empty slots.
	 */
	int length;

	public PinStatusAdapter(LorvinexBaseActivity activity,
							List<Groupon.User> lists,int length) {
		this.activity = activity;
		this.lists = lists;
		this.length = length;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		View layoutView = activity.getLayoutView(R.layout.item_pin_status);
		ImageView imageView = (ImageView) layoutView.findViewById(R.id.imageView);
		TextView title = (TextView) layoutView.findViewById(R.id.title);


		// Any position at or past the list size is an empty slot.
		if ((lists.size() == 0) || (lists.size() <= position)) {
			title.setVisibility(View.GONE);
		} else {
			activity.imageLoader.displayImage(lists.get(position).getAvatar(), imageView,
					activity.options);
			if (lists.get(position).getRole() == 1) {
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
		}
		return layoutView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public int getCount() {

		return length;
	}

	@Override
	public Object getItem(int position) {
		// This always returns null, so rows have no item object to look up.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



}
