/*
 * Only supplies kind 2; UserDateListFragment does the loading and the tap handling.
 */
package com.ralrenex.fragment;

/** 我报名的约会 */
public class JoinedDateFragment extends UserDateListFragment {

	@Override
	protected int getKind() {
		return KIND_JOINED;
	}
}
