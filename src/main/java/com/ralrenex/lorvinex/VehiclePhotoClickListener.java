/*
 * Records the target slot on the shared fragment, then shows that fragment's photo picker.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 车辆认证：点人车合照图片，下一张选好的照片放进人车合照一栏 */
class VehiclePhotoClickListener implements View.OnClickListener {
	private final AuthCarActivity.CarAuthFragment fragment;

	VehiclePhotoClickListener(AuthCarActivity.CarAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The slot is set before showPicker, so it is already chosen when the picker hands back a
		// photo.
		fragment.pendingSlot = 0x02;
		fragment.photoPicker.showPicker();
	}
}
