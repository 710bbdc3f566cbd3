// Stand-in for the Alibaba OpenIM message implementation: what was sent, by whom, when, and its state.
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;

import java.util.List;

public class Message implements YWMessage {
	private long msgId;
	private int subType;
	private YWMessageBody messageBody;
	private String authorUserId;
	private String conversationId;
	private long time;
	private YWMessageType.SendState hasSend = YWMessageType.SendState.sending;
	private boolean isLocal;
	private String mimeType;
	private int width;
	private int height;
	private int fileSize;
	private String imagePreUrl;
	private double latitude;
	private double longitude;
	private List<String> atUserIds;
	private String from;

	public Message() {
	}

	public Message(int subType, YWMessageBody body) {
		this.subType = subType;
		this.messageBody = body;
	}

	/** The copy a receiver stores: same content, its own read state; custom bodies travel as content. */
	public Message copyFor(String conversationId) {
		Message m = new Message(subType, messageBody);
		if (subType == 17 || subType == 66) {
			YWMessageBody body = new YWMessageBody();
			body.setContent(messageBody.getContent());
			body.setSummary(messageBody.getSummary());
			m.messageBody = body;
		} else if (messageBody instanceof YWAudioMessageBody) {
			m.messageBody = new YWAudioMessageBody(messageBody.getContent(), ((YWAudioMessageBody) messageBody).getPlayTime());
		}
		m.msgId = msgId;
		m.authorUserId = authorUserId;
		m.conversationId = conversationId;
		m.time = time;
		m.hasSend = YWMessageType.SendState.sended;
		m.mimeType = mimeType;
		m.width = width;
		m.height = height;
		m.fileSize = fileSize;
		m.imagePreUrl = imagePreUrl;
		m.latitude = latitude;
		m.longitude = longitude;
		m.atUserIds = atUserIds;
		m.from = from;
		return m;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getSubType() {
		return subType;
	}

	public String getContent() {
		return messageBody == null ? null : messageBody.getContent();
	}

	public YWMessageBody getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(YWMessageBody messageBody) {
		this.messageBody = messageBody;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public long getTime() {
		return time / 1000;
	}

	public long getTimeInMillisecond() {
		return time;
	}

	public void setTime(long timeInMillisecond) {
		this.time = timeInMillisecond;
	}

	public YWMessageType.SendState getHasSend() {
		return hasSend;
	}

	public void setHasSend(YWMessageType.SendState hasSend) {
		this.hasSend = hasSend;
	}

	/** A local message (a hint for this user only) is marked by setIsLocal or by the sender "local". */
	public boolean isLocal() {
		return isLocal || "local".equals(from);
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height, int fileSize) {
		this.width = width;
		this.height = height;
		this.fileSize = fileSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getImagePreUrl() {
		return imagePreUrl;
	}

	public void setImagePreUrl(String imagePreUrl) {
		this.imagePreUrl = imagePreUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public List<String> getAtUserIds() {
		return atUserIds;
	}

	public void setAtUserIds(List<String> atUserIds) {
		this.atUserIds = atUserIds;
	}
}
