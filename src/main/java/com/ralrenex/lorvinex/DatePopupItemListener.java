/*
 * Handles taps on the date detail popup menu. Share items use the category title and the remark
 * text. The in-app friend item goes through shareDate, and the others go through shareHelper, some
 * passing the avatar as the image. Views without a listed id are told apart by their tag. Every
 * path ends by dismissing the popup.
 */
package com.ralrenex.lorvinex;

import android.view.View;

import com.ralrenex.until.popup.PopupMenu;
import com.lorvinex.config.DateConfig;

/**
 * 约会详情的菜单：应用内好友走分享页，其余分享项交给分享助手；文字项按标签 0 结束约会、1 举报约会
 */
class DatePopupItemListener implements PopupMenu.PopupMenuListener {

	private final DateContentActivity activity;

	DatePopupItemListener(DateContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = DateConfig.getDateTitle(activity.dateData.getCate());
		String text = activity.dateData.getRemark();
		switch (v.getId()) {
		case R.id.lin_xy_friend:
			activity.shareDate();
			break;
		case R.id.lin_friend_circle:
			activity.shareHelper.WXShare(null, true, text, null, title);
			break;
		case R.id.lin_wx_friend:
			activity.shareHelper.WXShare(null, false, text, null, title);
			break;
		case R.id.lin_xl_blog:
			activity.shareHelper.SinalShare(text, activity.dateData.getAvatar(), null, title);
			break;
		case R.id.lin_qqspace:
			activity.shareHelper.QQShare(text, null, title, activity.dateData.getAvatar());
			break;
		case R.id.lin_xy_qq:
			activity.shareHelper.QQFriend(text, null, title, activity.dateData.getAvatar());
			break;
		default:
			// Integer.valueOf(0).equals stays false, rather than throwing, for a null or
			// non-Integer tag, so such views fall through to reportDate.
			if (Integer.valueOf(0).equals(v.getTag())) {
				activity.applyJoin();
			} else {
				activity.reportDate();
			}
			break;
		}
		// This runs after every case, so the menu closes whatever was chosen.
		activity.popupMenuView.dismiss();
	}
}
