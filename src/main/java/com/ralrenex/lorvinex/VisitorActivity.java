/*
 * Shows a paged list of visitors and opens a user's detail screen on tap. Opening the screen tells
 * the API client to clear the visitor count, then loads the first page into userList, which the
 * adapter displays. Pull-to-refresh resets pageIndex to 1, so the next response replaces the list.
 * Load-more requests the page after the last non-empty one. Every response goes through the single
 * loadUsers callback.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralrenex.adapter.UserInfoAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VisitorActivity extends BaseActivity2 {
	RefreshListView refreshListView;
	UserInfoAdapter adapter;

	ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
	/**
	 * pageIndex is the next page to request and only advances after a non-empty page; loadedCount
	 * mirrors userList's size after each append.
	 */
	int pageIndex = 1, loadedCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_visitor;
	}

	@Override
	protected void initialize() {
		ApiClient.getInstance().clearVisitorCount();
	}

	@Override
	protected void initView() {
		this.refreshListView = (RefreshListView) this.findViewById(R.id.visitorListView);
		this.refreshListView.setDividerHeight(1);
		this.adapter = new UserInfoAdapter(this, userList, 1);
		this.refreshListView.setAdapter(this.adapter);
		loadUsers();

		refreshListView.setonRefreshListener(new RefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadUsers();
			}

			@Override
			public void onLoadMore() {
				loadUsers();

			}

		});
		this.refreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The clicked row's tag is read as its UserInfo. Rows without one, or with an id
				// of 0 or less, do nothing.
				UserInfo userinfo = (UserInfo)view.getTag();
				if (userinfo == null || userinfo.u <= 0) return;
				Intent intent = new Intent(VisitorActivity.this, UserDetailActivity.class);
				intent.putExtra("userId", userinfo.u);
				intent.putExtra("statusm", userinfo.sm);
				startActivity(intent);
			}
		});
	}

	public void loadUsers() {
		// Pages hold 10 entries; a response for page 1 clears the old list first, so a refresh
		// replaces rather than appends.
		ApiClient.getInstance().getVisitorList(pageIndex, 10, new ResponseCallback() {
			@Override
			public void onResponse(JSONObject msg) {
				List<Object> objs = LorvinexApp.getInstance().onParseJsonArray(msg, UserInfo.class, false);
				refreshListView.onLoadMoreComplete();
				if (pageIndex == 1)
					userList.clear();
				// An empty page leaves pageIndex unchanged; after a refresh with no results the
				// list is already cleared, and the adapter is notified of it.
				if (objs == null || objs.size() == 0) {
					refreshListView.setFooterText("已经到底啦");
					adapter.notifyDataSetChanged();
					return;
				}
				for (Object object : objs) {
					UserInfo info = (UserInfo) object;
					userList.add(info);
				}
				loadedCount = userList.size();
				pageIndex++;
				adapter.notifyDataSetChanged();
			}
		});
	}
}
