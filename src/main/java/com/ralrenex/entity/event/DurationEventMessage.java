/*
 * Immutable event carrying a single integer duration, fixed at construction.
 */
package com.ralrenex.entity.event;

public class DurationEventMessage {
	public final int duration;

	public DurationEventMessage(int duration) {
		this.duration = duration;
	}

}
