/*
 * Each page object is the View itself, so isViewFromObject compares by identity and destroyItem
 * casts the object back to a View. Views are reused across instantiations and are never inflated
 * here.
 */
package com.ralrenex.lorvinex.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of ready-made views (the home banner and the category grids). The list is
 * held by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
public class HomePagerAdapter extends PagerAdapter {

	private List<View> views;

	public HomePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view may still be attached to an old parent, and adding it again without removing it
		// first would throw IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt when the list changes, so every old page is dropped.
		return POSITION_NONE;
	}
}
