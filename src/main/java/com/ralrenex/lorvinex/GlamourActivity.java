/*
 * Builds a four-tab ranking screen in which each tab shows a RankListFragment. initialize creates
 * the fragments and their adapter, and initView then builds the tab views and attaches that
 * adapter, so initialize must run first. The tab views are kept in tabTextViews, which is shared
 * with the page-change listener's owner.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.fragment.RankListFragment;
import com.ralrenex.myview.TableViewPager;

import java.util.ArrayList;

/**
 * Glamour and wealth top list activity.
 */
public class GlamourActivity extends BaseActivity2{

	private TableViewPager tabPager;
	private DateFragmentPagerAdapter tabAdapter;
	/**
	 * Titles pair with fragments by index, so this order must match the fragment codes.
	 */
	private int[] tabTitleIds = { 
			R.string.glamour_list_all,
			R.string.glamour_list_day,
			R.string.wealth_list_all,
			R.string.wealth_list_day
	};
	ArrayList<TextView> tabTextViews;
	private ArrayList<Fragment> fragments;



	@Override
	protected int getLayoutId() {
		return R.layout.activity_glamour;
	}

	@Override
	protected void initialize() {
		tabTextViews = new ArrayList<TextView>();
		fragments = new ArrayList<Fragment>();
		// Fragment codes 1 to 4 line up with the title order above.
		fragments.add(new RankListFragment(1));
		fragments.add(new RankListFragment(2));
		fragments.add(new RankListFragment(3));
		fragments.add(new RankListFragment(4));
		tabAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		tabPager = (TableViewPager)findViewById(R.id.glamour_table_view_pager);
		tabPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
		tabPager.setOnPagerChangeSelectedListener(new GlamourPageChangeListener(this));
		for(int i = 0; i < tabTitleIds.length; i++){
			View rootView = LayoutInflater.from(this).inflate(R.layout.home_view_tab, null);
			TextView tabTextView = (TextView)rootView.findViewById(R.id.tab_text);
			tabTextView.setText(tabTitleIds[i]);
			
			// Only tab 0 starts highlighted.
			if(i == 0) {
				tabTextView.setTextColor(getResources().getColor(R.color.home_tab_selected));
			}
			// The tag joins the index and 1, so i = 2 gives "tab21".
			tabPager.addTab(rootView, "tab" + i + "" + 1);
			tabTextViews.add(tabTextView);
		}
		tabPager.setPagerAdapter(tabAdapter);
		// Keeps one page on each side of the current page alive.
		tabPager.setOffscreenPageLimit(1);
	}
}
