/*
 * Hosts two tabs, friends and groups, switched by a radio group, and shows each tab's fragment
 * inside one container. A FragmentPagerAdapter is used without a pager: the checked radio button's
 * resource id serves as the item position, and getItem looks the fragment up in a map keyed by
 * those ids. Intent extras choose the starting tab (SHOW_ID, default friends) and whether the
 * friend list shows its search header (IS_SHOW_SEARCH, default true). The title bar swaps between
 * an add-friend button and a group menu offering create or search.
 */
package com.ralrenex.lorvinex.friend;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.group.CreateGroupStatusActivity;
import com.ralrenex.lorvinex.group.SearchGroupActivity;

import java.util.HashMap;

public class FriendGroupActivity extends LorvinexBaseActivity {
	public static final String SHOW_ID = "showID";
	public static final String IS_SHOW_SEARCH = "IS_SHOW_SEARCH";
	private GroupFragment mGroupFragment;
	private HashMap<Integer, BaseFragment> mFragmentMap;
	View addFriendBtn;// 添加朋友按钮
	View addGroup;// 添加群组
	ScreenMenu menu;

	private FragmentPagerAdapter fmAdapter;
	private RelativeLayout mFragmentContent;
	private FriendFragment mFriendFragment;
	private RadioGroup homeTitleRadioGroup;
	RadioButton homeTitleNear, homeTitleDate;
	View dateViewLine, nearViewLine;
	/**
	 * Holds the resource id of the selected tab button, not an index.
	 */
	int checkId;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addFriendBtn:
				goTargetActivity(AddFriendActivity.class);
				break;
			case R.id.addGroup:
				menu.show();
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_group;
	}

	@Override
	protected void initialize() {
		mFriendFragment = new FriendFragment();
		mGroupFragment = new GroupFragment();
		// Set here, before the friend fragment first builds its list, because updateData reads it
		// only when adding headers.
		mFriendFragment.setIsShowSearch(getIntent().getBooleanExtra(
				IS_SHOW_SEARCH, true));
		menu = new ScreenMenu(this);
		final SelectAdapter menuAdapter = new SelectAdapter(this, new String[] {
				"创建群组", "搜索群组" }, true);
		menu.setAdapter(menuAdapter);
		// Menu positions follow the array order: 0 opens group creation, 1 opens group search.
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					goTargetActivity(CreateGroupStatusActivity.class);
				} else if (position == 1) {
					Intent intent = new Intent(FriendGroupActivity.this,
							SearchGroupActivity.class);
					startActivity(intent);
				}
			}
		});
		// Called after the adapter and click listener are attached.
		menu.create();
	}

	@Override
	protected void initView() {
		// 绑定
		addFriendBtn = id(R.id.addFriendBtn);
		addGroup = id(R.id.addGroup);

		// 初始化切换Tab
		homeTitleNear = (RadioButton) findViewById(R.id.homeTitleNear);
		homeTitleDate = (RadioButton) findViewById(R.id.homeTitleDate);
		nearViewLine = findViewById(R.id.nearViewLine);
		dateViewLine = findViewById(R.id.dateViewLine);

		// 初始化fragment
		mFragmentMap = new HashMap<Integer, BaseFragment>();
		// Keys are the tab buttons' resource ids; these fragments were created in initialize, so
		// it must run before this.
		mFragmentMap.put(R.id.homeTitleNear, mFriendFragment);
		mFragmentMap.put(R.id.homeTitleDate, mGroupFragment);
		mFragmentContent = (RelativeLayout) findViewById(R.id.fragmentContent);
		fmAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Here position is the radio button's resource id passed by addFragment, not 0 or
				// 1.
				return mFragmentMap.get(position);
			}
		};

		// 初始化切换RadioGroup
		homeTitleRadioGroup = (RadioGroup) findViewById(R.id.homeTitleRadioGroup);
		homeTitleRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the two tab ids update checkId; initTitle then re-applies the tab
						// state and shows the matching fragment.
						switch (checkedId) {
						case R.id.homeTitleNear:
							checkId = checkedId;
							break;
						case R.id.homeTitleDate:
							checkId = checkedId;
							break;
						}
						initTitle();
					}
				});

		// SHOW_ID expects one of the two tab button ids and defaults to the friends tab.
		checkId = getIntent().getIntExtra(SHOW_ID, R.id.homeTitleNear);
		initTitle();
		addGroup.setOnClickListener(onClickListener);
		addFriendBtn.setOnClickListener(onClickListener);
	}

	// 初始化Tab状态
	public void initTitle() {
		// Each branch shows the selected tab's underline and swaps the title buttons: add-friend
		// for friends, the group menu for groups.
		if (checkId == R.id.homeTitleNear) {
			homeTitleNear.setChecked(true);
			homeTitleDate.setChecked(false);
			dateViewLine.setVisibility(View.INVISIBLE);
			nearViewLine.setVisibility(View.VISIBLE);

			addFriendBtn.setVisibility(View.VISIBLE);
			addGroup.setVisibility(View.GONE);
		} else if (checkId == R.id.homeTitleDate) {
			homeTitleNear.setChecked(false);
			homeTitleDate.setChecked(true);
			dateViewLine.setVisibility(View.VISIBLE);
			nearViewLine.setVisibility(View.INVISIBLE);
			addFriendBtn.setVisibility(View.GONE);
			addGroup.setVisibility(View.VISIBLE);
		}
		addFragment(checkId);
	}

	public void addFragment(int id) {
		// instantiateItem reattaches a fragment already added under this id's tag, or adds the one
		// from getItem; setPrimaryItem marks it as current, and finishUpdate commits the pending
		// transaction.
		Fragment fragment = (Fragment) fmAdapter.instantiateItem(
				mFragmentContent, id);
		fmAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		fmAdapter.finishUpdate(mFragmentContent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both fragments, whatever the request code; exceptions they throw
		// are printed, not propagated.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			mGroupFragment.onActivityResult(requestCode, resultCode, data);
			mFriendFragment.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
