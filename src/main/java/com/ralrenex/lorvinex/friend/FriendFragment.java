/*
 * Shows the user's friends as an alphabetically grouped, pull-to-refresh list with a letter side
 * bar, a "new friends" header, an optional search header and a footer with the total count. Data
 * comes from the friend map cached in UserHelper, or, when that is null, from requestFriends,
 * whose success handler caches the new map and feeds updateData. updateData gives each friend a
 * sort letter from the pinyin of its name, sorts the list, adds the headers and footer once,
 * rebinds the adapter and rebuilds the side-bar letters. Because the headers sit above the
 * friends, list rows and adapter indexes differ by a fixed offset that the side-bar and click
 * handlers both apply.
 */
package com.ralrenex.lorvinex.friend;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.Friend;
import com.ralrenex.entity.FriendData;
import com.ralrenex.entity.Role;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.CharacterParser;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.PinyinComparator;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.IM.NoticeFriendActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 朋友列表
 */

public class FriendFragment extends BaseFragment {
	// 朋友列表组件
	RefreshListView friendListView;
	// 右边导航条
	SideBar sideBar;
	// 中间弹出的显示字母的标签
	TextView mTextDialog;
	// 汉字转换成拼音的类
	CharacterParser characterParser;
	// 拼音比较器
	PinyinComparator pinyinComparator;
	// 朋友列表适配器
	FriendAdapter adapter;
	// 装载朋友的列表
	List<Friend> sourceDateList;
	// 为1时表示由下拉刷新发起的请求
	int flag = 0;
	// 是否添加“新的朋友”viwe
	boolean isAddFriend = false;
	// 是否添加末尾view
	boolean isAddFootView = false;
	// 显示朋友总数
	TextView friendCount;
	List<Friend> tempShowList;
	// 是否添加搜索view
	boolean isAddSearchView = false;

	/**
	 * Only read in updateData, so it must be set before the first data load; FriendGroupActivity
	 * sets it right after constructing the fragment.
	 */
	private boolean isShowSearch  = true;
	
	public void setIsShowSearch(boolean isShowSearch) {
		this.isShowSearch = isShowSearch;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_friend;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With a cached map the list is rebuilt without a network call; updateData calls
		// setAdapter, which resets the scroll position, so the state saved in onPause is restored
		// after it.
		if (UserHelper.getFriendMap() != null) {

			updateData(UserHelper.getFriendMap());
			if (listState != null) {
				friendListView.onRestoreInstanceState(listState);
			}
		} else {
			// Without a cache a loading dialog is shown; each response callback dismisses it.
			baseActivity.progressDialog.DialogCreate().setText("加载中");
			UserHttpManage.getInstance().requestFriends(mAbstractHttpRepsonse);
		}

	}

	Parcelable listState;

	@Override
	public void onPause() {
		// 保存listView的状态

		listState = friendListView.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void initialize() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sourceDateList = new ArrayList<Friend>();

	}

