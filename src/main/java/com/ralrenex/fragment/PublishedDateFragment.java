/*
 * Only supplies kind 3; UserDateListFragment does the loading and the tap handling.
 */
package com.ralrenex.fragment;

/** 我发出的私密约会 */
public class PublishedDateFragment extends UserDateListFragment {

	@Override
	protected int getKind() {
		return KIND_PRIVATE_PUBLISHED;
	}
}
