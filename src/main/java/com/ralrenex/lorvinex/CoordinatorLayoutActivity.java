/*
 * Shows the coordinatorlayout layout; onCreate sets that layout and then calls initialize() and
 * initView(), both of which are empty.
 */
package com.ralrenex.lorvinex;

import android.os.Bundle;

public class CoordinatorLayoutActivity extends LorvinexBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinatorlayout);
		initialize();
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.coordinatorlayout;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {

	}
}
