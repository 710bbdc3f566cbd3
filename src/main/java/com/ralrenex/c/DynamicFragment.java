/*
 * Reuses NearFragment's list and callbacks but loads group dynamics instead of nearby groups.
 */
package com.ralrenex.c;

import com.lorvinex.api.ApiClient;

/**
 * 群动态：我所在的群的新动态
 */
public class DynamicFragment extends NearFragment {

	@Override
	public String getTitle() {
		return "群动态";
	}

	@Override
	public void load() {
		ApiClient.getInstance().getGroupDynamics(this);
	}
}
