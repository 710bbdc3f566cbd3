/*
 * An activity with layout id 0 and empty setup hooks, so it builds no views.
 */
package com.ralrenex.lorvinex;

public class DateTimeListActivity extends BaseActivity2 {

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
