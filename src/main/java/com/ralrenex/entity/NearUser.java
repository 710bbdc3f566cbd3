/*
 * Wraps one NearUserData in d; toString prints it with the inherited s.
 */
package com.ralrenex.entity;

public class NearUser extends BaseEntity {

	NearUserData d;

	public NearUserData getD() {
		return d;
	}

	public void setD(NearUserData d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "NearUser [d=" + d + ", s=" + s + "]";
	}
}
