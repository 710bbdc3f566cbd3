/*
 * Only supplies kind 1; UserDateListFragment does the loading and the tap handling.
 */
package com.ralrenex.fragment;

/** 我发布的约会 */
public class PostedDateFragment extends UserDateListFragment {

	@Override
	protected int getKind() {
		return KIND_POSTED;
	}
}
