/*
 * Keeps one of the three earning tabs selected: each click walks all three and selects only the
 * one whose id matches the clicked view.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 赚积分：三种赚法的标签，点中的一个选中，其余取消 */
class EarnTabClickListener implements View.OnClickListener {
	private static final int[] TABS = { R.id.intearate_but_layout, R.id.friend_but_layout, R.id.group_but_layout };
	private final EarnIntegrateActivity activity;

	EarnTabClickListener(EarnIntegrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A clicked view whose id is not in TABS would leave all three unselected.
		for (int id : TABS) {
			activity.findViewById(id).setSelected(id == v.getId());
		}
	}
}
