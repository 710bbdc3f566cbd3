package com.ralrenex.stubserver;

/** Stub server actions of the people part (home lists, search, profiles, friends, induce, glamour, encounters). */
public class PeopleActions {
	static void register() {
	}
}
