/*
 * Renders invited users as rows with avatar, name, user number, and either a reward amount or a
 * not-activated label. getLorvinexView caches child views in a ViewHolder tag and rebinds every
 * field on reuse. The money value given at construction selects the divisor passed to
 * PriceUtil.getCutMoney, and the type field decides whether the status or the time column shows.
 * The list is the caller's own instance, read directly by getCount and getItem.
 */
package com.ralrenex.lorvinex.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class AngleInviteAdapter extends LorviNexAdapter {
	LorvinexBaseActivity activity;
	List<UserInfo> lists;
	int money;
	DisplayImageOptions options;

	public AngleInviteAdapter(LorvinexBaseActivity activity, List<UserInfo> lists, int money) {
		this.activity = activity;
		this.lists = lists;
		this.money = money;
		this.options = activity.application.getNumRadiusOptions(5);
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		final UserInfo userInfo = lists.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_invite_layout);
			holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.userCode = (TextView) convertView.findViewById(R.id.userCode);
			holder.userHead = (ImageView) convertView.findViewById(R.id.userHead);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These views are forced visible on each bind so a recycled row never keeps a hidden
		// state.
		holder.userHead.setVisibility(View.VISIBLE);
		holder.userCode.setVisibility(View.VISIBLE);
		holder.timeText.setText(ComputingTime.calculateInvalidTime(userInfo.getTime() * 1000L));
		holder.userName.setText(UserHelper.getFriendGemo(userInfo.getUid(), userInfo.getNickname()));
		activity.imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1", holder.userHead, options);
		holder.userCode.setText("相约号:" + userInfo.getId());
		// Status 2 shows "+" and an amount in one colour. Every other status gets the
		// not-activated label in a different colour.
		switch (userInfo.getStatus()) {
		case 2:
			String m = "";
			// A money value of 5 divides by 10, 3 divides by 5 and 2 divides by 3. Any other value
			// leaves m empty, so the text is just "+".
			if (money == 5) {
				m = PriceUtil.getCutMoney(userInfo.getMoney(), 10);
			} else if (money == 3) {
				m = PriceUtil.getCutMoney(userInfo.getMoney(), 5);
			} else if (money == 2) {
				m = PriceUtil.getCutMoney(userInfo.getMoney(), 3);
			}
			holder.statusText.setText("+" + m);
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.photo_auth_fail));
			break;
		default:
			holder.statusText.setText("未激活");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
			break;
		}
		// A new listener on each bind replaces the recycled one, so a tap always opens the uid of
		// the row now shown.
		holder.userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.goOtherData(userInfo.getUid());
			}
		});
		// A type of 0, its initial value, shows the status and hides the time. Any other value
		// swaps them.
		if (type == 0) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.statusText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int type = 0;

	class ViewHolder {
		ImageView userHead;
		TextView userName;
		TextView userCode;
		TextView statusText;
		TextView timeText;
	}
}
