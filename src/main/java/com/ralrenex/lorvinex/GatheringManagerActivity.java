/*
 * Shows the party owner's view of a party as three fragment tabs: detail, enroll list and
 * comments, in a TableViewPager. initialize reads the starting tab index, creates the action sheet
 * and adds the fragments; initView builds a tab view for each title, sets the pager adapter and
 * its listeners. showPartyPicker reuses the one action sheet with a two-option adapter; a
 * PartyItemClickListener and a PartyResultListener route the choice to the caller's
 * OnPartyResultListener.
 */
package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.Adapter.DateFragmentPagerAdapter;
import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.fragment.PartyCommentFragment;
import com.ralrenex.fragment.PartyDetailFragment;
import com.ralrenex.fragment.PartyEnrollFragment;
import com.ralrenex.entity.Party;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.myview.TableViewPager;

import java.util.ArrayList;

/**
 * 这是群主身份的查看的聚会详情的Activity
 */
public class GatheringManagerActivity extends BaseActivity {
	public static final String EMPTY_TITLE = "";
	private ActionSheet actionSheet;

	// 切换tab
	private Button menuButton;
	DateFragmentPagerAdapter pagerAdapter;
	/**
	 * showPartyPicker passes its result object to this callback.
	 */
	public interface OnPartyResultListener {
		public void onResult(Object obj);
	}

	private TableViewPager pager;
	private String[] tabTitles = { EMPTY_TITLE, EMPTY_TITLE, EMPTY_TITLE };
	ArrayList<TextView> tabViews = new ArrayList<TextView>();




	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Static, so a value set by an earlier launch stays when the intent has no index.
	 */
	public static int selectedTabIndex = 0;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_gathering_manager;
	}

	@Override
	protected void initialize() {
		if (getIntent().getIntExtra(EMPTY_TITLE, -1) == -1) {

		} else {
			selectedTabIndex = getIntent().getIntExtra(EMPTY_TITLE, -1);
		}
		actionSheet = new ActionSheet(this);
		pager = (TableViewPager) findViewById(R.id.userPrivateDateViewPager);

		menuButton = (Button) findViewById(R.id.btn_menu);
		// Fragment order matches tab order: 0 detail, 1 enroll, 2 comment.
		fragments.add(new PartyDetailFragment());
		fragments.add(new PartyEnrollFragment());
		fragments.add(new PartyCommentFragment());
	}

	@Override
	protected void initView() {
		menuButton.setOnClickListener(new ManagerMenuClickListener(this));
		pager = (TableViewPager) findViewById(R.id.userPrivateDateViewPager);
		pager.setTabLineColor(getResources().getColor(
				R.color.home_tab_selected));
		for (int i = 0; i < tabTitles.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.home_view_tab, null);
			TextView textView = (TextView) view.findViewById(R.id.tab_text);
			textView.setText(tabTitles[i]);
			// Only the first tab is highlighted at first, whatever selectedTabIndex holds.
			if (i == 0) {
				textView.setTextColor(getResources().getColor(
						R.color.home_tab_selected));
			}
			tabViews.add(textView);
			// Tags come out as "tab01", "tab11" and "tab21".
			pager.addTab(view, "tab" + i + "1");
		}
		pagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		pager.setPagerAdapter(pagerAdapter);
		// 保留Fragment的状态.
		pager.setOffscreenPageLimit(4);
		pager.setOnPagerChangeSelectedListener(new ManagerTabChangeListener(this));

	}

	/**
	 * Each call replaces the sheet's adapter and item listener, then shows it and returns that
	 * same sheet instance.
	 */
	public ActionSheet showPartyPicker(
			final Party partyInfo, final OnPartyResultListener listener) {
		actionSheet.setAdapter(new OptionListAdapter(this, new String[] {
				"","" }, true));
		final PartyResultListener callback = new PartyResultListener(this,
				listener, partyInfo);
		PartyItemClickListener onActionItemClickListener = new PartyItemClickListener(this, partyInfo, callback);
		actionSheet.setOnItemClickListener((onActionItemClickListener));
		actionSheet.show();
		return actionSheet;
	}

}
