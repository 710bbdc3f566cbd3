/*
 * Shows a paged, pull-to-refresh list of the users someone follows or of their fans, chosen by the
 * intent's type and uid extras. initialize builds the shared lists and adapter first, then
 * initView binds the views, sets the titles and makes the first requestEmit call. Refresh and
 * load-more set page and flag and call requestEmit again, and its callback fills lists and uses
 * flag to stop the matching spinner. Rows leave the one shared lists object through onEvent,
 * through cancelAttention after the server confirms, and through the adapter's own follow button.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AttentionActivity extends LorvinexBaseActivity {
	public static final String TYPE = "type";
	public static final String UID = "uid";
	
	
	
	public static final int TYPE_ATTEN = 1; //关注
	public static final int TYPE_FANS = 2; //粉丝

	RefreshListView listView;
	/**
	 * TYPE_ATTEN or TYPE_FANS from the intent; it is sent to the server and decides titles and
	 * event handling.
	 */
	int type;
	/**
	 * Whose list is shown: 0 (the default) or the logged-in user's id gives the viewer's own
	 * wording.
	 */
	int uid;
	AttentionAdapter adapter;
	View emptyView;
	TextView titleText;
	TextView noSearchText;
	
	List<UserInfo> lists;
	
	
	/**
	 * 1-based page; the callback clears the list when it is 1.
	 */
	int page = 1;
	/**
	 * -1 for the first load, 1 for a refresh, 2 for a load-more; it tells the callbacks which
	 * spinner to stop.
	 */
	int flag = -1;
	ImageView emptyImage;
	
	@Override
	protected void initialize() {
		lists = new ArrayList<UserInfo>();
		type = getIntent().getIntExtra(TYPE, TYPE_ATTEN);
		uid = getIntent().getIntExtra(UID,0);
		// The adapter gets this same list instance, so any edit to lists shows after
		// notifyDataSetChanged.
		adapter = new AttentionAdapter(this, lists,type,uid);
		
		
	
	}
	
	
	@Subscribe
	public void onEvent(AttentionEventMessage message){
		if(type != TYPE_FANS){ //如是粉丝不做处理
			
			if(message.getIsAttention() != 1){ //为0就是解除关注
				// Only the first matching user is removed, and the break ends the loop before the
				// changed list is iterated again.
				for (UserInfo u : lists) {
					if(u.getId() == message.getUserId()){
						lists.remove(u);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}else{ //加关注就刷新一下
				// Reloads from page 1 through the onRefresh listener.
				listView.autoRefresh();
			}
			
			// In the follow case this checks the list before the refreshed data arrives.
			if(lists.size() == 0){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
		
	}
	
	
	
	


	@Override
	protected void initView() {
		
		titleText = (TextView) id(R.id.titleText);
		emptyView = id(R.id.attenEmpty);
		emptyImage = (ImageView) id(R.id.emptyImage);
		noSearchText = (TextView) id(R.id.noSearchText);
		
		listView = (RefreshListView) id(R.id.list_view);
		
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				flag = 1;
				requestEmit();
				
			}
			
			@Override
			public void onLeadMore() {
				// The page is raised before the request, and onRequestFailed lowers it again if
				// the request fails.
				page++;
				flag = 2;
				requestEmit();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The list view's row index is one past the data index, so row 1 opens lists[0].
				goOtherData(lists.get(position-1).getId());
				
				
			}
		});
		
		adapter.setOnDeleteListener(new AttentionAdapter.OnDeleteListener() {

			@Override
			public void onDelete(int position, final UserInfo userInfo) {
			
				cancelAttention(position, userInfo.getId());
			}



		});
		
		
		if(type == TYPE_ATTEN){
			// Another user's wording when uid is set and isn't the logged-in user; otherwise the
			// viewer's own.
			if(uid != 0 && uid != LorvinexConfig.getUserId()){
				titleText.setText("TA的关注");
				noSearchText.setText("TA还没有关注别人哦~");
			}else{
				titleText.setText("我的关注");
				noSearchText.setText("您还没有关注别人哦~");
			}
			
			emptyImage.setImageResource(R.drawable.atten_empty_image);
			
		}else{
			if(uid != 0 && uid != LorvinexConfig.getUserId()){
				titleText.setText("TA的粉丝");
				noSearchText.setText("TA还没有被别人关注哦~");
			}else{
				titleText.setText("我的粉丝");
				noSearchText.setText("您还没有被别人关注哦~");
			}
			
			emptyImage.setImageResource(R.drawable.fans_empty_image);
		}
		
		
		// The first load runs with flag -1, so its callback stops neither spinner.
		requestEmit();
		
		
		
		
	}
	
	
	/**
	 * position indexes lists as it was at the click. The row is removed only when the response
	 * status s is 1, otherwise the server's error text is shown; disconnects and errors change
	 * nothing.
	 */
	public void cancelAttention(final int position,int uid) {
		
		UserHttpManage.getInstance().setAttention(uid, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) response;
				if(baseEntity.getS() != 1){
					showMsg(baseEntity.getErr_str());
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
		AngelHttpManage.getInstance().getAttention(page, type, uid, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				
				// Page 1 replaces the rows and later pages append. The clear comes before the
				// status check, so a failed page-1 response leaves the list empty.
				if(page == 1){
					lists.clear();
				}
				
				if(flag == 1){
					listView.onRefreshComplete();
					
				}else if(flag == 2){
					listView.onLeadMoreComplete();
					
				}
				
				NearUser nearUser = (NearUser) response;
				
				if(nearUser.getS() != 1){
					showMsg(nearUser.getErr_str());
				}else{
					// With no data the current rows stay, but the empty view is still updated.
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
				onRequestFailed();
			}
			
			@Override
			public void onError(String error) {
				onRequestFailed();
				showMsg(error);
			}
		});
	}
	
	/**
	 * A failed load-more steps the page back: page 3 became 4 for the request and returns to 3, so
	 * the next load-more asks for 4 again.
	 */
	private void onRequestFailed(){
		if(flag == 1){
			listView.onRefreshComplete();
		}else if(flag == 2){
			listView.onLeadMoreComplete();
			page--;
		}
	}
}