	@Override
	protected void initView() {
		// 绑定view控件
		friendListView = (RefreshListView) findViewById(R.id.friendListView);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mTextDialog = (TextView) findViewById(R.id.dialog);// 中间弹出显示字母标签
		sideBar.setTextView(mTextDialog);
		friendListView
		.removeFooterView();
		friendListView.setDividerHeight(1);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// determine section
				int position = adapter.getPositionForSection((s.charAt(0)));
				debugInfo("position = " + position);
				if (position != -1) {
					// The friend index is shifted past the rows above the first friend: 3 with the
					// search header, 2 without; the 1 is the pixel gap from the top.
					friendListView
					.setSelectionFromTop(
							isAddSearchView ? position + 3
									: position + 2,
							1);
				}
			}
		});
		friendListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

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
				try {
					debugError(position);
					// The side bar's offset in reverse: with the search header, row 5 maps to
					// friend 2; taps on header or footer rows give an index outside the list, and
					// the catch swallows the exception.
					int index = position - (isAddSearchView ? 3 : 2);
					debugError(index);
					// getItem returns a Friend, which is assigned here as a Role; its id is sent
					// as the "userId" extra.
					Role role = adapter.getItem(index);
					Intent intent = new Intent(baseActivity,
							OtherDataActivity.class);
					intent.putExtra("userId", role.getId());
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// The adapter shares the still empty sourceDateList and hides selection boxes; it is
		// attached to the list only in updateData.
		adapter = new FriendAdapter(baseActivity, sourceDateList, false);
	}

	// 判断所有朋友的首字母
	private String[] updateLetters(String[] letters) {
		// Collects the distinct sort letters in the order they occur in the sorted list, e.g. A,
		// A, C, # gives [A, C, #]; with one distinct letter or none, the side bar gets an empty
		// array.
		String let = "";
		List<String> undue = new ArrayList<String>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			let = sourceDateList.get(i).getSortLetters();
			if (compareList(let, undue).equals("")) {
				undue.add(sourceDateList.get(i).getSortLetters());
			}

		}

		if (undue.size() > 1) {
			letters = new String[undue.size()];
			for (int i = 0; i < undue.size(); i++) {
				letters[i] = undue.get(i);
			}
		} else {
			letters = new String[0];
		}
		return letters;
	}

	/**
	 * Returns let if it is already in the list, else ""; updateLetters treats "" as not found.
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

	// 请求响应监听，用于列表数据刷新
	AbstractHttpRepsonse mAbstractHttpRepsonse = new AbstractHttpRepsonse() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			baseActivity.progressDialog.dismiss();
			if (flag == 1) {
				friendListView.onRefreshComplete();
			}
			FriendData friendData = (FriendData) response;

			// A status of 1 means success; friends are keyed by id, so a duplicated id keeps only
			// its last entry.
			if (friendData.getS() == 1) {
				// 读取好友成功
				HashMap<Integer, Friend> map = new HashMap<Integer, Friend>();
				for (int i = 0; i < friendData.getD().getFriends().size(); i++) {
					map.put(friendData.getD().getFriends().get(i).getId(),
							friendData.getD().getFriends().get(i));
				}
				updateData(map);
				// Cached so later onResume calls rebuild from this map instead of requesting
				// again.
				UserHelper.setFriendMap(map);
			} else {
				baseActivity.showMsg("获取好友列表失败");
			}
		}

		@Override
		public void onError(String error) {
			baseActivity.progressDialog.dismiss();
			if (flag == 1) {
				friendListView.onRefreshComplete();
			}
			super.onError(error);
		}

		@Override
		public void onNetDisconnect() {
			baseActivity.progressDialog.dismiss();
			if (flag == 1) {
				friendListView.onRefreshComplete();
			}
			super.onNetDisconnect();
		}
	};

	// 解析数据获取拼音，并赋值给Friend
	public void updateData(HashMap<Integer, Friend> map) {
		sourceDateList.clear();
		// Friends with an empty name are skipped, so they show neither in the list nor in the
		// count; the map's iteration order doesn't matter because the list is sorted afterwards.
		for (int userId : map.keySet()) {
			String name = map.get(userId).getFriendGamo();
			if (!TextUtils.isEmpty(name)) {
				Friend friend = map.get(userId);
				String pinyin = characterParser.getSelling(map.get(userId)
						.getFriendGamo());
				String sortString = "";
				// The first pinyin character is uppercased; anything outside A–Z, such as a digit
				// or an empty pinyin, is grouped under "#".
				if (pinyin.length() > 0) {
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
		}
		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		// 添加搜索view
		if(isShowSearch)
			addSearchView();
		// 添加新的朋友view
		addNewFriendView();
		UserCententManager.getMessageManager(application)
				.checkUser(sourceDateList);
		// 添加末尾底view
		if (!isAddFootView) {
			View view = baseActivity
					.getLayoutView(R.layout.friend_counet_layout);
			friendCount = (TextView) view.findViewById(R.id.friendCount);
			friendListView.addFooterView(view);
			isAddFootView = true;
			FontManger.changeFonts((ViewGroup) view, baseActivity);
		}
		// 显示朋友总数
		if (sourceDateList.size() > 0) {
			friendCount.setVisibility(View.VISIBLE);
			friendCount.setText("共" + sourceDateList.size() + "位联系人");
		} else {
			friendCount.setVisibility(View.GONE);
		}
		// 刷新列表
		adapter.updateListView(sourceDateList);
		// Headers and footer are added before setAdapter, since older Android ListViews accepted
		// header views only before an adapter was set.
		friendListView.setAdapter(adapter);
		// The side-bar letters are rebuilt from the new data and redrawn; any exception from
		// invalidate is ignored.
		sideBar.letters = updateLetters(sideBar.letters);
		try {
			sideBar.invalidate();
		} catch (Exception ex) {

		}

	}

	// 添加搜索控件
	public void addSearchView() {
		// The flag keeps this header from being added twice, and it also selects the 3-or-2 row
		// offset.
		if (!isAddSearchView) {
			View addFriendLayout = LayoutInflater.from(baseActivity).inflate(
					R.layout.search_layout, null);
			FontManger.changeFonts((ViewGroup) addFriendLayout, baseActivity);
			friendListView.addHeaderView(addFriendLayout);
			isAddSearchView = true;
			addFriendLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					baseActivity.goTargetActivity(SearchFriendActivity.class);
				}
			});
		}
	}

	// 添加“添加新的朋友“类型控件
	public void addNewFriendView() {
		// Added only once; later updateData calls leave the existing header in place.
		if (!isAddFriend) {
			View addFriendLayout = LayoutInflater.from(baseActivity).inflate(
					R.layout.add_friend_layout, null);
			ImageView head = (ImageView) addFriendLayout
					.findViewById(R.id.userHead);
			TextView userName = (TextView) addFriendLayout
					.findViewById(R.id.userName);
			head.setImageResource(R.drawable.new_friend_icon);
			userName.setText("新的朋友");
			addFriendLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					baseActivity.goTargetActivity(NoticeFriendActivity.class);
				}
			});

			friendListView.addHeaderView(addFriendLayout);
			isAddFriend = true;
			FontManger.changeFonts((ViewGroup) addFriendLayout, baseActivity);
		}
	}

}
