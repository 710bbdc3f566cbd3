/*
 * Shows the user's friends as a list sorted by the first pinyin letter of each name, with an
 * alphabet side bar for jumping between letters. onResume either uses the friend map cached in
 * NameFormatter or shows a progress dialog and asks ApiClient for the list through
 * friendsCallback. loadFriends sets a sort letter on each friend, sorts the shared friends list,
 * adds header and footer rows at most once each, and rebinds the adapter. A boolean intent extra
 * turns on select mode, which swaps the add-friend button for a confirm button. A result code of
 * 1433 from a started activity passes its "role" extra back to this activity's caller.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.adapter.FriendListAdapter;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.Role;
import com.ralrenex.util.FriendSortComparator;
import com.ralrenex.util.NameFormatter;
import com.ralrenex.util.PinyinHelper;
import com.ralrenex.util.ViewUtil;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"DefaultLocale", "InflateParams", "HandlerLeak"})
/**
 * 好友列表界面
 */
public class FriendActivity extends BaseActivity {

	/**
	 * 启动本Activity的Intent 是否显示文字 选择框
	 */
	public static final String EXTRA_IS_SHOW_SELECT = "isShowSelect";
	RefreshListView listView;
	SideBar sideBar;
	TextView dialogText;
	TextView confirmButton;
	FriendListAdapter adapter;
	ImageView addFriendButton;
	PinyinHelper pinyinHelper;
	List<Friend> friends;
	FriendSortComparator friendComparator;

