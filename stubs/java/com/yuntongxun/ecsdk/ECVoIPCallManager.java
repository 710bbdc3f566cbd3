// Stand-in for the Yuntongxun call SDK call manager: a call placed is proceeding, then ringing
// (alerting); acceptCall answers it, rejectCall refuses it (failed, with the reason given) and
// releaseCall ends it. Each change reaches the listener's onCallEvents on the main thread.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ECVoIPCallManager {
	public enum CallType {
		VOICE, VIDEO
	}

	public enum ECCallState {
		ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
	}

	public enum ECCallDirect {
		EC_OUTGOING, EC_INCOMING
	}

	public static class VoIPCall {
		public String callId;
		public String caller;
		public String called;
		public CallType callType;
		public ECCallState callState;
		public ECCallDirect direct;
		public int reason;
	}

	public interface OnMakeCallBackListener {
		void onMakeCallback(ECError error, String callId, String callNumber);
	}

	/**
	 * Only onCallEvents is ever called by this stub; the SDK also reports DTMF tones, media type
	 * switches and video size changes through the other methods.
	 */
	public interface OnVoIPListener {
		void onCallEvents(VoIPCall call);

		void onDtmfReceived(String callId, char dtmf);

		void onSwitchCallMediaTypeRequest(String callId, CallType type);

		void onSwitchCallMediaTypeResponse(String callId, CallType type);

		void onVideoRatioChanged(VideoRatio ratio);
	}

	private final Map<String, VoIPCall> mCalls = new HashMap<String, VoIPCall>();
	private OnVoIPListener mListener;
	private int mLastId;

	public void setOnVoIPCallListener(OnVoIPListener listener) {
		mListener = listener;
	}

	public synchronized String makeCall(CallType type, String number) {
		VoIPCall call = new VoIPCall();
		call.callId = "call" + (++mLastId);
		call.called = number;
		call.callType = type;
		call.direct = ECCallDirect.EC_OUTGOING;
		mCalls.put(call.callId, call);
		change(call, ECCallState.ECCALL_PROCEEDING, 0);
		// With no far end, the call then waits in the alerting state until the app calls
		// acceptCall, rejectCall or releaseCall itself; in the SDK the callee's answer, refusal or
		// hang-up moves it on.
		change(call, ECCallState.ECCALL_ALERTING, 0);
		return call.callId;
	}

	public void acceptCall(String callId) {
		VoIPCall call = find(callId);
		if (call != null) change(call, ECCallState.ECCALL_ANSWERED, 0);
	}

	public void rejectCall(String callId, int reason) {
		VoIPCall call = remove(callId);
		if (call != null) change(call, ECCallState.ECCALL_FAILED, reason);
	}

	public void releaseCall(String callId) {
		VoIPCall call = remove(callId);
		if (call != null) change(call, ECCallState.ECCALL_RELEASED, 0);
	}

	private synchronized VoIPCall find(String callId) {
		return callId == null ? null : mCalls.get(callId);
	}

	private synchronized VoIPCall remove(String callId) {
		return callId == null ? null : mCalls.remove(callId);
	}

	private void change(VoIPCall call, ECCallState state, int reason) {
		final VoIPCall event = new VoIPCall();
		event.callId = call.callId;
		event.caller = call.caller;
		event.called = call.called;
		event.callType = call.callType;
		event.direct = call.direct;
		event.callState = state;
		event.reason = reason;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.onCallEvents(event);
			}
		});
	}
}
