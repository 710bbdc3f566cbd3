package com.ralrenex.until;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Friend;

import java.util.HashMap;

/**
 * The friend and name helpers of UserHelper under the names the older screens use: a user is
 * shown by the note (gemo) the signed-in user gave that friend, else by the nickname.
 */
public class NameFormatter {

	public static String getDisplayName(int uid, String nickname) {
		return UserHelper.getFriendGemo(uid, nickname);
	}

	public static String format(int uid, String nickname) {
		return UserHelper.getFriendGemo(uid, nickname);
	}

	public static String formatName(int uid, String nickname) {
		return UserHelper.getFriendGemo(uid, nickname);
	}

	public static HashMap<Integer, Friend> getFriendMap() {
		return UserHelper.getFriendMap();
	}

	public static HashMap<Integer, Friend> getFriends() {
		return UserHelper.getFriendMap();
	}

	/** The official (system) account. */
	public static boolean isOfficial(int uid) {
		return UserHelper.isSystemAcount(uid);
	}

	/** The signed-in user. */
	public static boolean isSelf(int uid) {
		return LorvinexConfig.getUserInfo() != null && LorvinexConfig.getUserInfo().getId() == uid;
	}
}
