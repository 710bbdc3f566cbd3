/*
 * Decides whether the current user, read from LorvinexConfig, may contact target by testing
 * target's opt_flag bits against the user's own profile. When contact is blocked it shows a
 * message naming the missing check. isChatLimited runs the same test under another name.
 */
package com.ralrenex.until;

import android.content.Context;
import android.text.TextUtils;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;

/**
 * 防骚扰：对方的 opt_flag 要求联系人有头像认证(4)、身份认证(2)、车辆认证(1)，
 * 当前用户缺哪项就不能联系对方，并提示。
 */
public class PrivacyUtils {

    public static boolean isRestricted(Context context, UserInfo target) {
        UserInfo me = LorvinexConfig.getUserInfo();
        int flag = target.getOpt_flag();
        String need = null;
        // Only the first missing requirement is reported, tested in the order 4, 2, 1: with flag 6
        // and neither an auth photo nor identity auth, only the photo is named.
        if ((flag & 4) != 0 && TextUtils.isEmpty(me.getAuth_photo())) {
            need = "头像认证";
        } else if ((flag & 2) != 0 && me.getIs_auth() != 1) {
            need = "身份认证";
        } else if ((flag & 1) != 0 && TextUtils.isEmpty(me.getCar_name())) {
            need = "车辆认证";
        }
        if (need != null) {
            LorvinexConfig.showMsg("对方开启了防骚扰，需要" + need + "后才能联系TA");
        }
        return need != null;
    }

    public static boolean isChatLimited(Context context, UserInfo target) {
        return isRestricted(context, target);
    }
}
