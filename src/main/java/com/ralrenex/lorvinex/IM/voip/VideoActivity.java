/*
 * Runs one video call screen, incoming or outgoing, on top of the call state kept by
 * VoipCallBaseActivity. onCreate binds the views and registers both surfaces with the SDK. It then
 * either shows the incoming prompt or places the call and records the call id with VoiPCallHelper.
 * The base class's call callbacks drive the layout from waiting, to in-call, to finished. A
 * not-found failure is redialed on a timer. The two control buttons change their role depending on
 * whether a call is being held. Duration events from EventBus update the timer text.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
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
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import org.greenrobot.eventbus.Subscribe;

public class VideoActivity extends VoipCallBaseActivity implements View.OnClickListener {

	private static final String TAG = "VideoActivity";
	public static final String ACTION_VOIP_VIDEO_CALL = "com.ralrenex.lorvinex.ACTION_VOIP_VIDEO_CALL";

	/**
	 * Set only in onAnswered. onReleased uses it to decide whether to send a "connected" message
	 * with the call duration.
	 */
	private boolean isConnented;

	/**
	 * Outgoing attempts so far. onCreate sets it to 1 and onFailed increments it on each not-found
	 * redial.
	 */
	private int mCallTimes; // 呼叫次数

	@Bind(R.id.iv_head)
	RoundImageView mHead;

	@Bind(R.id.tv_name)
	TextView mName;

	@Bind(R.id.group_user)
	ViewGroup mInfoGroup;

	@Bind(R.id.tv_connecting)
	WaitingTextView mWaitingView;

	@Bind(R.id.group_full_surface)
	RelativeLayout mFullSurfaceGroup;

	@Bind(R.id.sv_full)
	SurfaceView mFullSurface;

	@Bind(R.id.sv_small)
	ECCaptureView mSmallSurface;

	@Bind(R.id.tv_duration)
	TextView mDuration;

	@Bind(R.id.btn_first_controller)
	ImageWithTextButton mFirstControlBtn;

	@Bind(R.id.btn_second_controller)
	ImageWithTextButton mSecondControlBtn;

	@Bind(R.id.group_controller)
	ViewGroup mControlGroup;

	private static final int WINDOW_FULL = 1;

	private static final int WINDOW_NOT_FULL = 2;

	/**
	 * Toggled by tapping the control group while a call is held. It records whether the
	 * full-screen state is active.
	 */
	private int mWindowState = WINDOW_NOT_FULL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video);

		// Must run before either branch, because setUserView and the init*View methods use the
		// bound fields.
		initVideoView();

		if (mIncomingCall) {
			setUserView();
			initIncomingView();
			VoiPCallHelper.setCallId(mCallId);
		} else {
			// The user info carries this user's id and the order id. The returned id replaces
			// mCallId and is then handed to the helper.
			mCallId = VoiPCallHelper.makeCall(ECVoIPCallManager.CallType.VIDEO, mCallNum,
					new VoIPCallUserInfo(String.valueOf(LorvinexConfig.getUserId()), String.valueOf(mOrderId)));
			mCallTimes = 1;
			requestNotification();
			setUserView();
			initCallOutView();
			VoiPCallHelper.setCallId(mCallId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes the local capture preview only for video calls whose view has been bound.
		if (mCallType == ECVoIPCallManager.CallType.VIDEO && mSmallSurface != null) {
			mSmallSurface.onResume();
		}
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	private void initVideoView() {
		ButterKnife.bind(this);

		mFirstControlBtn.setOnClickListener(this);
		mSecondControlBtn.setOnClickListener(this);
		mControlGroup.setOnClickListener(this);

		// Draws the capture view above the full surface, so the small preview stays visible over
		// it.
		mSmallSurface.setZOrderMediaOverlay(true);
		mFullSurface.getHolder().setFixedSize(240, 320);

		// Hands both surfaces to the SDK; the ECCaptureView is the one that supplies the local
		// camera.
		ECDevice.getECVoIPSetupManager().setVideoView(mFullSurface, mSmallSurface);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Subscribe
	public void onEvent(final DurationEventMessage message) {
		// The event may be delivered off the main thread, so the text update is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String time = ComputingTime.formatVoipCallTime(message.duration);
				mDuration.setText(time);
			}
		});
	}

	@Override
	protected void onProceeding(ECVoIPCallManager.VoIPCall voipCall) {
		super.onProceeding(voipCall);
		Log.d(TAG, "呼叫进行中");
		// The attempt is progressing, so any pending redial is dropped to avoid a second call
		// being placed.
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
		// Set before the layout changes, so a later release reports a connected call.
		isConnented = true;
		initConnectView();
		// 设置免提
		if (!VoiPCallHelper.getHandFree()) {
			VoiPCallHelper.setHandFree();
		}
	}

	@Override
	protected void onFailed(ECVoIPCallManager.VoIPCall voipCall) {
		super.onFailed(voipCall);
		Log.d(TAG, "呼叫失败");
		// 判断失败原因以及本地重呼策略
		if ((voipCall.reason == 175404) && mCallTimes < 20) {
			// 对方不在线，5秒后重呼
			postDelayed(mCountiueCallTask, 5000L);
			// Counted after scheduling. Starting from 1 and redialing only below 20, an offline
			// callee is dialed at most 20 times in all, 5 s apart.
			mCallTimes++;
		} else {
			// 提示用户
			String resson = CallFailReason.getCallFailReason(this, voipCall.reason);
			// Reached for any other reason code, or for a not-found failure once the counter
			// reaches 20. The reason is shown, the call is released, the caller reports "fail",
			// and the screen closes.
			showMsg(resson);
			VoiPCallHelper.releaseCall(mCallId);
			if (!mIncomingCall) {
				sendVoipMessage("fail", "");
			}

			// Guards against finishing an activity that is already closing.
			if (!isFinishing()) {
				finish();
			}
		}
	}

	@Override
	protected void onReleased(ECVoIPCallManager.VoIPCall voipCall) {
		super.onReleased(voipCall);
		Log.d(TAG, "通话结束，通话完全释放");

		// Only the calling side reports, and only for a call that was answered, passing the
		// helper's duration formatted as text.
		if (!mIncomingCall && isConnented) {
			sendVoipMessage("connected", ComputingTime.formatVoipCallTime(VoiPCallHelper.getDuration()));
		}

		if (!isFinishing()) {
			finish();
		}
	}

	private void setUserView() {

		// No lookup is made for a non-positive id. The callback updates the avatar and name only
		// when a user comes back.
		if (mTargetId > 0) {
			UserCententManager.getMessageManager(getApplicationContext()).getUserInfoItem(mTargetId, new UserCententManager.OnUserRequest() {

				@Override
				public void onUser(UserInfo mUser) {
					if (mUser != null) {
						ImageLoader.getInstance().displayImage(mUser.getAvatar(), mHead);
						mName.setText(UserHelper.getFriendGemo(mUser.getId(), mUser.getNickname()));
					}
				}
			});
		}
	}

	/**
	 * In-call layout: both video surfaces are shown, the caller info is hidden, and the buttons
	 * become hang-up and switch-camera.
	 */
	private void initConnectView() {

		setUserView();
		mSmallSurface.setVisibility(View.VISIBLE);
		mFullSurfaceGroup.setVisibility(View.VISIBLE);
		mInfoGroup.setVisibility(View.GONE);
		mDuration.setVisibility(View.VISIBLE);

		showCallBtn(mFirstControlBtn);
		showCallBtn(mSecondControlBtn);

		mFirstControlBtn.setImageResource(R.drawable.hangup_btn_selector);
		mFirstControlBtn.setTextContent("挂断");

		mSecondControlBtn.setImageResource(R.drawable.change_camera_btn_selector);
		mSecondControlBtn.setTextContent("切换摄像头");

	}

	/**
	 * The incoming prompt offers reject on the first button and answer on the second; the video
	 * and timer stay hidden until answered.
	 */
	private void initIncomingView() {
		// 收到来电
		mWaitingView.setText("邀请你视频聊天");
		mWaitingView.startAnimation();

		mFullSurfaceGroup.setVisibility(View.GONE);
		mSmallSurface.setVisibility(View.GONE);
		mDuration.setVisibility(View.GONE);

		showCallBtn(mFirstControlBtn);
		mFirstControlBtn.setImageResource(R.drawable.hangup_btn_selector);
		mFirstControlBtn.setTextContent("拒绝");

		showCallBtn(mSecondControlBtn);
		mSecondControlBtn.setImageResource(R.drawable.answer_btn_selector);
		mSecondControlBtn.setTextContent("接听");

	}

	/**
	 * The outgoing prompt offers only cancel; the second button's container is hidden until
	 * connected.
	 */
	private void initCallOutView() {
		// 初始化呼出界面
		mWaitingView.setText("拨号中");
		mWaitingView.startAnimation();

		mFullSurfaceGroup.setVisibility(View.GONE);
		mSmallSurface.setVisibility(View.GONE);
		mDuration.setVisibility(View.GONE);

		showCallBtn(mFirstControlBtn);
		mFirstControlBtn.setImageResource(R.drawable.hangup_btn_selector);
		mFirstControlBtn.setTextContent("取消");

		hideCallBtn(mSecondControlBtn);
	}

	/**
	 * Shows the button's parent container rather than the button, so the whole slot appears. A
	 * button with no parent is left unchanged.
	 */
	private void showCallBtn(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.setVisibility(View.VISIBLE);
		}
	}

	private void hideCallBtn(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the call, then leaves the remaining teardown to the base class's requestHangup.
	 */
	private void onClickHangup() {
		VoiPCallHelper.releaseCall(mCallId);
		requestHangup();
	}

	private void onClickReject() {
		VoiPCallHelper.rejectCall(mCallId);
		finish();
	}

	/**
	 * Cancels an unanswered outgoing call. It releases it, clears the target user and drops any
	 * pending redial so none fires after leaving. It then reports "cancel" and closes.
	 */
	private void onClickCancle() {
		VoiPCallHelper.releaseCall(mCallId);
		VoiPCallHelper.setTargetUserId(0);
		removeCallback(mCountiueCallTask);
		sendVoipMessage("cancel", "");
		finish();
	}

	private void onClickAnswer() {
		VoiPCallHelper.acceptCall(mCallId);
	}

	private void onClickChangeCamare() {
		// The button is disabled around the switch call to block repeated taps.
		mSecondControlBtn.setEnabled(false);
		if (mSmallSurface != null) {
			mSmallSurface.switchCamera();
		}
		mSecondControlBtn.setEnabled(true);
	}

	/**
	 * Hides the duration and the buttons themselves while leaving their containers alone. It
	 * records the state so the next tap on the control group restores them.
	 */
	private void setFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mDuration.setVisibility(View.GONE);
		mFirstControlBtn.setVisibility(View.GONE);
		mSecondControlBtn.setVisibility(View.GONE);
		mWindowState = WINDOW_FULL;
	}

	private void cancleFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mDuration.setVisibility(View.VISIBLE);
		mFirstControlBtn.setVisibility(View.VISIBLE);
		mSecondControlBtn.setVisibility(View.VISIBLE);
		mWindowState = WINDOW_NOT_FULL;
	}

	@Override
	public void onClick(View v) {
		// While a call is held, the first button hangs up and the second switches camera. Before
		// that, the first rejects an incoming call or cancels an outgoing one, and the second
		// answers. Tapping the control group toggles full screen only during a held call.
		switch (v.getId()) {
		case R.id.group_controller:
			if (VoiPCallHelper.isHoldingCall()) {
				switch (mWindowState) {
				case WINDOW_FULL:
					cancleFullScreen();
					break;

				case WINDOW_NOT_FULL:
					setFullScreen();
					break;

				default:
					break;
				}
			}
			break;

		case R.id.btn_first_controller:
			if (VoiPCallHelper.isHoldingCall()) {
				onClickHangup();
			} else {
				if (mIncomingCall) {
					onClickReject();
				} else {
					onClickCancle();
				}
			}
			break;

		case R.id.btn_second_controller:
			if (VoiPCallHelper.isHoldingCall()) {
				onClickChangeCamare();
			} else {
				onClickAnswer();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posted by onFailed for a redial. It places a fresh video call to the same number with the
	 * same user info. It replaces mCallId, so later release and cancel act on the newest attempt.
	 */
	private Runnable mCountiueCallTask = new Runnable() {

		@Override
		public void run() {

			mCallId = VoiPCallHelper.makeCall(ECVoIPCallManager.CallType.VIDEO, mCallNum,
					new VoIPCallUserInfo(String.valueOf(LorvinexConfig.getUserId()), String.valueOf(mOrderId)));
			VoiPCallHelper.setCallId(mCallId);
		}
	};

}
