/*
 * Sets up a screen with three button layouts that share one click listener. The listener is
 * created in the constructor and attached in initialize, and initView does nothing.
 */
package com.ralrenex.lorvinex;

import android.view.View;

public class EarnIntegrateActivity extends BaseActivity {

	private View.OnClickListener tabClickListener;

	public EarnIntegrateActivity() {
		tabClickListener = new EarnTabClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_earn_inteagrate;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initialize() {
		findViewById(R.id.intearate_but_layout).setOnClickListener(
				tabClickListener);
		findViewById(R.id.friend_but_layout).setOnClickListener(
				tabClickListener);
		findViewById(R.id.group_but_layout).setOnClickListener(tabClickListener);
	}

}
