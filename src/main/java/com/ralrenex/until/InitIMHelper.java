/*
 * Sets a share-channel domain, initializes the IM SDK for the application, and switches SDK log
 * output according to LorvinexConfig.isDebug().
 */
package com.ralrenex.until;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;
import com.ralrenex.config.LorvinexConfig;

public class InitIMHelper {


    public static void initYWIMSDK(Application application) {
        SysUtil.setShareChannelDomain(3);
        YWIMCoreHelper.initIMSDK(application);
        YWAPI.enableSDKLogOutput(LorvinexConfig.isDebug());
    }
}
