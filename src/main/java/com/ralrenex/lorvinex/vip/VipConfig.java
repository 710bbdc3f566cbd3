/*
 * Static helpers that style user views by membership or verification state. initVip sets a badge
 * and a name colour for level 0, 1, or 2 and above, and GroupVip sets only a name colour.
 * carConfig turns a text view into a verification status tag; its label, background and integer
 * view tag depend on the state and on whether uid is the signed-in user.
 */
package com.ralrenex.lorvinex.vip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;

@SuppressWarnings("deprecation")
public class VipConfig {
	
	public static void initVip(Context context,TextView vipText, TextView nameText, int isSvip) {

		// Null views are skipped, so callers may pass only the badge or only the name. Levels of 2
		// or more all count as SVIP, and negative levels change nothing.
		if (isSvip == 0) {
			if (vipText != null)	// VIP标识
				vipText.setVisibility(View.GONE);
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.near_name_color));
		} else if (isSvip == 1) {
			if (vipText != null) {	// VIP标识
				vipText.setVisibility(View.VISIBLE);
				vipText.setText("VIP");
				vipText.setBackgroundResource(R.drawable.vip_bg);
			}
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.vip_name_color));
		} else if (isSvip >= 2) {
			if (vipText != null){	// VIP标识
				vipText.setVisibility(View.VISIBLE);
				vipText.setText("SVIP");
				vipText.setBackgroundResource(R.drawable.svip_bg);
			}
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.vip_name_color));
		}
	}

	public static void GroupVip(Context context,TextView nameText, int isSvip) {

		// Non-members get a different default colour here than in initVip; both paid levels share
		// the VIP colour.
		if (isSvip == 0) {
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.text_deep_content));
		} else if (isSvip == 1) {
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.vip_name_color));
		} else if (isSvip >= 2) {
			if (nameText != null)	// 用户名
				nameText.setTextColor(context.getResources().getColor(R.color.vip_name_color));
		}
	}

	public static void carConfig(Context context, TextView text,
			int uid, int isAuth) {
		// States 0 and -1 both count as unverified. The view tag is 1 only for the signed-in
		// user's own unverified entry and 0 otherwise; any other state sets neither text nor tag.
		if (isAuth == 0 || isAuth == -1) {
			if (uid == LorvinexConfig.getUserId()) {
				text.setText("去认证");
				text.setBackgroundResource(R.drawable.car_auth_no);
				text.setTag(1);
			} else {
				text.setText("未认证");
				text.setBackgroundResource(R.drawable.car_auth_no_other);
				text.setTag(0);
			}

		} else if (isAuth == 2) {
			text.setText("已认证");
			text.setBackgroundResource(R.drawable.car_auth_com);
			text.setTag(0);
		} else if (isAuth == 1) {
			if (uid == LorvinexConfig.getUserId()) {
				text.setText("认证中");
				text.setBackgroundResource(R.drawable.car_auth_ing);
			} else {
				text.setText("未认证");
				text.setBackgroundResource(R.drawable.car_auth_no_other);
			}
			text.setTag(0);
		}
	}
}
