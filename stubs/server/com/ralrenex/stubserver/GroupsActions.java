package com.ralrenex.stubserver;

/** Stub server actions of the groups, dates, posts and parties part. */
public class GroupsActions {
	static void register() {
	}
}
