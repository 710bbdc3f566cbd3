/*
 * Lists groups for another user, passed as a serialized UserInfo under OTHER_UID_KEY, or the
 * current user's own groups when that extra is absent. The groups list is shared with
 * GroupListAdapter, so changing the list and notifying the adapter updates the screen. loadGroups
 * chooses the request from whether otherUser is set, and GroupCallback receives the results. A
 * child screen returning RESULT_GROUP_REMOVED with a "gid" extra causes that group to be dropped
 * locally and the title count lowered.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.adapter.GroupListAdapter;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.ui.ActionSheet;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserGroupListActivity extends BaseActivity{
	
	public static final int REQUEST_CREATE_GROUP = 1433;
	public static final String OTHER_UID_KEY = "OtherUid";
	public static final int RESULT_GROUP_REMOVED = 1351;
	
	TextView titleText;
	RefreshListView groupListView;
	View emptyView;
	GroupListAdapter groupAdapter;
	
	List<GroupInfo> groups;
	TextView addGroupText;
	
	ActionSheet actionDialog;
	
	UserInfo otherUser;
	
	int groupCount;
	int pageIndex = 1, pageSize = 0;
	
	/**
	 * One callback instance handles both the user-groups and the my-groups requests.
	 */
	ResponseCallback2 groupCallback = new GroupCallback(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_list;
	}

	@Override
	protected void initialize() {
		groups = new ArrayList<GroupInfo>();
		// Null when the extra is missing, which means the screen shows the current user's own
		// groups.
		otherUser = (UserInfo) getIntent().getSerializableExtra(OTHER_UID_KEY);
		
		// The create/search menu sheet is built once here and reused.
		actionDialog = new ActionSheet(this);
		OptionListAdapter menuSelectAdapter = new OptionListAdapter(this, new String[]{"创建群组", "搜索群组"}, true);
		actionDialog.setAdapter(menuSelectAdapter);
		actionDialog.setOnItemClickListener(new GroupMenuListener(this));
		actionDialog.build();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Removes only the first group whose id matches gid. If none matches, the method returns
		// and neither the list nor the title changes.
		if(resultCode == RESULT_GROUP_REMOVED && data != null){
			final int gid = data.getIntExtra("gid", 0);
			GroupInfo group = null;
			
			for (Iterator<GroupInfo> iterator = groups.iterator(); iterator
					.hasNext();) {
				GroupInfo item = iterator.next();
				if(item.getId() == gid){
					group = item;
					break;
				}
			}
			
			if(group == null){
				return;
			}
			
			groups.remove(group);
			groupAdapter.notifyDataSetChanged();
			
			// With a count of 3 the title becomes "群组(2)". Once the count reaches zero or below,
			// it shows just "群组" with no number.
			--groupCount;
			if(groupCount <= 0){
				titleText.setText("群组");
			}else{
				titleText.setText("群组(" + groupCount + ")");
			}
			
		}
		
	}

	@Override
	protected void initView() {
		groupListView = (RefreshListView) findViewById(R.id.groupListView);
		emptyView = findViewById(R.id.nearGroupsEmpty);
		addGroupText = (TextView) findViewById(R.id.addGroupText);
		titleText = (TextView) findViewById(R.id.groupTitleText);
		
		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		groupListView.setonRefreshListener(new GroupRefreshListener(this));
		// The last argument is true only when viewing your own groups.
		groupAdapter = new GroupListAdapter(this, groups, otherUser == null);
		groupListView.initRefresh();
		groupListView.setAdapter(groupAdapter);
		groupListView.setDividerHeight(1);
		addGroupText.setOnClickListener(new AddGroupClickListener(this));
		
		loadGroups();
		
	}
	
	public void loadGroups(){
		
		// Another user's groups are requested by that user's id, with no page number, and the
		// add-group text is hidden. Your own groups are requested by pageIndex, and the add-group
		// text is shown.
		if(otherUser != null){
			ApiClient.getInstance().getUserGroups(otherUser.getId(), groupCallback);
			addGroupText.setVisibility(View.GONE);
		}else{
			ApiClient.getInstance().getMyGroups(pageIndex, groupCallback);
			addGroupText.setVisibility(View.VISIBLE);
		}
		
	}
	
}
