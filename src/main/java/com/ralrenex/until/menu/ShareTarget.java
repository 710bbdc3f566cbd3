/*
 * Share destinations, each bound when created to a ShareMenuItem that gives its icon resource and
 * label. GridShareMenu lists these constants and switches on them when a cell is clicked.
 */
package com.ralrenex.until.menu;

import com.ralrenex.lorvinex.R;

public enum ShareTarget {
	weixin_friend(new ShareMenuItem(R.drawable.share_user_wx_friend, "微信好友")), weixin_friend_circle(
			new ShareMenuItem(R.drawable.share_user_wx_pyq, "微信朋友圈")), qq(
			new ShareMenuItem(R.drawable.qq_friend_icon, "QQ")), weibo(
			new ShareMenuItem(R.drawable.share_user_sina, "微博")), qq_space(
			new ShareMenuItem(R.drawable.qq_zone_icon, "QQ空间")), sms(
			new ShareMenuItem(R.drawable.msg_icon, "短信")), mail(
			new ShareMenuItem(R.drawable.umeng_socialize_gmail_on, "邮箱")), XY_friend(
			new ShareMenuItem(R.drawable.ic_share_xyfriend, "相约好友")), XY_qq(
			new ShareMenuItem(R.drawable.ic_share_xyqq, "圈圈")), QR_CODE(
			new ShareMenuItem(R.drawable.invite_qrcode, "二维码")),copy_link(
			new ShareMenuItem(R.drawable.copy_link_icon, "复制链接"));

	/**
	 * Each constant holds one shared instance, so changing its logo or title through the setters
	 * changes it everywhere that constant is shown.
	 */
	private ShareMenuItem zShareMenuItem;

	public ShareMenuItem getShareMenuItem() {
		return zShareMenuItem;
	}

	private ShareTarget(ShareMenuItem shareMenuItem) {
		zShareMenuItem = shareMenuItem;
	}
}
