/*
 * Response wrapper whose d payload is a single Party.
 */
package com.ralrenex.entity;

public class OtherPartyInfo extends BaseEntity {

	Party d;

	public Party getD() {
		return d;
	}

	public void setD(Party d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "OtherPartyInfo [d=" + d + ", s=" + s + "]";
	}
	
}
