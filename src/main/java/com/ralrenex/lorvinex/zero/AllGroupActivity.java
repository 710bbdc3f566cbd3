/*
 * Builds a two-tab pager screen. For each title it inflates a tab view, adds it to a
 * TableViewPager and creates an OpenListFragment whose arguments carry the cArgs value at the same
 * index. A page-change listener recolours the shared tab TextViews so that only the selected one
 * uses the highlight colour. initView then puts the pager into the fragment_container frame, so it
 * relies on initialize having created cViewPager first.
 */
package com.ralrenex.lorvinex.zero;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

/**
 * 拼团吧 全部拼团
 *
 */
public class AllGroupActivity extends LorvinexBaseActivity{
	/**
	 * Tab标题
	 */
	private String[] cTabTitles = {"最新团购","热门团购"};
	/**
	 * Tab的所有TextView
	 */
	private ArrayList<TextView> cTabTextLists;
	/**
	 * 自定义的ViewPager
	 */
	private TableViewPager cViewPager;
	/**
	 * Type value handed to each tab's fragment, matched to cTabTitles by index. It needs at least
	 * as many entries as there are titles, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private int[] cArgs = {0,2};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_all_group;//使用这个xml作为内容布局,必须有一个fragment_container的帧布局.具体看文件
	}
	
	@Override
	protected void initialize() {
		cTabTextLists = new ArrayList<TextView>();
		
		cViewPager = new TableViewPager(this);
		cViewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		for(int i=0;i < cTabTitles.length; i++){
			View tabItemView = getLayoutView(R.layout.tab_has_number);
			TextView tabText = (TextView)tabItemView.findViewById(R.id.tab_text);
			tabText.setText(cTabTitles[i]);
			// Only the first tab starts in the selected colour; the others keep the layout's
			// colour until the page-change listener recolours them.
			if(i==0){
				tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
			}
			cTabTextLists.add(tabText);
			cViewPager.addTab(tabItemView,"tab"+(i+1));
			
			OpenListFragment fragment = new OpenListFragment();
			Bundle args = new Bundle();
			args.putInt("OpenListFragment.extra_type", cArgs[i]);
			fragment.setArguments(args);
			fragments.add(fragment);//这一句容易遗漏 导致崩溃
		}
		cViewPager.setOffscreenPageLimit(1);
		//设置ViewPager监听当页面改变的时候
		cViewPager.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {
			@Override
			public void onPagerChangeSelected(int position) {
				// Recolours every tab on each change; for example, position 1 gives tab 0 the
				// plain colour and tab 1 the selected one.
				for (int i = 0; i < cTabTextLists.size(); i++) {
					cTabTextLists.get(i).setTextColor(
							getResources().getColor(i == position ? R.color.home_tab_selected : R.color.text_deep_content));
				}
			}
		});
		SimplePagerAdapter pageAdapter = new SimplePagerAdapter(getSupportFragmentManager(), fragments);
		cViewPager.setPagerAdapter(pageAdapter);

	}

	@Override
	protected void initView() {
		
		FrameLayout container = (FrameLayout) id(R.id.fragment_container);
		// cViewPager is created in initialize, so it must already exist when this runs.
		container.addView(cViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	}
	
}
