// Stand-in for the Alibaba OpenIM message (implemented by lib.model.message.Message).
package com.alibaba.mobileim.conversation;

public interface YWMessage {
	long getMsgId();

	int getSubType();

	String getContent();

	YWMessageBody getMessageBody();

	String getAuthorUserId();

	/** Seconds. */
	long getTime();

	long getTimeInMillisecond();

	YWMessageType.SendState getHasSend();

	String getMimeType();

	int getWidth();

	int getHeight();

	int getFileSize();

	String getImagePreUrl();

	double getLatitude();

	double getLongitude();
}
