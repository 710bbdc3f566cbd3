/*
 * Builds and parses the JSON payload of an in-chat notice, such as someone joining, leaving or
 * grabbing a red packet, carried as a custom message body. pack writes the wrapper
 * {"type":-2,"data":{...}} with every field inside "data". unpack reads only the "data" object
 * back into the fields, so a packed body round-trips through unpack. The hintType field picks one
 * of the numbered cases below.
 */
package com.ralrenex.entity.conversation;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatingHintMessageBody extends YWMessageBody implements CustomMessageBoty {
	/**
	 * Fixed to TYPE_CHATING_HINT (-2); unpack never reads the outer "type" key, so parsing cannot
	 * change it.
	 */
	private int type = TYPE_CHATING_HINT;
	/**
	 * Values for hintType, 1 to 8; pack and unpack pass them through as plain ints without
	 * checking the range.
	 */
	public static final int SOMEONE_JOIN = 1; 
	public static final int SOMEONE_QUIT = 2;
	public static final int SOMEONE_REMOVE = 3;
	public static final int REMOVE = 4;//被移除群聊
	public static final int BECOME_ADMIN = 5;
	public static final int UNDO_ADMIN = 6;
	public static final int DISSOLVE = 7;
	public static final int REDPACK_GRAB = 8;
	private int hintType;//提醒类型
	private int isRedpackEmpty;
	private String message;
	private int uid;//什么人
	private String nickName;
	private int time;
	private int redId;
	
	/**
	 * Uses the message text as the summary; the other fields stay 0 or null until set.
	 */
	public ChatingHintMessageBody(int hintType, String message){
		this.hintType = hintType;
		this.message = message;
		setSummary(message);
	}
	
	/**
	 * Fills fields from a packed string only; unlike the other constructor, it sets no summary.
	 */
	public ChatingHintMessageBody(String content){
		unpack(content);
	}
	
	@Override
	public int getType() {
		return type;
	}
	
	public int getIsEmpty(){
		return isRedpackEmpty;
	}
	
	public void setIsEmpty(int isEmpty){
		isRedpackEmpty = isEmpty;
	}
	
	public int getRedId(){
		return redId;
	}
	
	public void setRedId(int redId){
		this.redId = redId;
	}
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getName() {
		return nickName;
	}
	public void setName(String nickName) {
		this.nickName = nickName;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setHintType(int hintType){
		this.hintType = hintType;
	}
	public int getHintType(){
		return hintType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * org.json's put drops a key whose value is null, so a null nickName or message is left out of
	 * "data". On a JSONException the trace is printed and null is returned.
	 */
	@Override
	public String pack() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("hintType", hintType);
			bodyJson.put("uid", uid);
			bodyJson.put("nickName", nickName);
			bodyJson.put("message", message);
			bodyJson.put("time", time);
			bodyJson.put("redId", redId);
			bodyJson.put("isRedpackEmpty", isRedpackEmpty);
			json.put("data", bodyJson);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public void unpack(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject bodyJson = json.getJSONObject("data");
			// isNull is true for a missing key and for JSON null, so such entries keep the current
			// value: {"data":{"uid":7}} sets only uid to 7. A bad string or missing "data" ends in
			// the catch with nothing set, and a wrongly typed value partway leaves only the
			// earlier keys applied.
			if(!bodyJson.isNull("uid"))
				setUid(bodyJson.getInt("uid"));
			if(!bodyJson.isNull("nickName"))
				setName(bodyJson.getString("nickName"));
			if(!bodyJson.isNull("time"))
				setTime(bodyJson.getInt("time"));
			if(!bodyJson.isNull("message"))
				setMessage(bodyJson.getString("message"));
			if(!bodyJson.isNull("hintType"))
				setHintType(bodyJson.getInt("hintType"));
			if(!bodyJson.isNull("redId"))
				setRedId(bodyJson.getInt("redId"));
			if(!bodyJson.isNull("isRedpackEmpty"))
				setIsEmpty(bodyJson.getInt("isRedpackEmpty"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
