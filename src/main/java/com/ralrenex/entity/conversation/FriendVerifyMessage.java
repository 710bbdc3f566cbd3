/*
 * Models friend-verification notices: the outer object holds d, whose data field is a list of
 * notice records. Each record unpacks flat JSON with id, time, type, msg, action and fromuid at
 * the top level, with no "data" wrapper. pack writes a record back with Gson under the same field
 * names, so pack output feeds unpack. As an ICustomExtraMessage, a record supplies its msg as the
 * conversation text.
 */
package com.ralrenex.entity.conversation;

import com.google.gson.Gson;
import com.ralrenex.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友认证信息
 */
public class FriendVerifyMessage extends BaseEntity{
	FriendVerifyMessageD d;
	public FriendVerifyMessageD getD() {
		return d;
	}

	public void setD(FriendVerifyMessageD d) {
		this.d = d;
	}

	public static class FriendVerifyMessageInfo implements Serializable, ICustomExtraMessage{
		private int id;//消息id
		private int time;//时间
		private String msg;//消息
		private int action;
		private int fromuid;//发送方id
		private int type;
		
		public FriendVerifyMessageInfo(){}
		
		/**
		 * Fields absent or null in content keep 0 or null.
		 */
		public FriendVerifyMessageInfo(String content){
			unpack(content);
		}
		
		public int getAction() {
			return action;
		}
		public void setAction(int action) {
			this.action = action;
		}
		public int getFromuid() {
			return fromuid;
		}
		public void setFromuid(int fromuid) {
			this.fromuid = fromuid;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		@Override
		public String getConversationMsg() {
			return msg;
		}
		
		/**
		 * getInt also accepts numeric strings, so {"id":"12"} sets id to 12; a non-numeric value
		 * ends in the catch and leaves the keys after it unread.
		 */
		public void unpack(String content){
			try {
				JSONObject json = new JSONObject(content);
				if(!json.isNull("id")){
					setId(json.getInt("id"));
				}
				if(!json.isNull("time")){
					setTime(json.getInt("time"));
				}
				
				if(!json.isNull("type")){
					setType(json.getInt("type"));
				}
				
				if(!json.isNull("msg")){
					setMsg(json.getString("msg"));
				}
				
				if(!json.isNull("action")){
					setAction(json.getInt("action"));
				}
				
				if(!json.isNull("fromuid")){
					setFromuid(json.getInt("fromuid"));
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String pack(){
			// Gson writes the private fields by name and by default skips null ones, so a null msg
			// yields no "msg" key.
			Gson gson = new Gson();
			return gson.toJson(this);
		}
	}
	
	public static class FriendVerifyMessageD{
		List<FriendVerifyMessageInfo> data;

		public List<FriendVerifyMessageInfo> getData() {
			return data;
		}

		public void setData(List<FriendVerifyMessageInfo> data) {
			this.data = data;
		}
		
	}
	

}
