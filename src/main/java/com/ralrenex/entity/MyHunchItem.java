/*
 * Response wrapper whose d payload is a Hunch.HunchUserInfo.
 */
package com.ralrenex.entity;

public class MyHunchItem extends BaseEntity {

	Hunch.HunchUserInfo d;

	public Hunch.HunchUserInfo getD() {
		return d;
	}

	public void setD(Hunch.HunchUserInfo d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "MyHunchItem [d=" + d + ", s=" + s + "]";
	}
	
}
