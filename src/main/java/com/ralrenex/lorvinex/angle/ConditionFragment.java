/*
 * Returns layout id 0 and binds nothing; real content would need both overrides filled.
 */
package com.ralrenex.lorvinex.angle;

/**
 * AngleActivity 第 5 步（条件）的页面。AngleActivity 只把它登记在第 5 位，不会显示它，所以它没有布局。
 */
public class ConditionFragment extends BaseAngleFragment {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
	}
}
