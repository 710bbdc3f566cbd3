/*
 * Models a comment list: the outer object holds a UserQQCommentD in d, whose data field is a list
 * of UserQQCommentInfo records. Each record carries the ids, time, text fields and poster details
 * of one entry. Callers reach the entries through getD().getData(), so both d and data can be null
 * until their setters run.
 */
package com.ralrenex.entity;

import java.util.List;

public class UserQQComment extends BaseEntity{
	/**
	 * Null until setD runs; toString then prints d=null.
	 */
	UserQQCommentD d;
	public UserQQCommentD getD() {
		return d;
	}
	public void setD(UserQQCommentD d) {
		this.d = d;
	}
	@Override
	public String toString() {
		// Reads s directly, since it is a field inherited from BaseEntity.
		return "UserQQComment [d=" + d + ", s=" + s + "]";
	}
	
	public static class UserQQCommentD{
		/**
		 * setData keeps the list it is given, so later changes the caller makes to that list show
		 * through getData.
		 */
		List<UserQQCommentInfo> data;

		public List<UserQQCommentInfo> getData() {
			return data;
		}

		public void setData(List<UserQQCommentInfo> data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "UserQQCommentD [data=" + data + "]";
		}
		
	}
	public static class UserQQCommentInfo{
		/**
		 * All eight numbers, time included, are int, so no value above 2147483647 fits in any of
		 * them.
		 */
		int auth_flag, uid, time, id, postuid, commid, type, msgid;
		/**
		 * The poster nickname field is spelled postnickanme, and its getter and setter use the
		 * same spelling, so any code that matches on these names must use it as written.
		 */
		String msg, content, description, avatar, nickname, postnickanme;
		public int getMsgid() {
			return msgid;
		}
		public void setMsgid(int msgid) {
			this.msgid = msgid;
		}
		public int getAuth_flag() {
			return auth_flag;
		}
		public void setAuth_flag(int auth_flag) {
			this.auth_flag = auth_flag;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public int getCommid() {
			return commid;
		}
		public void setCommid(int commid) {
			this.commid = commid;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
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
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getPostnickanme() {
			return postnickanme;
		}
		public void setPostnickanme(String postnickanme) {
			this.postnickanme = postnickanme;
		}
		public int getPostuid() {
			return postuid;
		}
		public void setPostuid(int postuid) {
			this.postuid = postuid;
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
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		@Override
		public String toString() {
			// Lists every field, with the string values wrapped in single quotes so that an empty
			// string shows as ''.
			return "UserQQCommentInfo{" +
					"auth_flag=" + auth_flag +
					", uid=" + uid +
					", msg='" + msg + '\'' +
					", time=" + time +
					", id=" + id +
					", postuid=" + postuid +
					", content='" + content + '\'' +
					", description='" + description + '\'' +
					", commid=" + commid +
					", type=" + type +
					", avatar='" + avatar + '\'' +
					", nickname='" + nickname + '\'' +
					", postnickanme='" + postnickanme + '\'' +
					", msgid=" + msgid +
					'}';
		}
	}
}
