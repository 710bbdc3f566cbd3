/*
 * Records one audio or video call event as a chat message, serialized as
 * {"type":-1000,"data":{callType,duration,callerID,calleeID,action,text}}. pack and unpack move
 * these six string fields to and from JSON. The String constructor stores the received text as
 * content and then parses it. The constants list the call types and actions the fields are meant
 * to hold.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频通话消息
 *
 */
public class VoipCallMessageBody extends YWMessageBody implements CustomMessageBoty {
	/**
	 * Meant for callType. setCallType accepts any string, and nothing here checks it against these
	 * constants.
	 */
	public static final String CALL_TYPE_VIDEO = "video";
	public static final String CALL_TYPE_VOICE = "voice";
	/**
	 * 已连接
	 */
	public static final String ACTION_CONNECTED = "connected";
	/**
	 * 挂断
	 */
	public static final String ACTION_HANGUP = "hangup";
	/**
	 * 取消
	 */
	public static final String ACTION_CANCLE = "cancel";
	/**
	 * 失败
	 */
	public static final String ACTION_FAIL = "fail";
	/**
	 * Set to -1000 by both constructors, with no setter.
	 */
	private int type;
	private String callType;
	/**
	 * Kept as text. It is neither parsed nor formatted here, so its unit and format depend on
	 * whoever sets it.
	 */
	private String duration;
	/**
	 * Callee and caller ids are stored as opaque strings and copied through pack and unpack as
	 * they are.
	 */
	private String calleeID;
	private String callerID;
	/**
	 * 动作：connected,hangup,cancel,fail
	 */
	private String action;
	/**
	 * 提示消息
	 */
	private String text;

	/**
	 * The no-argument constructor leaves content unset. Fill the fields and call
	 * setContent(pack()) before sending.
	 */
	public VoipCallMessageBody() {
		super();
		type = -1000;
		setSummary("[音视频通话]");
	}

	public VoipCallMessageBody(String content) {
		super();
		type = -1000;
		setSummary("[音视频通话]");
		setContent(content);
		unpack(content);
	}

	@Override
	public int getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCalleeID() {
		return calleeID;
	}

	public void setCalleeID(String calleeID) {
		this.calleeID = calleeID;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getCallerID() {
		return callerID;
	}

	public void setCallerID(String callerID) {
		this.callerID = callerID;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject data = json.getJSONObject("data");
			// Each key is optional: an absent or JSON-null value leaves its field as it was. A
			// parse error is caught and logged, and the fields read before it stay set.
			if (!data.isNull("callType")) {
				setCallType(data.getString("callType"));
			}
			if (!data.isNull("duration")) {
				setDuration(data.getString("duration"));
			}
			if (!data.isNull("callerID")) {
				setCallerID(data.getString("callerID"));
			}
			if (!data.isNull("calleeID")) {
				setCalleeID(data.getString("calleeID"));
			}
			if (!data.isNull("action")) {
				setAction(data.getString("action"));
			}
			if (!data.isNull("text")) {
				setText(data.getString("text"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", this.type);
			JSONObject data = new JSONObject();
			// Any field still null is left out of data. A body built only with action "hangup"
			// packs to data {"action":"hangup"}.
			data.put("callType", getCallType());
			data.put("duration", getDuration());
			data.put("callerID", getCallerID());
			data.put("calleeID", getCalleeID());
			data.put("action", getAction());
			data.put("text", getText());
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
