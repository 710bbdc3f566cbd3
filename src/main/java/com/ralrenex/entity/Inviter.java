/*
 * Response wrapper whose d payload is a UserInfo.
 */
package com.ralrenex.entity;

public class Inviter extends BaseEntity {

	UserInfo d;

	public UserInfo getD() {
		return d;
	}

	public void setD(UserInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "Inviter [d=" + d + ", s=" + s + "]";
	}
	
}
