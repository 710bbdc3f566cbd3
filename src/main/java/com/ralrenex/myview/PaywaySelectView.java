/*
 * A payment-method chooser, inflated from pay_way_list, that keeps one button id selected. Each
 * row layout id maps to its button id, every row that is found gets the same PayWayClickListener,
 * and the alipay button is selected at start.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrenex.lorvinex.R;

public class PaywaySelectView extends LinearLayout {

	/**
	 * The ids that getSelectedWay returns match these constants.
	 */
	public static final int PAY_WAY_ALIPAY = R.id.pay_way_alipay;
	public static final int PAY_WAY_WEIXIN = R.id.pay_way_weixin;

	public PaywaySelectView(Context context) {
		super(context);
		initView();
	}

	public PaywaySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	SparseIntArray layoutButtonMap;

	private int selectedId;

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pay_way_list, this, true);

		layoutButtonMap = new SparseIntArray();
		layoutButtonMap.append(R.id.pay_way_alipay_layout, R.id.pay_way_alipay);
		layoutButtonMap.append(R.id.pay_way_weixin_layout, R.id.pay_way_weixin);

		OnClickListener listener = new PayWayClickListener(this);
		for (int i = 0; i < layoutButtonMap.size(); i++) {
			View childView = findViewById(layoutButtonMap.keyAt(i));
			if (childView != null) {
				childView.setOnClickListener(listener);
			}
		}

		setSelectedBtn(R.id.pay_way_alipay);

	}

	final void setSelectedBtn(int childBtnId) {
		// Choosing the current id again does nothing; a selectedId of 0 means nothing is selected
		// yet, so no view is cleared.
		if (selectedId != childBtnId) {
			if (selectedId != 0) {
				View privilege = this.findViewById(selectedId);
				if (null != privilege) {
					privilege.setSelected(false);
				}
			}
			View childView = this.findViewById(childBtnId);
			if (childView != null) {
				childView.setSelected(true);
			}
			selectedId = childBtnId;
		}
	}

	public int getSelectedWay() {
		return selectedId;
	}

}
