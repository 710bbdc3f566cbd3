/*
 * Sends the gift shown in the info layer. The gift and count are read from view tags, and the
 * recipient from the launching intent. On success, a gift chat message is built, returned as the
 * result, and the page closes. Failures show a message and keep the page open. The progress dialog
 * is dismissed on every reply path.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;

import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.entity.Gift;

/**
 * 礼物商店：[去赠送] 把选中的礼物按所选数量送给目标用户（服务器从余额扣约币）；成功后把礼物消息以
 * REQUEST_CODE 结果交回打开者
 */
class GiftGivingClickListener implements View.OnClickListener {
	private final GiftshopActivity activity;

	GiftGivingClickListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The info layer's tag must hold the selected GiftInfo, and numberView's tag an Integer
		// count; otherwise the casts fail, and a null count tag throws on unboxing.
		final Gift.GiftInfo gift = (Gift.GiftInfo) activity.giftInfoLayout.getTag();
		final int num = (Integer) activity.numberView.getTag();
		// A missing recipient extra defaults to 0.
		int toUid = activity.getIntent().getIntExtra(GiftshopActivity.EXTRA_TO_UID, 0);
		activity.progressDialog.show();
		ApiClient.getInstance().sendGift(toUid, gift.getId(), num, new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				activity.progressDialog.dismiss();
				BaseEntity entity = (BaseEntity) obj;
				if (entity.getS() != 1) {
					activity.showMsg(entity.getErr_str());
					return;
				}
				ChatGiftMsg msg = new ChatGiftMsg();
				msg.setGift_id(gift.getId());
				msg.setGift_pic(gift.getPic());
				msg.setGift_name(gift.getName());
				// The message value is unit price times count; e.g. price 10 and count 3 give 30.
				msg.setValue(gift.getPrice() * num);
				msg.setNum(num);
				Intent intent = new Intent();
				intent.putExtra(GiftshopActivity.EXTRA_GIFT, msg);
				// REQUEST_CODE is used as the result code, which the opener checks for.
				activity.setResult(GiftshopActivity.REQUEST_CODE, intent);
				activity.finish();
			}

			@Override
			public void onError(String error) {
				activity.progressDialog.dismiss();
				activity.showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				activity.progressDialog.dismiss();
			}
		});
	}
}
