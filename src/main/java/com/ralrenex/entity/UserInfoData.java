/*
 * Wraps one UserInfo in field d alongside the s field inherited from BaseEntity.
 */
package com.ralrenex.entity;

public class UserInfoData extends BaseEntity {
	UserInfo d;

	public UserInfo getD() {
		return d;
	}

	public void setD(UserInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "UserInfoData [d=" + d + ", s=" + s + "]";
	}
}
