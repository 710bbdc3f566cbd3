/*
 * Pages through a caller-owned fragment list by index; FragmentPagerAdapter creates each page from
 * getItem and keeps it in the FragmentManager.
 */
package com.ralrenex.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定顺序翻页显示一组 Fragment
 */
public class DateFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so the page count follows the list's current size.
	 */
	private final List<Fragment> fragments;

	public DateFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
