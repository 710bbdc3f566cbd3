// Stand-in for the Alibaba OpenIM login service: the first login of a user id sets its password,
// later logins must give the same one.
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

public class IYWLoginService {
	private final YWIMCore mCore;

	IYWLoginService(YWIMCore core) {
		mCore = core;
	}

	public void login(final YWLoginParam param, final IWxCallback callback) {
		final boolean ok = param != null && mCore.getUserId().equals(param.getUserId())
				&& (mCore.mPassword == null || TextUtils.equals(mCore.mPassword, param.getPassword()));
		if (ok) {
			mCore.mPassword = param.getPassword();
			mCore.mLoginState = YWLoginState.success;
		} else {
			mCore.mLoginState = YWLoginState.fail;
		}
		YWIMCore.post(new Runnable() {
			public void run() {
				if (callback == null) return;
				if (ok) callback.onSuccess();
				else callback.onError(1, "login failed");
			}
		});
	}

	public void logout(final IWxCallback callback) {
		mCore.mLoginState = YWLoginState.idle;
		YWIMCore.post(new Runnable() {
			public void run() {
				if (callback != null) callback.onSuccess();
			}
		});
	}
}
