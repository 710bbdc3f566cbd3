/*
 * Immutable event carrying one int, totleNum, taken from the constructor's totle argument.
 */
package com.ralrenex.entity.event;

public class UnreadMsgCountEventMessage {
	public final int totleNum;

	public UnreadMsgCountEventMessage(int totle) {
		super();
		this.totleNum = totle;
	}

}
