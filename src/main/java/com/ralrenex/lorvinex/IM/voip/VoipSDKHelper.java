/*
 * Gives static access to the call SDK's call manager and setup manager straight from ECDevice, so
 * callers have to check the result for null.
 */
package com.ralrenex.lorvinex.IM.voip;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * 取音视频通话SDK的管理器；SDK未初始化时返回null。
 */
public class VoipSDKHelper {

    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    public static ECVoIPSetupManager getVoIPSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }
}
