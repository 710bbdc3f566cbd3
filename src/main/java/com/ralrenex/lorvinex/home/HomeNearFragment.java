/*
 * Shows a grid of nearby users fetched page by page through UserHttpManage.homeNear. The fragment
 * keeps a page number and a timestamp ts in seconds: a refresh resets page to 1 and takes a new
 * ts, while load-more only raises page, so every page of one listing is requested with the same
 * ts. Replies fill the lists that HomeTjAdapter was built with, and a tapped cell opens that
 * user's data through the host activity.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.visitor.VisitorList;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class HomeNearFragment extends BaseFragment {

	 @Override
	public int getLayoutId() {
		return R.layout.fragment_home_near;
	}

	 ReferLayout  referLayout;
	 GridView listView;
	HomeTjAdapter homeTjAdapter;
	List<UserInfo> lists;
	
	int page=1;
	@Override
	protected void initialize() {
		lists = new ArrayList<UserInfo>();
		// Seconds since the epoch, cast to int.
		ts = (int) (System.currentTimeMillis() / 1000L);
	}
	int ts;
	@Override
	protected void initView() {
		referLayout = (ReferLayout)id(R.id.referLayout);
		listView = (GridView) id(R.id.listView);
		
		referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
			
			@Override
			public void onRefresh() {
				page = 1;
				ts = (int) (System.currentTimeMillis() / 1000L);
				requestEmit ();
			}
			
			@Override
			public void onLoadMore() {
				// page is raised before the request; the failure callbacks lower it again.
				page++;
				requestEmit();
				
				
			}
		}, listView);
		
		
		homeTjAdapter = new HomeTjAdapter(baseActivity, lists, 1);
		listView.setAdapter(homeTjAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				baseActivity.goOtherData(lists.get(position).getId());
				
			}
		});
		
		requestEmit();
	}
	
	
	@Override
	public void setMenuVisibility(final boolean menuVisible) {
	}
	
	public void requestEmit ()
	{
		UserHttpManage.getInstance().homeNear(page, ts, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				referLayout.setRefreshing(false);
				// A first-page reply empties the list before anything is added, even when the
				// status below reports an error.
				if (page == 1)
				{
					lists.clear();
					homeTjAdapter.notifyDataSetChanged();
				}
				VisitorList visitorList = (VisitorList)response;
				// Any status s other than 1 is shown to the user as err_str.
				if (visitorList.getS()!= 1)
				{
					baseActivity.showMsg(visitorList.getErr_str());
				} else
				{
					if (visitorList.getD() != null && visitorList.getD().getData() != null && visitorList.getD().getData().size()!=0)
					{
						lists.addAll(visitorList.getD().getData());
						
						int len = lists.size();
						// Removes null entries. After each removal i and len step back by one, so
						// the item that shifted into the gap is checked too, e.g. after removing
						// index 2 the old item 3 is examined at index 2.
						for(int i=0; i < len; i++)
						{
							if (lists.get(i) == null)
							{
								lists.remove(i);
								len--;
								i--;
							}
						}
						
						homeTjAdapter.notifyDataSetChanged();
					}
				}
				
			}
			
			@Override
			public void onNetDisconnect() {
				referLayout.setRefreshing(false);
				// Undoes the increment from onLoadMore; page is never lowered below 1.
				if (page > 1) page--;
			}
			
			@Override
			public void onError(String error) {
				referLayout.setRefreshing(false);
				if (page > 1) page--;
				baseActivity.showMsg(error);
			}
		});
	}

}
