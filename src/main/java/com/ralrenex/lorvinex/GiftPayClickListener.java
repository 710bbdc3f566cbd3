/*
 * Sends the user from the gift shop to RechargeActivity through the activity's goTargetActivity
 * helper when the top-up button is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.lorvinex.wallet.RechargeActivity;

/** 礼物商店：充值按钮打开充值页 */
class GiftPayClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftPayClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goTargetActivity(RechargeActivity.class);
	}
}
