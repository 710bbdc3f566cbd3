// Stand-in for the Alibaba OpenIM group member implementation: user id, nickname in the group, group id.
package com.alibaba.mobileim.gingko.model.tribe;

public class WXTribeMember implements YWTribeMember {
	private final String mUserId;
	private String mTribeNick;
	private long mTribeId;

	public WXTribeMember(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setTribeNick(String tribeNick) {
		mTribeNick = tribeNick;
	}

	public void setTribeId(long tribeId) {
		mTribeId = tribeId;
	}
}
