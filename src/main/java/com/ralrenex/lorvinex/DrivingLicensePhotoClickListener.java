package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 车辆认证：点驾驶证图片，选来的图片放进驾驶证一格
 */
class DrivingLicensePhotoClickListener implements View.OnClickListener {

	private final AuthCarActivity.CarAuthFragment fragment;

	DrivingLicensePhotoClickListener(AuthCarActivity.CarAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 0x01: CarAuthFragment 的驾驶证格
		fragment.pendingSlot = 0x01;
		fragment.photoPicker.showPicker();
	}
}
