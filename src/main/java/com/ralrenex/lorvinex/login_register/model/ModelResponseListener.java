/*
 * Callback for model results: a success flag plus any number of payload objects.
 */
package com.ralrenex.lorvinex.login_register.model;

/**
 * 模块联网数据回调接口
 */
public interface ModelResponseListener {
    void onResponse(boolean isSucceed, Object... data);
}
