/*
 * Shows the friends' posts as a pull-to-refresh list that pages by post id and keeps its data in
 * static fields, so the loaded posts, cursor and scroll position outlive this fragment's view.
 * initView wires the list, its adapter and the click handlers, then sets isInit. Refresh,
 * load-more and referData each set id and flag and then call requestEmit. The shared listener then
 * clears or extends lists, ends whichever animation flag names, and updates the footer and empty
 * view. onPause stamps endTime and saves the scroll state, and initialize and onResume drop
 * everything once more than 180 seconds have passed since then.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.entity.QQ;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友的圈圈列表
 */
public class FriendQQFragment extends QQBaseFragment{
	/**
	 * Static, so every instance and its adapter share one list, and it survives the view being
	 * rebuilt until the timeout or clear() empties it.
	 */
	public static List<QQ.QQInfo> lists = new ArrayList<QQ.QQInfo>();
	/**
	 * Paging cursor sent to the server: 0 asks for the newest page, otherwise it holds the qqid of
	 * the last loaded post.
	 */
	public static int id = 0;
	public static int time;//最近一次进入或刷新的时间
	public static int endTime;//离开时的时间
	public static Parcelable listState;// listview状态
	TextView createGroupText,noSearchText;
	QQAdapter adapter;
	RefreshListView listView;
	View friendQQEmpty;
	/**
	 * The response listener reads this to decide whether to end the refresh animation, the
	 * load-more animation, or neither.
	 */
	int flag =  0;//0初始化 1刷新 2加载更多
	boolean isInit = false;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_qqnear;
	}
	
	//更新朋友圈的状态
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == QQContentActivity.RESULT_CODE && data != null){//删除或者更新朋友圈状态
			// The detail screen returns the index it was opened with (0 if the extra is missing),
			// and the post at that index is replaced in place.
			int position = data.getIntExtra("position", 0);
			lists.remove(position);
			lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initialize() {
		time =(int) (System.currentTimeMillis()/1000);
		// Times are whole seconds. Leaving at 1000 and coming back at 1100 keeps the list, since
		// 100 is not over 180; coming back at 1200 resets it. While endTime is still 0, the list
		// is always reset.
		if(time - endTime > 180){
			id = 0;
			lists.clear();
		}
	}
	@Override
	public void onResume() {
		time =(int) (System.currentTimeMillis()/1000);
		if(time - endTime>180){
			id = 0;
			flag = 0;
			lists.clear();
			// Uses adapter and listView without a null check, so initView must already have run.
			adapter.notifyDataSetChanged();
			listView.autoRefresh();
		}
		super.onResume();
	}
	public static void clear(){
		id = 0 ;
		lists.clear();
		listState  = null;
		time = 0;
		endTime = 0;
		System.out.println("FriendQQFragment clear succ");
	}
	@Override
	public void onPause() {
		endTime =(int) (System.currentTimeMillis()/1000);
		// initView restores this state, but only when lists still holds posts.
		listState = listView.onSaveInstanceState();
		super.onPause();
	}
	
	
	 public void referData(){
		// 刷新界面
		try {
			// Before initView runs, listView and adapter are unset, so the call does nothing.
			if(isInit){
				id = 0;
				time = (int) (System.currentTimeMillis() / 1000);
				flag = 1;
				requestEmit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
	
	@Override
	protected void initView() {
		listView = (RefreshListView)fragmentView.findViewById(R.id.nearQQListView);
		adapter = new QQAdapter(baseActivity, lists);
		createGroupText = (TextView)findViewById(R.id.createGroupText);
		noSearchText = (TextView)findViewById(R.id.noSearchText);
		noSearchText.setText("你的好友没有圈圈");
		listView.setAdapter(adapter);
		friendQQEmpty = fragmentView.findViewById(R.id.nearQQEmpty);
		createGroupText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				QQActivity act = ((QQActivity) FriendQQFragment.this.getActivity());
				act.goEditQQ();
			}
		});
		
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				id = 0;
				time = (int) (System.currentTimeMillis() / 1000);
				flag = 1;
				requestEmit();
			}
			
			@Override
			public void onLeadMore() {
				if(lists.size()>0){
					// With an empty list, id keeps its last value, which is usually 0 and so asks
					// for the first page again.
					id = lists.get(lists.size()-1).getQqid();
				}
				flag = 2;
				requestEmit();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(baseActivity,QQContentActivity.class);
				// List positions are one ahead of indices in lists, so row 1 maps to lists.get(0),
				// and that index is what comes back through onActivityResult.
				intent.putExtra("QQ", lists.get(position-1));
				intent.putExtra("position", position-1);
				startActivityForResult(intent,2);
			}
		});
		adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {
			@Override
			public void onClick(int position, QQ.QQInfo qqInfo) {
				Intent intent = new Intent(baseActivity,QQContentActivity.class);
				intent.putExtra("QQ", qqInfo);
				intent.putExtra("position", position);
				startActivityForResult(intent,2);
			}
		});
		// The scroll state is restored only when data survived, because a saved position is
		// meaningless over an empty list.
		if(lists.size()!=0){
			friendQQEmpty.setVisibility(View.GONE);
			if(listState!=null){
				listView.onRestoreInstanceState(listState);
			}
		}
		isInit = true;
	}

	
	
	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			// A request with id 0 is a first page, so its result replaces the list rather than
			// being appended to the old posts.
			if(id == 0){
				lists.clear();
				adapter.notifyDataSetChanged();
			}
			if(flag == 1){
				listView.onRefreshComplete();
			}else if(flag == 2){
				listView.onLeadMoreComplete();
			}
			QQ qq = (QQ) response;
			if(qq.getS() != 1){
				//请求失败
				baseActivity.showMsg(qq.getErr_str());
			}else{
				// A non-empty page is appended and the footer offers more. An empty page means the
				// end was reached, and the empty view appears only if nothing at all is loaded.
				if(qq.getD().getData() != null && qq.getD().getData().size() != 0){
					listView.setFooterText("加载更多");
					friendQQEmpty.setVisibility(View.GONE);
					lists.addAll(qq.getD().getData());
					if(lists.size() == 0){
						friendQQEmpty.setVisibility(View.GONE);
					}else{
						friendQQEmpty.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					if(id == 0){
						// A fresh first page scrolls back to the top.
						listView.setSelectionFromTop(0, 1);
					}
				}else{
					if(lists.size() == 0){
						friendQQEmpty.setVisibility(View.VISIBLE);
					}
					listView.setFooterText("已经没有数据啦");
				}
			}
		}
		
		@Override
		public void onNetDisconnect() {
			if(flag == 1){
				listView.onRefreshComplete();
			}else if(flag == 2){
				listView.onLeadMoreComplete();
			}
		}
		@Override
		public void onError(String error) {
			if(flag == 1){
				listView.onRefreshComplete();
			}else if(flag == 2){
				listView.onLeadMoreComplete();
			}
		}
	};
	
	/**
	 * Sends whatever id holds right now, so callers must set id and flag before calling this.
	 */
	public void requestEmit(){
		QQHttpManage qqHttp = QQHttpManage.getInstance();
		qqHttp.requestFriendQQ(id, mOnHttpResponseListener);
	}
	
	@Override
	public int getTitle() {
		return R.string.friend_menu_qq;
	}
	

	@Override
	public void onDoubleClick() {
		if(listView != null)
			listView.autoRefresh();
	}
}
