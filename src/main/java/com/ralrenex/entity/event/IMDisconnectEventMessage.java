package com.ralrenex.entity.event;

/**
 * Immutable disconnect payload carrying an int and a string exactly as given.
 */
public class IMDisconnectEventMessage {
	public final int i;
	public final String s;

	public IMDisconnectEventMessage(int i, String s) {
		super();
		this.i = i;
		this.s = s;
	}

}
