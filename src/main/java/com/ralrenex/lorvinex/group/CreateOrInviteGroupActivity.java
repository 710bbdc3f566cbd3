/*
 * Shows the user's friends as a pinyin-sorted, tickable list and either creates a new group from
 * the ticked people or invites them into an existing group. onCreate syncs the IM blacklist; in
 * invite mode it first loads the group's members, whose count is added to the selection total.
 * updateData refills the shared list from the friend map, and selectMember recounts against the
 * cap after each change. Confirm leads to a one-to-one chat, a create request or an invite
 * request, and some replies trigger per-invitee messages before the group chat opens or a result
 * returns.
 */
package com.ralrenex.lorvinex.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CreateGroup;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.GetInviteCode;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.GroupMembers;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.GroupShareMessageBody;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.CharacterParser;
import com.ralrenex.until.PinyinComparator;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.friend.AddFriendActivity;
import com.ralrenex.lorvinex.home.FragmentContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 新建群聊或邀请入群页面
 */
public class CreateOrInviteGroupActivity extends LorvinexBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "CreateOrInviteGroup";
	/**
	 * The limit is compared with existing members plus the current selection; any higher total
	 * shows the top hint and, in create mode, the over-limit dialog.
	 */
	private static final int MAX_SELECT_NUM = 49; // 群最大人数

	@Bind(R.id.confimBtn)
	TextView mConfimBtn;

	@Bind(R.id.friendListView)
	RefreshListView mFriendListView;

	@Bind(R.id.sideBar)
	SideBar mSideBar;

	@Bind(R.id.dialog)
	TextView mTextDialog;

	/**
	 * 汉字转换成拼音的类
	 */
	CharacterParser characterParser;
	/**
	 * Refilled in place by updateData and handed to the adapter; checkSelect reads the selection
	 * from the checked flags of these entries.
	 */
	List<Friend> sourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	PinyinComparator pinyinComparator;

	View emptyView;// 空视图

	private FragmentContactsAdapter mAdapter;

	/**
	 * True to create a new group, false to invite into mGroupInfo; the value comes from the
	 * CREATE_GROUP extra and defaults to true.
	 */
	private boolean isCreateGroup;

	/**
	 * Stays null until the blacklist callback runs, and updateData does no blacklist filtering
	 * while it is null.
	 */
	private List<IYWContact> mBlackList;
	private GroupInfo mGroupInfo;

	/**
	 * A user to include from the start: checkSelect always appends it, and requestBlackList sets
	 * it to null if that user's id is blacklisted.
	 */
	private UserInfo mStartSelectedUser;
	/**
	 * When true, a successful create or invite opens the group chat; when false, the activity
	 * finishes with a result for the caller.
	 */
	private boolean isGotoChat = true;

	private int mResultCode = RESULT_CANCELED;
	private Intent mResultData = new Intent();

	@Override
	public int getLayoutId() {
		return R.layout.activity_create_or_invite_group;
	}

	@Override
	protected void initialize() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sourceDateList = new ArrayList<Friend>();

		isCreateGroup = getIntent().getBooleanExtra("CREATE_GROUP", true);

		mStartSelectedUser = (UserInfo) getIntent().getSerializableExtra(
				"USER_INFO ");
		isGotoChat = getIntent().getBooleanExtra("GOTO_GROUP_CHAT", true);

		// Only invite mode reads the group; in create mode mGroupInfo stays null, and the member,
		// invite and invite-code requests all read its id.
		if (!isCreateGroup)
			mGroupInfo = (GroupInfo) getIntent().getSerializableExtra(
					"GROUP_INFO");
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		progressDialog.setEnbleBack(true);
		// The side bar shows the letter being touched in this text view.
		mSideBar.setTextView(mTextDialog);

		mFriendListView.removeHeaderView();
		mFriendListView.removeFooterView();
		mFriendListView.setDividerHeight(1);

		// The adapter gets the same list instance that updateData later clears and refills.
		mAdapter = new FragmentContactsAdapter(that, sourceDateList);
		mAdapter.setIsShowSelect(true);

		emptyView = findViewById(R.id.friendEmpty);

		findViewById(R.id.addFriendBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goTargetActivity(AddFriendActivity.class);
					}
				});
	}

	/**
	 * In create mode onCreate calls this directly; in invite mode it runs only after the members
	 * load, so taps are counted only once mCurrentNum is known.
	 */
	private void initListener() {
		mConfimBtn.setOnClickListener(this);

		mSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = mAdapter.getPositionForSection(s
								.charAt(0));
						debugInfo("position = " + position);
						// A value of -1 means no listed friend has that initial, so the list does
						// not scroll.
						if (position != -1) {
							mFriendListView.setSelectionFromTop(position, 1);
						}
					}
				});
		mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the tapped friend's checked flag, then redraws and recounts so the confirm
				// label and the cap hint follow every tap.
				if (mAdapter.getItem(position).isChected())
					mAdapter.getItem(position).setChected(false);
				else
					mAdapter.getItem(position).setChected(true);

				mAdapter.notifyDataSetChanged();

				selectMember();
			}
		});
	}

	private void requestBlackList() {

		YWIMCoreHelper.getInstance().getIMCore().getContactService()
				.syncBlackContacts(new IWxCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object... objects) {
				// The first callback argument is used as the blacklisted contacts.
				mBlackList = (List<IYWContact>) objects[0];

				// A blacklisted preselected user is dropped, so it is neither listed as
				// preselected nor sent with the selection.
				if (null != mStartSelectedUser) {
					for (IYWContact contact : mBlackList) {

						// Contact ids are strings, so the numeric user id is turned into a string
						// before comparing.
						if (contact.getUserId().equals(
								"" + mStartSelectedUser.getId())) {
							mStartSelectedUser = null;
							break;
						}
					}
				}

				// The list is only refreshed while the window has focus; otherwise the updateData
				// in the next onResume applies the blacklist.
				if (hasWindowFocus())
					updateData(UserHelper.getFriendMap());
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
				// On failure an empty list is used, so later filtering goes ahead with nobody
				// blocked.
				mBlackList = new ArrayList<IYWContact>();

				if (hasWindowFocus())
					updateData(UserHelper.getFriendMap());
			}
		});

	}

	/**
	 * Existing members of the group, 0 in create mode; mTotleNum is that count plus the current
	 * selection.
	 */
	private int mCurrentNum;
	private int mTotleNum;

	/**
	 * 更新选中的成员数
	 */
	private void selectMember() {

		// 改变确定按钮右侧显示的结果
		List<UserInfo> selectedUserList = this.checkSelect();
		// Example: 3 ticked friends plus a preselected user give 4, shown as 确定(4).
		int currentNum = (null == selectedUserList || selectedUserList.size() == 0) ? 0
				: selectedUserList.size();
		if (currentNum > 0)
			mConfimBtn.setText("确定" + "(" + (currentNum) + ")");
		else
			mConfimBtn.setText("确定");

		// Example: inviting into a group of 47 members and ticking 3 gives 50, which is above 49,
		// so the top hint appears.
		mTotleNum = mCurrentNum + currentNum;
		if (mTotleNum > MAX_SELECT_NUM) {
			showTopHintView();
		} else {
			hideTopHintView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestBlackList();
		// Both modes start the blacklist sync; invite mode attaches its listeners later, from the
		// member reply.
		if (!isCreateGroup)
			requestMembers();
		else
			initListener();
	}

	/**
	 * The message text depends on the mode. Confirming sends a create request in create mode, or
	 * requests invite codes in invite mode.
	 */
	private void showHintDialog() {
		LorvinexTextDialog.Builder customBuilder = new LorvinexTextDialog.Builder(
				this);

		customBuilder
				.setMessage(getString(isCreateGroup ? R.string.create_group_beyond_dialog_message
						: R.string.select_group_beyond_dialog_message));
		customBuilder
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		customBuilder
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (isCreateGroup)
									requestCreateGroup();
								else
									requestGetInviteCodes();
							}
						});

		LorvinexTextDialog textDialog = customBuilder.create();

		textDialog.setOnBackPressedListener(new LorvinexTextDialog.OnBackPressedListener() {

			@Override
			public void onBackPressed() {
			}
		});

		textDialog.show();
	}

	/**
	 * Ids come from checkSelect in its order, with the preselected user last; an empty selection
	 * gives an empty array.
	 */
	private int[] getInviteUids() {
		int[] uids = null;
		List<UserInfo> selectedUserList = this.checkSelect();
		uids = new int[selectedUserList.size()];
		for (int i = 0; i < selectedUserList.size(); i++) {
			uids[i] = selectedUserList.get(i).getId();
		}

		return uids;
	}

	private void requestMembers() {

		GroupHttpManage.getInstance().getGroupMember(mGroupInfo.getId(),
				new OnHttpResponseListenerAdapter() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						GroupMembers getMembers = (GroupMembers) response;

						// Only s == 1 carries the member list; any other value shows the server's
						// error string and leaves listeners unattached.
						if (getMembers.getS() != 1) {

							showMsg(getMembers.getErr_str());
						} else {

							List<UserInfo> data = getMembers.getD().getData();
							// Null or empty member data counts as 0 existing members.
							if (null == data || data.size() == 0) {
								mCurrentNum = 0;
							} else {
								mCurrentNum = data.size();
							}

							mAdapter.setUnSelectedMembers(data);
							mAdapter.notifyDataSetChanged();
							initListener();
							selectMember();
						}
					}

				});

	}

	private void requestInviteMembers() {

		GroupHttpManage.getInstance().inviteNewMembers(mGroupInfo.getId(),
				getInviteUids(), new OnHttpResponseListenerAdapter() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity entity = (BaseEntity) response;

						// An s of 1 counts as success and -6 leads to the hint dialog; every other
						// code shows the error string.
						if (entity.getS() != 1 && (entity.getS() != -6)) {

							showMsg(entity.getErr_str());
						} else {
							resInviteMembers(entity.getS());
						}
					}

				});

	}

	/**
	 * 邀请成员请求返回后调用
	 * 
	 * @param resCode
	 */
	private void resInviteMembers(int resCode) {

		if (resCode == 1) {
			if (isGotoChat) {
				gotoGroupChat(mGroupInfo); // 邀请成功后直接去往群聊聊天首页
				finish();
			} else {
				// The cast holds because checkSelect builds an ArrayList.
				ArrayList<UserInfo> selectedUserList = (ArrayList<UserInfo>) checkSelect();
				mResultData.putExtra("USERINFO_LIST", selectedUserList);
				setResult(Activity.RESULT_OK, mResultData);
				finish();
			}

		} else if (resCode == -6) {

			showHintDialog();
		}

	}

	/**
	 * 请求创建群聊
	 */
	private void requestCreateGroup() {
		progressDialog.DialogCreate();
		GroupHttpManage.getInstance().createGroup(getInviteUids(),
				new OnHttpResponseListenerAdapter() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.cancel();
						CreateGroup entity = (CreateGroup) response;

						// Any s of 0 or below is shown as an error; positive codes go on to
						// resCreateGroup, which acts on 1 and 2.
						if (entity.getS() <= 0) {

							showMsg(entity.getErr_str());
						} else {
							resCreateGroup(entity);
						}
					}

					@Override
					public void onError(String errer) {
						progressDialog.cancel();
					}

					@Override
					public void onNetDisconnect() {
						progressDialog.cancel();
					}
				});

	}

	/**
	 * Filled from a create reply with s == 2 or from the invite-code reply; sendInviteMessages
	 * sends one message for each entry.
	 */
	private List<CreateGroup.InviteId> mInviteCode;

	/**
	 * 创建群聊请求返回后调用
	 * 
	 * @param entity
	 */
	private void resCreateGroup(CreateGroup entity) {

		// 获取房间信息
		GroupInfo groupInfo = entity.getD().getTribe_data();

		// When tribe_data is null nothing is cached or opened, whatever the value of s.
		if (null != groupInfo) {
			groupInfo.setRole(2);
			// 这里将创建的房间信息保存起来
			HashMap<Long, GroupInfo> groupMap = UserHelper.getGroupMap();
			// The group is cached in the shared group map, keyed by its id; an entry with the same
			// id is replaced.
			groupMap.put(groupInfo.getId(), groupInfo);

			if (entity.getS() == 1) {// 成功
				if (isGotoChat) {
					gotoGroupChat(groupInfo); // 新建成功后直接去往群聊聊天首页
					finish();
				} else {
					ArrayList<UserInfo> selectedUserList = (ArrayList<UserInfo>) checkSelect();
					mResultData.putExtra("USERINFO_LIST", selectedUserList);
					mResultCode = Activity.RESULT_OK;
					setResult(mResultCode, mResultData);
					finish();
				}
			} else if (entity.getS() == 2) { // 需要给被邀请人发送邀请消息
				mInviteCode = entity.getD().getInvite_ids();
				sendInviteMessages(entity.getD().getTribe_data());
			}
		}
	}

	private void gotoGroupChat(GroupInfo groupInfo) {
		// Any group chat tracked in the application's activity map is finished before the new one
		// starts.
		if (application.getActivityMap().get(
				GroupChatActivity.class.getSimpleName()) != null) {

			application.getActivityMap().get(
					GroupChatActivity.class.getSimpleName()).finish();
		}

		Intent intent = new Intent(this, GroupChatActivity.class);
		intent.putExtra("GROUP_ID", groupInfo.getId());
		intent.putExtra("GROUP_INFO", groupInfo);
		startActivity(intent);
		finish();
	}

	/**
	 * Used in create mode when exactly one person is selected.
	 */
	private void gotoP2pChat(UserInfo userInfo) {

		// 先关闭已打开的单聊界面，再重新打开
		if (application.getActivityMap().get(
				P2pChatActivity.class.getSimpleName()) != null) {

			application.getActivityMap().get(
					P2pChatActivity.class.getSimpleName()).finish();
		}

		Intent intent = new Intent(this, P2pChatActivity.class);
		intent.putExtra("USER_ID", userInfo.getId());
		intent.putExtra("USER_INFO ", userInfo);
		startActivity(intent);
		finish();
	}

	private void requestGetInviteCodes() {
		progressDialog.DialogCreate();
		GroupHttpManage.getInstance().getInviteCode(getInviteUids(),
				mGroupInfo.getId(), new OnHttpResponseListenerAdapter() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						GetInviteCode getInviteCode = (GetInviteCode) response;

						if (getInviteCode.getS() != 1) {

							showMsg(getInviteCode.getErr_str());
						} else {
							mInviteCode = getInviteCode.getD().getData();
							sendInviteMessages(mGroupInfo);
						}
					}

				});

	}

	/**
	 * 给被邀请人统一发送邀请消息
	 */
	private void sendInviteMessages(GroupInfo groupInfo) {
		// With nothing to send it returns early, without cancelling the progress dialog or leaving
		// the screen.
		if (mInviteCode == null || mInviteCode.size() == 0 || groupInfo == null) {
			return;
		}

		for (CreateGroup.InviteId ii : mInviteCode) {
			// Each invitee gets a one-to-one custom message addressed to its uid as a string.
			YWIMCoreHelper.sendP2pMessage("" + ii.getUid(),
					makeGroupShareMessage(groupInfo, ii));
		}

		progressDialog.cancel();
		showMsg("邀请已发出");

		if (isGotoChat) {
			gotoGroupChat(groupInfo); // 直接去往群聊聊天首页
			finish();
		} else {
			mResultCode = Activity.RESULT_OK;
			setResult(mResultCode, mResultData);
			finish();
		}
	}

	private YWMessage makeGroupShareMessage(GroupInfo info, CreateGroup.InviteId ii) {
		GroupShareMessageBody gsmb = new GroupShareMessageBody();
		gsmb.setGid(info.getId());
		gsmb.setName(info.getName());
		gsmb.setPic(info.getIcon());
		gsmb.setInviteid(ii.getInvite_id());
		gsmb.setUserName(LorvinexConfig.getUserInfo().getNickname());

		// The group id, name, icon, invite id and sender nickname are set before pack, so the
		// packed content includes all of them.
		gsmb.setContent(gsmb.pack());

		return YWMessageChannel.createCustomMessage(gsmb);
	}

	/**
	 * 检测当前选中的人员
	 */
	private List<UserInfo> checkSelect() {
		// A new list is built on every call, so callers can keep or cast it.
		List<UserInfo> selectedUserList = new ArrayList<UserInfo>();

		for (Friend friend : sourceDateList) {
			if (friend.isChected()) {
				selectedUserList.add(friend);
			}
		}

		// The preselected user is added even though it is not a list row, so one ticked friend
		// plus this user counts as 2.
		if (mStartSelectedUser != null)
			selectedUserList.add(mStartSelectedUser);

		return selectedUserList;
	}

	/**
	 * Once the user closes the hint, this flag stays false for this screen, so the hint does not
	 * reappear even if the count goes over again.
	 */
	private boolean isShowTopHintView = true;

	private void showTopHintView() {
		if (isShowTopHintView)
			findViewById(R.id.group_top_hint).setVisibility(View.VISIBLE);
	}

	private void hideTopHintView() {
		findViewById(R.id.group_top_hint).setVisibility(View.GONE);
	}

	public void onClickCloseTopHintView(View view) {
		isShowTopHintView = false;
		hideTopHintView();
	}

	private void onClickConfirm() {
		// Checks the combined selection, so a preselected user alone passes this check.
		if (checkSelect().size() <= 0) {
			showMsg("请选择成员");
			return;
		}

		if (isCreateGroup) {
			if (mTotleNum > MAX_SELECT_NUM) {
				showHintDialog();
			} else {
				// In create mode, a total of exactly 1 opens a direct chat with that person
				// instead of creating a group.
				if (mTotleNum == 1)
					gotoP2pChat(checkSelect().get(0));
				else
					requestCreateGroup();
			}
		} else {
			// Invite mode does not check the cap here; a -6 reply from the server leads to the
			// hint dialog.
			requestInviteMembers();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.confimBtn: // 点击确认
			onClickConfirm();
			break;
		default:
			break;
		}

	}

	/**
	 * Collects the distinct sort letters in list order, which is sorted order. Example: friends
	 * under A, A and B give {A, B}. A list with only one distinct letter, or with none, gives an
	 * empty array.
	 */
	private String[] updateLetters(String[] letters) {
		String[] letter = null;
		List<String> undue = new ArrayList<String>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			String let = compareList(sourceDateList.get(i).getSortLetters(),
					undue);
			if (let.equals("")) {
				undue.add(sourceDateList.get(i).getSortLetters());
			}
		}
		if (undue.size() > 1) {
			letter = new String[undue.size()];
			for (int j = 0; j < undue.size(); j++) {
				letter[j] = undue.get(j);
			}
		} else {
			letter = new String[0];
		}
		return letter;
	}

	/**
	 * This returns let if it is already in letter, otherwise "". An empty result is how updateLetters
	 * spots a new initial.
	 */
	public String compareList(String let, List<String> letter) {
		for (int i = 0; i < letter.size(); i++) {
			if (let.equals(letter.get(i))) {
				return let;
			}
		}
		let = "";
		return let;
	}

	/**
	 * Friends with an empty FriendGamo or a blacklisted id are skipped. Every other friend gets
	 * the upper-cased first letter of its pinyin, or # when that letter is not A to Z. The list is
	 * then sorted and pushed to the adapter and side bar.
	 */
	public void updateData(HashMap<Integer, Friend> friendList) {
		// Visibility is decided from the global friend map, not from the argument.
		if (UserHelper.getFriendMap() == null
				|| UserHelper.getFriendMap().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (friendList != null) {
			sourceDateList.clear();
			for (int key : friendList.keySet()) {
				if (TextUtils.isEmpty(friendList.get(key).getFriendGamo()))
					continue;

				Friend friend = friendList.get(key);
				boolean isBlack = false;
				if (mBlackList != null) {
					for (IYWContact contact : mBlackList) {
						if (contact.getUserId().equals("" + friend.getId())) {
							isBlack = true;
							break;
						}
					}
				}

				// 过滤掉黑名单中的好友
				if (isBlack)
					continue;

				String pinyin = characterParser.getSelling(friendList.get(key)
						.getFriendGamo());
				String sortString = "";
				if (pinyin.length() > 0) {
					// Example: pinyin starting "li" gives L; pinyin starting with "1", or empty
					// pinyin, gives #.
					sortString = pinyin.substring(0, 1).toUpperCase();
				}

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					friend.setSortLetters(sortString.toUpperCase());
				} else {
					friend.setSortLetters("#");
				}

				sourceDateList.add(friend);
			}

			// 根据a-z进行排序源数据
			Collections.sort(sourceDateList, pinyinComparator);

			UserCententManager.getMessageManager(application).checkUser(
					sourceDateList);

			mAdapter.updateListView(sourceDateList);

			// The preselected user is passed to the adapter as an unselected member after each
			// refill.
			if (mStartSelectedUser != null) {
				List<UserInfo> lui = new ArrayList<UserInfo>();
				lui.add(mStartSelectedUser);
				mAdapter.setUnSelectedMembers(lui);
			}

			mFriendListView.setAdapter(mAdapter);

			mSideBar.letters = updateLetters(mSideBar.letters);

			selectMember();
			try {
				mSideBar.invalidate();
			} catch (Exception e) {
			}
		}
	}

	Parcelable listState;

	@Override
	public void onResume() {
		// Restores the scroll position saved in onPause before the list is refilled.
		if (listState != null)
			mFriendListView.onRestoreInstanceState(listState);

		super.onResume();
		// The list is rebuilt on every resume, so changes made to the friend map while paused show
		// up.
		updateData(UserHelper.getFriendMap());
	}

	@Override
	public void onPause() {
		listState = mFriendListView.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Friend objects come from the shared friend map, so their checked flags are cleared
		// here; otherwise they would still be ticked the next time the list is built.
		for (Friend friend : sourceDateList) {
			friend.setChected(false);
		}
	}
}
