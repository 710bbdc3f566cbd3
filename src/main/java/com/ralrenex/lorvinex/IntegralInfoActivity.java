/*
 * Shows a fixed layout; initialize and initView do nothing, so all content comes from the layout
 * file.
 */
package com.ralrenex.lorvinex;

/** 积分说明：积分怎么来、怎么用 */
public class IntegralInfoActivity extends BaseActivity2 {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_integral_info;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}
}
