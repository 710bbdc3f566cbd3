/*
 * Performs a token login by calling the openaccountloginbytoken RPC with the token and converting
 * the reply into a login result. On success it refreshes the stored credentials and then posts a
 * TokenLoginSuccessTask to the UI thread. Every other outcome reports SYSTEM_EXCEPTION to the
 * callback.
 */
package com.alibaba.sdk.android.openaccount.login;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountContext;
import com.alibaba.sdk.android.openaccount.model.LoginResult;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;
import com.alibaba.sdk.android.util.CommonUtils;

final class TokenLoginRunnable implements Runnable {
  final Activity activity;
  final String token;
  final LoginCallback callback;
  TokenLoginRunnable(Activity activity, String token, LoginCallback callback) {
    this.activity = activity;
    this.token = token;
    this.callback = callback;
  }

  @Override
  public final void run() {
    Activity activity = this.activity;
    Result<LoginResult> loginResultResult = OpenAccountUtils.toLoginResult(RpcUtils.pureInvoke("token", token, "openaccountloginbytoken"));
    // Success needs both a successful result and code 1; any other code, or a null
    // loginSuccessResult, falls through to the failure report below.
    if (loginResultResult.isSuccess() && loginResultResult.code == 1) {
      if (loginResultResult.data.loginSuccessResult != null) {
        // The credentials are refreshed before the UI task is posted, so that task is only queued
        // once the new login data has been handed over.
        OpenAccountContext.credentialService.refreshWhenLogin(OpenAccountUtils.changeToLoginResultData(loginResultResult.data.loginSuccessResult));
        OpenAccountContext.executorService.postUITask(new TokenLoginSuccessTask(this));
        return;
      }
    }
    CommonUtils.onFailure(callback, ResultCode.SYSTEM_EXCEPTION);
  }
}
