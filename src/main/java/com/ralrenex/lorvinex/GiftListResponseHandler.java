/*
 * Handles one page of the gift shop list. Every outcome first ends the activity's refresh; a
 * response with s equal to 1 then fills the shared gifts list and redraws giftAdapter, while other
 * codes show the server's error text.
 */
package com.ralrenex.lorvinex;

import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.Gift;

/** 礼物商店：一页礼物；第 1 页替换列表，之后的页接在后面 */
class GiftListResponseHandler implements ResponseCallback2 {
	private final GiftshopActivity activity;
	private final int page;

	GiftListResponseHandler(GiftshopActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onSucces(Object obj) {
		activity.completeRefresh();
		Gift gift = (Gift) obj;
		if (gift.getS() != 1) {
			activity.showMsg(gift.getErr_str());
			return;
		}
		// Page 1 clears the list so that a refresh replaces the old entries, and later pages only
		// append.
		if (page == 1) {
			activity.gifts.clear();
		}
		if (gift.getD() != null) {
			activity.gifts.addAll(gift.getD());
		}
		activity.giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String error) {
		activity.completeRefresh();
		activity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
		activity.completeRefresh();
	}
}
