/*
 * Response wrapper whose d payload is a GroupInfo, printed together with the inherited s.
 */
package com.ralrenex.entity;

public class CheckGroupInfo extends BaseEntity {

	GroupInfo d;

	public GroupInfo getD() {
		return d;
	}

	public void setD(GroupInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "CheckGroupInfo [d=" + d + ", s=" + s + "]";
	}
	
}
