/*
 * Shows a list of groups, either the signed-in user's own groups or another user's, depending on
 * the serialized user in the launching intent. initialize decides isSelf and registers a local
 * broadcast receiver, and initView binds the views and builds the adapter over the shared
 * mGroupList. Every fetch goes through requestGroupList: the first load, pull-to-refresh, a
 * REFER_ACTION broadcast, or a changed result from the group detail screen. Its single response
 * listener refills mGroupList in place and updates the adapter and title. Picking a row either
 * returns the group to the caller when shareType is set, or opens that group's details.
 */
package com.ralrenex.lorvinex.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.NearGroup;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获得用户的自己的群组或者是他人的群组列表
 */
public class UserGroupListActivity extends LorvinexBaseActivity
{
	/**
	 * A local broadcast with this action makes the screen reload its list through
	 * GroupListBroadcastReceiver.
	 */
	public static final String REFER_ACTION = "com.lorvinex.groupList.refer.action";
	/**
	 * When a returning screen sends this result code with a GROUP_ID extra, onActivityResult drops
	 * that group locally without a new request.
	 */
	public static final int QUIT_CODE = 1351;
	/**
	 * Result code sent back, with the picked group under "role", when the screen is opened for
	 * sharing.
	 */
	public static final int RESULT_CODE = 1433;
	private static final int REQ_CODE_GROUP_INFO = 1;

	@Bind(R.id.groupTitleText)
	TextView mTitle;
	@Bind(R.id.addGroupText)
	TextView mCreateGroupBtn;
	@Bind(R.id.groupListView)
	RefreshListView mListView;
	@Bind(R.id.empty_view)
	View mEmptyView;

	private NearGroupAdapter adapter;
	/**
	 * The adapter holds this same list object, so it is only changed in place (clear, addAll,
	 * remove), never reassigned.
	 */
	private List<GroupInfo> mGroupList = new ArrayList<>();
	private UserInfo mUserInfo;

