/*
 * Response wrapper whose d payload is a ChatPrivateDateMsg.
 */
package com.ralrenex.entity;

public class SharePrivateDate extends BaseEntity {

	ChatPrivateDateMsg d;

	public ChatPrivateDateMsg getD() {
		return d;
	}

	public void setD(ChatPrivateDateMsg d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "SharePrivateDate [d=" + d + ", s=" + s + "]";
	}
	
}
