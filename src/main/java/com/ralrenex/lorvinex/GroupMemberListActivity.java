/*
 * Lists a group's members page by page and lets the viewer manage them according to both roles.
 * The group id and the viewer's role come from the Intent, and a() fetches the current page into
 * the shared members list. The refresh listener resets or advances the page before calling it.
 * Tapping a row either opens a profile or offers an action sheet whose entries call b(), c() or
 * d(). On success, each of these edits the local list or the user's role and refreshes the adapter
 * without a reload.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralrenex.adapter.MemberListAdapter;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.ralrenex.util.ActionSheet;
import com.ralrenex.util.AlertDialogBuilder;
import com.ralrenex.util.NameFormatter;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.XyCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity2 {

	MemberListAdapter memberAdapter;
	RefreshListView memberList;
	List<UserInfo> members;
	ActionSheet dialog;

	/**
	 * Page number sent to getGroupMembers, starting at 1; refresh resets it to 1 and load advances
	 * it before fetching.
	 */
	int page = 1;
	/**
	 * Size of the local list after the last non-null fetch.
	 */
	int total = 0;
	int groupId = 0;
	/**
	 * The viewer's role in this group; defaults to 0 when not passed.
	 */
	int groupRole = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_member;
	}

	@Override
	protected void initialize() {
		members = new ArrayList<UserInfo>();
		groupId = getIntent().getIntExtra("gid", 0);
		groupRole = getIntent().getIntExtra("groupRole", 0);

	}

	@Override
	protected void initView() {
		// Without a group id nothing is bound or fetched.
		if (groupId == 0) {
			showMsg("群ID错误");
		} else {
			memberList = (RefreshListView) findViewById(R.id.memberList);

			memberAdapter = new MemberListAdapter(GroupMemberListActivity.this,
					members);
			memberList.setAdapter(memberAdapter);
			memberList.setDividerHeight(1);
			memberList.setonRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					page = 1;
					a();
				}

				@Override
				public void load() {
					page++;
					a();
				}
			});

			memberList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions run one ahead of the members list, so position 1 maps to
					// members[0]; the range check drops position 0 and any position past the end.
					int p = position - 1;
					if (p < members.size() && p >= 0) {
						a(members.get(p));
					}
				}
			});

			a();

		}
	}

	public void a(final UserInfo user) { // user 点击item
											// 用户实体，
		if (user.getRole() == 2) {
			Intent i = new Intent(GroupMemberListActivity.this,
					OthersDataActivity.class);
			i.putExtra("UID", user.getId());
			startActivity(i);
		} else if (user.getRole() == 1 && groupRole==1) {
			Intent i = new Intent(GroupMemberListActivity.this,
					OthersDataActivity.class);
			i.putExtra("UID", user.getId());
			startActivity(i);
		}else if (user.getRole() == 1 && groupRole==2) {
			dialog = new ActionSheet(GroupMemberListActivity.this);
			OptionListAdapter ola = new OptionListAdapter(
					GroupMemberListActivity.this, new String[] { "撤销管理员",
							"踢出这个群" }, true);
			dialog.setAdapter(ola).setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							switch (arg2) {
							case 0:
								c(user);
								break;
							case 1:
								b(user);
								break;
							}

						}

			});

			dialog.build();
			dialog.show();
		}else if (user.getRole() == 0 && groupRole==2) {
			dialog = new ActionSheet(GroupMemberListActivity.this);
			OptionListAdapter ola = new OptionListAdapter(
					GroupMemberListActivity.this, new String[] { "设为管理员",
							"踢出这个群" }, true);
			dialog.setAdapter(ola).setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							switch (arg2) {
							case 0:
								d(user);
								break;
							case 1:
								b(user);
								break;
							}

						}

			});

			dialog.build();
			dialog.show();
		}else if(user.getRole() == 0 && groupRole==1){
			 dialog = new ActionSheet(GroupMemberListActivity.this);
			OptionListAdapter ola = new OptionListAdapter(
					GroupMemberListActivity.this, new String[] { "踢出这个群" },true);
			dialog.setAdapter(ola).setOnItemClickListener(
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							b(user);
						}
					});

			dialog.build();
			dialog.show();
		}
	}

	/**
	 * Confirms before kicking; the success callback removes that same object from members, so the
	 * row disappears without a refetch.
	 */
	public void b(final UserInfo user) {
		new AlertDialogBuilder.DialogBuilder(this).setTitle("提示")
				.setMessage("确定要把" + NameFormatter.format(user.getId(), user.getNickname()) + "踢出群组么？")
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ApiClient.getInstance().updateGroupMember(user.getId(),
								groupId, new XyCallBack<String>() {
									public void process(String hName) {
										showMsg("踢出群聊天成功");
										members.remove(user);
										memberAdapter.notifyDataSetChanged();
									}
								});
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).create().show();

	}

	/**
	 * A true result lowers the user's local role to 0; a null or false result shows the failure
	 * toast.
	 */
	public void c(final UserInfo user) {
		ApiClient.getInstance().updateGroupMember(user.getId(), groupId, new XyCallBack() {

			@Override
			public void process(Object obj) {
				if (obj != null && (Boolean) obj) {
					showMsg("操作成功");
					user.setRole(0);
					memberAdapter.notifyDataSetChanged();
				} else {
					showMsg("操作失败");
				}
			}
		});
	}

	/**
	 * Same flow as c(), but a true result raises the local role to 1.
	 */
	public void d(final UserInfo user) {
		ApiClient.getInstance().updateGroupMember(user.getId(), groupId, new XyCallBack() {

			@Override
			public void process(Object obj) {
				if (obj != null && (Boolean) obj) {
					showMsg("操作成功");
					user.setRole(1);
					memberAdapter.notifyDataSetChanged();
				} else {
					showMsg("操作失败");
				}
			}
		});
	}

	/**
	 * A non-null page 1 replaces the list, and later pages append; a null result leaves the list
	 * and adapter untouched, although page has already advanced.
	 */
	public void a() {
		ApiClient.getInstance().getGroupMembers(
				groupId, page, new XyCallBack<ArrayList<UserInfo>>() {
					public void process(java.util.ArrayList<UserInfo> users) {
						if (page == 1 && users != null) {
							members.clear();
						}
						if (users != null) {
							members.addAll(users);
							total = members.size();
							memberAdapter.notifyDataSetChanged();
						}
					};
				});
	}

}
