/*
 * Adds no behaviour; paging, page count and fragment order all come from DateFragmentPagerAdapter.
 */
package com.ralrenex.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 按顺序翻页显示一组 Fragment：即 DateFragmentPagerAdapter，资料页用这个名字
 */
public class SetBasicPagerAdapter extends DateFragmentPagerAdapter {

	public SetBasicPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
