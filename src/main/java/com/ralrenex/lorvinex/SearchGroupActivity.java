/*
 * Lists the groups found for a type id and keyword passed in the intent, with pull-to-refresh
 * re-running the same query. loadGroups calls ApiClient.searchGroups and, on status 1, refills the
 * list in place so the adapter, which holds the same list object, shows the new data; the empty
 * layout tracks whether any group came back. Tapping a group opens GroupChatActivity on its basic
 * tab, and the create link opens group creation with the keyword as the name. All three callback
 * paths end the refresh with a last-update label.
 */
package com.ralrenex.lorvinex;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.adapter.GroupListAdapter;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.GroupsEntity;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity2 {

	public static final String EXTRA_TID = "tid";
	
	public static final String EXTRA_KEYWORDS = "keywords";

	RefreshListView groupListView;

	GroupListAdapter groupAdapter;

	LinearLayout emptyLayout;
	
	TextView createGroupText;
	
	List<GroupInfo> groups;

	/**
	 * page is sent with every search and is never changed in this class, so each load asks for the
	 * same page.
	 */
	int page = 1;
	int offset = 0;

	int typeId = 0;
	
	String keyword = "";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_group;
	}

	@Override
	protected void initialize() {

		groups = new ArrayList<GroupInfo>();

		typeId = getIntent().getIntExtra(EXTRA_TID, 0);
		
		// getStringExtra returns null when the extra is absent; loadGroups replaces that null with
		// an empty string.
		keyword = getIntent().getStringExtra(EXTRA_KEYWORDS);
	}

	@Override
	protected void initView() {
		groupListView = (RefreshListView) findViewById(R.id.searchGroupListView);
		emptyLayout = (LinearLayout) findViewById(R.id.noSearchLayout);
		createGroupText = (TextView) findViewById(R.id.createGroupText);
		
		groupAdapter = new GroupListAdapter(SearchGroupActivity.this, groups);
		groupListView.setAdapter(groupAdapter);

		groupListView.setDividerHeight(1);
		
		// Starts visible; the first status-1 response hides it if any groups came back.
		emptyLayout.setVisibility(View.VISIBLE);

		groupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupInfo group = (GroupInfo) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The group id is passed as a string, along with the name, picture, the whole
				// GroupInfo and TAB_BASIC to choose the opening tab.
				bundle.putString(GroupChatActivity.EXTRA_GID,
						String.valueOf(group.getId()));
				bundle.putString(GroupChatActivity.EXTRA_DISPLAYNAME,
						group.getGroupname());
				bundle.putString(GroupChatActivity.EXTRA_PICURL,
						group.getPicture());
				bundle.putInt(GroupChatActivity.EXTRA_TAB,
						GroupChatActivity.TAB_BASIC);
				bundle.putSerializable(GroupChatActivity.EXTRA_GROUP, group);
				goTargetAndSlideInLR(GroupChatActivity.class, bundle);
			}

		});
		
		groupListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadGroups();
			}
		});
		 
	
		createGroupText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The search keyword is passed on as the suggested name for a new group.
				bundle.putString(CreateGroupPagerActivity.EXTRA_GROUPNAME, keyword);
				goTargetAndSlideInLR(CreateGroupPagerActivity.class, bundle);
			}	
		});

	    // The first load runs as soon as the views are bound, without waiting for a pull.
	    loadGroups();
	}

	public void loadGroups() {
		
		if(keyword == null) {
			keyword = "";
		}

		hideInputMethod();
 
		ApiClient.getInstance().searchGroups(typeId, keyword, page,
				new ResponseCallback2() {

					@Override
					public void onSucces(Object result) {
						// A result of another type skips straight to completeRefresh.
						if (result instanceof GroupsEntity) {
							GroupsEntity groupsEntity = (GroupsEntity) result;
							int s = groupsEntity.s;
							if (s == 1) {
								// The list is cleared and refilled instead of reassigned, because
								// the adapter holds this exact list object.
								groups.clear();
								groups.addAll(groupsEntity.d);
								groupAdapter.notifyDataSetChanged();

								if (groups.size() < 1) {
									emptyLayout.setVisibility(View.VISIBLE);
								} else {
									emptyLayout.setVisibility(View.GONE);
								}
							} else if (s == 0) {
								showMsg(ErrorMessages.getMessages().get(s));
							} else if (s < 0) {
								showMsg(ErrorMessages.getMessages().get(s));
								showLoginActivity();
								finish();
							}
						}
						completeRefresh();
					}

					@Override
					public void onError(String message) {
						showMsg(message);
						completeRefresh();
					}

					@Override
					public void onNetDisconnect() {
						completeRefresh();
					}
				});
	}

	/**
	 * Ends the pull-to-refresh with a label made of a resource string followed by
	 * Utils.getNowTime().
	 */
	private void completeRefresh() {
		groupListView
				.onRefreshComplete(getApplicationContext()
						.getString(
								R.string.star_headlistview_lastupdatetime)
						+ Utils.getNowTime());
	}

}
