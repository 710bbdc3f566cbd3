// Stand-in for the Yuntongxun call SDK settings: mute and loudspeaker, caller details, video views.
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

public class ECVoIPSetupManager {
	private boolean mMute;
	private boolean mLoudSpeaker;
	private VoIPCallUserInfo mUserInfo;

	public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public boolean getMuteStatus() {
		return mMute;
	}

	/**
	 * Only stored; the SDK really mutes the microphone and, in enableLoudSpeaker, switches the
	 * speaker.
	 */
	public void setMute(boolean mute) {
		mMute = mute;
	}

	public boolean getLoudSpeakerStatus() {
		return mLoudSpeaker;
	}

	public void enableLoudSpeaker(boolean enable) {
		mLoudSpeaker = enable;
	}

	/** No video is carried; the views stay as they are. */
	public void setVideoView(SurfaceView remote, ECCaptureView local) {
	}
}
