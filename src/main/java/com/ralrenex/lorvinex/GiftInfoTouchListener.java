package com.ralrenex.lorvinex;

import android.view.MotionEvent;
import android.view.View;

/**
 * 礼物商店：礼物信息界面显示时吃掉触摸事件，不让它落到下面的礼物列表上。
 */
class GiftInfoTouchListener implements View.OnTouchListener {
	private final GiftshopActivity activity;

	GiftInfoTouchListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.giftInfoLayout.getVisibility() == View.VISIBLE;
	}
}
