/*
 * Opens the photo verification fragment's photoPicker when the start button is tapped.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/** 照片认证表单的“开始认证”：打开拍照/相册菜单，选好的照片随即上传 */
class ImageSubmitClickListener implements View.OnClickListener {
	private final AuthImageActivity.ImageAuthFragment fragment;

	ImageSubmitClickListener(AuthImageActivity.ImageAuthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.photoPicker.showPicker();
	}
}