	/**
	 * Stays true when no user extra is given or the given id equals the signed-in id, so the own
	 * list is shown.
	 */
	private boolean isSelf = true;
	/**
	 * True until the first network (non-cache) success. While it is true, responses do not call
	 * onRefreshComplete, because no pull-to-refresh is running.
	 */
	private boolean isFirshLoad = true;
	GroupListBroadcastReceiver mGroupListBroadcastReceiver;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_group_list;
	}

	@Override
	protected void initialize()
	{

		// With no user in the intent, isSelf keeps its default and the signed-in user's groups are
		// listed.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO ");

		if (mUserInfo != null)
		{
			isSelf = mUserInfo.getId() == LorvinexConfig.getUserId();
		}
		mGroupListBroadcastReceiver = new GroupListBroadcastReceiver();
		IntentFilter filter = new IntentFilter(REFER_ACTION);
		// Registered here and unregistered in onDestroy; any REFER_ACTION broadcast in between
		// triggers requestGroupList.
		LocalBroadcastManager.getInstance(this).registerReceiver(mGroupListBroadcastReceiver, filter);
	}

	@Override
	protected void initView()
	{
		ButterKnife.bind(this);

		// Only the owner of the list gets the create-group entry.
		if (isSelf)
		{
			mCreateGroupBtn.setVisibility(View.VISIBLE);
		} else
		{
			mCreateGroupBtn.setVisibility(View.GONE);
		}
		adapter = new NearGroupAdapter(this, mGroupList, isSelf);
		// The list has no load-more: the footer is removed, and onLeadMore below does nothing.
		mListView.removeFooterView();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The first fetch starts here. initListener relies on mListView and mCreateGroupBtn
		// already being bound by initView.
		requestGroupList();
		initListener();
	}

	@Override
	protected void onDestroy()
	{
		// Unregister before super.onDestroy so no later broadcast reaches this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupListBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 设置标题
	 *
	 * @param groupSize
	 */
	private void setActionTitle(int groupSize)
	{
		// The own list shows a count, for example 3 groups gives "群组(3)" and 0 gives "群组". For
		// another user the title is the text UserHelper.getFriendGemo returns for that id and
		// nickname plus a fixed suffix, whatever the count.
		if (isSelf)
		{
			if (groupSize <= 0)
			{
				mTitle.setText("群组");
			} else
			{
				mTitle.setText("群组(" + groupSize + ")");
			}
		} else
		{
			mTitle.setText(UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname()) + "加入的群组");
		}
	}

	private void initListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is offset by one against mGroupList, so row 1 maps to the group at
				// index 0.
				if (getIntent().getIntExtra("shareType", 0) != 0)
				{
					// Share mode returns the picked group as "role" with RESULT_CODE and closes
					// the screen. The cast to Serializable means GroupInfo must be serializable at
					// runtime.
					Intent intent = new Intent();
					intent.putExtra("role", (Serializable) mGroupList.get(position - 1));
					setResult(RESULT_CODE, intent);
					finish();
				} else
				{
					// Otherwise the group's detail screen is opened and its result is handled
					// under REQ_CODE_GROUP_INFO.
					Intent intent = new Intent(UserGroupListActivity.this, GroupInfoActivity.class);
					intent.putExtra("GROUP_ID", mGroupList.get(position - 1).getId());
					intent.putExtra("GROUP_STATUS", 0);
					startActivityForResult(intent, REQ_CODE_GROUP_INFO);
				}
			}
		});

		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// Pull-to-refresh reloads the whole list, and the response handler ends the
				// refresh.
				requestGroupList();
			}

			@Override
			public void onLeadMore()
			{
			}

		});

		mCreateGroupBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserGroupListActivity.this, CreateOrInviteGroupActivity.class);
				intent.putExtra("CREATE_GROUP", true);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A GROUP_ID that is missing (read as 0) or not in the list leaves everything unchanged.
		if (resultCode == QUIT_CODE && data != null)
		{
			int gid = data.getIntExtra("GROUP_ID", 0);
			GroupInfo remInfo = null;
			for (GroupInfo info : mGroupList)
			{
				if (info.getId() == gid)
				{
					remInfo = info;
					break;
				}
			}
			if (remInfo != null)
			{
				mGroupList.remove(remInfo);
				adapter.notifyDataSetChanged();
				setActionTitle(mGroupList.size());
			}
		}
		// This check runs independently of the QUIT_CODE block. Exit, dismiss or edit results
		// reset isFirshLoad and refetch, so that reply does not call onRefreshComplete.
		switch (requestCode)
		{
			case REQ_CODE_GROUP_INFO:
				if (resultCode == GroupSetActivity.RES_CODE_EXIT
						|| resultCode == GroupSetActivity.RES_CODE_DISMISS
						|| resultCode == GroupInfoActivity.RES_CODE_HAS_EDIT)
				{
					isFirshLoad = true;
					requestGroupList();
				}
				break;
			default:
				break;
		}

	}

	public class GroupListBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			requestGroupList();
		}
	}

	public void requestGroupList()
	{
		// Both branches report to the same listener, so the response handling is the same for own
		// and other users' lists.
		if (isSelf)
		{
			GroupHttpManage.getInstance().userGroupList(null, mGroupListResponseListener);
		} else
		{
			GroupHttpManage.getInstance().otherGroupList(mUserInfo.getId(), mGroupListResponseListener);
		}
	}

	OnHttpResponseListener mGroupListResponseListener = new OnHttpResponseListener()
	{

		@Override
		public void onSucces(Object response, boolean isCache)
		{
			NearGroup group = (NearGroup) response;
			// An s value below 1 means failure. The error text is shown, and the refresh indicator
			// is stopped only for a network reply after the first load.
			if (group.getS() < 1)
			{
				showMsg(group.getErr_str());
				if (!isCache && !isFirshLoad) mListView.onRefreshComplete();
			} else if (group.getD() != null && group.getD().getData() != null)
			{
				mGroupList.clear();
				mGroupList.addAll(group.getD().getData());
				// Setting the empty view here means an empty but successful reply shows
				// mEmptyView.
				mListView.setEmptyView(mEmptyView);
				adapter.notifyDataSetChanged();
				setActionTitle(mGroupList.size());
				// 更新群组数量
				UserCententManager.getMessageManager(application).checkGroup(group.getD().getData());

				// A cached reply never touches the indicator. The first network reply only clears
				// isFirshLoad, and each later network reply finishes the refresh.
				if (!isCache && isFirshLoad)
				{
					isFirshLoad = false;
				} else if (!isCache)
				{
					mListView.onRefreshComplete();
				}

				// 构建群组列表缓存
				if (isSelf && !isCache)
				{
					// Built only from the user's own network data, with groups keyed by id, so a
					// duplicate id keeps the later entry. Cached replies and other users' lists do
					// not reach setGroupMap.
					HashMap<Long, GroupInfo> GroupMap = new HashMap<>();
					for (int i = 0; i < group.getD().getData().size(); i++)
					{
						GroupMap.put(group.getD().getData().get(i).getId(), group.getD().getData().get(i));
					}
					UserHelper.setGroupMap(GroupMap);
				}
			} else if (!isCache && !isFirshLoad)
			{
				// A successful reply with no data still ends a running refresh and leaves the
				// current list shown.
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onNetDisconnect()
		{
			// Network loss and errors also only stop the indicator, keeping the rows already
			// loaded.
			if (!isFirshLoad) mListView.onRefreshComplete();
		}

		@Override
		public void onError(String error)
		{
			if (!isFirshLoad) mListView.onRefreshComplete();
		}
	};
}
