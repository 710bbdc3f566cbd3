/*
 * Adds alias methods over SelectPicMenu and keeps no state of its own. Both set-up names call
 * create and showPicker calls show. All three path getters return getFileImageName, which stays
 * null until takePhoto has run.
 */
package com.ralrenex.until;

import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * The "拍照 / 相册" picture menu under the names the older screens use: init() or prepare()
 * builds it, showPicker() opens it, and getCapturePath(), getCameraPath() or getPhotoPath() give
 * the file the camera wrote. Everything else is SelectPicMenu.
 */
public class PhotoPicker extends SelectPicMenu {

	public PhotoPicker(LorvinexBaseActivity activity) {
		super(activity);
	}

	public void init() {
		create();
	}

	public void prepare() {
		create();
	}

	public void showPicker() {
		show();
	}

	public String getCapturePath() {
		return getFileImageName();
	}

	public String getCameraPath() {
		return getFileImageName();
	}

	public String getPhotoPath() {
		return getFileImageName();
	}
}
