/*
 * Turns a tap on a payment-way row into selecting that row's button, by looking up the row's view
 * id in the owning PaywaySelectView's layoutButtonMap.
 */
package com.ralrenex.myview;

import android.view.View;

/**
 * 支付方式选择：点哪一行就选中这一行对应的按钮
 */
class PayWayClickListener implements View.OnClickListener {

	private final PaywaySelectView view;

	PayWayClickListener(PaywaySelectView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int buttonId = view.layoutButtonMap.get(v.getId());
		// A result of 0 means the row has no button, so the tap is ignored.
		if (buttonId != 0) {
			view.setSelectedBtn(buttonId);
		}
	}
}
