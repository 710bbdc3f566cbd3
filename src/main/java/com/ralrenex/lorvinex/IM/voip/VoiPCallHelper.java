/*
 * Wraps the VoIP SDK's call manager and setup manager behind static methods, keeping per-call
 * state (target user, order id, call id, duration, last call entry) in one instance created when
 * the class loads. Each call-control method first runs initCall, which fetches the managers from
 * VoipSDKHelper and registers the internal listener, then forwards the request to the SDK. SDK
 * call events arrive in SubVoIPCallback, which stores the latest VoIPCall and sets isCalling. It
 * also reposts the event on EventBus, starts or stops a one-second duration timer, and clears the
 * per-call fields once the call is released or failed. getMute and getHandFree do not run
 * initCall, so they only see managers fetched by an earlier call.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.text.TextUtils;
import android.util.Log;

import com.ralrenex.entity.event.DurationEventMessage;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * voip 工具类
 */
public class VoiPCallHelper implements ECVoIPCallManager.OnMakeCallBackListener {
    private static final String TAG = "VoiPCallHelper";
    private static final boolean DEBUG = true;

    private static VoiPCallHelper ourInstance = new VoiPCallHelper();

    private ECVoIPCallManager mCallInterface;
    private ECVoIPSetupManager mCallSetInterface;
    private SubVoIPCallback mVoIPCallback = new SubVoIPCallback();
    private Timer mTimer;
    private int mDuration;
    private ECVoIPCallManager.VoIPCall mCallEntry;
    public static boolean isCalling = false;

    private String mCallId = "";
    private int mTargetUserId;
    private int mOrderId;// 约会id

    private VoiPCallHelper() {

    }

