/*
 * Shows a refreshable list of inviters fetched from the server page by page. initialize creates
 * the backing list and requests the current page. initView gives that same list to the adapter and
 * wires refresh and item-click listeners that receive this activity.
 */
package com.ralrenex.lorvinex;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;

public class InviterListActivity extends BaseActivity{
	int page = 1;
	int count = 0;
 	ArrayList<UserInfo> inviters;
	InviterAdapter adapter;
	RefreshListView listView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_inviter_list;
	}

	@Override
	protected void initialize() {
		// Created here so initView can pass this same list object to the adapter.
		inviters = new ArrayList<UserInfo>();
		loadInviters();
	}

	@Override
	protected void initView() {
		listView = (RefreshListView) findViewById(R.id.listView);
		adapter = new InviterAdapter(inviters, this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setonRefreshListener(new InviterRefreshListener(this));
		listView.setOnItemClickListener(new InviterItemClickListener(this));
	}
	
	public void loadInviters() {
		// Sends the current page value with a callback that holds this activity.
		ApiClient.getInstance().getInviters(page, new InviterListCallback(this));
	}
}
