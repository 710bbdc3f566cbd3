/*
 * An activity with layout id 0 whose initialization and view setup do nothing.
 */
package com.ralrenex.lorvinex.userData;

import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class CompleDataActivity extends LorvinexBaseActivity{

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		
	}

}
