/*
 * A response wrapper whose d carries a status integer plus note, desc and pic strings; d stays
 * null when the key is missing.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的AngleResult：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class AngleResult extends BaseEntity implements Serializable {
	AngleResultD d;

	public AngleResultD getD() {
		return d;
	}

	public void setD(AngleResultD d) {
		this.d = d;
	}

	public static class AngleResultD implements Serializable {
		/**
		 * Absent keys leave status at 0 and the strings null.
		 */
		int status;
		String note;
		String desc;
		String pic;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

	}

}
