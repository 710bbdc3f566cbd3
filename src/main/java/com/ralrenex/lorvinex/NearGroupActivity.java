/*
 * A three-tab group screen with near, search and dynamic tabs. Each tab has a radio button, an
 * underline view and a fragment shown through TabAdapter. fragmentMap and viewMap are both keyed
 * by radio-button id, and selectTab is the single path that switches tabs, recolours buttons,
 * moves the underline and shows the fragment. initialize registers eleven chat-center listeners,
 * and onDestroy removes the same eleven. The dynamic tab's badge shows an unread count stored per
 * user in LorvinexConfig, and opening that tab resets the count.
 */
package com.ralrenex.lorvinex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.c.DynamicFragment;
import com.ralrenex.c.NearFragment;
import com.ralrenex.c.QQFragment;
import com.ralrenex.c.SearchFragment;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.config.LorvinexConfig;

import java.util.HashMap;

public class NearGroupActivity extends BaseActivity2 {

	private TextView titleText;
	RadioButton dynamicRadio;
	RadioButton searchRadio;
	RadioButton nearRadio;
	RadioButton currentRadio;
	TabAdapter tabAdapter;
	private FragmentManager fragmentManager;
	RelativeLayout contentLayout;
	NearFragment nearFragment;
	SearchFragment searchFragment;
	DynamicFragment dynamicFragment;
	View nearLine;
	View searchLine;
	View dynamicLine;
	View currentLine;
	HashMap<Integer, QQFragment> fragmentMap;
	TextView createGroupBtn;
	TextView clearBtn;
	ChatCenter chatCenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_near_group;
	}

	@Override
	protected void initialize() {
		
		// The listener fields are assigned by field initializers, which run while the object is
		// constructed, so all of them are non-null when they are added here.
		chatCenter = (ChatCenter) ServiceLocator.getInstance(application).getService(ChatCenter.SERVICE_NAME);
		chatCenter.addListener(dismissListener);
		chatCenter.addListener(newGroupListener);
		chatCenter.addListener(quitListener);
		chatCenter.addListener(reportListener);
		chatCenter.addListener(kickListener);
		chatCenter.addListener(noticeListener);
		chatCenter.addListener(dynamicListener);
		chatCenter.addListener(memberListener);
		chatCenter.addListener(inviteListener);
		chatCenter.addListener(joinListener);
		chatCenter.addListener(groupListener);
		
		// initView puts the fragments and underline views into these maps, so the maps must exist
		// before it runs.
		fragmentMap = new HashMap<Integer, QQFragment>();
		viewMap = new HashMap<Integer, View>();

	}

	@Override
	protected void onDestroy() {
		
		// Each listener added in initialize is removed here, so the chat center keeps no reference
		// to this destroyed activity.
		chatCenter.removeListener(dismissListener);
		chatCenter.removeListener(newGroupListener);
		chatCenter.removeListener(quitListener);
		chatCenter.removeListener(reportListener);
		chatCenter.removeListener(kickListener);
		chatCenter.removeListener(noticeListener);
		chatCenter.removeListener(dynamicListener);
		chatCenter.removeListener(memberListener);
		chatCenter.removeListener(inviteListener);
		chatCenter.removeListener(joinListener);
		chatCenter.removeListener(groupListener);
		
		super.onDestroy();
	}
	
	ChatCenter.ChatEventListener groupListener = new NearGroupChatListener(this);
	
	ChatCenter.GroupJoinListener joinListener = new NearGroupJoinListener(this);
	
	ChatCenter.RoomInviteListener inviteListener = new NearGroupInviteListener(this);
	
	ChatCenter.GroupMemberListener memberListener = new NearGroupMemberListener(this);
	
	ChatCenter.GroupDynamicListener dynamicListener = new NearGroupDynamicListener(this);
	
	ChatCenter.NoticeListener noticeListener = new NearGroupNoticeListener(this);
	
	ChatCenter.RoomKickListener kickListener = new NearGroupKickListener(this);
	
	ChatCenter.RoomReportListener reportListener = new NearGroupReportListener(this);
	
	ChatCenter.RoomExitListener quitListener = new NearGroupQuitListener(this);
	
	ChatCenter.NewGroupListener newGroupListener = new NearGroupCreateListener(this);
	
	ChatCenter.RoomDismissListener dismissListener = new NearGroupDismissListener(this);
	
	public void updateDynamicBadge() {
		
		final TextView badge = (TextView) findViewById(R.id.groupDynamicNum);
		// The count is stored under "groupDyNum" followed by the current user id, so each user has
		// a separate counter.
		final int groupDyNum = LorvinexConfig.getIntByKey("groupDyNum" + LorvinexConfig.getUserId());
		
		if (groupDyNum == 0) {
			
			badge.setVisibility(View.GONE);
			
		}else {
			
			badge.setVisibility(View.VISIBLE);
			
			// Counts above 99 are capped for display; for example, 150 shows "99+" and 42 shows
			// "42". A count of zero hides the badge entirely.
			final String numTxt = groupDyNum > 99 ? "99+" : groupDyNum + "";
			
			badge.setText(numTxt);
		}
		
	}

	
	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.groupTitleText);
		dynamicRadio = (RadioButton) findViewById(R.id.groupDynamicRadio);
		searchRadio = (RadioButton) findViewById(R.id.groupSearchRadio);
		nearRadio = (RadioButton) findViewById(R.id.groupNearRadio);
		nearLine = findViewById(R.id.groupMenuNearLine);
		searchLine = findViewById(R.id.groupMenuSearchLine);
		dynamicLine = findViewById(R.id.groupMenuDynimcLine);
		createGroupBtn = (TextView) findViewById(R.id.creatGroup);
		clearBtn = (TextView) findViewById(R.id.clearBtn);
		contentLayout = (RelativeLayout) findViewById(R.id.groupContent);
		fragmentManager = getSupportFragmentManager();
		nearFragment = new NearFragment();
		searchFragment = new SearchFragment();
		dynamicFragment = new DynamicFragment();
		fragmentMap.put(nearRadio.getId(), this.nearFragment);
		fragmentMap.put(searchRadio.getId(),
				this.searchFragment);
		fragmentMap.put(dynamicRadio.getId(),
				this.dynamicFragment);
		viewMap.put(nearRadio.getId(), nearLine);
		viewMap.put(searchRadio.getId(), searchLine);
		viewMap.put(dynamicRadio.getId(), dynamicLine);
		// currentLine starts at the near underline. currentRadio is still null here, so the first
		// selectTab call hides no previous underline.
		currentLine = nearLine;
		tabAdapter = new TabAdapter(this, fragmentManager);
		setupListeners();
		
		updateDynamicBadge();

	}

	private HashMap<Integer, View> viewMap;

	public void setupListeners() {
		TabClickListener tabClick = new TabClickListener();
		dynamicRadio.setOnClickListener(tabClick);
		searchRadio.setOnClickListener(tabClick);
		nearRadio.setOnClickListener(tabClick);
		// The intent can choose the starting tab by radio id through "showId"; without it the near
		// tab opens.
		int showId = getIntent().getIntExtra("showId", nearRadio.getId());
		selectTab(showId, false);
		
		createGroupBtn.setOnClickListener(new CreateGroupClickListener(this));
		
	}

	/**
	 * The method returns without changes when the requested radio is already current or when no
	 * fragment is mapped to its id. Otherwise the old tab is unselected and its underline hidden
	 * before the new tab is marked, titled and shown.
	 */
	public void selectTab(int showId, boolean forceRefresh) {
		RadioButton radioButton = (RadioButton) findViewById(showId);
		if (radioButton == currentRadio) {
			return;
		}
		if (fragmentMap.get(radioButton.getId()) == null) {
			return;
		}
		if (currentRadio != null) {
			currentRadio.setTextColor(getResources().getColor(
					R.color.home_tab_noselected));
			currentRadio.setChecked(false);
			currentLine.setVisibility(View.GONE);
		}
		radioButton.setTextColor(getResources().getColor(
				R.color.home_tab_selected));
		radioButton.setChecked(true);
		currentRadio = radioButton;
		titleText.setText(fragmentMap.get(showId).getTitle());
		viewMap.get(showId).setVisibility(View.VISIBLE);
		currentLine = viewMap.get(showId);
		showFragment(showId);
		
		// Opening the dynamic tab shows the clear button instead of the create button, sets the
		// stored count to 0 and redraws the badge. The other tabs show the create button.
		if (showId == R.id.groupDynamicRadio) {
			
			this.clearBtn.setVisibility(View.VISIBLE);
			this.createGroupBtn.setVisibility(View.GONE);
			
			LorvinexConfig.setIntByKey("groupDyNum" + LorvinexConfig.getUserId(), 0);
			updateDynamicBadge();
			
		}else {
			
			this.clearBtn.setVisibility(View.GONE);
			this.createGroupBtn.setVisibility(View.VISIBLE);
			
		}

	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			selectTab(v.getId(), true);
		}

	}

	/**
	 * Maps the search and dynamic layout ids to their radio ids; any other view falls back to the
	 * near tab.
	 */
	public void onAction(View v) {
		int radioId = R.id.groupNearRadio;
		switch (v.getId()) {
		case R.id.groupSearchLayout:
			radioId = R.id.groupSearchRadio;
			break;
		case R.id.groupDynamicLayout:
			radioId = R.id.groupDynamicRadio;
			break;

		}
		selectTab(radioId, false);
	}

	/**
	 * Drives TabAdapter with the radio id passed in the position argument. It asks the adapter for
	 * the fragment, marks it as primary, and then calls finishUpdate last to complete the change.
	 */
	public void showFragment(int resId) {
		Fragment fragment = (Fragment) tabAdapter.instantiateItem(
				contentLayout, resId);
		tabAdapter.setPrimaryItem(contentLayout, 0, fragment);
		tabAdapter.finishUpdate(contentLayout);
	}
}
