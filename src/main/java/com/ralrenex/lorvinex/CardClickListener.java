/*
 * Opens OthersDataActivity for the tapped card's user, passing the id and coordinates; the clicked
 * view's tag must be the card's ViewHolder holding its current position.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.entity.UserInfo;

/**
 * 点邂逅卡片：打开该用户的资料页
 */
class CardClickListener implements View.OnClickListener {

	private final EncountersActivity.CardAdapter adapter;

	CardClickListener(EncountersActivity.CardAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		EncountersActivity.CardAdapter.ViewHolder holder = (EncountersActivity.CardAdapter.ViewHolder) v.getTag();
		UserInfo user = (UserInfo) adapter.getItem(holder.position);
		Intent intent = new Intent(v.getContext(), OthersDataActivity.class);
		intent.putExtra(OthersDataActivity.UID, user.getId());
		intent.putExtra(OthersDataActivity.LAT, user.getLat());
		intent.putExtra(OthersDataActivity.LON, user.getLon());
		// Starts from the view's context, so the listener needs no activity reference.
		v.getContext().startActivity(intent);
	}
}
