package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的GroupsEntity：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class GroupsEntity extends BaseEntity implements Serializable {
	public List<GroupInfo> d;

	public List<GroupInfo> getD() {
		return d;
	}

	public void setD(List<GroupInfo> d) {
		this.d = d;
	}

}
