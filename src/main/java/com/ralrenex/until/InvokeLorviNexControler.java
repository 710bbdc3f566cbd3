/*
 * Turns an in-app link URI into an activity launch. The res query parameter picks the target
 * activity, and for some values a numeric id read from another parameter is passed as an extra.
 * Values with no target start nothing. With isBackHome, the main screen is started beneath the
 * target so that back returns home.
 */
package com.ralrenex.until;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonPageActivity;
import com.ralrenex.lorvinex.glamour.GlamourActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.order.OrderListActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.vip.VipCenterActivity;

public class InvokeLorviNexControler {
    private static final boolean DEBUG = true;

    public static void InvokeLorviNex(LorvinexBaseActivity baseActivity, Uri uri, boolean isBackHome)
            throws UnsupportedOperationException {
        if (DEBUG) {
            Log.d("InvokeLorviNexControler", "uri 内容：" + uri.toString());
        }
        // A URI without res makes the switch on a null string throw NullPointerException.
        String invoke = uri.getQueryParameter("res");
        Intent intent = new Intent();
        int param;
        switch (invoke) {
            case "user":
                // Integer.valueOf throws NumberFormatException when uid is missing or not a
                // number. The same holds for id in the cases below, and for Long.valueOf with gid.
                param = Integer.valueOf((uri.getQueryParameter("uid")));
                intent.setClass(baseActivity, OtherDataActivity.class);
                intent.putExtra("userId", param);
                break;
            case "group":
                long gid = Long.valueOf((uri.getQueryParameter("gid")));
                intent.setClass(baseActivity, GroupInfoActivity.class);
                intent.putExtra("GROUP_ID", gid);
                break;
            case "member_center":
                intent.setClass(baseActivity, VipCenterActivity.class);
                break;
            case "rank_list":
                intent.setClass(baseActivity, GlamourActivity.class);
                break;
            case "emoji_shop":
                intent.setClass(baseActivity, EmoticonMallActivity.class);
                break;
            // qq, order and emoji all open EmoticonPageActivity and differ only in the extra key
            // that carries the id.
            case "qq":
                param = Integer.valueOf(uri.getQueryParameter("id"));
                intent.setClass(baseActivity, EmoticonPageActivity.class);
                intent.putExtra("qqid", param);
                break;
            case "order":
                param = Integer.valueOf(uri.getQueryParameter("id"));
                intent.setClass(baseActivity, EmoticonPageActivity.class);
                intent.putExtra("extra_order_id", param);
                break;
            case "cashlist":
                intent.setClass(baseActivity, OrderListActivity.class);
                break;
            case "emoji":
                param = Integer.valueOf(uri.getQueryParameter("id"));
                intent.setClass(baseActivity, EmoticonPageActivity.class);
                intent.putExtra("face_id", param);
                break;
            // No class is set here, so, as with an unknown res value, the check below fails and
            // nothing is started.
            case "invite":
                break;
            case "xy_angel":
                intent.setClass(baseActivity, AngleActivity.class);
                break;
        }
        // The component is only set by setClass, so it is null for invite and for any unmatched
        // res.
        if (intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
            if (isBackHome) {
                Intent mainIntent = new Intent(baseActivity, MainActivity.class);
                baseActivity.application.setMenuId(R.id.indexRadio);
                // startActivities puts the main activity below the target, after setMenuId has
                // selected the index menu.
                baseActivity.startActivities(new Intent[]{mainIntent, intent});
            } else {
                baseActivity.startActivity(intent);
            }
        }
    }
}
