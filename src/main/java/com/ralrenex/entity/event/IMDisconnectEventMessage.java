/*
 * Immutable event carrying an integer code and a message string, both fixed at construction.
 */
package com.ralrenex.entity.event;

public class IMDisconnectEventMessage {
	public final int code;
	public final String message;

	public IMDisconnectEventMessage(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

}
