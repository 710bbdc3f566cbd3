/*
 * Shows the posts of the user passed in the intent as a pull-to-refresh list, paged by the qqid of
 * the last loaded post. init reads the user, sets the title, wires the list and handlers, and
 * sends the first request; onNewIntent runs it again for a new user. Each request builds its own
 * listener, which dismisses the progress dialog, ends the animation named by flag, and replaces or
 * extends lists. Deletions made on the detail screen arrive through static fields on
 * QQContentActivity, checked in onResume, and edits come back through onActivityResult.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体某个人的朋友圈
 */
public class OtherQQActivity extends LorvinexBaseActivity{
	/**
	 * Intent extra key under which the UserInfo whose posts are shown is passed.
	 */
	public static final String USERINFO = "userInfo";
	/**
	 * Created anew on each init, so switching users never shows the previous user's posts.
	 */
	List<QQ.QQInfo> lists ;
	QQAdapter adapter;
	RefreshListView listView;
	int time;
	/**
	 * Paging cursor: 0 asks for the newest posts, otherwise it holds the qqid of the last post
	 * shown.
	 */
	int id = 0;
	int flag = 0;// 0初始化 1刷新 2加载更多

	UserInfo userInfo;
	View emptyView;
	View actionBarLayout;
	TextView qqTitleText;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_other_qq;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent for this same activity reloads everything for the user it carries.
		init(intent);
	}
	public void init(Intent intent){
		userInfo = (UserInfo) intent.getSerializableExtra(USERINFO);
		// Without a user, no views are wired and no request is sent.
		if(userInfo == null){
			showMsg("用户信息错误");
		}else{
			actionBarLayout = findViewById(R.id.actionBarLayout);
			emptyView = findViewById(R.id.emptyView);
			lists = new ArrayList<QQ.QQInfo>();
			time = (int) (System.currentTimeMillis() / 1000);
			progressDialog.DialogCreate().setMessage("请稍后");
			qqTitleText = (TextView)findViewById(R.id.qqTitleText);
			if(userInfo.getId() == LorvinexConfig.getUserId()){
				qqTitleText.setText("我的圈圈");
			}else{
				// Other users' names go through UserHelper.getFriendGemo with their id and
				// nickname.
				qqTitleText.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname())+"的圈圈");
			}
			listView = (RefreshListView)findViewById(R.id.otherQQListView);
			adapter = new QQAdapter(OtherQQActivity.this,lists);
			listView.setAdapter(adapter);
			listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					id = 0;
					flag = 1;
					time =(int) (System.currentTimeMillis()/1000);
					requestEmit();
				}
				@Override
				public void onLeadMore() {
					flag = 2;
					if(lists.size()>0){
						id = lists.get(lists.size()-1).getQqid();
					}
					requestEmit();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are one ahead of list indices; taps outside the data, such as the
					// header row, are ignored.
					int index = position-1;
					if(index < 0 || index >= lists.size()){
						return;
					}
					Intent intent = new Intent(OtherQQActivity.this,QQContentActivity.class);
					intent.putExtra("QQ", lists.get(index));
					intent.putExtra("position", index);
					startActivityForResult(intent,4);
				}
			});
			adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {
				@Override
				public void onClick(int position,QQ.QQInfo qqInfo) {
					Intent intent = new Intent(OtherQQActivity.this,QQContentActivity.class);
					intent.putExtra("QQ", qqInfo);
					intent.putExtra("position", position);
					startActivityForResult(intent,4);	
				}
			});
			actionBarLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the action bar scrolls the list back to the top.
					listView.setSelectionFromTop(0, 1);
				}
			});
			// First load with id 0 and flag 0; every callback dismisses the progress dialog.
			requestEmit();
		}
	}
	@Override
	protected void initialize() {
	}
	@Override
	protected void initView() {
		// Without a login the activity closes before init runs.
		if(!UserHelper.isLogin(this)){
			finish();
		}else{
			init(getIntent());
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(QQContentActivity.IS_DELETE){
			delete(QQContentActivity.DELETE_QQ_ID);
			// The flags are static and are reset after use, so each deletion is applied only once.
			QQContentActivity.IS_DELETE = false;
			QQContentActivity.DELETE_QQ_ID = 0;
		}
	}
	
	// 删减
	public void delete(int qqid) {
		try {
			for (int i = 0; i < lists.size(); i++) {
				if (qqid == lists.get(i).getQqid()) {
					lists.remove(i);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			// The empty view is updated even when no post matched.
			if (lists.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	//更新朋友圈的状态
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == QQContentActivity.RESULT_CODE && data != null){//删除或者更新朋友圈状态
			// position falls back to 0 when missing; the returned post replaces the one at that
			// index.
			int position = data.getIntExtra("position", 0);
			lists.remove(position);
			lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
			adapter.notifyDataSetChanged();
		}
	}
	
	public void requestEmit(){
		QQHttpManage qqHttp = QQHttpManage.getInstance();
		qqHttp.requestOtherQQ(userInfo.getId(), id, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				QQ qq = (QQ) response;
				// A response for id 0 is a first page and replaces the current list.
				if(id == 0){
					lists.clear();
				}
				if(flag == 1){
					listView.onRefreshComplete();
					lists.clear();
				}else if(flag == 2){
					listView.onLeadMoreComplete();
				}
				adapter.notifyDataSetChanged();
				if(qq.getS() != 1){
					// Errors in cached responses stay silent; only a fresh response shows its
					// error text.
					if(!isCache)
						showMsg(qq.getErr_str());
				}else{
					if(qq.getD().getData() != null && qq.getD().getData().size() != 0){
						listView.setFooterText("加载更多");
						lists.addAll(qq.getD().getData());
						if(lists.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}else{
						// An empty page marks the end; the empty view shows only when nothing is
						// loaded.
						listView.setFooterText("已经没有数据啦");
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
				progressDialog.dismiss();
				if(flag == 1){
					listView.onRefreshComplete();
				}else if(flag == 2){
					listView.onLeadMoreComplete();
				}
			}
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
				if(flag == 1){
					listView.onRefreshComplete();
				}else if(flag == 2){
					listView.onLeadMoreComplete();
				}
			}
		});
	}
}
