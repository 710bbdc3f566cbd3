/*
 * Holds a response whose d is a SystemMessageD listing SystemMessageInfo entries. Each entry pairs
 * an int type, id and time with one SystemMessageContent object. SystemMessageContent is a wide
 * flat record that carries every field any message might use, so in a given message many fields
 * are simply left at 0 or null. No type validates or derives anything, and the getters hand back
 * exactly what the setters stored.
 */
package com.ralrenex.entity.conversation;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的SystemMessage：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class SystemMessage extends BaseEntity implements Serializable {
	SystemMessageD d;

	public SystemMessageD getD() {
		return d;
	}

	public void setD(SystemMessageD d) {
		this.d = d;
	}

	/**
	 * money, limit_money, expire and num are plain ints with no unit or range enforced here. An
	 * unset one reads 0, so 0 cannot be told apart from an absent value.
	 */
	public static class SystemMessageContent implements Serializable {
		int num;
		int money;
		String name;
		int expire;
		int limit_money;
		String link;
		int uid;
		String text;
		String title;
		String img;
		String description;
		int trantype;
		String traninfo;
		String extra;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getExpire() {
			return expire;
		}

		public void setExpire(int expire) {
			this.expire = expire;
		}

		public int getLimit_money() {
			return limit_money;
		}

		public void setLimit_money(int limit_money) {
			this.limit_money = limit_money;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getTrantype() {
			return trantype;
		}

		public void setTrantype(int trantype) {
			this.trantype = trantype;
		}

		public String getTraninfo() {
			return traninfo;
		}

		public void setTraninfo(String traninfo) {
			this.traninfo = traninfo;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

	}

	/**
	 * type is a bare int with no mapping defined in this class. Code that reads content must
	 * decide for itself which of its fields apply to a given type.
	 */
	public static class SystemMessageInfo implements Serializable {
		int type;
		SystemMessageContent content;
		int id;
		int time;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public SystemMessageContent getContent() {
			return content;
		}

		public void setContent(SystemMessageContent content) {
			this.content = content;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

	}

	public static class SystemMessageD implements Serializable {
		/**
		 * Null until setData runs, and getData returns the same list instance rather than a copy.
		 */
		List<SystemMessageInfo> data;

		public List<SystemMessageInfo> getData() {
			return data;
		}

		public void setData(List<SystemMessageInfo> data) {
			this.data = data;
		}

	}

}
