/*
 * Immutable event carrying one boolean flag, isEnd, set once in the constructor.
 */
package com.ralrenex.entity.event;

public class EndTheCallEventMessage {
	public final boolean isEnd;

	public EndTheCallEventMessage(boolean isEnd) {
		super();
		this.isEnd = isEnd;
	}

}
