package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.lorvinex.wallet.RechargeActivity;

/**
 * 礼物商店：[充值]打开充值页面。
 */
class GiftPayClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftPayClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RechargeActivity.class));
	}
}
