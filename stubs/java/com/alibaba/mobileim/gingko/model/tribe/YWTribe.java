// Stand-in for the Alibaba OpenIM group (tribe).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
	private final long mTribeId;

	public YWTribe(long tribeId) {
		mTribeId = tribeId;
	}

	public long getTribeId() {
		return mTribeId;
	}

	public String getTribeName() {
		// Gives the group id as text, unlike the real SDK, where this is the group's own name.
		return String.valueOf(mTribeId);
	}
}
