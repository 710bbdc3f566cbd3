/*
 * Shows, page by page, the users invited by the user passed in the userInfo extra, in a
 * pull-to-refresh list. requestEmit fetches the page after the current id cursor, and flag tells
 * the response handler which list animation to end. The money extra is handed to the adapter and
 * also limits drill-down: tapping a row opens this screen for that user with money set to 2, and
 * on such a screen taps do nothing further.
 */
package com.ralrenex.lorvinex.invite;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends LorvinexBaseActivity {

	TextView inviteListTitle;
	RefreshListView listView;
	/**
	 * id is the paging cursor: 0 asks for the first page, and any other value is the inviteid of
	 * the last row shown.
	 */
	int id = 0, money;
	/**
	 * 0 marks the first load, 1 a refresh and 2 a load-more; only 1 and 2 end a list animation.
	 */
	int flag = 0;
	UserInfo userInfo ;
	View emptyView ;
	TextView emptyText ;
	List<UserInfo>lists = null;
	AngleInviteAdapter adapter = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_list;
	}

	@Override
	protected void initialize() {
		lists = new ArrayList<UserInfo>();
		money = getIntent().getIntExtra("money", 0);
		userInfo=(UserInfo) getIntent().getSerializableExtra("userInfo");
		adapter = new AngleInviteAdapter(this, lists, money);
	}

	@Override
	protected void initView() {
		inviteListTitle=(TextView) id(R.id.inviteListTitle);
		listView = (RefreshListView) id(R.id.listView);
		emptyView=id(R.id.emptyView);
		emptyText=(TextView) id(R.id.emptyText);
		// Needs a userInfo extra; the title is the friend label for that user followed by a fixed
		// suffix.
		inviteListTitle.setText(UserHelper.getFriendGemo(userInfo.getUid(), userInfo.getNickname())+"邀请的好友");
		emptyText.setText("Ta还没有邀请好友哦~");

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				flag=1;
				id=0;
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				flag=2;
				// With an empty list, id keeps its current value, for example 0 after a refresh,
				// so the request repeats the first page.
				if(lists.size()>0){
					id=lists.get(lists.size()-1).getInviteid();
				}
				requestEmit();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if(money != 2){
						Intent intent = new Intent(that, InviteListActivity.class);
						// Rows are read at position-1; a position outside lists throws, and the
						// catch ignores that tap.
						intent.putExtra("userInfo", lists.get(position-1));
						intent.putExtra("money", 2);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
		
		requestEmit();
	}
	
	public void requestEmit(){
		AngelHttpManage.getInstance().inviteList(id, userInfo.getUid(), new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				// A first-page response clears the old rows before the status check, so a failed
				// refresh leaves the list empty.
				if (id == 0) {
					lists.clear();
					adapter.notifyDataSetChanged();
				}
				if(flag==1){
					listView.onRefreshComplete();
				}else if(flag==2){
					listView.onLeadMoreComplete();
				}
				VisitorList nearUser = (VisitorList) response;
				if (nearUser.getS() != 1) {
					showMsg(nearUser.getErr_str());
				}else if(nearUser.getD()!=null&&nearUser.getD().getData()!=null&&nearUser.getD().getData().size()!=0){
					lists.addAll(nearUser.getD().getData());
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onNetDisconnect() {
				
			}

			@Override
			public void onError(String error) {
				
			}
		});
	}

}
