package com.ralrenex.lorvinex;

import com.ralrenex.entity.XYbResponse;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 礼物商店：显示约币余额，余额同时记在 balanceView 的 tag 上，赠送时据此检查余额。
 */
class BalanceResponseHandler implements ResponseCallback2 {
	private final GiftshopActivity activity;

	BalanceResponseHandler(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		XYbResponse response = (XYbResponse) obj;
		if (response.getS() != 1) {
			activity.showMsg(response.getErr_str());
			return;
		}
		int balance = (response.d != null && response.d.data != null) ? response.d.data.getXyb() : 0;
		activity.balanceView.setText(String.valueOf(balance));
		activity.balanceView.setTag(balance);
	}

	@Override
	public void onError(String error) {
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.showNetErrMsg();
	}
}
