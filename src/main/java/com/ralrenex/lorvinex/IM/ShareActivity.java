/*
 * Lists the user's IM conversations and lets them pick one as a share target. If DATA_KEY holds
 * text, the pick sends that text to the chosen single chat or group and closes the screen. Without
 * text, the pick is returned to the caller in RESULT_ID and EXTRA_TYPE with the result code
 * REUCLT_SUCCESS. onActivityResult feeds a user or group picked on another screen into the same
 * check and checkFinish path.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class ShareActivity extends LorvinexBaseActivity {

	public static final int CHAT_TYPE = 1;
	public static final int BONUS_TYPE = 3;
	public static final String SHARE_TYPE = "shareType";
	public static final String DATA_KEY = "dataKey";
	public static final String EXTRA_TYPE = "extraType";
	public static final String RESULT_ID = "RESULT_ID";

	/**
	 * Target kinds passed to checkFinish and returned to the caller as EXTRA_TYPE.
	 */
	public static final int P2P_TYPE = 1045;
	public static final int TRIBE_TYPE = 18273;
	ListView listView;
	List<YWConversation> lists;
	ShareAdapter adapter;
	int type;
	String message;

	View friendView;

	public static final int RESULT_CODE = 2424;// 返回码
	public static final int REUCLT_SUCCESS = 4423;// 返回码

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	protected void initialize() {
		type = getIntent().getIntExtra(SHARE_TYPE, CHAT_TYPE);
		message = getIntent().getStringExtra(DATA_KEY);
	}

	@Override
	protected void initView() {

		listView = (ListView) id(R.id.listView);

		// The adapter and the click handler share this list, so a clicked position indexes it
		// directly.
		lists = YWIMCoreHelper.getInstance().getIMCore()
				.getConversationService().getConversationList();

		adapter = new ShareAdapter(ShareActivity.this, lists);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				YWConversation ywConversation = lists.get(position);
				if (ywConversation.getConversationType() == YWConversationType.P2P) {
					// If the contact's user id does not parse as an int, friendId stays 0 and
					// check closes the screen without sending anything or setting a result.
					int friendId = 0;
					try {
						friendId = Integer
								.parseInt(((YWP2PConversationBody) ywConversation
										.getConversationBody()).getContact()
										.getUserId());
					} catch (Exception e) {
					}
					check(friendId);
				} else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
					long groupId = ((YWTribeConversationBody) ywConversation
							.getConversationBody()).getTribe().getTribeId();
					// The tribe id is boxed as a Long, which matches the Long cast in checkFinish.
					checkFinish(TRIBE_TYPE, groupId);
				}

			}
		});
	}

	public void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; an "isGroup" of 0 means "role" holds a UserInfo, and any
		// other value means it holds a GroupInfo.
		if (requestCode == 1 && data != null) {
			int isGroup = data.getIntExtra("isGroup", 0);
			if (isGroup == 0) {
				UserInfo userInfo = (UserInfo) data
						.getSerializableExtra("role");
				check(userInfo.getId());
				System.out.println("shareRole = " + userInfo.toString());
			} else {
				GroupInfo groupInfo = (GroupInfo) data
						.getSerializableExtra("role");
				System.out.println("groupInfo = " + groupInfo.toString());
				checkFinish(ShareActivity.TRIBE_TYPE, groupInfo.getId());
			}

		}
	}

	public void check(int touid) {
		if (touid == 0) {
			finish();
		} else {
			checkFinish(ShareActivity.P2P_TYPE, touid);

		}
	}

	public void checkFinish(int type, Object id) {

		// A null or empty message switches from sending directly to returning the choice to the
		// caller.
		if (!TextUtils.isEmpty(message)) {
			if (type == P2P_TYPE) {
				YWIMCoreHelper.getInstance().sendP2pMessage(String.valueOf(id),
						YWMessageChannel.createTextMessage(message));
			} else if (type == TRIBE_TYPE) {
				YWIMCoreHelper.getInstance().sendGroupMessage((Long) id,
						YWMessageChannel.createTextMessage(message));
			}

			showMsg("分享成功");
			finish();
		} else {

			Intent intent = new Intent();
			if (type == P2P_TYPE) {
				// RESULT_ID holds a String for single chats but a long for groups, so the caller
				// must read EXTRA_TYPE to pick the right getter.
				intent.putExtra(RESULT_ID, String.valueOf(id));
			} else if (type == TRIBE_TYPE) {
				intent.putExtra(RESULT_ID, ((Long) id).longValue());
			}
			intent.putExtra(EXTRA_TYPE, type);
			setResult(REUCLT_SUCCESS, intent);
			finish();
		}
	}

}
