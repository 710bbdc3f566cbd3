/*
 * Adds helpers for older screens on top of LorvinexBaseActivity: a membership prompt, navigation
 * that finishes the current page, thin wrappers over showMsg and checkNetState, and a forced
 * sign-out.
 */
package com.ralrenex.lorvinex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.lorvinex.vip.VipCenterActivity;

/**
 * 旧版页面的基类：即 LorvinexBaseActivity，另加这些页面用到的会员提示、带 bundle 跳转、网络检查和锁定处理
 */
public abstract class BaseActivity2 extends LorvinexBaseActivity {

	/** 提示开通会员，确认后进会员中心 */
	public void vipDialog(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(BaseActivity2.this, VipCenterActivity.class));
					}
				}).show();
	}

	/** 带着 bundle 打开 target 并关掉本页；bundle 放在 R.string.he_Bundle_name 这个键下 */
	public void goTargetAndFinish(Class<?> target, Bundle bundle) {
		Intent intent = new Intent(this, target);
		// The opened screen must read the bundle back with the same string resource as the key.
		intent.putExtra(getString(R.string.he_Bundle_name), bundle);
		startActivity(intent);
		finish();
	}

	/** the older screens' name for showMsg */
	public void showToast(String message) {
		showMsg(message);
	}

	/** 有网返回 true；没网时提示并返回 false */
	public boolean checkSocketIsOnLine() {
		return checkNetState();
	}

	/** 账号被锁定：退出登录，回到登录页 */
	public void intentLockUser() {
		// Clears the stored user before navigating, so the login screen starts signed out.
		LorvinexConfig.setUserInfo(null);
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back on the
		// login screen cannot return to a signed-in page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
