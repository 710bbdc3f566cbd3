/*
 * Hides the gift info layer; its tag, which holds the selected gift, is left as it was.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 礼物商店：[点击取消] 收起选中礼物的信息 */
class GiftCancelClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftCancelClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.giftInfoLayout.setVisibility(View.GONE);
	}
}
