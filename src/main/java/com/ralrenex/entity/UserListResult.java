package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * UserListResult（服务器数据，字段名即 json 键）
 */
public class UserListResult extends BaseEntity implements Serializable {
	boolean success;
	List<UserInfo> luser;
	String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<UserInfo> getLuser() {
		return luser;
	}

	public void setLuser(List<UserInfo> luser) {
		this.luser = luser;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
