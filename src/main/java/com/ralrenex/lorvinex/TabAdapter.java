/*
 * Serves fragments from a map keyed by RadioButton id, so the position argument of getItem is
 * really an id. A missing id yields null.
 */
package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * 按 tab 的 RadioButton id 切换内容区里的 fragment：instantiateItem 取出（必要时加入）该 id 的 fragment，
 * setPrimaryItem(容器, 位置, fragment) 把它设为当前项，finishUpdate(容器) 提交切换
 */
public class TabAdapter extends FragmentPagerAdapter {

	private final Map<Integer, ? extends Fragment> fragments;

	public TabAdapter(NearGroupActivity activity, FragmentManager fm) {
		this(fm, activity.fragmentMap);
	}

	TabAdapter(FragmentManager fm, Map<Integer, ? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int id) {
		return fragments.get(id);
	}

	@Override
	public int getCount() {
		// Counts map entries. The ids themselves need not fall in the range 0 to count minus one.
		return fragments.size();
	}
}
