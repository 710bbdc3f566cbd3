/*
 * Shows a paged, pull-to-refresh list of recommended users backed by HomeTjAdapter over the shared
 * lists field. initialize creates the list and a seconds timestamp, and initView wires the adapter
 * and sends the first request. A refresh resets to page 1 with a new timestamp. Load-more
 * increments the page and keeps the same timestamp. Responses clear the list on page 1, append the
 * new users and remove nulls and repeated ids. Failed requests roll the page back.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.myview.ReferLayout.OnRefreshCallBack;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTjFragment extends BaseFragment {

	ListView listView;
	ReferLayout referLayout;
	HomeTjAdapter homeTjAdapter;
	int page = 1;
	int ts;
	
	@Override
	protected void initialize() {
		lists = new ArrayList<>();
		// The timestamp is whole seconds since the epoch. It is sent with every page until the
		// next refresh replaces it.
		ts = (int)(System.currentTimeMillis()/1000);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_home_tj;
	}

	@Override
	protected void initView() {
		referLayout = (ReferLayout)id(R.id.referLayout);
		listView = (ListView)id(R.id.listView);
		referLayout.setOnRefreshCallBack(new OnRefreshCallBack() {
			
			@Override
			public void onRefresh() {
				page = 1;
				ts = (int)(System.currentTimeMillis()/1000);
				requestEmit();
			}
			
			@Override
			public void onLoadMore() {
				page ++;
				requestEmit();
			}
		}, listView);
		homeTjAdapter = new HomeTjAdapter(baseActivity, lists);
		listView.setAdapter(homeTjAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The list and adapter rows line up one to one, so position indexes lists
				// directly.
				baseActivity.goOtherData(lists.get(position).getId());
			}
		});
		listView.setDividerHeight((int)BitmapCondense.DIPtoPX(baseActivity, 10));
		requestEmit();
	}
	
	public void requestEmit(){
		UserHttpManage.getInstance().homeRecommend(page, ts, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object, boolean isCache) {
				referLayout.setRefreshing(false);
				
				// The list is cleared before the status check, so a failed page-1 response leaves
				// the list empty.
				if(page == 1){
					lists.clear();
					homeTjAdapter.notifyDataSetChanged();
				}
				VisitorList visitorList = (VisitorList)object;
				if(visitorList.getS() != 1){
					baseActivity.showMsg(visitorList.getErr_str());
					return;
				}
				if(visitorList.getD() == null || visitorList.getD().getData() == null || visitorList.getD().getData().size() == 0){
					return;
				}
				lists.addAll(visitorList.getD().getData());
				// drop null entries and users already in the list
				Map<Integer,String> map = new HashMap<>();
				// The first occurrence of each id is kept. After a removal, len and i are both
				// decremented so the shifted element is checked at the same index. For example,
				// ids [5,7,5] lose index 2 and end with len 2.
				for (int i = 0 ,len = lists.size(); i < len; i++) {
					if(lists.get(i) == null || map.get(lists.get(i).getId()) != null){
						lists.remove(i);
						len--;
						i--;
						continue;
					}
					map.put(lists.get(i).getId(), "");
				}
				homeTjAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNetDisconnect() {
				onRequestFailed();
			}
			
			@Override
			public void onError(String msg) {
				onRequestFailed();
				baseActivity.showMsg(msg);
			}
		});
	}
	
	private void onRequestFailed(){
		referLayout.setRefreshing(false);
		// Undoes the increment from onLoadMore, so the next load-more asks for the same page
		// again. Page 1 is never taken below 1.
		if(page > 1){
			page--;
		}
	}
	
	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
	}
	
	List<UserInfo> lists;
}
