/*
 * Serves two screens through two constructors. For the add-date-time page, every click submits.
 * For the party-creation page, the clicked view's id picks the action: open the time or number
 * picker, focus the theme field, or submit.
 */
package com.ralrenex.lorvinex;

import android.view.View;

/**
 * “创建”类页面的点击：添加约会时间页只有创建按钮；创建聚会页的时间、主题、人数、提交几项共用它
 */
class CreateClickListener implements View.OnClickListener {

	/**
	 * Exactly one of these two fields is non-null, fixed by the constructor that was used.
	 */
	private AddDateTimeActivity dateTimeActivity;
	private GatheringCrateActivity partyActivity;

	CreateClickListener(AddDateTimeActivity activity) {
		this.dateTimeActivity = activity;
	}

	CreateClickListener(GatheringCrateActivity activity) {
		this.partyActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// This check runs first, so the switch below only runs when the party constructor set
		// partyActivity.
		if (dateTimeActivity != null) {
			dateTimeActivity.submit();
			return;
		}
		switch (v.getId()) {
		case R.id.relayout_gathering_time:
			// The keyboard is hidden before each picker or submit so it is not left open behind
			// them.
			partyActivity.hideKeyboard();
			partyActivity.datePicker.show();
			break;
		case R.id.partyThemeLayout:
			partyActivity.themeEdit.requestFocus();
			break;
		case R.id.gathering_number:
			partyActivity.hideKeyboard();
			partyActivity.numberPicker.show();
			break;
		case R.id.gathering_createbutton:
			partyActivity.hideKeyboard();
			// 有本地图片且还没传上去时先传图，传完再发布
			if (partyActivity.localPath != null && partyActivity.picUrl.equals("")) {
				partyActivity.uploadPartyImage(partyActivity.localPath);
			} else {
				UploadCallback.submitParty(partyActivity);
			}
			break;
		default:
			break;
		}
	}
}
