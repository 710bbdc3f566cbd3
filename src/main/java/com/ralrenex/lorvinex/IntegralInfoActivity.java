package com.ralrenex.lorvinex;

/**
 * 积分说明（积分商城头部的"关于积分"）。
 */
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
