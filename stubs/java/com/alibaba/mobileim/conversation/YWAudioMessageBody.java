// Stand-in for the Alibaba OpenIM audio body: the file, its length in seconds and whether it was heard.
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends YWMessageBody {
	private final int mPlayTime;
	private YWMessageType.ReadState mHasRead = YWMessageType.ReadState.unread;

	public YWAudioMessageBody(String content, int playTime) {
		setContent(content);
		setSummary("[语音]");
		mPlayTime = playTime;
	}

	public int getPlayTime() {
		return mPlayTime;
	}

	public YWMessageType.ReadState getHasRead() {
		return mHasRead;
	}

	public void setHasRead(YWMessageType.ReadState hasRead) {
		mHasRead = hasRead;
	}
}
