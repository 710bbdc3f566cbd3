/*
 * Lets the user pick chats from the chat list, leaving out users whose chats are already in the
 * map passed in EXTRA_CHATS, and returns the chats selected in the adapter. Pages are fetched in
 * an AsyncTask, first from onCreate and then on each pull-down. Each fetched page is added at the
 * top of the shared chats list that ChatSelectAdapter displays.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.Adapter.ChatSelectAdapter;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.RespIMlist;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.ImListView2;
import com.ralrenex.until.UserHelper;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiContact;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseImMsgActivity extends BaseActivity2 {
	ImListView2 listView;
	private TextView userNameText;
	/** 已有的聊天（用户id>聊天信息） */
	private HashMap<Integer, Chat> chatMap;
	public static final String EXTRA_USER = "USER";
	public static final String EXTRA_CHATS = "CHATS";
	UserInfo user;
	ChatSelectAdapter adapter;
	ArrayList<Chat> chats = new ArrayList<Chat>();
	/**
	 * Page number last loaded. It is 0 before the first request and is then set from the server's
	 * pindex.
	 */
	int page = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_chat;
	}

	@Override
	protected void initialize() {
		user = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER);
		chatMap = (HashMap<Integer, Chat>) getIntent().getSerializableExtra(EXTRA_CHATS);
	}

	@Override
	protected void initView() {
		listView = (ImListView2) findViewById(R.id.lvChoose_msg);
		userNameText = (TextView) findViewById(R.id.tvUserName);
		// Requires the EXTRA_USER extra; its id and nickname label the screen.
		userNameText.setText(UserHelper.getFriendGemo(user.getId(), user.getNickname()));
		adapter = new ChatSelectAdapter(chats, chatMap, this);
		listView.setAdapter(adapter);
		listView.setonDrop_downListener(dropDownListener);
		listView.scrollToBottom();
	}

	ImListView2.OnDropDownListener dropDownListener = new ImListView2.OnDropDownListener() {

		@Override
		public void onRefresh() {
			loadChats(page + 1);
		}

		public void onPullDown(float distance) {}
		public void onTouchStateChanged() {}
		public void onDropDownCancel() {}
		public void onPullUp(float distance) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pre-increment makes the first request ask for page 1.
		loadChats(++page);
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	public void loadChats(final int page) {
		new AsyncTask<Void, Void, RespIMlist>() {
			// Per-task field that starts at 0, so within each task the pindex > dropDown check
			// passes for any positive page index.
			int dropDown = 0;

			@Override
			protected RespIMlist doInBackground(Void... params) {
				return ApiClient.getInstance().getImList(page, ApiContact.IM_LIST_LOAD_SIZE);
			}

			@Override
			protected void onPostExecute(RespIMlist result) {
				if (result.isSuccess()) {
					// The bottom view is shown only when the response's page index is 1.
					listView.setBottomView(result.getPindex() == 1);
					if (result.getPindex() > dropDown) {
						for (Chat c : result.getLchat()) {
							if (chatMap.containsKey(c.getUserid()))
								continue;
							// Inserting each chat at index 0 reverses the page at the top of the
							// list. A page [A, B, C] makes the list start C, B, A.
							chats.add(0, c);
						}
						dropDown = result.getPindex();
						adapter.notifyDataSetChanged();
						ChooseImMsgActivity.this.page = dropDown;
					}
				} else {
					showMsg(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * Back returns RESULT_OK with no data. OK returns the adapter's selected chats under
	 * EXTRA_CHATS.
	 */
	public void onAction(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btnChoose_back) {
			setResult(RESULT_OK);
			finish();
		} else if (viewId == R.id.btnChooseOK) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(EXTRA_CHATS, adapter.getSelectedChats());
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
}
