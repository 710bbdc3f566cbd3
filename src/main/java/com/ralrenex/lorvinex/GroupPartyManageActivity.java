/*
 * Hosts a tabbed screen of a group's party lists, switching among up to three fragments with radio
 * buttons and one underline view per tab. initialize reads the group id and role flag from the
 * launching intent. initView then fills two maps keyed by radio button id, one for fragments and
 * one for underlines, and adds the unverified tab only when the role flag is set. Radio clicks and
 * container taps both end in selectTab, which restyles the radios, moves the underline and has the
 * adapter attach the matching fragment. Results returned by other activities are pushed into the
 * fragments to patch or reload their lists.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralrenex.entity.Party;
import com.ralrenex.fragment.GroupPartyFragment;
import com.ralrenex.fragment.UnVerifyPartyFragment;
import com.ralrenex.fragment.UserSendPartyFragment;

import java.util.HashMap;

/**
 * 群活动管理
 */
public class GroupPartyManageActivity extends BaseActivity2 {
    
	/**
	 * Extra keys read from the launching intent: SHOW_ID_KEY carries the radio button id of the
	 * first tab, GROUP_ID_KEY the group and IS_ROLE_KEY whether the unverified tab is offered.
	 */
	public static final String SHOW_ID_KEY = "showId";
	public static final String GROUP_ID_KEY = "groupId";
	public static final String IS_ROLE_KEY = "isRole";
    
    Button menuButton;
    
    RadioButton groupPartyRadio;
    RadioButton unVerifyRadio;
    RadioButton userSendRadio;
    RadioButton selectedRadio;
    
    PartyFragmentAdapter fragmentSwitcher;
    RelativeLayout partyContent;
    RelativeLayout unCheckLayout;
    
    View userSendLine;
    View unVerifyLine;
    View groupPartyLine;
    View currentLine;
    
    GroupPartyFragment groupPartyFragment;
    UnVerifyPartyFragment unVerifyFragment;
    UserSendPartyFragment userSendFragment;
    
    private FragmentManager fragmentManager;
    
    public int groupId;
    public boolean roleFlag = false;
    /**
     * Keyed by radio button view id; a tab with no entry here, such as the unverified tab when
     * roleFlag is false, is ignored by selectTab.
     */
    HashMap<Integer, BaseFragment> fragmentByTab;
    /**
     * Uses the same keys as fragmentByTab, so any tab that passes selectTab's fragment check also
     * has an underline here.
     */
    private HashMap<Integer, View> lineByTab;
    

    @Override
    protected int getLayoutId() {
    	return R.layout.activity_group_party_manage;
    }

    @Override
    protected void initialize() {
    	fragmentByTab = new HashMap<Integer, BaseFragment>();
    	lineByTab = new HashMap<Integer, View>();
		// A missing group id reads as 0, which initView treats as an error.
		groupId = getIntent().getIntExtra(GROUP_ID_KEY, 0);
		roleFlag = getIntent().getBooleanExtra(IS_ROLE_KEY, false);
    }
    
