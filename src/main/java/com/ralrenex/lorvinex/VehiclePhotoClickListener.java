package com.ralrenex.lorvinex;

import android.view.View;

/**
 * 车辆认证：点人车合照图片，选来的图片放进人车合照一格
 */
class VehiclePhotoClickListener implements View.OnClickListener {

	private final AuthCarActivity.CarAuthFragment fragment;

	VehiclePhotoClickListener(AuthCarActivity.CarAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 0x02: CarAuthFragment 的人车合照格
		fragment.pendingSlot = 0x02;
		fragment.photoPicker.showPicker();
	}
}
