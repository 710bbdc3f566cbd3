/*
 * Records which photo slot is pending before opening the picker, so the fragment can route the
 * returned photo to the slot this tap chose.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 车辆认证：点行驶证图片，下一张选好的照片放进行驶证一栏 */
class DrivingLicensePhotoClickListener implements View.OnClickListener {
	private final AuthCarActivity.CarAuthFragment fragment;

	DrivingLicensePhotoClickListener(AuthCarActivity.CarAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.pendingSlot = 0x01;
		fragment.photoPicker.showPicker();
	}
}
