/*
 * Voice call screen; a video call type is forwarded to VideoActivity with the same intent.
 * onCreate picks one of three layouts: connected when a call is already answered, incoming, or
 * outgoing, in which case it dials. The base class's call-state callbacks then drive the screen:
 * progress cancels a pending redial, an answer switches to the connected view, a failure may
 * redial, and a release ends the screen. The three control buttons change meaning with the call
 * state, and the duration text follows DurationEventMessage events from VoiPCallHelper.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.DurationEventMessage;
import com.ralrenex.myview.ImageWithTextButton;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.myview.WaitingTextView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

import org.greenrobot.eventbus.Subscribe;

/**
 * Voip 语音通话界面
 */
public class VoipCallActivity extends VoipCallBaseActivity implements View.OnClickListener{
    private static final String TAG = "VoipCallActivity";
    @Bind(R.id.iv_head)
    RoundImageView mHead;
    @Bind(R.id.tv_name)
    TextView mName;
    @Bind(R.id.tv_connecting)
    WaitingTextView mWaitingView;
    @Bind(R.id.btn_minimize)
    ImageButton mMinimizeBtn;      // 最小化
    @Bind(R.id.tv_duration)
    TextView mDuration;     // 通话时长
    // 通话控制
    @Bind(R.id.btn_first_controller)
    ImageWithTextButton mFirstControlBtn;
    @Bind(R.id.btn_second_controller)
    ImageWithTextButton mSecondControlBtn;
    @Bind(R.id.btn_third_controller)
    ImageWithTextButton mThirdControlBtn;

