/*
 * Loads nearby groups for the current location and shows them in a refreshable list. initView
 * binds the adapter to the shared lists field and then calls load, and the ApiClient reply comes
 * back to this fragment through ResponseCallback2. On success the rows are replaced and the empty
 * view is toggled. On a failed status or an error, the message is shown and the rows stay as they
 * were.
 */
package com.ralrenex.c;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.NearGroup;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.group.NearGroupAdapter;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.LocationHelper;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的群：按当前位置列出群，点一项打开群资料
 */
public class NearFragment extends QQFragment implements ResponseCallback2 {
	RefreshListView groupListView;
	View emptyView;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	List<GroupInfo> lists = new ArrayList<GroupInfo>();
	NearGroupAdapter adapter;

	@Override
	public String getTitle() {
		return "附近的群";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_near_group;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		groupListView = (RefreshListView) findViewById(R.id.groupListView);
		emptyView = findViewById(R.id.nearGroupsEmpty);
		adapter = new NearGroupAdapter(baseActivity, lists);
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the list view rather than from lists, and the instanceof
				// check ignores anything that is not a GroupInfo.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof GroupInfo) {
					Intent intent = new Intent(baseActivity, GroupInfoActivity.class);
					intent.putExtra("GROUP_ID", ((GroupInfo) item).getId());
					startActivity(intent);
				}
			}
		});
		load();
	}

	/**
	 * Subclasses override this to query a different endpoint; either way, onSucces casts the reply
	 * to NearGroup.
	 */
	public void load() {
		LocationHelper location = LocationHelper.getInstance();
		ApiClient.getInstance().getNearGroups(location.getLatitude(), location.getLongitude(), this);
	}

	@Override
	public void onSucces(Object obj) {
		NearGroup result = (NearGroup) obj;
		// Any status other than 1 shows err_str and keeps the old rows.
		if (result.getS() != 1) {
			baseActivity.showMsg(result.getErr_str());
			return;
		}
		lists.clear();
		if (result.getD() != null && result.getD().getData() != null) {
			lists.addAll(result.getD().getData());
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String error) {
		baseActivity.showMsg(error);
	}

	@Override
	public void onNetDisconnect() {
	}
}
