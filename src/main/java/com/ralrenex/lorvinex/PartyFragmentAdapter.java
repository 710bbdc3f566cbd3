package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 群活动管理的页面切换：位置就是标签按钮的 view id，对应 fragmentByTab 里的页面
 */
class PartyFragmentAdapter extends FragmentPagerAdapter {

	private final GroupPartyManageActivity activity;

	PartyFragmentAdapter(GroupPartyManageActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int tabId) {
		return activity.fragmentByTab.get(tabId);
	}

	@Override
	public int getCount() {
		return activity.fragmentByTab.size();
	}
}
