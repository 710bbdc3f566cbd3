/*
 * isSuccess() checks the inherited status getS() against 1, and getMsg() returns the inherited
 * err_str.
 */
package com.ralrenex.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版聊天记录列表的一页：pindex 页码（1 为最新的一页），lchat 该页的聊天
 */
public class RespIMlist extends BaseEntity {
	int pindex;
	/**
	 * lchat starts as an empty ArrayList, so a page without chats still yields a list rather than
	 * null.
	 */
	List<Chat> lchat = new ArrayList<Chat>();

	public boolean isSuccess() {
		return getS() == 1;
	}

	public String getMsg() {
		return err_str;
	}

	public int getPindex() {
		return pindex;
	}

	public List<Chat> getLchat() {
		return lchat;
	}
}
