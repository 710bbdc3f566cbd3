package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.Friend;
import com.ralrenex.entity.FriendData;
import com.ralrenex.entity.Role;
import com.ralrenex.entity.UserNum;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.CharacterParser;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.PinyinComparator;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.NoticeFriendActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.contacts.PhoneFriendActivity;
import com.ralrenex.lorvinex.friend.AddFriendActivity;
import com.ralrenex.lorvinex.friend.SearchFriendActivity;
import com.ralrenex.lorvinex.group.UserGroupListActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactsFragment extends BaseMainFragment {

	FragmentContactsAdapter adapter;
	RefreshListView friendListView;

	// 右侧字母索引栏
	SideBar sideBar;

	// 显示字母
	TextView mTextDialog;

	// 汉字转换成拼音的类
	CharacterParser characterParser;

	PinyinComparator pinyinComparator;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contacts;
	}

	// flag 1=刷新
	int flag = 0;
	// 是否添加 “新的朋友”
	boolean isAddFriend = false;
	TextView friendCount;
	boolean isAddFootView = false;
	boolean isAddSearchView = false;
	boolean isAddMenu = false;
	boolean isAddButton = false;
	TextView fansNum;
	TextView attenNum;
	TextView groupNum;
	View addFriendBtn;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(PublishConversationEventMessage message) {
		mAddFriendPushNum = getAddFriendPushUnreadNum();
		setUnreadNum(mAddFriendPushNum);
	}

	@Subscribe
	public void onEvent(PushMessage pushMessage) {
		if (pushMessage.getPushType() == 2) {
			mAddFriendPushNum++;
			setUnreadNum(mAddFriendPushNum);
		}
	}

	private int mAddFriendPushNum;

	public int getAddFriendPushUnreadNum() {
		return new PushCacheModel(baseActivity).selectUnreadCount("新的好友");
	}

	public void setUnreadNum(int num) {
		if (num <= 0) {
			wordHint.setVisibility(View.GONE);
		} else {
			wordHint.setVisibility(View.VISIBLE);
			if (num > 99) {
				wordHint.setText("99+");
			} else {
				wordHint.setText(num+"");
			}
		}
	}

	private TextView wordHint;
	private boolean isShowSearch = true;

	public void setIsShowSearch(boolean isShowSearch) {
		this.isShowSearch = isShowSearch;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(application.getMenuId()==R.id.contactsRadio){
		// 请求关注、粉丝、群组数量
		requestUserNumInfo();
		}
		if (UserHelper.isLogin()) // 登录获取好友信息
			if (UserHelper.getFriendMap() != null) {

				updateData(UserHelper.getFriendMap());
				if (listState != null)
					friendListView.onRestoreInstanceState(listState);
			} else {

				baseActivity.progressDialog.DialogCreate().setText("加载中");
				UserHttpManage.getInstance().requestFriends(
						mAbstractHttpRepsonse);
			}
	}

	Parcelable listState;

	@Override
	public void onPause() {
		listState = friendListView.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void initialize() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sourceDateList = new ArrayList<Friend>();
	}

	AbstractHttpRepsonse mAbstractHttpRepsonse = new AbstractHttpRepsonse() {

		@Override
		public void onSucces(Object response, boolean isCache) {
			baseActivity.progressDialog.dismiss();
			if (flag == 1)
				friendListView.onRefreshComplete();
			FriendData f = (FriendData) response;
			if (f.getS() != 1)
				baseActivity.showMsg("获取好友列表失败");
			else {
				HashMap<Integer, Friend> friendMap = new HashMap<Integer, Friend>();
				for (int i = 0; i < f.getD().getFriends().size(); i++)
					friendMap.put(f.getD().getFriends().get(i).getId(), f
							.getD().getFriends().get(i));
				updateData(friendMap);

				UserHelper.setFriendMap(friendMap);
			}
		}

		@Override
		public void onError(String error) {
			baseActivity.progressDialog.dismiss();
			super.onError(error);
		}

		@Override
		public void onNetDisconnect() {
			baseActivity.progressDialog.dismiss();
			super.onNetDisconnect();
		}

	};

	@Override
	protected void initView() {
		friendListView = (RefreshListView) findViewById(R.id.friendListView);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mTextDialog = (TextView) findViewById(R.id.dialog);
		addFriendBtn = id(R.id.addFriendBtn);
		sideBar.setTextView(mTextDialog);
		friendListView.removeFooterView();
		friendListView.setDividerHeight(1);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				debugInfo("position = " + position);
				if (position != -1) {
				friendListView
							.setSelectionFromTop(position + 4, 1);
				}

			}
		});

		friendListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						flag = 1;
						UserHttpManage.getInstance().requestFriends(
								mAbstractHttpRepsonse);
					}

					@Override
					public void onLeadMore() {

					}
				});

		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				int index = position - 4;
				try {
					Role role = adapter.getItem(index);
					Intent intent = new Intent(baseActivity,
							OtherDataActivity.class);
					intent.putExtra("userId", role.getId());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		adapter = new FragmentContactsAdapter(baseActivity, sourceDateList);

		addFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(AddFriendActivity.class);
			}
		});
	}

	private String[] updateLetters(String[] letters) {
		List<String> undue = new ArrayList<String>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			if (compareList(sourceDateList.get(i).getSortLetters(), undue)
					.equals(""))
				undue.add(sourceDateList.get(i).getSortLetters());
		}
		if (undue.size() > 1) {
			letters = new String[undue.size()];
			for (int i = 0; i < undue.size(); i++) {
				letters[i] = undue.get(i);
			}
		} else {
			letters = new String[] {};
		}
		return letters;
	}

	public String compareList(String let, List<String> letter) {
		for (int i = 0; i < letter.size(); i++) {
			if (let.equals(letter.get(i)))
				return let;
		}
		return "";
	}

	List<Friend> sourceDateList;

	public void updateData(HashMap<Integer, Friend> friendMap) {
		sourceDateList.clear();
		for (int key : friendMap.keySet()) {

			String userName = friendMap.get(key).getFriendGamo();

			if (TextUtils.isEmpty(userName))
				continue;

			Friend friend = friendMap.get(key);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friendMap.get(key)
					.getFriendGamo());
			String sortString = "";
			if (pinyin.length() > 0)
				sortString = pinyin.substring(0, 1).toUpperCase();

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
		if (isShowSearch)
			addSearchView();
		addMenu();
		addNewFriendView();
		UserCententManager.getMessageManager(application).checkUser( sourceDateList);

		if (!isAddFootView) {
			View view = baseActivity.getLayoutView(R.layout.friend_counet_layout);
			friendCount = (TextView) view.findViewById(R.id.friendCount);
			friendListView.addFooterView(view);
			isAddFootView = true;
			FontManger.changeFonts((ViewGroup) view, baseActivity);
		}
		if (sourceDateList.size() > 0) {
			friendCount.setVisibility(View.VISIBLE);
			friendCount.setText("共" + sourceDateList.size() + "位联系人");
		} else {
			friendCount.setVisibility(View.GONE);
		}

		addContactsBtn();

		adapter.updateListView(sourceDateList);
		friendListView.setAdapter(adapter);
		// 根据数据源创建要显示的字母
		sideBar.letters = updateLetters(sideBar.letters);
		try {
			sideBar.invalidate();
		} catch (Exception e) {

		}
	}

	public void addContactsBtn() {
		if (!isAddButton) {
			View btnView = LayoutInflater.from(baseActivity).inflate(
					R.layout.contacts_btn, null);
			Button contactsBtn = (Button) btnView
					.findViewById(R.id.contactsBtn);
			FontManger.changeFonts((ViewGroup) btnView, baseActivity);
			friendListView.addFooterView(btnView);
			isAddButton = true;
			btnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					baseActivity.goTargetActivity(PhoneFriendActivity.class);

				}

			});
			contactsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					baseActivity.goTargetActivity(PhoneFriendActivity.class);

				}

			});
		}
	}

	public void addSearchView() {
		if (!isAddSearchView) {
			View searchView = LayoutInflater.from(baseActivity).inflate(R.layout.search_layout, null);
			FontManger.changeFonts((ViewGroup) searchView, baseActivity);
			friendListView.addHeaderView(searchView);
			isAddSearchView = true;
			searchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					baseActivity.goTargetActivity(SearchFriendActivity.class);
				}
			});
		}
	}

	private View addFriendLayout;

	public void addNewFriendView() {

		if (!isAddFriend) {
			addFriendLayout = LayoutInflater.from(baseActivity).inflate(
					R.layout.add_friend_layout, null);
			ImageView head = (ImageView) addFriendLayout
					.findViewById(R.id.userHead);
			TextView userName = (TextView) addFriendLayout
					.findViewById(R.id.userName);
			wordHint = (TextView) addFriendLayout.findViewById(R.id.word_hint);
			head.setImageResource(R.drawable.new_friend_icon);
			userName.setText("新的朋友");

			addFriendLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					baseActivity.goTargetActivity(NoticeFriendActivity.class);
				}
			});

			mAddFriendPushNum = getAddFriendPushUnreadNum();
			setUnreadNum(mAddFriendPushNum);
			friendListView.addHeaderView(addFriendLayout);
			isAddFriend = true;
			FontManger.changeFonts((ViewGroup) addFriendLayout, baseActivity);

		}

	}

	public void addMenu() {

		if (!isAddMenu) {

			View menuLayout = LayoutInflater.from(baseActivity).inflate(
					R.layout.friend_menu_layout, null);
			friendListView.addHeaderView(menuLayout);
			View groupLayout = menuLayout.findViewById(R.id.groupLayout);
			View attenLayout = menuLayout.findViewById(R.id.attenLayout);
			View fansLayout = menuLayout.findViewById(R.id.fansLayout);
			groupNum = (TextView) menuLayout.findViewById(R.id.groupNum);
			attenNum = (TextView) menuLayout.findViewById(R.id.attenNum);
			fansNum = (TextView) menuLayout.findViewById(R.id.fansNum);
			if (UserHelper.getGroupMap() != null)
				groupNum.setText("" + UserHelper.getGroupMap().size());
			else
				groupNum.setText("0");

			groupLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					baseActivity.goTargetActivity(UserGroupListActivity.class);
				}
			});
			attenLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					baseActivity.goTargetActivity(AttentionActivity.class);
				}
			});
			fansLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseActivity,
							AttentionActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			isAddMenu = true;
			FontManger.changeFonts((ViewGroup)menuLayout, baseActivity);

		}

	}

	@Override
	public void onDoubleClick() {
		friendListView.setSelectionFromTop(0, 1);

	}

	public void requestUserNumInfo() {
		UserHttpManage.getInstance().getUserNum(new AbstractHttpRepsonse() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				UserNum userNum = (UserNum) response;

				if (userNum.getS() == 1 && userNum.getD() != null)

					if (attenNum != null && fansNum != null && groupNum != null) {
						attenNum.setText("" + userNum.getD().getAtten_num());
						fansNum.setText("" + userNum.getD().getFans_num());
						groupNum.setText("" + userNum.getD().getTribe_num());
					}

			}
		});

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible){
			// 请求关注、粉丝、群组数量
			requestUserNumInfo();
		}
	}
}
