/*
 * Holds a response whose d is a GroupDynamicMessageD wrapping a list of GroupDynamicMessageInfo
 * entries. Each entry nests a Msg object. To reach the text, a caller goes from d to data, then to
 * an entry, then getMsg and getContent, and any link in that chain may be null if it was never
 * set. All types only store and return values, and the nested types implement Serializable so the
 * outer object can be serialized together with them.
 */
package com.ralrenex.entity.conversation;

import com.ralrenex.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GroupDynamicMessage：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GroupDynamicMessage extends BaseEntity implements Serializable {
	GroupDynamicMessageD d;

	public GroupDynamicMessageD getD() {
		return d;
	}

	public void setD(GroupDynamicMessageD d) {
		this.d = d;
	}

	public static class GroupDynamicMessageD implements Serializable {
		List<GroupDynamicMessageInfo> data;

		public List<GroupDynamicMessageInfo> getData() {
			return data;
		}

		public void setData(List<GroupDynamicMessageInfo> data) {
			this.data = data;
		}

	}

	public static class GroupDynamicMessageInfo implements Serializable {
		int id;
		int type;
		Msg msg;
		int tribe_id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public Msg getMsg() {
			return msg;
		}

		public void setMsg(Msg msg) {
			this.msg = msg;
		}

		public int getTribe_id() {
			return tribe_id;
		}

		public void setTribe_id(int tribe_id) {
			this.tribe_id = tribe_id;
		}

		/**
		 * Nested inside GroupDynamicMessageInfo, so code outside refers to it as
		 * GroupDynamicMessageInfo.Msg.
		 */
		public static class Msg implements Serializable {
			int ac;
			int uid;
			String content;

			public int getAc() {
				return ac;
			}

			public void setAc(int ac) {
				this.ac = ac;
			}

			public int getUid() {
				return uid;
			}

			public void setUid(int uid) {
				this.uid = uid;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

		}

	}

}
