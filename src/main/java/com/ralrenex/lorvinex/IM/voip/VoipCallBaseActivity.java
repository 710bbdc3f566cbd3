/*
 * Base for call screens. Before the base onCreate runs, it reads the call parameters from the
 * launching Intent. Missing target and order ids fall back to values kept in VoiPCallHelper, and
 * the chosen ids are written back there. Call-state events from EventBus are filtered to this call
 * and run on the UI thread through hooks that subclasses override. Helpers notify the server of a
 * new call or a hangup, and they post a call-record custom message into the one-to-one chat.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.entity.conversation.VoipCallMessageBody;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.until.YWIMCoreHelper;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * 语音、视频通话界面的基类：从Intent读出通话参数，把 VoiPCallHelper 转发的通话状态分发到
 * onProceeding/onAlerting/onAnswered/onFailed/onReleased，并在聊天里留下通话记录消息。
 */
public abstract class VoipCallBaseActivity extends LorvinexBaseActivity {

    /** 是否来电 */
    public static final String EXTRA_INCOMING = "EXTRA_INCOMING";
    /** 来电的通话id */
    public static final String EXTRA_CALL_ID = "EXTRA_CALL_ID";
    /** 对方的通话号码 */
    public static final String EXTRA_CALL_NUMBER = "EXTRA_CALL_NUMBER";
    /** 对方的用户id */
    public static final String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    /** 约会（订单）id */
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /** 通话类型 ECVoIPCallManager.CallType */
    public static final String EXTRA_CALL_TYPE = "EXTRA_CALL_TYPE";

    /**
     * Call parameters are read once in onCreate; subclasses use them directly.
     */
    protected boolean mIncomingCall;
    protected String mCallId;
    protected String mCallNum;
    protected int mTargetId;
    protected int mOrderId;
    protected ECVoIPCallManager.CallType mCallType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the fields are already set for anything the
        // base onCreate calls back into.
        readCallInfo(getIntent());
        super.onCreate(savedInstanceState);
    }

    private void readCallInfo(Intent intent) {
        mIncomingCall = intent.getBooleanExtra(EXTRA_INCOMING, false);
        mCallId = intent.getStringExtra(EXTRA_CALL_ID);
        mCallNum = intent.getStringExtra(EXTRA_CALL_NUMBER);
        // When the Intent lacks an id, the value kept in VoiPCallHelper is used, so a screen
        // opened without extras keeps the current target and order.
        mTargetId = intent.getIntExtra(EXTRA_TARGET_ID, VoiPCallHelper.getTargetUserId());
        mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, VoiPCallHelper.getOrderId());
        mCallType = (ECVoIPCallManager.CallType) intent.getSerializableExtra(EXTRA_CALL_TYPE);
        // A missing call type defaults to voice.
        if (mCallType == null) {
            mCallType = ECVoIPCallManager.CallType.VOICE;
        }
        // Writing the ids back keeps VoiPCallHelper in step with this screen for later fallbacks.
        VoiPCallHelper.setTargetUserId(mTargetId);
        VoiPCallHelper.setOrderId(mOrderId);
    }

    /**
     * VoiPCallHelper 通过EventBus发出的通话状态，只处理本次通话的。
     */
    @Subscribe
    public void onEvent(final ECVoIPCallManager.VoIPCall voipCall) {
        // An event is dropped only when both call ids are known and differ; if either this screen
        // or the event has no call id, the event passes through.
        if (voipCall == null || (mCallId != null && voipCall.callId != null && !mCallId.equals(voipCall.callId))) {
            return;
        }
        // The hooks always run on the UI thread, whatever thread posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (voipCall.callState) {
                    case ECCALL_PROCEEDING:
                        onProceeding(voipCall);
                        break;
                    case ECCALL_ALERTING:
                        onAlerting(voipCall);
                        break;
                    case ECCALL_ANSWERED:
                        onAnswered(voipCall);
                        break;
                    case ECCALL_FAILED:
                        onFailed(voipCall);
                        break;
                    case ECCALL_RELEASED:
                        onReleased(voipCall);
                        break;
                    // Other states are ignored.
                    default:
                        break;
                }
            }
        });
    }

    /** 呼叫进行中 */
    protected void onProceeding(ECVoIPCallManager.VoIPCall voipCall) {
    }

    /** 对方振铃 */
    protected void onAlerting(ECVoIPCallManager.VoIPCall voipCall) {
    }

    /** 对方接听 */
    protected void onAnswered(ECVoIPCallManager.VoIPCall voipCall) {
    }

    /** 呼叫失败 */
    protected void onFailed(ECVoIPCallManager.VoIPCall voipCall) {
    }

    /** 通话结束 */
    protected void onReleased(ECVoIPCallManager.VoIPCall voipCall) {
    }

    /**
     * 发起通话后通知服务器：类型1为语音，2为视频。
     */
    protected void requestNotification() {
        // Video maps to 2, and every other call type maps to 1.
        ChatHttpManage.getInstance().notificationVoip(mTargetId, mCallType == ECVoIPCallManager.CallType.VIDEO ? 2 : 1);
    }

    /**
     * 挂断后告诉服务器中断了这次约会的通话记录。
     */
    protected void requestHangup() {
        // The result is ignored in every case.
        ChatHttpManage.getInstance().recordHangup(mOrderId, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object backObject, boolean isCache) {
            }

            @Override
            public void onError(String e) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }

    /**
     * 在与对方的单聊里发一条通话记录消息。
     * @param action   connected、fail、cancel 等，见 VoipCallMessageBody
     * @param duration 通话时长文字，未接通时为空
     */
    protected void sendVoipMessage(String action, String duration) {
        // With no known target (id 0 or below), no record is posted.
        if (mTargetId <= 0) {
            return;
        }
        VoipCallMessageBody body = new VoipCallMessageBody();
        body.setCallType(mCallType == ECVoIPCallManager.CallType.VIDEO ? VoipCallMessageBody.CALL_TYPE_VIDEO : VoipCallMessageBody.CALL_TYPE_VOICE);
        body.setAction(action);
        body.setDuration(duration);
        // The caller is set to the local user id and the callee to the target id.
        body.setCallerID(String.valueOf(LorvinexConfig.getUserId()));
        body.setCalleeID(String.valueOf(mTargetId));
        // The visible text follows the action: connected with duration 02:15 gives "通话时长 02:15",
        // and any action not listed falls back to the ended text.
        if (VoipCallMessageBody.ACTION_CONNECTED.equals(action)) {
            body.setText("通话时长 " + duration);
        } else if (VoipCallMessageBody.ACTION_CANCLE.equals(action)) {
            body.setText("已取消");
        } else if (VoipCallMessageBody.ACTION_FAIL.equals(action)) {
            body.setText("呼叫失败");
        } else {
            body.setText("通话已结束");
        }
        // The call body is packed into its own content first. That packed string then becomes the
        // real data of a UserCardMessageBody, whose own packed content is what the message
        // carries.
        body.setContent(body.pack());
        UserCardMessageBody card = new UserCardMessageBody();
        card.setSummary(body.getSummary());
        card.setRealData(body.getContent());
        card.setContent(card.pack());
        // The card is wrapped as a custom message and sent to the target's one-to-one conversation
        // through YWIMCoreHelper.
        YWMessage message = YWMessageChannel.createCustomMessage(card);
        YWIMCoreHelper.sendP2pMessage(String.valueOf(mTargetId), message);
    }
}
