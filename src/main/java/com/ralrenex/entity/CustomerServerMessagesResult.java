/*
 * Models a reply whose d.data lists CustomerServerMessageInfo entries. Each entry carries a nested
 * msg with type and content, plus the sender fromuid and an int time. Each entry extends PushBody,
 * so it also inherits PushBody's members.
 */
package com.ralrenex.entity;

import com.ralrenex.entity.push.PushBody;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的CustomerServerMessagesResult：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class CustomerServerMessagesResult extends BaseEntity implements Serializable {
	CustomerServerMessagesResultD d;

	public CustomerServerMessagesResultD getD() {
		return d;
	}

	public void setD(CustomerServerMessagesResultD d) {
		this.d = d;
	}

	/**
	 * msg is a nested object, not a string, so the JSON must give msg as an object with type and
	 * content keys.
	 */
	public static class CustomerServerMessageInfo extends PushBody implements Serializable {
		CustomerServerMessageInfoMsg msg;
		int fromuid;
		int time;

		public CustomerServerMessageInfoMsg getMsg() {
			return msg;
		}

		public void setMsg(CustomerServerMessageInfoMsg msg) {
			this.msg = msg;
		}

		public int getFromuid() {
			return fromuid;
		}

		public void setFromuid(int fromuid) {
			this.fromuid = fromuid;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		/**
		 * Same two fields as CustomerServerMessage, but declared separately, so a change to one
		 * does not reach the other.
		 */
		public static class CustomerServerMessageInfoMsg implements Serializable {
			int type;
			String content;

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

		}

	}

	/**
	 * data stays null if the reply omits it, so getD().getData() can yield null at either step.
	 */
	public static class CustomerServerMessagesResultD implements Serializable {
		List<CustomerServerMessageInfo> data;

		public List<CustomerServerMessageInfo> getData() {
			return data;
		}

		public void setData(List<CustomerServerMessageInfo> data) {
			this.data = data;
		}

	}

}
