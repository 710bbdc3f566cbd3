/*
 * Immutable event describing a state change for a group, identified by a long id, with an int uid
 * and a state string.
 */
package com.ralrenex.entity.event;

public class GroupStateEventMessage {
	public static final String STATE_DISMISS = "DISMISS";
	public static final String STATE_REMOVED = "REMOVED";
	public static final String STATE_USER_JOIN = "USER_JOIN";
	public final String state;
	public final long groupId;
	public final int uid;

	/**
	 * The action argument is stored as state; any string is accepted, not only the STATE_
	 * constants above.
	 */
	public GroupStateEventMessage(String action, long groupId, int uid) {
		super();
		this.state = action;
		this.groupId = groupId;
		this.uid = uid;
	}

}