    @Override
    protected void initView() {
    	// Returning here leaves every view field unbound and no tab selected.
    	if(groupId == 0) {
    		showMsg("群组ID错误");
    		return;
    	}
        groupPartyRadio = (RadioButton) findViewById(R.id.groupPartyRadio);
        unVerifyRadio = (RadioButton) findViewById(R.id.unVerifyRadio);
        userSendRadio = (RadioButton) findViewById(R.id.userSendRadio);
        unCheckLayout = (RelativeLayout) findViewById(R.id.unCheckLayout);
        userSendLine = findViewById(R.id.userSendLine);
        unVerifyLine = findViewById(R.id.unVerifyLine);
        groupPartyLine = findViewById(R.id.groupPartyLine);

        partyContent = (RelativeLayout) findViewById(R.id.partyContent);
        fragmentManager = getSupportFragmentManager();
       

        groupPartyFragment = new GroupPartyFragment();
        userSendFragment = new UserSendPartyFragment();
        
        fragmentByTab.put(groupPartyRadio.getId(), groupPartyFragment);
        fragmentByTab.put(userSendRadio.getId(), userSendFragment);
        lineByTab.put(groupPartyRadio.getId(), groupPartyLine);
        lineByTab.put(userSendRadio.getId(), userSendLine);
        // Without the role flag the unverified tab's layout is hidden, and because its id is never
        // put in fragmentByTab, a click on its radio is ignored.
        if (roleFlag) {
            unVerifyFragment = new UnVerifyPartyFragment();
            fragmentByTab.put(unVerifyRadio.getId(), unVerifyFragment);
            lineByTab.put(unVerifyRadio.getId(), unVerifyLine);
        }else {
        	unCheckLayout.setVisibility(View.GONE);
        }
        fragmentSwitcher = new PartyFragmentAdapter(this, fragmentManager);
        menuButton = (Button) findViewById(R.id.btn_menu);
        // Falls back to the group party tab; if the caller passes an id that is not a registered
        // tab, selectTab returns early and no fragment is shown.
        int defaultTab = getIntent().getIntExtra(SHOW_ID_KEY, groupPartyRadio.getId());
        // selectedRadio is still null on this first call, so selectTab does not try to hide this
        // line before showing the chosen one.
        currentLine = groupPartyLine;
        selectTab(defaultTab, false);

        TabClickListener tabListener = new TabClickListener();
        groupPartyRadio.setOnClickListener(tabListener);
        unVerifyRadio.setOnClickListener(tabListener);
        userSendRadio.setOnClickListener(tabListener);
        menuButton.setOnClickListener(new PartyMenuClickListener(this));
        
    }
   
    /**
     * 选择一个tab
     */
    public void selectTab(int switchId, boolean touchMove) {
        RadioButton switchTab = (RadioButton) findViewById(switchId);
        // Reselecting the current tab does nothing, so its fragment is not attached again.
        if (switchTab == selectedRadio) {
            return;
        }
        
        // Unregistered tabs are rejected before any styling changes, so the current selection
        // stays intact.
        if(fragmentByTab.get(switchTab.getId()) == null) {
            return ;
        }
        
        if(selectedRadio != null) {
            selectedRadio.setTextColor(getResources().getColor(R.color.home_tab_noselected));
            selectedRadio.setChecked(false);
            currentLine.setVisibility(View.GONE);
        }
        
        switchTab.setTextColor(getResources().getColor(R.color.home_tab_selected));
        switchTab.setChecked(true);
        selectedRadio = switchTab;

        View line = lineByTab.get(switchId);
        line.setVisibility(View.VISIBLE);
        currentLine = line;
        
        showFragment(switchId);
    }

    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectTab(v.getId(), true);
        }
    }


	/**
	 * Maps a tapped tab container to its radio id so the whole container acts as the tab; any
	 * other view falls back to meRadio.
	 */
	public void onAction(View v) {
		int switchId = R.id.meRadio;
		switch (v.getId()) {
		case R.id.groupPartyLayout:
			switchId = R.id.groupPartyRadio;
			break;
		case R.id.unCheckLayout:
			switchId = R.id.unVerifyRadio;
			break;
		case R.id.userSendlayout:
			switchId = R.id.userSendRadio;
			break;
		default:
			break;
		}
		selectTab(switchId, false);
	}

    /**
     * Follows the pager-adapter sequence: instantiate the item for the tab id used as its
     * position, mark it as the primary item, then finishUpdate to commit the pending fragment
     * changes into partyContent.
     */
    public void showFragment(int fragmentId) {
        Fragment switchFragment = (Fragment) fragmentSwitcher
                .instantiateItem(partyContent, fragmentId);
        fragmentSwitcher.setPrimaryItem(partyContent, 0, switchFragment);
        fragmentSwitcher.finishUpdate(partyContent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	//收到活动信息后刷新列表
    	if(resultCode == GatheringCrateActivity.RESULT_CODE_PARTY && data != null) {
    		Party partyInfo = (Party)data.getSerializableExtra("partyInfo");
    		if(roleFlag) {
    			try {
					groupPartyFragment.refreshParty(partyInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		try {
				userSendFragment.refreshParty(partyInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	//重新加载群活动列表
    	if(resultCode == GatheringEnlistActivity.REQUEST_CODE_ENLIST) {
    		try {
				groupPartyFragment.reloadParties();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Passes null to the group party fragment's refreshParty; any exception is only printed.
     */
    public void clearSelectedParty() {
    	try {
			groupPartyFragment.refreshParty(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
