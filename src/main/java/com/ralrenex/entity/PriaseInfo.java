/*
 * Holds a list of UserInfo in users and a separate int num. Nothing here keeps num equal to the
 * size of the list.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * PriaseInfo（服务器数据，字段名即 json 键）
 */
public class PriaseInfo extends BaseEntity implements Serializable {
	List<UserInfo> users;
	int num;

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
