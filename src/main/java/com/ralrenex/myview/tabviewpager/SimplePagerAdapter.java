/*
 * FragmentPagerAdapter that serves one page per fragment in the given list, in list order. The
 * list is kept by reference.
 */
package com.ralrenex.myview.tabviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each, in list order.
 */
public class SimplePagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;

	public SimplePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so getItem is never asked for a page.
		return fragments == null ? 0 : fragments.size();
	}
}