    public static final String ACTION_VOIP_VOICE_CALL = "com.ralrenex.lorvinex.ACTION_VOIP_VOICE_CALL";
    /**
     * Starts at 1 on the first outgoing dial and grows by one per retry; a retry is scheduled only
     * while it is below 20, so at most 20 dials in total.
     */
    private int mCallTimes;         // 呼出次数 通常超过20次就结束呼出
    /**
     * Set when the call is answered or the screen reopens during an answered call; onReleased uses
     * it to report a connected call.
     */
    private boolean isConnented;    // 是否已经连接上

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Video calls are not handled here: the screen forwards to VideoActivity and closes
        // itself.
        if(mCallType == ECVoIPCallManager.CallType.VIDEO){
            startVideoActivity();
            finish();
        }else{
            setContentView(R.layout.layout_voice);
            initVoiceView();
            // An answered call is still active, for example after minimizing, so the connected
            // view is shown at once and nothing is dialed.
            if(VoiPCallHelper.isCalling){
                isConnented = true;
                initConnectView();
            }else{
                if(mIncomingCall){  // 来电
                    setUserView();
                    initIncomingView();
                    // The call id is stored in VoiPCallHelper so the call can still be found if
                    // this screen is closed and reopened.
                    VoiPCallHelper.setCallId(mCallId);
                }else{  // 去电
                    // Dials with this user's id and the order id as user info, the same values the
                    // redial task sends.
                    mCallId = VoiPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, mCallNum, new VoIPCallUserInfo(String.valueOf(LorvinexConfig.getUserId()), String.valueOf(mOrderId)));
                    mCallTimes = 1;
                    requestNotification();
                    setUserView();
                    initCallOutView();
                    VoiPCallHelper.setCallId(mCallId);
                }
            }

        }

    }

    private void initVoiceView(){
        ButterKnife.bind(this);

        mMinimizeBtn.setOnClickListener(this);
        mFirstControlBtn.setOnClickListener(this);
        mSecondControlBtn.setOnClickListener(this);
        mThirdControlBtn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Subscribe
    public void onEvent(final DurationEventMessage message){
        // Duration events come from the helper's Timer thread, so the text is set on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = ComputingTime.formatVoipCallTime(message.duration);
                mDuration.setText(text);
            }
        });
    }

    @Override
    protected void onProceeding(ECVoIPCallManager.VoIPCall voipCall) {
        super.onProceeding(voipCall);
        Log.d(TAG, "呼叫进行中");
        // Once the call progresses, any pending redial is removed so a second call is not started.
        removeCallback(mCountiueCallTask);
    }

    @Override
    protected void onAlerting(ECVoIPCallManager.VoIPCall voipCall) {
        super.onAlerting(voipCall);
        Log.d(TAG, "呼叫对方振铃");
        removeCallback(mCountiueCallTask);
    }

    @Override
    protected void onAnswered(ECVoIPCallManager.VoIPCall voipCall) {
        super.onAnswered(voipCall);
        isConnented = true;
        initConnectView();

    }

    @Override
    protected void onFailed(ECVoIPCallManager.VoIPCall voipCall) {
        super.onFailed(voipCall);
        Log.d(TAG, "呼叫失败");

        // Only failure reason 175404 triggers a redial, scheduled after 5000 ms while under 20
        // attempts. Any other failure shows the reason, releases the call, reports "fail" on the
        // calling side and closes the screen.
        if(voipCall.reason == 175404 && mCallTimes < 20){    // 5秒后重新呼出
            postDelayed(mCountiueCallTask, 5 * 1000);
            mCallTimes += 1;
        }else{
            String resson = CallFailReason.getCallFailReason(this, voipCall.reason);
            showMsg(resson);
            VoiPCallHelper.releaseCall(mCallId);
            if(!mIncomingCall){
                sendVoipMessage("fail", "");
            }
            if(!isFinishing()){
                finish();
            }
        }
    }

    @Override
    protected void onReleased(ECVoIPCallManager.VoIPCall voipCall) {
        super.onReleased(voipCall);
        Log.d(TAG, "通话结束，通话完全释放");
        // Only the caller reports a connected call, with the helper's duration formatted as call
        // time.
        if(!mIncomingCall && isConnented){
            sendVoipMessage("connected", ComputingTime.formatVoipCallTime(VoiPCallHelper.getDuration()));
        }

        if(!isFinishing()){
            finish();
        }
    }

    // 来电页面初始化
    private void initIncomingView(){
        mWaitingView.setText("邀请你语音聊天");
        mWaitingView.startAnimation();
        mDuration.setVisibility(View.GONE);
        mMinimizeBtn.setVisibility(View.GONE);
        showCallBtn(mFirstControlBtn);
        mFirstControlBtn.setImageResource(R.drawable.hangup_btn_selector);
        mFirstControlBtn.setTextContent("拒绝");
        showCallBtn(mSecondControlBtn);
        mSecondControlBtn.setImageResource(R.drawable.answer_btn_selector);
        mSecondControlBtn.setTextContent("接听");
        hideCallBtn(mThirdControlBtn);

    }

    /**
     * Hides the button's parent container, not the button itself, so its whole slot disappears; a
     * button without a parent is left as is.
     */
    private void hideCallBtn(View btn){
        ViewGroup parent = (ViewGroup) btn.getParent();
        if(parent != null){
            parent.setVisibility(View.GONE);
        }
    }

    private void showCallBtn(View btn){
        ViewGroup parent = (ViewGroup) btn.getParent();
        if(parent != null){
            parent.setVisibility(View.VISIBLE);
        }
    }

    // 去电页面初始化
    private void initCallOutView(){
        mWaitingView.setText("正在等待对方接受邀请");
        mWaitingView.startAnimation();
        mDuration.setVisibility(View.GONE);
        mMinimizeBtn.setVisibility(View.GONE);
        showCallBtn(mFirstControlBtn);
        mFirstControlBtn.setImageResource(R.drawable.hangup_btn_selector);
        mFirstControlBtn.setTextContent("取消");
        hideCallBtn(mSecondControlBtn);
        hideCallBtn(mThirdControlBtn);
    }

    // 通话中页面初始化
    private void initConnectView(){
        setUserView();
        mDuration.setVisibility(View.VISIBLE);
        mMinimizeBtn.setVisibility(View.VISIBLE);
        mWaitingView.stopAnimation();
        mWaitingView.setVisibility(View.GONE);
        showCallBtn(mFirstControlBtn);
        showCallBtn(mSecondControlBtn);
        showCallBtn(mThirdControlBtn);
        mFirstControlBtn.setImageResource(R.drawable.ic_mute_uncheck);
        mFirstControlBtn.setTextContent("静音");
        mSecondControlBtn.setImageResource(R.drawable.hangup_btn_selector);
        mSecondControlBtn.setTextContent("挂断");
        mThirdControlBtn.setImageResource(R.drawable.ic_handfree_uncheck);
        mThirdControlBtn.setTextContent("免提");

    }

    private void setUserView(){
        // The user lookup runs only for a positive target id; otherwise the avatar and name keep
        // their layout defaults, as they do when the lookup returns null.
        if(mTargetId > 0){
            UserCententManager.getMessageManager(getApplicationContext()).getUserInfoItem(mTargetId, new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo info) {
                    if(info != null){
                        ImageLoader.getInstance().displayImage(info.getAvatar(), mHead);
                        mName.setText(UserHelper.getFriendGemo(info.getId(), info.getNickname()));
                    }
                }
            });
        }

    }

    /**
     * 处理视频点击
     */
    private void startVideoActivity() {
        // Copies the current intent so all its extras reach VideoActivity.
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(this, VideoActivity.class));
        startActivity(intent);
    }

    /**
     * Redials the same number with the same user info and replaces mCallId, so a later cancel or
     * release targets the new call.
     */
    private Runnable mCountiueCallTask = new Runnable() {
        @Override
        public void run() {
            mCallId = VoiPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, mCallNum, new VoIPCallUserInfo(String.valueOf(LorvinexConfig.getUserId()), String.valueOf(mOrderId)));
            VoiPCallHelper.setCallId(mCallId);
        }
    };

    private void onClickMute(){
        VoiPCallHelper.setMute();
        changeMuteBtnState();
    }

    /**
     * Reads the mute state back from the SDK after the toggle instead of flipping the icon
     * locally, so the icon matches what the SDK reports.
     */
    private void changeMuteBtnState(){
        if(VoiPCallHelper.getMute()){
            mFirstControlBtn.setImageResource(R.drawable.ic_mute_checked);
        }else{
            mFirstControlBtn.setImageResource(R.drawable.ic_mute_uncheck);
        }
    }

    // 点击拒绝电话按钮
    private void onClickReject(){
        VoiPCallHelper.rejectCall(mCallId);
        // Closes the screen right after rejecting, without waiting for a release event.
        finish();
    }

    private void onClickAnswer(){
        VoiPCallHelper.acceptCall(mCallId);
    }

    private void onClickHandFree(){
        VoiPCallHelper.setHandFree();
        changeHandFreeBtnState();
    }

    private void changeHandFreeBtnState(){
        if(VoiPCallHelper.getHandFree()){
            mThirdControlBtn.setImageResource(R.drawable.ic_handfree_checked);
        }else{
            mThirdControlBtn.setImageResource(R.drawable.ic_handfree_uncheck);
        }
    }

    // 点击取消打给对方的电话
    private void onClickCancle(){
        // Cancelling releases the call, clears the target user, removes any pending redial so the
        // cancelled call is not dialed again, and reports "cancel".
        VoiPCallHelper.releaseCall(mCallId);
        VoiPCallHelper.setTargetUserId(0);
        removeCallback(mCountiueCallTask);
        sendVoipMessage("cancel", "");
        finish();
    }

    // 点击挂断
    private void onClickHangup(){
        VoiPCallHelper.releaseCall(mCallId);
        requestHangup();
    }

    @Override
    public void onClick(View v) {
        // Button meaning depends on state: the first mutes during a call, rejects an incoming call
        // and cancels an outgoing one. The second hangs up during a call and answers an incoming
        // one. The third toggles hands-free only during a call.
        switch (v.getId()){
            case R.id.btn_minimize: // 最小化
                // Minimizing just closes the screen; the call continues and reopening finds
                // isCalling set.
                finish();
                break;
            case R.id.btn_first_controller: // 取消，拒绝，静音键
                if(VoiPCallHelper.isHoldingCall()){ //静音
                    onClickMute();
                }else{
                    if(mIncomingCall){  //拒绝
                        onClickReject();
                    }else{  //取消
                        onClickCancle();
                    }
                }
                break;
            case R.id.btn_second_controller: // 挂断，接听
                if(VoiPCallHelper.isHoldingCall()){ //挂断
                    onClickHangup();
                }else{  //接听
                    if(mIncomingCall){
                        onClickAnswer();
                    }
                }
                break;
            case R.id.btn_third_controller: // 免提
                if(VoiPCallHelper.isHoldingCall()){
                    onClickHandFree();
                }
                break;
        }

    }
}
