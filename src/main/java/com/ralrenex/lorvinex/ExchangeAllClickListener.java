/*
 * Delegates to the received-gifts listener held by the activity, which performs the bulk exchange.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 我的礼物：[全部兑换]把收到的未兑换礼物全部兑换成积分。
 */
class ExchangeAllClickListener implements View.OnClickListener {
	private final UserGiftActivity activity;

	ExchangeAllClickListener(UserGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.receivedListener.exchangeAll();
	}
}
