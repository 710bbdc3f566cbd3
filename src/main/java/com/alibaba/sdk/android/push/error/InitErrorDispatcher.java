/*
 * Translates an ACCS initialization error into a push CommonCallback outcome. SUCCESS calls
 * onSuccess, and the listed failure codes fall into four ErrorCodeEnum categories whose code and
 * message are passed to onFailed.
 */
package com.alibaba.sdk.android.push.error;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.constants.ErrorCodeEnum;
import com.taobao.accs.ErrorCode;

public final class InitErrorDispatcher {
    /**
     * Each branch compares the raw int code. A code outside every listed group calls neither
     * onSuccess nor onFailed. commonCallback is dereferenced for every listed code, so it must be
     * non-null.
     */
    public static void notifyInitResult(CommonCallback commonCallback, ErrorCode.INIT_ERROR init_error) {
        int errorCode = init_error.getErrorCode();
        if (errorCode == ErrorCode.INIT_ERROR.SUCCESS.getErrorCode()) {
            commonCallback.onSuccess();
        } else if (errorCode == 1007 || errorCode == 1008 || errorCode == 1009 || errorCode == -2032) {
            commonCallback.onFailed(ErrorCodeEnum.CHANNEL_ASERVER_UNKNOWN_ERROR.getErrorCode(), ErrorCodeEnum.CHANNEL_ASERVER_UNKNOWN_ERROR.getErrorMessage());
        } else if (errorCode == 1000 || errorCode == 1004 || errorCode == -2002) {
            commonCallback.onFailed(ErrorCodeEnum.CHANNEL_NO_NETWORK.getErrorCode(), ErrorCodeEnum.CHANNEL_NO_NETWORK.getErrorMessage());
        } else if (errorCode == 1005 || errorCode == 1006 || errorCode == -2003) {
            commonCallback.onFailed(ErrorCodeEnum.CHANNEL_CONN_ERROR.getErrorCode(), ErrorCodeEnum.CHANNEL_CONN_ERROR.getErrorMessage());
        } else if (errorCode == 1001 || errorCode == 1002 || errorCode == 1003 || errorCode == 403 || errorCode == -106) {
            commonCallback.onFailed(ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR.getErrorCode(), ErrorCodeEnum.SYSTEM_UNKNOWN_ERROR.getErrorMessage());
        }
    }
}
