/*
 * Wraps TokenLoginRunnable in an InitWaitTask under the action name api_openaccount_tokenLogin.
 */
package com.alibaba.sdk.android.openaccount.login;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.util.CommonUtils;

public final class TokenLoginTask extends InitWaitTask {
  public TokenLoginTask(Activity activity, String token, LoginCallback callback) {
    super(activity, callback, new TokenLoginRunnable(activity, token, callback), "api_openaccount_tokenLogin");
  }
  /**
   * Any throwable escaping the wrapped work goes to the failure callback as SYSTEM_EXCEPTION, the
   * same code the runnable uses for a rejected login.
   */
  @Override
  protected final void doWhenException(Throwable t) {
    CommonUtils.onFailure(failureCallback, ResultCode.SYSTEM_EXCEPTION);
  }
}
