/*
 * Builds a four-tab order list screen whose tab titles and per-tab order states depend on an int
 * intent extra: 0 gives the purchase tabs, 1 gives the dating tabs, and any other value stops
 * setup. initialize() picks the titles and fills a fragment list with one OrderListFragment per
 * tab, each given its state and the list kind, then wraps the list in a pager adapter. initView()
 * must run after initialize(), because it reads the titles, tab text list and adapter created
 * there; it builds one tab view per title and recolours tab text as pages change.
 */
package com.ralrenex.lorvinex.order6;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单主界面
 */
public class MyOrderActivity extends LorvinexBaseActivity {

	public static final String EXTRA_LIST_IS = "G2NCWNL2";// 列表是买家还是卖家的

	private ArrayList<TextView> cTabTextLists;

	private SimplePagerAdapter cPageAdapter;

	private TableViewPager cViewPager;

	private String[] cTabTitles;

	private boolean cBreakInit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, so the screen falls back to the purchase list.
		int listIs = intent.getIntExtra(EXTRA_LIST_IS, 0);
		TextView actionBarTitle = (TextView) id(R.id.action_bar_title);
		actionBarTitle.setText("我的订单");
		// The assignments inside the calls below set the state for each tab in order, so fragment
		// i matches title i: purchase tabs get states 4, 1, 2, 3 and dating tabs get 5, 1, 2, 6.
		int state = 1;// 每栏的订单状态值
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 碎片结合，把加载好碎片加入集合中
		if (listIs == 0) {
			actionBarTitle.setText("购买订单");
			cTabTitles = new String[4];
			cTabTitles[0] = "待付款";
			cTabTitles[1] = "待见面";
			cTabTitles[2] = "已完成";
			cTabTitles[3] = "已取消";
			state = 4;
			addFragmentToList(fragments, state, listIs);
			addFragmentToList(fragments, state = 1, listIs);
			addFragmentToList(fragments, state = 2, listIs);
			addFragmentToList(fragments, state = 3, listIs);
		} else if (listIs == 1) {
			actionBarTitle.setText("约会订单");
			cTabTitles = new String[4];
			cTabTitles[0] = "待接单";
			cTabTitles[1] = "待见面";
			cTabTitles[2] = "已完成";
			cTabTitles[3] = "已过期";
			state = 5;
			addFragmentToList(fragments, state, listIs);
			addFragmentToList(fragments, state = 1, listIs);
			addFragmentToList(fragments, state = 2, listIs);
			addFragmentToList(fragments, state = 6, listIs);
		} else {
			// Titles, the tab text list and the adapter stay null here; initView() checks this
			// flag so it never touches them.
			cBreakInit = true;
			return;
		}
		cTabTextLists = new ArrayList<TextView>();
		cPageAdapter = new SimplePagerAdapter(getSupportFragmentManager(),
				fragments);

	}

	// 把每个碎片加入碎列表中
	private void addFragmentToList(List<Fragment> fragments, int type, int is) {
		// Each fragment gets its own Bundle holding the tab's state and the list kind under two
		// fixed keys, set as its arguments before it is added to the pager.
		Bundle args = new Bundle();
		args.putInt("A0ICONKE", type);
		args.putInt("VH5NFWHF", is);
		Fragment fragment = new OrderListFragment();
		fragment.setArguments(args);
		fragments.add(fragment);
	}

	@Override
	protected void initView() {
		if (cBreakInit)
			return;
		cViewPager = new TableViewPager(this);
		cViewPager.setTabLineColor(getResources().getColor(
				R.color.home_tab_selected));
		cViewPager.setTabLineHeight(getResources().getDimensionPixelSize(
				R.dimen.order_tab_line_height));
		for (int i = 0; i < cTabTitles.length; i++) {
			View tabItemView = getLayoutView(R.layout.tab_has_number);
			TextView tabText = (TextView) tabItemView
					.findViewById(R.id.tab_text);
			tabText.setText(cTabTitles[i]);
			// Only the first tab starts in the selected colour; the page change listener below
			// recolours all tabs after that.
			if (i == 0) {
				tabText.setTextColor(getResources().getColor(
						R.color.home_tab_selected));
			}
			cTabTextLists.add(tabText);
			cViewPager.addTab(tabItemView, "tab" + (i + 1));
		}
		FrameLayout frameLayout = (FrameLayout) id(R.id.fragment_container);
		frameLayout.addView(cViewPager, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// With four fragments the limit is 3, so every page stays alive and none is rebuilt when
		// switching tabs.
		cViewPager.setOffscreenPageLimit(cPageAdapter.getCount() - 1);
		cViewPager
				.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {

					@Override
					public void onPagerChangeSelected(int position) {
						// Every tab is repainted on each change: the tab at position gets
						// home_tab_selected and the rest get text_deep_content.
						for (int i = 0; i < cTabTextLists.size(); i++) {
							cTabTextLists.get(i).setTextColor(
									getResources().getColor(
											i != position ? R.color.text_deep_content
													: R.color.home_tab_selected));
						}
					}
				});
		cViewPager.setPagerAdapter(cPageAdapter);
	}

}
