/*
 * Takes the position returned by the amount picker and looks up the amount in activity.amounts. It
 * shows that amount in numberView and keeps it as the view's tag, then recomputes the value from
 * the gift stored in giftInfoLayout's tag when a gift is selected.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.Gift;
import com.ralrenex.until.AmountPickerDialog;

/** 礼物商店：选定数量后记下数量并重算礼物价值 */
class GiftNumberChangeListener implements AmountPickerDialog.OnSelectListener {
	private final GiftshopActivity activity;

	GiftNumberChangeListener(GiftshopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int position) {
		int amount = activity.amounts[position];
		activity.numberView.setText(String.valueOf(amount));
		activity.numberView.setTag(amount);
		Gift.GiftInfo gift = (Gift.GiftInfo) activity.giftInfoLayout.getTag();
		if (gift != null) {
			activity.showGiftValue(gift.getPrice(), amount);
		}
	}
}
