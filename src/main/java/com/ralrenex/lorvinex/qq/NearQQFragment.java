/*
 * Shows nearby posts as a numbered-page, pull-to-refresh list, with a cover header above it when
 * the dynamic config gives a cover image path. The list, page number and scroll state are static
 * and are reset by initialize or onResume once more than 180 seconds have passed since onPause.
 * Refresh asks for page 1, and load-more advances page before asking. The shared listener clears
 * or extends lists on success, while onRequestFailed ends the animation and rolls page back after
 * a failed load-more. Both item click paths open the detail screen for a result, and
 * onActivityResult writes the returned post back at its index.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.QQ;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的圈圈
 */
public class NearQQFragment extends QQBaseFragment{
	public static List<QQ.QQInfo> lists = new ArrayList<QQ.QQInfo>();
	/**
	 * Request code used when opening the detail screen.
	 */
	public static final int  NEAR_TARGET_ID = 1;
	/**
	 * 1-based page number; a response for page 1 replaces the list instead of extending it.
	 */
	public static int page = 1; 
	public static int time;//最近一次进入或刷新的时间
	public static int endTime;//离开时的时间
	View nearQQEmpty;
	TextView createGroupText;
	QQAdapter adapter;
	RefreshListView listView;
	int flag =  0;//0初始化 1刷新 2加载更多
	boolean isInit = false;
	/**
	 * Records whether the cover header was added, since that shifts the list row positions by one
	 * more.
	 */
	boolean isAddXyQQ =  false;
	public static Parcelable listState;// listview状态
	View xyQQView;
	ImageView xyQQImage;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_qqnear;
	}
	@Override
	protected void initialize() {
		time =(int) (System.currentTimeMillis()/1000);
		// Same 180-second rule as onResume, in seconds; with endTime still 0, the first entry
		// always resets.
		if(time - endTime > 180){
			page = 1;
			lists.clear();
		}
	}
	public static void clear(){
		page = 1;
		lists.clear();
		listState  = null;
		time = 0;
		endTime = 0;
		System.out.println("NearQQFragment clear succ");
	} 
	@Override
	public void onResume() {
		time =(int) (System.currentTimeMillis()/1000);
		if(time - endTime>180){
			page = 1;
			// flag 0 means the response listener ends neither animation, because this request was
			// not started by a gesture.
			flag = 0;
			lists.clear();
			// onResume may run before initView has created the adapter.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			QQHttpManage.getInstance().requestNearQQ(page,mOnHttpResponseListener);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		endTime =(int) (System.currentTimeMillis()/1000);
		listState = listView.onSaveInstanceState();
		super.onPause();
	}
	
	@Override
	protected void initView() {
		xyQQView = baseActivity.getLayoutView(R.layout.xy_qq_head_layout);
		xyQQImage = (ImageView)xyQQView.findViewById(R.id.xyQQImage);
		String xyQQImagePath = "";
		try {
			// Any failure reading the config leaves the path empty, so the header below is
			// skipped.
			xyQQImagePath =	LorvinexConfig.getDynamicConfig().getService_qq_cover();
		} catch (Exception e) {
		}
		baseActivity.imageLoader.displayImage(xyQQImagePath,xyQQImage,baseActivity.options);
		listView = (RefreshListView)fragmentView.findViewById(R.id.nearQQListView);
		createGroupText = (TextView)findViewById(R.id.createGroupText);
		nearQQEmpty = fragmentView.findViewById(R.id.nearQQEmpty);
		adapter = new QQAdapter(baseActivity, lists);
		// The header must be added before setAdapter so the list view accepts it.
		if(!TextUtils.isEmpty(xyQQImagePath)){
			isAddXyQQ = true;
			listView.addHeaderView(xyQQView);
		}
		listView.setAdapter(adapter);
		if(lists.size()!=0){
			nearQQEmpty.setVisibility(View.GONE);
			// Runs only when lists survived from earlier, so the scroll state saved in onPause
			// still matches the data.
			listView.onRestoreInstanceState(listState);
		}
		
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// With no network, no request is made and page and flag stay as they were.
				if(!baseActivity.checkNetState()){
					baseActivity.showMsg("网络连接错误，请稍后重试");
					return;
				}
				time =(int) (System.currentTimeMillis()/1000);
				page = 1;
				flag = 1;
				QQHttpManage.getInstance().requestNearQQ(page, mOnHttpResponseListener);
			}
			
			@Override
			public void onLeadMore() {
				if(!baseActivity.checkNetState()){
					baseActivity.showMsg("网络连接错误，请稍后重试");
					return;
				}
				// page is advanced before the request is made; a failed load-more steps it back.
				page++;
				flag = 2;
				QQHttpManage.getInstance().requestNearQQ(page, mOnHttpResponseListener);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(baseActivity,QQContentActivity.class);
					// Rows before the data come first: with the cover header, row 2 maps to
					// lists.get(0); without it, row 1 does. Any index error is caught and the
					// click does nothing.
					intent.putExtra("QQ", lists.get(position-(isAddXyQQ?2:1)));
					intent.putExtra("position", position-(isAddXyQQ?2:1));
					startActivityForResult(intent,NEAR_TARGET_ID);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {
			@Override
			public void onClick(int position,QQ.QQInfo qqInfo) {
				Intent intent = new Intent(baseActivity,QQContentActivity.class);
				intent.putExtra("QQ", qqInfo);
				intent.putExtra("position", position);
				startActivityForResult(intent,NEAR_TARGET_ID);	
			}
		});
		createGroupText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQActivity act = ((QQActivity) NearQQFragment.this.getActivity());
				act.goEditQQ();
			}
		});
		xyQQImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(XyQQActivity.class);
			}
		});
		isInit = true;
	}
	
	
	//更新朋友圈的状态
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// position falls back to 0 when missing; the returned post replaces the one at that index.
		if(resultCode == QQContentActivity.RESULT_CODE && data != null){//删除或者更新朋友圈状态
			int position = data.getIntExtra("position", 0);
			lists.remove(position);
			lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
			adapter.notifyDataSetChanged();
		}
	}
	
	public void referData(){
		// 刷新界面
		try {
			if(isInit){
				// Unlike the friends list, this triggers the list view's own refresh, which leads
				// to onRefresh.
				listView.autoRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	// 删减
	public void delete(int qqid) {
		try {
			if(isInit){
				// Removes only the first post with a matching qqid, and does nothing before
				// initView has run.
				for (int i = 0; i < lists.size(); i++) {
					if (qqid == lists.get(i).getQqid()) {
						lists.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			// For a refresh, page is already 1, so the list is cleared here and again below; a
			// first page never mixes with older posts.
			if(page == 1){
				lists.clear();
			}
			if(flag == 1){
				listView.onRefreshComplete();
				lists.clear();
			}else if(flag == 2){
				listView.onLeadMoreComplete();
			}
			adapter.notifyDataSetChanged();
			QQ qq = (QQ) response;
			int status = qq.getS();
			if(status != 1){
				//请求失败
				baseActivity.showMsg(qq.getErr_str());
			}else{
				if(qq.getD().getData() != null && qq.getD().getData().size() != 0){
					listView.setFooterText("加载更多");
					nearQQEmpty.setVisibility(View.GONE);
					lists.addAll(qq.getD().getData());
					adapter.notifyDataSetChanged();
					if(page == 1){
						listView.setSelectionFromTop(0, 1);						
					}
				}else{
					listView.setFooterText("已经没有数据啦");
					// The empty view appears only when nothing is loaded at all, not when a later
					// page merely comes back empty.
					if(lists.size() == 0){
						nearQQEmpty.setVisibility(View.VISIBLE);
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
		}
		// Example: with page 3 loaded, load-more asks for 4; a failure here returns page to 3, so
		// the next attempt asks for 4 again. Refresh failures leave page at 1.
		private void onRequestFailed() {
			if(flag == 1){
				listView.onRefreshComplete();
			}else if(flag == 2){
				listView.onLeadMoreComplete();
				page--;
			}
		}
	};
	

	@Override
	public int getTitle() {
		return R.string.near_menu_qq;
	}
	
	@Override
	public void onDoubleClick() {
		listView.autoRefresh();
	}
}
