/*
 * Writes the string form of whatever object the balance request returns into the shop's balance
 * text, and shows the error text on failure.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;

/** 礼物商店：显示约币余额 */
class BalanceResponseHandler implements ResponseCallback2 {
	private final GiftshopActivity activity;

	BalanceResponseHandler(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		activity.balanceView.setText("余额：" + obj + "约币");
	}

	@Override
	public void onError(String error) {
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}
}
