/*
 * Main-screen tab that lists the logged-in user's follows, using AttentionAdapter with type 1 and
 * uid 0 so every row shows its follow button. requestEmit loads pages from 0, with page and flag
 * set by pull-to-refresh and load-more. Broadcasts on ATTENTIOM_ACTION carry a type and a UserInfo
 * and remove a row or trigger a refresh. referData refreshes only when the logged-in user differs
 * from the static USER_ID, and then records that user.
 */
package com.ralrenex.lorvinex.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseMainFragment {
    public static final String ATTENTIOM_ACTION = "com.ralrenex.xiang.attention";
    
    /**
     * It is static, so all instances share it. It holds the user id from the last refresh made by
     * referData and starts at 0.
     */
    public static int USER_ID = 0;
    
    
	RefreshListView listView;
	AttentionAdapter adapter;
	View emptyView;
	List<UserInfo> lists;
	

	
	/**
	 * Here the first page is 0, while AttentionActivity starts at 1.
	 */
	int page = 0;
	int flag = -1;

	@Override
	public void onDoubleClick() {
		
	}

	@Override
	protected void initialize() {
		registerXyBroadcast(ATTENTIOM_ACTION);
		
		lists = new ArrayList<UserInfo>();
		adapter = new AttentionAdapter(baseActivity, lists,1,0);
	}
	
	@Override
	protected void onXyFragmentReceive(Context context, Intent intent) {
		super.onXyFragmentReceive(context, intent);
		
		int type = intent.getIntExtra("type", 0);
		UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		
		// Ignores type 0 (also the value when the extra is missing), a missing user, and
		// broadcasts that come before initialize has built lists and adapter.
		if(type == 0 || userInfo == null || lists == null || adapter == null){
			return;
		}
		
		
		if(type != 1){ //为0就是解除关注
			for (UserInfo u : lists) {
				if(u.getId() == userInfo.getId()){
					lists.remove(u);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}else{ //加关注就刷新一下
			listView.autoRefresh();
		}
		
		if(lists.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		
		
		
	}
	


	@Override
	protected void initView() {
		
		emptyView = id(R.id.attenEmpty);
		
		listView = (RefreshListView) id(R.id.list_view);
		// The 10 dp divider is converted to pixels for this screen's density.
		listView.setDividerHeight((int) BitmapCondense.DIPtoPX(baseActivity, 10));
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 0;
				flag = 1;
				requestEmit();
				
			}
			
			@Override
			public void onLeadMore() {
				page++;
				flag = 2;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(baseActivity, OtherDataActivity.class);
				// Row index minus one gives the data index, as in AttentionActivity.
				intent.putExtra("userId", lists.get(position-1).getId());
				startActivity(intent);
				
			}
		});
		
		adapter.setOnDeleteListener(new AttentionAdapter.OnDeleteListener() {

			@Override
			public void onDelete(int position, final UserInfo userInfo) {
			
				cancelAttention(position, userInfo.getId());
			}



		});
		
		// The first load runs with flag -1, so no spinner is stopped.
		requestEmit();
	}
	
	
	/**
	 * The row at position is removed only when status s is 1. Disconnects and errors are ignored.
	 */
	public void cancelAttention(final int position,int uid) {
		
		UserHttpManage.getInstance().setAttention(uid, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) response;
				if(baseEntity.getS() != 1){
					baseActivity.showMsg(baseEntity.getErr_str());
				}else{
					
					lists.remove(position);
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


	@Override
	public int getLayoutId() {
		return R.layout.fragment_attention;
	}
	
	
	
	public void requestEmit(){
		// Always asks for type 1 and uid 0, the logged-in user's own follow list.
		AngelHttpManage.getInstance().getAttention(page, 1, 0, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				
				// Page 0 replaces the rows. The clear comes before the status check.
				if(page == 0){
					lists.clear();
				}
				
				if(flag == 1){
					listView.onRefreshComplete();
					
				}else if(flag == 2){
					listView.onLeadMoreComplete();
					
				}
				
				NearUser nearUser = (NearUser) response;
				
				if(nearUser.getS() != 1){
					baseActivity.showMsg(nearUser.getErr_str());
				}else{
					if(nearUser.getD() != null && nearUser.getD().getData() != null){
						lists.addAll(nearUser.getD().getData());
						adapter.notifyDataSetChanged();
						if(lists.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
						
					}else{
						if(lists.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
					}
				}
				
			}
			
			@Override
			public void onNetDisconnect() {
				onRequestFail();
			}
			
			@Override
			public void onError(String error) {
				onRequestFail();
				baseActivity.showMsg(error);
			}
		});
	}
	
	/**
	 * A failed load-more returns page to its value before the increment, so the same page is asked
	 * for next time.
	 */
	private void onRequestFail() {
		if(flag == 1){
			listView.onRefreshComplete();
		}else if(flag == 2){
			listView.onLeadMoreComplete();
			page--;
		}
	}
	
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		
		
	}


	@Override
	public void referData() {
	
		// listView is null until initView has run. A call before then does nothing and leaves
		// USER_ID unchanged, so a later call still refreshes.
		if(USER_ID!= LorvinexConfig.getUserId() && listView != null){
			listView.autoRefresh();
			USER_ID = LorvinexConfig.getUserId();
		}
	}
}
