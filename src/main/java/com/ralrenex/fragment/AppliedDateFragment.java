/*
 * Only supplies kind 4; UserDateListFragment does the loading and the tap handling.
 */
package com.ralrenex.fragment;

/** 我应约的私密约会 */
public class AppliedDateFragment extends UserDateListFragment {

	@Override
	protected int getKind() {
		return KIND_PRIVATE_APPLIED;
	}
}
