package com.yuntongxun.ecsdk.core.notify;

import com.yuntongxun.ecsdk.core.ImMessagePacket;

/** 
 * Callback for IM message sync events.
 */ 

public interface MessageCallback {

    /**
     * @param ver message Version
     */
    void onVersionChanged(int ver);	
    
    void onSyncStart();   
    
    /**
     * @param count Sync message size
     */
    void onSyncCount(int count);
    
    /**
     * @param step progress
     * @param total totalCountStep
     */
    void onSyncProgress(int step, int total);
    
    /**
     * @param error code
     * @param message error message
     */
    void onSyncError(int error, String message);

    /**
     * @param message callback Message
     */
    void onMessageReceived(ImMessagePacket message);
    
    boolean onMessageAck(int error,long message);

    void onSyncEnd();
}