    /**
     * Splits srcText by separator, which TextUtils.split treats as a regular expression, and
     * returns the last piece; "a/b/c" with "/" gives "c". Empty text gives an empty array, so
     * index 0 throws, the exception is caught and null is returned.
     */
    public static String getLastwords(String srcText, String separator){

        try{
            String strings[] = TextUtils.split(srcText, separator);
            return strings[strings.length - 1 < 0 ? 0 : strings.length - 1];
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * These accessors read and write the singleton's per-call fields; onCallEvents zeroes them
     * when a call is released or fails, so values set earlier do not outlive that call.
     */
    public static void setTargetUserId(int targetUserId){
        getInstance().mTargetUserId = targetUserId;
    }

    public static int getTargetUserId(){
        return getInstance().mTargetUserId;
    }

    public static void setOrderId(int orderId){
        getInstance().mOrderId = orderId;
    }

    public static int getOrderId(){
        return getInstance().mOrderId;
    }

    public static void setCallId(String callId){
        getInstance().mCallId = callId;
    }

    public static String getCallId(){
        return getInstance().mCallId;
    }
    /**
     * 创建一个即时通话
     *
     * @param callType
     *            请求类型（语音、视频）
     * @param callNum
     *            对方号码
     * @param userInfo
     *            开发者可定义的扩展信息
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String callNum, VoIPCallUserInfo userInfo) {
        // Stays null when the call manager is unavailable; otherwise it is whatever id the SDK
        // returns for the new call.
        String callId = null;
        initCall();
        if(getInstance().mCallInterface == null){
            Log.e(TAG, "make call error : ECVoIPCallManager null");
        }else{
            // The user info goes to the setup manager before dialing so it belongs to this call;
            // without a setup manager the call is still placed, just without it.
            if(getInstance().mCallSetInterface != null){
                getInstance().mCallSetInterface.setVoIPCallUserInfo(userInfo);
            }
            callId = getInstance().mCallInterface.makeCall(callType, callNum);
        }
        return callId;
    }

    /**
     * Seconds counted by SimpleTimerTask since the call was answered; reset to 0 on answer and
     * again when the call ends.
     */
    public static int getDuration(){
        return getInstance().mDuration;
    }

    public static void setDuration(int duration){
        getInstance().mDuration = duration;
    }


    /**
     * 是否禁音
     */
    public static boolean getMute(){
        boolean mute = false;
        if(getInstance().mCallSetInterface == null){
            Log.e(TAG, "get mute error : CallSetInterface null");
        }else{
            mute =  getInstance().mCallSetInterface.getMuteStatus();
        }
        return mute;
    }

    /**
     * 是否免提
     */
    public static boolean getHandFree(){
        boolean enable = false;
        if(getInstance().mCallSetInterface == null){
            Log.e(TAG, "get hand free error : CallSetInterface null");
        }else{
            enable = getInstance().mCallSetInterface.getLoudSpeakerStatus();
        }
        return enable;
    }

    public static void setMute(){

        initCall();

        if(getInstance().mCallSetInterface == null){
            Log.e(TAG, "set mute error : CallSetInterface null");
        }else{
            // Toggles rather than sets: it reads the current mute status and writes the opposite,
            // so each press flips it.
            getInstance().mCallSetInterface.setMute(!getInstance().mCallSetInterface.getMuteStatus());
        }

    }

    public static void setHandFree(){

        initCall();

        if(getInstance().mCallInterface == null){
            Log.e(TAG, "set hand free error : CallSetInterface null");
        }else{
            // Same toggle pattern for the loudspeaker: the current status is read and its opposite
            // applied.
            getInstance().mCallSetInterface.enableLoudSpeaker(!getInstance().mCallSetInterface.getLoudSpeakerStatus());
        }
    }

    public static void releaseCall(String callId){

        initCall();

        if(getInstance().mCallInterface == null){
            Log.e(TAG, "release call error : ECVoIPCallManager null");
        }else{
            getInstance().mCallInterface.releaseCall(callId);
        }
    }

    public static void acceptCall(String callId){

        initCall();

        if(getInstance().mCallInterface == null){
            Log.e(TAG, "accept call error : ECVoIPCallManager null");
        }else{
            getInstance().mCallInterface.acceptCall(callId);
        }
    }

    public static void rejectCall(String callId){

        initCall();

        if(getInstance().mCallInterface == null){
            Log.e(TAG, "reject call error : ECVoIPCallManager null");
        }else{
            getInstance().mCallInterface.rejectCall(callId, 175486);
        }

    }

    /**
     * Runs before every call-control action, so managers that VoipSDKHelper replaces are picked
     * up, and the listener is registered again on the current call manager each time. It does
     * nothing once ourInstance is null.
     */
    private static void initCall(){
        if(ourInstance != null){
            ourInstance.mCallInterface = VoipSDKHelper.getVoIPCallManager();
            ourInstance.mCallSetInterface = VoipSDKHelper.getVoIPSetManager();
            if(ourInstance.mCallInterface != null){
                ourInstance.mCallInterface.setOnVoIPCallListener(getInstance().mVoIPCallback);
            }
        }
    }

    /**
     * 这是返回当前voip 信息的接口
     */
    public static ECVoIPCallManager.VoIPCall getCallEntry(){
        return getInstance().mCallEntry;
    }

    /**
     * True only while the most recent call event was ECCALL_ANSWERED.
     */
    public static boolean isHoldingCall(){
        return isCalling;
    }

    public static VoiPCallHelper getInstance() {
        return ourInstance;
    }

    public void release(){
        ourInstance = null;
    }

    @Override
    public void onMakeCallback(ECError error, String callId, String callNumber) {

    }

    /**
     * Inner class, so its callbacks write straight into the singleton's fields.
     */
    private class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener{

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            EventBus.getDefault().post(videoRatio);
        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType currentCallType) {

        }

        @Override
        public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType remoteCallType) {

        }

        /**
         * 通话回调
         * @param voipCall
         *            通话状态
         */
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {

            if (voipCall != null) {
                if (DEBUG) {
                    Log.d(TAG, "被叫号码 : " + voipCall.called);
                    Log.d(TAG, "呼出号码 : " + voipCall.caller);
                    Log.d(TAG, "该次呼叫的唯一标识 : " + voipCall.callId);
                    Log.d(TAG, "呼叫状态 : " + voipCall.callState);
                    Log.d(TAG, "呼叫类型 : " + voipCall.callType);
                    Log.d(TAG, "呼叫类型（来电、去电） : " + voipCall.direct);
                    Log.d(TAG, "========================================");
                }

                mCallEntry = voipCall;
                // Any state other than answered clears isCalling, including proceeding and
                // alerting.
                isCalling = voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;

                EventBus.getDefault().post(voipCall);

                // On answer the count restarts from 0; with delay 0 and period 1000 ms the first
                // tick fires at once, posting 1, then 2 one second later, and so on.
                if(isCalling){
                    mDuration = 0;
                    mTimer = new Timer();
                    mTimer.schedule(new SimpleTimerTask(), 0, 1000);
                }else{
                    // In every non-answered state, notification 1 is cancelled and any running
                    // duration timer is stopped and dropped.
                    VoipNotificationManager.cancelCCPNotification(1);
                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }
                }

                // 呼叫结束
                if(voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED || voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED){
                    mDuration = 0;
                    mTargetUserId = 0;
                    mOrderId = 0;
                    mCallId = null;
                    mCallEntry = null;
                }

            }

        }

        /**
         * 通话过程中的dtmf信息
         * @param callid callId
         * @param dtmf dtmf
         */
        @Override
        public void onDtmfReceived(String callid, char dtmf) {

        }

    }

    /**
     * Runs on the Timer's own thread, so subscribers to DurationEventMessage must switch to the UI
     * thread themselves before touching views.
     */
    private class SimpleTimerTask extends TimerTask{

        @Override
        public void run() {
            mDuration += 1;
            EventBus.getDefault().post(new DurationEventMessage(mDuration));
        }

    }
}
