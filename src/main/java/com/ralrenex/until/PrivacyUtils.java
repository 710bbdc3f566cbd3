package com.ralrenex.until;

import android.content.Context;
import android.widget.Toast;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;

/**
 * Anti-harassment check before contacting a user. The user's opt_flag names the verifications
 * (photo 4, identity 2, car 1) of which a contact must have at least one; the signed-in user's
 * auth_flag holds the same bits. When none matches, a message says so and the contact is refused.
 */
public class PrivacyUtils {

	private static final int FLAG_CAR = 1;
	private static final int FLAG_IDENT = 2;
	private static final int FLAG_PHOTO = 4;

	public static boolean isRestricted(Context context, UserInfo user) {
		int need = user.getOpt_flag() & (FLAG_CAR | FLAG_IDENT | FLAG_PHOTO);
		UserInfo me = LorvinexConfig.getUserInfo();
		if (need == 0 || me == null || me.getId() == user.getId() || (me.getAuth_flag() & need) != 0) {
			return false;
		}
		StringBuilder auths = new StringBuilder();
		if ((need & FLAG_PHOTO) != 0) auths.append("照片认证、");
		if ((need & FLAG_IDENT) != 0) auths.append("身份认证、");
		if ((need & FLAG_CAR) != 0) auths.append("车辆认证、");
		auths.setLength(auths.length() - 1);
		Toast.makeText(context, "对方开启了防骚扰，需要" + auths + "才能联系TA", Toast.LENGTH_SHORT).show();
		return true;
	}

	/** Whether a private chat with user is refused. */
	public static boolean isChatLimited(Context context, UserInfo user) {
		return isRestricted(context, user);
	}
}
