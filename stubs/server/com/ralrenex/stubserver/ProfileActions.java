package com.ralrenex.stubserver;

/** Stub server actions of the account part (password, phone, settings, own profile, reports, verification, invites, contacts). */
public class ProfileActions {
	static void register() {
	}
}