	/**
	 * 已选择的好友列表
	 */
	List<Friend> selectedFriends;
	int pendingShareType = 0;
	// These flags persist across loadFriends calls, which run on every onResume, so each header
	// and the footer is added to the list view at most once.
	boolean hasNewFriendHeader = false;
	boolean hasServiceHeader = false;
	boolean hasFooter = false;
	boolean hasGroupHeader = false;
	boolean showSelect = false;
	// updateConfirmButton reads this; zero or a negative value disables the confirm button.
	int selectedCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With a cached map the list is rebuilt at once and no network request or progress dialog
		// is needed.
		if (NameFormatter.getFriendMap() != null) {
			loadFriends(NameFormatter.getFriendMap());
		} else {
			progressDialog.getDialog().show("");
			ApiClient.getInstance().getFriendList(friendsCallback);
		}
	}

	@Override
	protected void initialize() {
		pinyinHelper = PinyinHelper.getInstance();
		friendComparator = new FriendSortComparator();
		friends = new ArrayList<Friend>();

	}

	@Override
	protected void initView() {
		// Read before the adapter and setupSelectMode are created, because both depend on it.
		showSelect = getIntent().getBooleanExtra(EXTRA_IS_SHOW_SELECT, false);

		listView = (RefreshListView) findViewById(R.id.friendListView);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		dialogText = (TextView) findViewById(R.id.dialog);
		confirmButton = (TextView) findViewById(R.id.confimBtn);
		addFriendButton = (ImageView) findViewById(R.id.addFriendBtn);

		// While a letter on the side bar is touched, dialogText displays it.
		sideBar.setTextView(dialogText);
		// Only pull-to-refresh is used here, so paging at the bottom is turned off.
		listView.disableLoadMore();

		listView.setDividerHeight(1);

		sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		listView.setOnItemClickListener(new FriendItemClickListener(this));
		// The adapter is given the same friends list that loadFriends clears and refills.
		adapter = new FriendListAdapter(this, friends, showSelect);
		setupSelectMode();
		listView.setonRefreshListener(new FriendRefreshListener(this));
		addFriendButton.setOnClickListener(new AddFriendClickListener(this));
	}

	public void updateConfirmButton(int position) {
		if (selectedCount <= 0) {
			confirmButton.setText("");
			confirmButton.setEnabled(false);
		} else {
			// For example, a count of 3 sets the text to "3)".
			confirmButton.setText("" + selectedCount + ")");
			confirmButton.setEnabled(true);
		}

	}

	public void setupSelectMode() {
		// Outside select mode both buttons keep their layout defaults.
		if (showSelect) {
			final SelectConfirmListener confirmListener = new SelectConfirmListener(
					this);
			confirmButton.setVisibility(View.VISIBLE);
			addFriendButton.setVisibility(View.GONE);
			confirmButton.setOnClickListener(new ConfirmClickListener(this,
					confirmListener));
		}

	}

	// Collects the distinct sort letters in friend order; since friends is already sorted, they
	// come out in list order. Fewer than two distinct letters gives an empty array, e.g. friends
	// all under "B" give no side bar letters.
	private String[] buildSortLetters(String[] sortLetters) {
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < friends.size(); i++) {
			String letter = matchLetter(friends.get(i).getSortLetters(),
					letters);
			// matchLetter returns "" on a miss, so an empty result means the letter is new.
			if (letter.equals("")) {
				letters.add(friends.get(i).getSortLetters());
			}
		}
		if (letters.size() > 1) {
			sortLetters = new String[letters.size()];
			for (int i = 0; i < letters.size(); i++) {
				sortLetters[i] = letters.get(i);
			}
			return sortLetters;
		} else {
			return new String[0];
		}
	}

	/**
	 * 判断一个字母在一组字母中是否存在
	 * 
	 * @param letter
	 * @param letters
	 * @return
	 */
	public String matchLetter(String letter, List<String> letters) {
		// Linear search that returns the letter itself when found and "" otherwise.
		for (int i = 0; i < letters.size(); i++) {
			if (letter.equals(letters.get(i))) {
				return letter;
			}
		}
		return "";
	}

	ResponseCallback friendsCallback = new FriendsCallback(this);
	int currentPosition = 0;

	/**
	 * 对 好友列表进行排序
	 */
	public void loadFriends(HashMap<Integer, Friend> friendHashMap) {
		// Cleared first so a repeat call does not duplicate entries in the list the adapter
		// shares.
		friends.clear();
		// HashMap order is arbitrary; the sort below sets the final order.
		for (int id : friendHashMap.keySet()) {
			// Friends whose getFriendGamo value is empty are skipped: they are not shown or
			// counted.
			if (!TextUtils.isEmpty(friendHashMap.get(id).getFriendGamo())) {
				Friend friend = friendHashMap.get(id);
				String height = pinyinHelper.getPinyin(friendHashMap.get(id)
						.getFriendGamo());
				String friendLetter = "";
				// The first pinyin character, uppercased, becomes the sort letter; a pinyin of
				// "zhang" gives "Z", while an empty pinyin or a non-letter first character gives
				// "#".
				if (height.length() > 0) {
					friendLetter = height.substring(0, 1).toUpperCase();
				}
				if (friendLetter.matches("[A-Z]")) {
					friend.setSortLetters(friendLetter.toUpperCase());
				} else {
					friend.setSortLetters("#");
				}
				friends.add(friend);
			}
		}
		Collections.sort(friends, friendComparator);

		// A nonzero shareType extra builds a reduced list: a group header only when it is 1, no
		// other headers, no footer and no side bar update. Zero builds the full list.
		if (getIntent().getIntExtra("shareType", 0) != 0) {
			if (getIntent().getIntExtra("shareType", 0) == 1) {
				addGroupHeader();
			}
			adapter.setFriends(friends);

			listView.setAdapter(adapter);

		} else {
			addNewFriendHeader();
			addGroupHeader();
			addServiceHeader();
			// The count text is set only when the footer is first created.
			if (friends.size() > 0 && hasFooter == false) {
				View view = getLayoutView(R.layout.friend_counet_layout);
				TextView friendCount = (TextView) view
						.findViewById(R.id.friendCount);
				friendCount.setText("" + friends.size() + "");
				listView.addFooterView(view);
				hasFooter = true;
				ViewUtil.applyStyle((ViewGroup) view, this);
			}
			adapter.setFriends(friends);
			listView.setAdapter(adapter);
			// The side bar's letters are replaced by the distinct letters of the current friends.
			sideBar.letters = this.buildSortLetters(sideBar.letters);
			// Any exception from the redraw is caught and ignored.
			try {
				sideBar.invalidate();
			} catch (Exception e) {
			}
		}
	}

	// The three header methods inflate the same layout with different icons; loadFriends calls
	// them before setAdapter in the order new friend, group, service, which is their order above
	// the friends.
	public void addNewFriendHeader() {
		if (!hasNewFriendHeader) {
			View view = LayoutInflater.from(FriendActivity.this).inflate(
					R.layout.add_friend_layout, null);
			ImageView headView = (ImageView) view.findViewById(R.id.userHead);
			TextView nameView = (TextView) view.findViewById(R.id.userName);
			headView.setImageResource(R.drawable.msg_friend_icon);
			nameView.setText("");
			listView.addHeaderView(view); // 添加头
			hasNewFriendHeader = true;
			ViewUtil.applyStyle((ViewGroup) view, this);
		}
	}

	public void addGroupHeader() {

		if (!hasGroupHeader) {
			View view = LayoutInflater.from(FriendActivity.this).inflate(
					R.layout.add_friend_layout, null);
			ImageView headView = (ImageView) view.findViewById(R.id.userHead);
			TextView nameView = (TextView) view.findViewById(R.id.userName);
			headView.setImageResource(R.drawable.group_list_icon);
			nameView.setText("");
			listView.addHeaderView(view); // 添加头
			hasGroupHeader = true;
			ViewUtil.applyStyle((ViewGroup) view, this);
		}
	}

	public void addServiceHeader() {
		if (!hasServiceHeader) {
			View view = LayoutInflater.from(FriendActivity.this).inflate(
					R.layout.add_friend_layout, null);
			ImageView headView = (ImageView) view.findViewById(R.id.userHead);
			TextView nameView = (TextView) view.findViewById(R.id.userName);
			headView.setImageResource(R.drawable.ic_launcher);
			// The service header's name is the nickname of the service account from the dynamic
			// config.
			nameView.setText(LorvinexConfig.getDynamicConfig()
					.getService_account().getNickname());
			listView.addHeaderView(view); // 添加头
			hasServiceHeader = true;
			ViewUtil.applyStyle((ViewGroup) view, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this result code with non-null data is handled: the role is copied into a new
		// intent, returned with result code 1, and this activity finishes.
		if (resultCode == 1433) {
			if (data != null) {
				Role role = (Role) data.getSerializableExtra("role");
				Intent intent = new Intent();
				intent.putExtra("role", role);
				setResult(1, intent);
				finish();
			}
		}
	}

}
