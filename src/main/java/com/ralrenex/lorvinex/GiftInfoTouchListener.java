/*
 * Consumes touches only while the info layer is visible; once it is hidden, this returns false and
 * touches reach the views beneath.
 */
package com.ralrenex.lorvinex;

import android.view.MotionEvent;
import android.view.View;

/** 礼物商店：礼物信息层吃掉触摸，不漏到下面的礼物格子 */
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
