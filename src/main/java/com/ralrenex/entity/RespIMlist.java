package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * RespIMlist（服务器数据，字段名即 json 键）
 */
public class RespIMlist extends BaseEntity implements Serializable {
	boolean success;
	int pindex;
	List<Chat> lchat;
	String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getPindex() {
		return pindex;
	}

	public void setPindex(int pindex) {
		this.pindex = pindex;
	}

	public List<Chat> getLchat() {
		return lchat;
	}

	public void setLchat(List<Chat> lchat) {
		this.lchat = lchat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
