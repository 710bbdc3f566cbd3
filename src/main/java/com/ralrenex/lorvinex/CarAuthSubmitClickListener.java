/*
 * Only forwards the tap to the fragment's uploadImages, which carries out the upload and submit
 * steps.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 车辆认证的“开始认证”：先后上传两张照片，再提交 */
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
