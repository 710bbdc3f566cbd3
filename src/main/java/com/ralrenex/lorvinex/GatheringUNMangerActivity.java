/*
 * Shows the creator's view of a party they have not signed up for, as two fragment tabs: detail
 * and comments. initialize finds the pager, sets its swipeEnabled flag to false, reads an optional
 * starting tab index and adds the two fragments; initView builds a tab view for each title and
 * sets the adapter, menu listener and page-change listener. Unlike the manager screen, the
 * selected index here is an instance field, starting at -1.
 */
package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.fragment.UnregisteredPartyCommentFragment;
import com.ralrenex.fragment.UnregisteredPartyDetailFragment;
import com.ralrenex.myview.TableViewPager;

import java.util.ArrayList;

/**
 * 
 * 类说明 这是创建者查看未报名聚会详情的页面
 *
 * 
 */
public class GatheringUNMangerActivity extends BaseActivity {
	public static final String EMPTY_TITLE = "";
	// 切换tab
	private Button menuButton;
	DateFragmentPagerAdapter pagerAdapter;
	private TableViewPager pager;
	private String[] tabTitles = { EMPTY_TITLE, EMPTY_TITLE };
	ArrayList<TextView> tabViews = new ArrayList<TextView>();

	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Stays -1 unless the intent supplies an index.
	 */
	public int selectedTabIndex = -1;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_gathering_unmanger;
	}

	@Override
	protected void initialize() {
		pager = (TableViewPager) findViewById(R.id.gatheringDateViewPager);
		pager.swipeEnabled = false;
		if (getIntent().getIntExtra(EMPTY_TITLE, -1) == -1) {
		} else {
			selectedTabIndex = getIntent().getIntExtra(EMPTY_TITLE, -1);
		}
		menuButton = (Button) findViewById(R.id.btn_menu);

		// Fragment order matches the tabs: 0 detail, 1 comments.
		fragments.add(new UnregisteredPartyDetailFragment());
		fragments.add(new UnregisteredPartyCommentFragment());
	}

	@Override
	protected void initView() {
		// 右上角的menu
		menuButton.setOnClickListener(new UnManagerMenuClickListener(this));
		pager.setTabLineColor(getResources()
				.getColor(R.color.home_tab_selected));
		for (int i = 0; i < tabTitles.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.home_view_tab, null);
			TextView textView = (TextView) view.findViewById(R.id.tab_text);
			textView.setText(tabTitles[i]);
			// Only the first tab is highlighted when the tabs are built.
			if (i == 0) {
				textView.setTextColor(getResources().getColor(
						R.color.home_tab_selected));
			}
			tabViews.add(textView);
			// Tags are "0" and "1".
			pager.addTab(view, "" + i + "");
		}

		pagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setPagerAdapter(pagerAdapter);
		// 保留Fragment的状态.
		pager.setOffscreenPageLimit(2);
	pager.setOnPagerChangeSelectedListener(new UnManagerTabChangeListener(this));
	}

}
