/*
 * Builds the tab adapter of the party management screen from the activity's fragmentByTab map,
 * which is read at construction.
 */
package com.ralrenex.lorvinex;

import android.support.v4.app.FragmentManager;

/**
 * 群活动管理页的 tab 切换：按 RadioButton id 取该 tab 的 fragment
 */
class PartyFragmentAdapter extends TabAdapter {

	PartyFragmentAdapter(GroupPartyManageActivity activity, FragmentManager fm) {
		super(fm, activity.fragmentByTab);
	}
}
