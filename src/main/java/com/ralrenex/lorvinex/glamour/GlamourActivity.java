/*
 * Hosts three charm-rank tabs, daily, weekly and monthly, paged through a TableViewPager. Each tab
 * is a CharmRankFragment built with the matching RankType constant. initialize loads the tab
 * colours and builds the fragments and the adapter; initView then wires up the pager and adds one
 * tab view per title. A page-change listener recolours every tab title so that only the selected
 * one uses the highlight colour.
 */
package com.ralrenex.lorvinex.glamour;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

public class GlamourActivity extends LorvinexBaseActivity {

	/**
	 * Title order must match the fragment order in initialize, since tab i is paired with fragment
	 * i.
	 */
	private final int[] zTitleIds = { R.string.glamour_day, R.string.glamour_week,
			R.string.glamour_month, };

	private int tab_selected_color;
	private int tab_text_normal_color;
	private int tab_line_selected_color;
	
	private TableViewPager zGlamourPager;
	private ArrayList<Fragment> mSubFragments;
	private SimplePagerAdapter zPagerAdapter;
	private ArrayList<TextView> zTabTextLists;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_glamour;
	}

	@Override
	protected void initialize() {
		Resources resources = getResources();
		// The tab underline and the selected title text take their colour from the same resource.
		tab_line_selected_color = resources
				.getColor(R.color.home_tab_selected);
		tab_selected_color = resources
				.getColor(R.color.home_tab_selected);
		tab_text_normal_color = resources
				.getColor(R.color.text_deep_content);
		mSubFragments = new ArrayList<>();
		mSubFragments.add(CharmRankFragment.newInstance(RankType.DAY));
		mSubFragments.add(CharmRankFragment.newInstance(RankType.WEEK));
		mSubFragments.add(CharmRankFragment.newInstance(RankType.MONTH));
		zPagerAdapter = new SimplePagerAdapter(
				getSupportFragmentManager(),mSubFragments);
	}

	@Override
	protected void initView() {
		zTabTextLists = new ArrayList<TextView>();

		zGlamourPager = (TableViewPager) findViewById(R.id.glamour_table_view_pager);
		zGlamourPager.setTabLineColor(tab_line_selected_color);
		zGlamourPager.setOffscreenPageLimit(1);
		zGlamourPager
				.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {

					@Override
					public void onPagerChangeSelected(int position) {
						// Walks every tab title on each change, so a title left highlighted from
						// the earlier page is reset to the normal colour.
						for (int i = 0; i < zTabTextLists.size(); i++) {
							zTabTextLists.get(i).setTextColor(
									i != position ? tab_text_normal_color
											: tab_selected_color);
						}

					}
				});
		zGlamourPager.setPagerAdapter(zPagerAdapter);

		addTabs(zTitleIds);
	}

	private void addTabs(int[] titleIds) {
		// Both lists are emptied first, so calling this again does not stack duplicate tabs.
		zTabTextLists.clear();
		zGlamourPager.clearTabs();
		for (int i = 0; i < titleIds.length; i++) {
			View tabItemView = LayoutInflater.from(this).inflate(
					R.layout.home_view_tab, null);
			TextView tabText = (TextView) tabItemView
					.findViewById(R.id.tab_text);
			tabText.setText(titleIds[i]);
			// Only the first title starts highlighted; after that the page-change listener sets
			// the colours.
			if (i == 0) {
				tabText.setTextColor(tab_selected_color);
			}
			// The tag is built by string concatenation, so i = 0 gives "tab01" and i = 2 gives
			// "tab21".
			zGlamourPager.addTab(tabItemView, "tab" + i + 1);
			zTabTextLists.add(tabText);
		}
	}

}
