/*
 * Shows the user's friends as a pinyin-sorted list with an alphabet side bar. Intent extras choose
 * the mode: a normal contacts screen; a pick screen that returns a friend or group when shareType
 * is non-zero; or a multi-select screen that sends a group-share message to the checked friends.
 * The friend map cached in UserHelper is the shared source: onResume either reuses it or fetches
 * it, and updateData rebuilds sourceDateList, adds the header rows once and rebinds the adapter.
 * Click and side-bar handling turn list positions into adapter indexes by subtracting those header
 * rows, so the two must change together.
 */
package com.ralrenex.lorvinex.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.FriendData;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.Role;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.GroupShareMessageBody;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.CharacterParser;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.PinyinComparator;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.NoticeFriendActivity;
import com.ralrenex.lorvinex.IM.customerchat.CustomerServerChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.group.UserGroupListActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "DefaultLocale", "InflateParams", "HandlerLeak" })
public class FriendActivity extends LorvinexBaseActivity {
	
	
	RefreshListView friendListView;// 列表
	int flag = 0;// 判断是不是下拉刷新
	boolean isAddFriend = false;
	// Each flag records that its header, footer or search row has been added, so repeated
	// updateData calls add it only once. isAddSearchView also shifts every position offset by one.
	boolean isXySeverce = false, isAddFootView = false, isAddGroup = false,isAddSearchView = false;
	FriendAdapter adapter;
	// 根据拼音来排列Listview里面的数据类
	CharacterParser characterParser;
	PinyinComparator pinyinComparator;
	SideBar sideBar;// 拼音列表
	TextView mTextDialog, confimBtn;
	ImageView addFriendBtn;
	private boolean isShowSelect = false; // 是否显示已选中效果
	private boolean isShowSearch = false;
	public static final String IS_SHOW_SELECT = "isShowSelect";
	public static final String IS_SHOW_SEARCH = "isShowSearch";
	/**存放存在数据的集合 */
	List<Friend> sourceDateList, tempShowList;
	Parcelable listState;
	TextView friendCount;
	// Count of friends checked in select mode, kept in step with their checked flags and shown on
	// the confirm button.
	int selectSize = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend;
	}

	@Override
	protected void onDestroy() {
		// The Friend objects in the cached map are the same ones listed and checked here. Their
		// checked flags are cleared so that a selection does not reappear the next time the list
		// opens.
		if (UserHelper.getFriendMap() != null) {
			for (int key : UserHelper.getFriendMap().keySet()) {
				UserHelper.getFriendMap().get(key).setChected(false);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cached map is shown at once, with the saved scroll position restored. Only when there
		// is no cache is the list fetched, and the reply then fills the cache.
		if (UserHelper.getFriendMap() != null) {
			updateData(UserHelper.getFriendMap());
			if (listState != null)
				friendListView.onRestoreInstanceState(listState);
		} else {
			progressDialog.DialogCreate().setText("加载中");
			UserHttpManage.getInstance().requestFriends(mAbstractHttpRepsonse);
		}
	}

	@Override
	protected void onPause() {
		// Saved here and restored in onResume, so coming back from a profile or group screen keeps
		// the list where it was.
		listState = friendListView.onSaveInstanceState();
		super.onPause();
	}
	AbstractHttpRepsonse mAbstractHttpRepsonse = new AbstractHttpRepsonse() {

		@Override
		public void onSucces(Object response, boolean isCache) {
			progressDialog.dismiss();
			// Once a pull-to-refresh has set flag to 1, every outcome of this request closes the
			// refresh indicator.
			if (flag == 1)
				friendListView.onRefreshComplete();
			FriendData f = (FriendData) response;
			if (f.getS() != 1) {
				showMsg("获取好友列表失败");
			} else {
				// Friends are keyed by id, so a repeated id keeps the last entry. The new map is
				// shown first and then replaces the cache that onResume and onDestroy read.
				HashMap<Integer, Friend> friendMap = new HashMap<Integer, Friend>();
				for (int i = 0; i < f.getD().getFriends().size(); i++) {
					friendMap.put(f.getD().getFriends().get(i).getId(),
							f.getD().getFriends().get(i));
				}
				updateData(friendMap);
				UserHelper.setFriendMap(friendMap);
			}

		}

		@Override
		public void onError(String error) {
			progressDialog.dismiss();
			if (flag == 1)
				friendListView.onRefreshComplete();
			super.onError(error);
		}

		@Override
		public void onNetDisconnect() {
			progressDialog.dismiss();
			if (flag == 1)
				friendListView.onRefreshComplete();
			super.onNetDisconnect();
		}
	};

	@Override
	protected void initialize() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sourceDateList = new ArrayList<Friend>();
	}

	@Override
	protected void initView() {
		isShowSelect = getIntent().getBooleanExtra(IS_SHOW_SELECT, false);
		isShowSearch = getIntent().getBooleanExtra(IS_SHOW_SEARCH, false);
		friendListView = (RefreshListView) findViewById(R.id.friendListView);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mTextDialog = (TextView) findViewById(R.id.dialog);
		confimBtn = (TextView) findViewById(R.id.confimBtn);
		addFriendBtn = (ImageView) findViewById(R.id.addFriendBtn);
		sideBar.setTextView(mTextDialog);
		friendListView.removeFooterView();
		friendListView.setDividerHeight(1);

		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Jumps to the first friend under the touched letter, and a result of -1
						// is skipped. The adapter index is shifted by 4 rows, or by 5 with the
						// search row, so index 0 lands at list position 4 or 5.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						debugInfo("position = " + position);
						if (position != -1) {
							friendListView
									.setSelectionFromTop(isAddSearchView?(position+5):(position+4),
											1);
						}
					}
				});

		friendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isShowSelect) {
					boolean isChecked = false;
					// Positions here are ahead of adapter items by the header rows, so those are
					// subtracted to get the item. The count and the checked flag change together,
					// which keeps the confirm label matching the number of checked friends.
					int index = position - 1;
					// For shareType 0 the three fixed rows also come first, so without search,
					// position 4 gives index 0. Any other shareType uses position - 1. Taps
					// outside the friend range are ignored.
					if (getIntent().getIntExtra("shareType", 0) == 0) {
						index = (isAddSearchView ? (position - 2) : (position - 1)) - 3;
					}
					if (index < 0 || index >= sourceDateList.size()) {
						return;
					}
					if (!adapter.getItem(index).isChected()) {
						isChecked = true;
					}
					if (isChecked) {
						selectSize++;
					} else {
						selectSize--;
					}
					initConfimBtn(selectSize);
					adapter.getItem(index).setChected(
							!adapter.getItem(index).isChected());
					adapter.notifyDataSetChanged();
				} else {
					int shareType = getIntent().getIntExtra(
							"shareType", 0);
					// In pick mode, shareType 1 has a group row at position 1, so friends start
					// one row later. Tapping that row opens the group list for request 1417, which
					// onActivityResult answers. Otherwise the tapped friend is returned under role
					// with result 1.
					if (shareType != 0) {
						int index = 1;
						if (shareType == 1) {
							index = 2;
							if (position == 1) {
								Intent intent = new Intent(FriendActivity.this,
										UserGroupListActivity.class);
								intent.putExtra(
										"shareType",
										1);
								startActivityForResult(intent,
										1417);
								return;
							}
						}
						UserInfo user = adapter.getItem(position - index);
						Intent intent = new Intent();
						intent.putExtra("role", user);
						setResult(1, intent);
						finish();
					} else {
						// Normalizes positions so the fixed rows are 0, 1 and 2 and friends start
						// at 3. With 10 friends, the footer normalizes to 13, and 13 - 2 = 11 > 10
						// returns; the last friend normalizes to 12 and reads item 9.
						position = isAddSearchView?(position - 2):(position - 1);
						if (position - 2 > sourceDateList.size()) {
							return;
						}
						if (position == 0) {
							// 新朋友
							goTargetActivity(NoticeFriendActivity.class);
						} else if (position == 1) {
							// 群组
							goTargetActivity(UserGroupListActivity.class);
						} else if (position == 2) {
							goTargetActivity(CustomerServerChatActivity.class);
						} else {
							Role role = adapter.getItem(position - 3);
							Intent intent = new Intent(FriendActivity.this,
									OtherDataActivity.class);
							intent.putExtra("userId",
									role.getId());
							startActivity(intent);
						}
					}
				}

			}
		});
		adapter = new FriendAdapter(FriendActivity.this, sourceDateList,
				isShowSelect);
		setShareFriendListener();
		// 下拉刷新
		friendListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// From here on, the shared callback also closes the refresh indicator. In
						// select mode the count restarts at zero and the confirm label is redrawn.
						flag = 1;
						selectSize = 0;
						if (isShowSelect) {
							initConfimBtn(selectSize);
						}
						UserHttpManage.getInstance().requestFriends(
								mAbstractHttpRepsonse);
					}

					@Override
					public void onLeadMore() {
					}

				});
		addFriendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goTargetActivity(AddFriendActivity.class); // 去添加好友界面
			}
		});

	}
	// The label and enabled state follow the selectSize field. At zero or below, the button is
	// disabled so nothing can be sent.
	public void initConfimBtn(int size){
		if(selectSize<=0){
			confimBtn.setText("确认");
			confimBtn.setEnabled(false);
		}else{
			confimBtn.setText("确认("+selectSize+")");
			confimBtn.setEnabled(true);
		}
	}
	int sendNum = 0;

	public void setShareFriendListener() {
		if (isShowSelect) {
			// Runs on the main thread after the sends: it unchecks the invited friends, shows
			// success and closes the screen.
			Handler sendHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					for (Friend friend : tempShowList) {
						friend.setChected(false);
					}
					confimBtn.setEnabled(true);
					showMsg("发送邀请成功");
					finish();
				}
			};
			// Only the multi-select mode gets the confirm button, and the add-friend button is
			// hidden there.
			confimBtn.setVisibility(View.VISIBLE);
			addFriendBtn.setVisibility(View.GONE);
			confimBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GroupInfo groupInfo = (GroupInfo) getIntent()
							.getSerializableExtra(
									"EXTRA_GROUP_INFO");
					GroupShareMessageBody body = new GroupShareMessageBody();
					body.setGid(groupInfo.getId());
					body.setPic(groupInfo.getIcon());
					body.setName(groupInfo.getName());
					int manNum = groupInfo.getMembers().getNum().getMan_num();
					int womanNum = groupInfo.getMembers().getNum()
							.getWoman_num();
					// The joined count is men plus women. Capacity comes from the dynamic config
					// by group level: 0 is normal, 1 is VIP, and 2 or more is SVIP, with 50 kept
					// only for a negative level. For example, level 3 takes the SVIP capacity.
					body.setJoinNum(manNum + womanNum);
					int num = 50;
					if (groupInfo.getLevel() == 0) {
						num = LorvinexConfig.getDynamicConfig().getTribe()
								.getNormal_user().getCapacity();
					} else if (groupInfo.getLevel() == 1) {
						num = LorvinexConfig.getDynamicConfig().getTribe()
								.getVip().getCapacity();
					} else if (groupInfo.getLevel() >= 2) {
						num = LorvinexConfig.getDynamicConfig().getTribe()
								.getSvip().getCapacity();
					}
					body.setTotleNum(num);
					body.setContent(body.pack());
					body.setSummary("群组分享");
					YWMessage message = YWMessageChannel
							.createCustomMessage(body);
					// Checked friends are gathered first. If none are checked, a message is shown
					// and nothing is sent.
					tempShowList = new ArrayList<Friend>();
					for (Friend friend : sourceDateList) {
						if (friend.isChected()) {
							tempShowList.add(friend);
						}
					}
					if (tempShowList.size() == 0) {
						showMsg("请选择要邀请的好友");
						return;
					}
					// The same message object goes to each checked friend as a one-to-one message
					// addressed by the friend's id.
					for (Friend friend : tempShowList) {
						YWIMCoreHelper.getInstance().sendP2pMessage(
								String.valueOf(friend.getId()), message);
					}
					sendHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	private String[] updateLetters(String[] letters) {
		// Collects each distinct sort letter in list order, which follows pinyinComparator after
		// sorting. The side bar gets these letters only when there are at least two; if every
		// friend is under A, it gets an empty array.
		List<String> undue = new ArrayList<String>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			if (compareList(sourceDateList.get(i).getSortLetters(), undue)
					.equals("")) {
				undue.add(sourceDateList.get(i).getSortLetters());
			}
		}
		if (undue.size() > 1) {
			String[] temp = new String[undue.size()];
			for (int i = 0; i < undue.size(); i++) {
				temp[i] = undue.get(i);
			}
			return temp;
		}
		return new String[0];
	}

	public String compareList(String let, List<String> letter) {
		// Works as a contains check: it returns let when an equal string is in the list, and
		// otherwise returns the result that updateLetters treats as absent.
		for (int i = 0; i < letter.size(); i++) {
			if (let.equals(letter.get(i))) {
				return let;
			}
		}
		return "";
	}

	public void updateData(HashMap<Integer, Friend> friendMap) {
		sourceDateList.clear();
		for (int key : friendMap.keySet()) {
			String name = friendMap.get(key).getFriendGamo();
			// Friends with an empty getFriendGamo are left out of both the list and the count.
			if (!TextUtils.isEmpty(name)) {
				Friend friend = friendMap.get(key);
				String pinyin = characterParser.getSelling(friendMap.get(key)
						.getFriendGamo());
				String sortString = "";
				// The sort letter is the upper-cased first pinyin character when it is A to Z, and
				// # otherwise. A pinyin starting with a digit, for example, is filed under #.
				if (pinyin.length() > 0) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					friend.setSortLetters(sortString.toUpperCase());
				} else {
					friend.setSortLetters("#");
				}
				sourceDateList.add(friend);
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		UserCententManager.getMessageManager(application).checkUser(
				sourceDateList);
		// Header rows are added in the order the click offsets assume. shareType 1 gets only the
		// group row, and other non-zero types get none. shareType 0 gets the optional search row,
		// then the new friend, group and team rows, plus a single footer that shows the count.
		if (getIntent().getIntExtra("shareType", 0) != 0) {
			if (getIntent().getIntExtra("shareType", 0) == 1) {
				addGroupView();
			}
			adapter.updateListView(sourceDateList);
			friendListView.setAdapter(adapter);
		} else {
			if(isShowSearch){
				addSearchView();
			}
			addNewFriendView();
			addGroupView();
			addXyServiceView();
			if (!isAddFootView) {
				View view = getLayoutView(R.layout.friend_counet_layout);
				friendCount = (TextView) view.findViewById(R.id.friendCount);
				friendListView.addFooterView(view);
				isAddFootView = true;
				FontManger.changeFonts((ViewGroup) view, this);
			}
			if (sourceDateList.size() > 0) {
				friendCount.setVisibility(View.VISIBLE);
				friendCount.setText("共" + sourceDateList.size() + "位联系人");
			} else {
				friendCount.setVisibility(View.GONE);
			}
			adapter.updateListView(sourceDateList);
			friendListView.setAdapter(adapter);
			sideBar.letters = updateLetters(sideBar.letters);
			try {
				sideBar.invalidate();
			} catch (Exception e) {
			}
		}
	}

	
	// Adds the search row once, and tapping it opens SearchFriendActivity. Because it is added
	// before the other headers, it shifts all of their positions by one.
	public void addSearchView(){
		if(!isAddSearchView){
			View searchView=LayoutInflater.from(FriendActivity.this).inflate(R.layout.search_layout, null);
			FontManger.changeFonts((ViewGroup)searchView, this);
			friendListView.addHeaderView(searchView);
			isAddSearchView=true;
			searchView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goTargetActivity(SearchFriendActivity.class);	
				}
			});
		}
	}
	// Each header builder inflates the same row layout with its own icon and title and is guarded
	// by its flag, so a repeated updateData never doubles a row.
	public void addNewFriendView() {
		if (!isAddFriend) {
			View addFriendLayout = LayoutInflater.from(FriendActivity.this)
					.inflate(R.layout.add_friend_layout, null);
			ImageView head = (ImageView) addFriendLayout
					.findViewById(R.id.userHead);
			TextView userName = (TextView) addFriendLayout
					.findViewById(R.id.userName);
			head.setImageResource(R.drawable.new_friend_icon);
			userName.setText("新的朋友");
			friendListView.addHeaderView(addFriendLayout);
			isAddFriend = true;
			FontManger.changeFonts((ViewGroup) addFriendLayout, this);
		}
	}

	public void addGroupView() {
		if (!isAddGroup) {
			View addFriendLayout = LayoutInflater.from(FriendActivity.this)
					.inflate(R.layout.add_friend_layout, null);
			ImageView head = (ImageView) addFriendLayout
					.findViewById(R.id.userHead);
			TextView userName = (TextView) addFriendLayout
					.findViewById(R.id.userName);
			head.setImageResource(R.drawable.group_list_icon);
			userName.setText("群组");
			friendListView.addHeaderView(addFriendLayout);
			isAddGroup = true;
			FontManger.changeFonts((ViewGroup) addFriendLayout, this);
		}
	}

	public void addXyServiceView() {
		if (!isXySeverce) {
			View addFriendLayout = LayoutInflater.from(FriendActivity.this)
					.inflate(R.layout.add_friend_layout, null);
			ImageView head = (ImageView) addFriendLayout
					.findViewById(R.id.userHead);
			TextView userName = (TextView) addFriendLayout
					.findViewById(R.id.userName);
			head.setImageResource(R.drawable.ic_launcher);
			userName.setText("相约团队");
			friendListView.addHeaderView(addFriendLayout);
			isXySeverce = true;
			FontManger.changeFonts((ViewGroup) addFriendLayout, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Completes the group pick started from the group row: the returned group is passed back
		// under role, with isGroup set to 1 and result 1.
		if (resultCode == UserGroupListActivity.RESULT_CODE
				&& data != null) {
			GroupInfo groupInfo = (GroupInfo) data
					.getSerializableExtra("role");
			Intent intent = new Intent();
			intent.putExtra("role", groupInfo);
			intent.putExtra("isGroup", 1);
			setResult(1, intent);
			finish();
		}
	}

}
