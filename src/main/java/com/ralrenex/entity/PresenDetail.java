/*
 * Response wrapper whose d payload is a Present.PresentInfo.
 */
package com.ralrenex.entity;

public class PresenDetail extends BaseEntity {

	Present.PresentInfo d;

	public Present.PresentInfo getD() {
		return d;
	}

	public void setD(Present.PresentInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "PresenDetail [d=" + d + ", s=" + s + "]";
	}
	
}
