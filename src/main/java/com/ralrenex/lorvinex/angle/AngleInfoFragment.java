/*
 * Returns layout id 0 and binds nothing; real content would need both overrides filled.
 */
package com.ralrenex.lorvinex.angle;

/**
 * AngleActivity 第 1 步（天使资料）的页面。AngleActivity 只把它登记在第 1 位，不会显示它，所以它没有布局。
 */
public class AngleInfoFragment extends BaseAngleFragment {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
	}
}
