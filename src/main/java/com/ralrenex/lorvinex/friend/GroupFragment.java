/*
 * Shows the user's own groups in a pull-to-refresh list, loaded through GroupHttpManage and drawn
 * by NearGroupAdapter from the shared lists field. A load runs when the view is built, on
 * pull-down, and when the REFER_ACTION broadcast arrives, and every load goes to the same
 * listener. A successful response replaces the rows, publishes an id-to-group map to UserHelper
 * for the search screen and toggles the empty view. Tapping a row opens GroupInfoActivity, and a
 * quit result removes that group locally.
 */
package com.ralrenex.lorvinex.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.NearGroup;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.group.NearGroupAdapter;
import com.ralrenex.lorvinex.group.UserGroupListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的群组
 */
public class GroupFragment extends BaseFragment {
	/**
	 * This fragment registers this broadcast action in initialize; receiving it resets to page 1
	 * and reloads the group list.
	 */
	public static final String REFER_ACTION = "com.lorvinex.groupList.refer.action";
	
	ScreenMenu menu;
	int page = 1;
	RefreshListView groupListView;
	
	List<GroupInfo> lists;
	NearGroupAdapter adapter;
	View emptyView;
	
	//刷新的标记	1代表下拉刷新动作，2代表加载更多
	int flag = 0;
	public static final int RESULT_CODE = 1433;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_group;
	}

	@Override
	protected void initialize() {
		registerXyBroadcast(REFER_ACTION);
		lists = new ArrayList<GroupInfo>();
	}

	@Override
	protected void onXyFragmentReceive(Context context, Intent intent) {
		super.onXyFragmentReceive(context, intent);
		// Resetting page to 1 makes onSucces clear the list before it adds the new results, so a
		// reload does not duplicate rows.
		page = 1;
		requestEmit();
	}
	@Override
	protected void initView() {
		groupListView = (RefreshListView) findViewById(R.id.groupListView);
		emptyView = findViewById(R.id.nearGroupsEmpty);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(baseActivity,
							GroupInfoActivity.class);
					// Position is offset by one because row 0 of the RefreshListView is not a data
					// row, so tapping position 3 reads lists.get(2); a tap on row 0 gives index
					// -1, and the catch absorbs the resulting exception.
					intent.putExtra("GROUP_ID",
							lists.get(position - 1).getId());
					intent.putExtra("GROUP_STATUS", 0);
					baseActivity.startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		groupListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				// A flag of 1 tells onSucces to end the pull-down animation with
				// onRefreshComplete.
				flag = 1;
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				
			}
		});
		adapter = new NearGroupAdapter(baseActivity, lists, true);
		groupListView.removeFooterView();
		groupListView.setAdapter(adapter);
		groupListView.setDividerHeight(1);
		
		requestEmit();
	}

	
	/**
	 * 请求我的群组
	 */
	public  void requestEmit(){
		GroupHttpManage.getInstance().userGroupList(null, mOnHttpResponseListener);
	}
	
	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		
		@Override
		public void onSucces(Object obj, boolean caChed) {
			
			if(page == 1){
				lists.clear();
			}
			if(flag == 1){
				groupListView.onRefreshComplete();
			}else if(flag == 2){
				groupListView.onLeadMoreComplete();
			}
			NearGroup ng =  (NearGroup)obj;
			int status = ng.getS();
			switch (status) {
			case 1:
				//数据为空的情况
				if(ng.getD() == null || ng.getD().getData() == null || ng.getD().getData().size() == 0){
					groupListView.setFooterText("已经没有数据啦");
					if(lists.size() ==  0){
						emptyView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					return;
				}
				groupListView.setFooterText("加载更多");
				emptyView.setVisibility(View.GONE);
				// The map is keyed by group id, so a duplicate id keeps the last entry;
				// SearchFriendActivity reads it through UserHelper.getGroupMap to match group
				// names.
				HashMap<Long, GroupInfo> GroupMap = new HashMap<Long, GroupInfo>();
				for (int i = 0; i <ng.getD().getData().size(); i++) {
					GroupMap.put(ng.getD().getData().get(i).getId(), ng.getD().getData().get(i));
				}
				UserHelper.setGroupMap(GroupMap);
				
				lists.addAll(ng.getD().getData());
				// Cached responses skip checkGroup, so only fresh server data marks chat records.
				if(!caChed){
					//标记微聊记录
					UserCententManager.getMessageManager(application).checkGroup(ng.getD().getData());
				}
				
				adapter.notifyDataSetChanged();
				
				break;
			default:
				// Any status other than 1 only shows the server's error text.
				baseActivity.showMsg(ng.getErr_str());
				break;
			}
		}
		
		@Override
		public void onNetDisconnect() {
			
		}
		
		@Override
		public void onError(String error) {
			
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == UserGroupListActivity.QUIT_CODE && data != null){
			// A missing extra yields 0.
			long gid = data.getLongExtra("GROUP_ID", 0);
			for(GroupInfo info : lists){
				if(info.getId() == gid){
					lists.remove(info);
					adapter.notifyDataSetChanged();
					// Returning right after remove ends the for-each loop, whose next step could
					// otherwise throw ConcurrentModificationException.
					return;
				}
			}
			
		}
	}
	
}
