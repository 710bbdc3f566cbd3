/*
 * Extends UserInfo with friendGamo, sortLetters and a chected flag. sortLetters and chected have
 * setters, so they can be assigned after mapping rather than coming from the server.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Friend（服务器数据，字段名即 json 键）
 */
public class Friend extends UserInfo implements Serializable {
	String friendGamo;
	String sortLetters;
	boolean chected;

	public String getFriendGamo() {
		return friendGamo;
	}

	public void setFriendGamo(String friendGamo) {
		this.friendGamo = friendGamo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isChected() {
		return chected;
	}

	public void setChected(boolean chected) {
		this.chected = chected;
	}

}
