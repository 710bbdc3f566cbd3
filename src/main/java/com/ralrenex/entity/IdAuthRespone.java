/*
 * Wraps d, which holds an int status plus three message strings, reached through getD(). d is null
 * if the reply omits it.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的IdAuthRespone：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class IdAuthRespone extends BaseEntity implements Serializable {
	IdAuthResponeD d;

	public IdAuthResponeD getD() {
		return d;
	}

	public void setD(IdAuthResponeD d) {
		this.d = d;
	}

	public static class IdAuthResponeD implements Serializable {
		/**
		 * status is a raw int, and this class picks no message for it. Choosing among show_succ,
		 * show_error and fail_info by status is left to the reader of the object.
		 */
		int status;
		String show_succ;
		String show_error;
		String fail_info;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getShow_succ() {
			return show_succ;
		}

		public void setShow_succ(String show_succ) {
			this.show_succ = show_succ;
		}

		public String getShow_error() {
			return show_error;
		}

		public void setShow_error(String show_error) {
			this.show_error = show_error;
		}

		public String getFail_info() {
			return fail_info;
		}

		public void setFail_info(String fail_info) {
			this.fail_info = fail_info;
		}

	}

}
