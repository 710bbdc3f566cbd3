/*
 * Adds two ints to the inherited PushBody. Both read 0 until set, and an unset action equals the
 * code listed for agreeing.
 */
package com.ralrenex.entity;

import com.ralrenex.entity.push.PushBody;

public class NewFriendVerify extends PushBody {

	int action;// 0为同意，1为申请，2加至其黑名单（即拒绝）
	int fromuid;// 操作者uid

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getFromuid() {
		return fromuid;
	}

	public void setFromuid(int fromuid) {
		this.fromuid = fromuid;
	}

}
