/*
 * Two guards that callers run before opening a date order or a chat; each returns false to stop
 * the caller.
 */
package com.ralrenex.config;

import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.UserHelper;

/**
 * 约会与聊天前的检查, called from the profile and chat screens before they open an order or a chat.
 */
public class VipConfig {

	/** 下约会单前须已登录 (UserHelper asks the user to log in otherwise) */
	public static boolean checkDate(LorvinexBaseActivity activity) {
		return UserHelper.isLogin(activity);
	}

	/** 不能和自己聊天 */
	public static boolean isCanChat(LorvinexBaseActivity activity, int userId) {
		// When logged out, getUserId is 0, so a target id of 0 is refused here too.
		if (userId == LorvinexConfig.getUserId()) {
			activity.showMsg("不能和自己聊天");
			return false;
		}
		return true;
	}
}
