/*
 * Turns each login request into one UserHelper.login call, tagged with a type code and the device
 * ID, and reports the result to a ModelResponseListener. The three public methods differ only in
 * the type they pass: 0 for username and password, 1 for QQ, 2 for weixin. The device ID comes
 * from the cloud push service when it is available, and is cached in LorvinexConfig under
 * "deviceId" as a fallback.
 */
package com.ralrenex.lorvinex.login_register.model;

import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.login_register.interfaces.LoginContract;

/**
 * 处理登陆数据
 */
public class LoginModel implements LoginContract.Model {

    @Override
    public void login(String username,
                      String password,
                      final ModelResponseListener listener) {
        xyLogin(username, password, 0, listener);
    }

    @Override
    public void qqLogin(String openId,
                        String accessToken,
                        final ModelResponseListener listener) {
        xyLogin(openId, accessToken, 1, listener);
    }

    @Override
    public void weixinLogin(String openId,
                            String accessToken,
                            final ModelResponseListener listener) {
        xyLogin(openId, accessToken, 2, listener);
    }

    private void xyLogin(String username,
                         String password,
                         int type,
                         final ModelResponseListener listener) {
        String deviceId = getDeviceId();
        // An empty ID is reported to the listener as a failure with a message, and the login below
        // then still runs with an empty string as the ID.
        if (TextUtils.isEmpty(deviceId)) {
            if (listener != null) {
                BaseEntity entity = new BaseEntity();
                entity.setErr_str("获取设备ID出错");
                listener.onResponse(false, entity);
            }
            deviceId = "";
        }

        UserHelper.login(username, password, deviceId, type, new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                // A non-null UserInfo is passed on as data[0] for success; null becomes a failure
                // carrying a BaseEntity with an empty error string.
                if (userInfo != null) {
                    if (listener != null) {
                        listener.onResponse(true, userInfo);
                    }
                } else {
                    if (listener != null) {
                        BaseEntity entity = new BaseEntity();
                        entity.setErr_str("");
                        listener.onResponse(false, entity);
                    }
                }
            }
        });
    }

    private String getDeviceId() {
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        String deviceId;
        // Without the push service, the cached value is the only source of the ID.
        if (pushService == null) {
            deviceId = LorvinexConfig.getStringByKey("deviceId");
        } else {
            deviceId = pushService.getDeviceId();
            // Only a non-empty ID is stored, so an earlier good one stays for the read below.
            if (!TextUtils.isEmpty(deviceId)) {
                LorvinexConfig.setStringByKey("deviceId", deviceId);
            }
        }

        // 上一步中pushService.getDeviceId()获取不到的话
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = LorvinexConfig.getStringByKey("deviceId");
        }

        return deviceId;
    }
}
