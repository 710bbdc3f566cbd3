package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 车辆认证：提交按钮（两张图片都选好后才可点），先上传图片再提交
 */
class CarAuthSubmitClickListener implements View.OnClickListener {

	private final AuthCarActivity.CarAuthFragment fragment;

	CarAuthSubmitClickListener(AuthCarActivity.CarAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.uploadImages();
	}
}
