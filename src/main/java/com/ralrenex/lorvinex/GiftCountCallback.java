/*
 * Shows the received and sent gift counts in the two tab labels. It does nothing on a failed
 * status, missing data, an error or a lost connection.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.GiftCount;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 我的礼物：在两个标签上显示收到和送出的礼物数。
 */
class GiftCountCallback implements ResponseCallback2 {
	private final UserGiftActivity activity;

	GiftCountCallback(UserGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucces(Object obj) {
		GiftCount count = (GiftCount) obj;
		if (count.getS() != 1 || count.getD() == null) {
			return;
		}
		// The order must match tabTitles: index 0 is received and 1 is sent; e.g. 5 received shows
		// the first title followed by "(5)".
		int[] nums = new int[] { count.getD().getReceive(), count.getD().getSend() };
		// The loop stops at the shorter of the tab list and the counts.
		for (int i = 0; i < activity.tabViews.size() && i < nums.length; i++) {
			activity.tabViews.get(i).setText(activity.tabTitles[i] + "(" + nums[i] + ")");
		}
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onNetDisconnect() {
	}
}
