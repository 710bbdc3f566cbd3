/*
 * Response wrapper whose d payload is a SendHunch.HunchMatchs, the same type carried under matchs
 * in SendHunchD.
 */
package com.ralrenex.entity;

public class RetryHunch extends BaseEntity {

	SendHunch.HunchMatchs d;

	public SendHunch.HunchMatchs getD() {
		return d;
	}

	public void setD(SendHunch.HunchMatchs d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "RetryHunch [d=" + d + ", s=" + s + "]";
	}
	
}
