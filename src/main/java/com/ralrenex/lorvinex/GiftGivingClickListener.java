package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.entity.Gift;

/**
 * 礼物商店：[去赠送]。约币余额够付礼物价值时，把礼物消息作为结果（REQUEST_CODE）交回，由打开者发给对方。
 */
class GiftGivingClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftGivingClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Gift.GiftInfo gift = (Gift.GiftInfo) activity.giftInfoLayout.getTag();
		if (gift == null) {
			return;
		}
		int amount = (Integer) activity.numberView.getTag();
		Object balance = activity.balanceView.getTag();
		if (balance == null || (Integer) balance < gift.getPrice() * amount) {
			activity.showMsg("约币余额不足，请先充值");
			return;
		}
		ChatGiftMsg msg = new ChatGiftMsg();
		msg.setGift_id(gift.getId());
		msg.setGift_name(gift.getName());
		msg.setGift_pic(gift.getPic());
		msg.setValue(gift.getPrice());
		msg.setNum(amount);
		Intent data = new Intent();
		data.putExtra(GiftshopActivity.EXTRA_GIFT, msg);
		activity.setResult(GiftshopActivity.REQUEST_CODE, data);
		activity.finish();
	}
}
