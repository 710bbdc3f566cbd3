/*
 * Lists the users enrolled in one party, a page at a time, in a pull-to-refresh list. The party id
 * comes from the EXTRA_PARTY_ID_KEY extra, with -1 when absent, and is given to both the adapter
 * and each request. loadEnrollList sends the current page to ApiClient with EnrollListCallback,
 * and refreshes go to EnrollRefreshListener.
 */
package com.ralrenex.lorvinex;

import android.widget.ImageView;

import com.ralrenex.Adapter.UserListAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 这聚会报名的界面的显示
 */
public class GatheringEnrollActivity extends BaseActivity {
	int partyId;
	RefreshListView listView;
	List<UserInfo> users;
	UserListAdapter adapter;
	public static String EXTRA_PARTY_ID_KEY = "mpid";
	ImageView groupImage;
	 /**
	  * Starts at 1 and is sent with each enroll-list request.
	  */
	 int  page=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_gathering_enrollactivity;
	}

	@Override
	protected void initialize() {
		//用户的列表显示  
		users = new ArrayList<UserInfo>();
		listView = (RefreshListView) findViewById(R.id.gatheringenroolListView);
		groupImage=(ImageView)findViewById(R.id.gatheringgroupimage);
	}

	@Override
	protected void initView() {
		// The adapter wraps the same users list that holds the loaded users.
		adapter = new UserListAdapter(this, users, getIntent().getIntExtra(
				EXTRA_PARTY_ID_KEY, -1));
		loadEnrollList();
	
		listView.setAdapter(adapter);
		listView.setDividerHeight(1); 
		listView.setonRefreshListener(new EnrollRefreshListener(this));
	}

	
	/**
	 * 聚会人员的数据加载
	 */
	public void loadEnrollList() {
		// The intent is read again on every call, so each page asks for the same party id.
		ApiClient.getInstance().getPartyEnrollList(getIntent().getIntExtra(
				EXTRA_PARTY_ID_KEY, -1), page, new EnrollListCallback(this));
	}

}
