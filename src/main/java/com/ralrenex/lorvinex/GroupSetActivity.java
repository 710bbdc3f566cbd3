/*
 * Shows and edits one group's settings for the current user; which rows appear depends on the role
 * in the GroupInfo passed in the intent. initialize reads that GroupInfo. initView binds the views
 * and requests the group's settings through GroupSettingsCallback. refreshViews touches every
 * bound view, so it can only run after initView has bound them. It wires the click listeners and
 * draws the toggles from the hideState, joinState and banState fields. Tapping a toggle sends the
 * flipped value to the server through toggleSetting. The notice type is stored locally under a
 * per-user, per-group key and picked on a list screen that returns result code 262.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.chat.helper.ChatCenter;
import com.ralrenex.dialog.AlertDialogBuilder;
import com.ralrenex.entity.GroupInfo;
import com.lorvinex.api.ApiClient;
import com.lorvinex.config.LorvinexConfig;

/**
 * 群组设置
 */
public class GroupSetActivity extends BaseActivity2 implements View.OnClickListener{
	
	public static final int DEFAULT_FLAG_VALUE = 17;
	public static final String GROUP_ROLE_KEY = "groupRole";
	/**
	 * Indexed directly by the stored notice type, so stored values must stay within 0 to 2.
	 */
	public static String[] NOTICE_TYPE_NAMES = {"开启", "静音模式", "关闭"};
	public static final String GROUP_INFO_KEY = "groupInfo";
	public static final String JOIN_EXTRA_KEY = "isJoin";
	public static final int REQUEST_FLAG_VALUE = 583;
	
	RelativeLayout noticeLayout;
	RelativeLayout actionLayout;
	RelativeLayout clearLayout;
	RelativeLayout newJoinLayout;
	RelativeLayout reportLayout;
	
	TextView noticeText;
	TextView aboutText;
	TextView listTitle;
	
	ImageView hideBox;
	ImageView banBox;
	ImageView joinBox;
	ImageView noticePartyBox;
	
	
	Button dismissButton;
	
	/**
	 * 0 means off and any other value means on, as refreshViews draws them; toggleSetting reads
	 * these fields but never writes them.
	 */
	int hideState;
	int banState;
	int joinState;
	int muteState;
	
	GroupInfo groupInfo;
	ChatCenter dialogHelper;
		
	LinearLayout joinLayout;
	LinearLayout banLayout;
	LinearLayout hideLayout;
	LinearLayout partyLayout;
	/**
	 * Mirrors the shared preference under getNoticePartyKey, which defaults to true when unset.
	 */
	boolean noticePartyEnabled = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_set;
	}
	
	
	@Override
	protected void initialize() {
		Intent intent = getIntent();
		groupInfo = (GroupInfo)intent.getSerializableExtra(GROUP_INFO_KEY);
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	

	@Override
	protected void initView() {
		
		// Without group info no views are bound and no settings request is sent.
		if(groupInfo == null) {
			return ;
		}
		
		noticeLayout = (RelativeLayout)findViewById(R.id.groupSetNoticeLayout);
		actionLayout = (RelativeLayout)findViewById(R.id.groupSetActionLayout);
		clearLayout = (RelativeLayout)findViewById(R.id.groupSetClearLayout);
		newJoinLayout = (RelativeLayout)findViewById(R.id.groupSetNewJoinLayout);
		reportLayout = (RelativeLayout)findViewById(R.id.groupReportLayout);
		
		noticeText = (TextView)findViewById(R.id.groupSetNoticeText);
		dismissButton = (Button)findViewById(R.id.groupSetDismissBtn);
		listTitle = (TextView)findViewById(R.id.groupListTitle);
		noticePartyBox = (ImageView)findViewById(R.id.noticePartyBox);
		
		hideBox = (ImageView)findViewById(R.id.groupSetHideBox);
		banBox = (ImageView)findViewById(R.id.groupSetBanBox);
		joinBox = (ImageView)findViewById(R.id.groupSetJoinBox);
		
		joinLayout = (LinearLayout)findViewById(R.id.groupSetJoinLayout);
		banLayout = (LinearLayout)findViewById(R.id.groupSetBanLayout);
		hideLayout = (LinearLayout)findViewById(R.id.groupSetHideLayout);
		partyLayout = (LinearLayout)findViewById(R.id.groupSetPartyLayout);
		aboutText = (TextView)findViewById(R.id.aboutGroupText);
		
		ApiClient.getInstance().getGroupSettings(groupInfo.getId(), new GroupSettingsCallback(this));
		
	};
	
	public void bindClickListeners() {
		dismissButton.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		
		hideBox.setOnClickListener(this);
		noticePartyBox.setOnClickListener(this);
		joinBox.setOnClickListener(this);
		banBox.setOnClickListener(this);
		
		actionLayout.setOnClickListener(this);
		newJoinLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		// The key joins a prefix, the user id and the group id, so each user and group pair keeps
		// its own choice; user 12 in group 345 gives "groupNoticeType12345".
		int cultomId = LorvinexConfig.getIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + groupInfo.getId());
		noticeText.setText(NOTICE_TYPE_NAMES[cultomId]);
	}
	
	public void refreshViews() {
		
		bindClickListeners();
		
		// Roles not covered by the cases below fall to default and keep the visibility and texts
		// inflated from the layout.
		switch (groupInfo.getRole()) {
			//普通成员(只能退出)
			case 0:
				joinLayout.setVisibility(View.GONE);
				banLayout.setVisibility(View.GONE);
				hideLayout.setVisibility(View.GONE);
				listTitle.setText("群成员列表");
				dismissButton.setText("退出该群");
				break;
			//助手
			case 1:
				joinLayout.setVisibility(View.GONE);
				banLayout.setVisibility(View.VISIBLE);
				hideLayout.setVisibility(View.GONE);
				listTitle.setText("群成员管理");
				dismissButton.setText("退出该群");
				break;
			//群主(可设置全部)
			case 2:
				joinLayout.setVisibility(View.VISIBLE);
				banLayout.setVisibility(View.VISIBLE);
				hideLayout.setVisibility(View.VISIBLE);
				listTitle.setText("群成员管理");
				dismissButton.setText("解散该群");
				break;
			default:
				break;
		}
		noticePartyEnabled = LorvinexConfig.getSharedPreferences().getBoolean(LorvinexConfig.getNoticePartyKey(), true);
		// Each toggle shows the close image for 0 and the open image for any other value.
		hideBox.setImageResource(hideState == 0 ? R.drawable.close : R.drawable.open);
		noticePartyBox.setImageResource(noticePartyEnabled ? R.drawable.open : R.drawable.close);
		joinBox.setImageResource(joinState == 0 ? R.drawable.close : R.drawable.open);
		banBox.setImageResource(banState == 0 ? R.drawable.close : R.drawable.open);
		
		
		// The new-member row is shown for every join state except 1.
		if(joinState == 1){
			newJoinLayout.setVisibility(View.GONE);
		}else{
			newJoinLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.groupSetNoticeLayout:
				// The picker gets the current index and flag 262 and is started with request code
				// 262; onActivityResult acts only on result code 262.
				Intent intent = new Intent(this, UserListDataActivity.class);
				int cultomId = LorvinexConfig.getIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + groupInfo.getId());
				intent.putExtra("selectIndex", cultomId);
				intent.putExtra("flag", 262);
				startActivityForResult(intent, 262);
				break;
				
			case R.id.groupSetActionLayout:
				if(groupInfo == null) {
					return ;
				}
				Intent memberIntent = new Intent(this, GroupMemberListActivity.class);
				memberIntent.putExtra("gid", groupInfo.getId()); //传groupId
				memberIntent.putExtra(GroupSetActivity.GROUP_ROLE_KEY, groupInfo.getRole());
				startActivity(memberIntent);
				break;
				
			case R.id.groupSetNewJoinLayout : //新加入成员
				if(groupInfo == null) {
					return ;
				}
				Intent verifyIntent = new Intent(this, NewMembwerActivity.class);
				verifyIntent.putExtra(GROUP_INFO_KEY, groupInfo);
				startActivity(verifyIntent);
				break;
			case R.id.groupSetClearLayout: //清空聊天记录
				confirmClearChat();
				break;
			case R.id.groupSetDismissBtn:
				confirmDismissGroup();
				break;
			case R.id.groupSetHideBox:
				// Index 0 is the hide flag, 2 the join flag and 3 the ban flag; index 1, the mute
				// flag, has no box on this screen.
				toggleSetting(0, hideBox);
				break;
			case R.id.noticePartyBox:
				// The inverted value is saved first and the field is flipped afterwards, so the
				// drawn image matches what was stored.
				LorvinexConfig.setBooleanByKey(LorvinexConfig.getNoticePartyKey(), !noticePartyEnabled);
				noticePartyEnabled = !noticePartyEnabled ? true : false;
				noticePartyBox.setImageResource(noticePartyEnabled ? R.drawable.open : R.drawable.close);
				break;
			case R.id.groupSetJoinBox:
				toggleSetting(2, joinBox);
				break;
			case R.id.groupSetBanBox:
				toggleSetting(3, banBox);
				break;
				
			case R.id.groupReportLayout:
				openReportPage();
				break;
				
			case R.id.aboutGroupText:
				goTargetActivity(AboutGroupActivity.class);
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public void openReportPage() {
		Intent intent = new Intent(this, ReportUserActivity.class);
		intent.putExtra("type", 2);
		// The group id is sent under the UID extra.
		intent.putExtra("UID", groupInfo.getId());
		startActivity(intent);
	}
	
	
	public void confirmClearChat() {
		if(groupInfo == null) {
			return ;
		}
		
		new AlertDialogBuilder.DialogBuilder(this).setTitle("提示")
			.setMessage("将清空群的聊天记录")
			.setPositiveColor(getResources().getColor(R.color.text_deep_content))
			.setPositiveButton("清空", new ClearChatConfirmListener(this))
			.setNegativeColor(getResources().getColor(R.color.text_shallow_content))
			.setNegativeButton("取消", new ClearChatCancelListener(this)).create().show();
	}
	
	public void confirmDismissGroup() {
		
		if(groupInfo == null) {
			return ;
		}
		
		String title = "退出该群";
		String des = "您将退出该群，确定退出吗？";
		String tag = "退出";
		
		// Only the owner, role 2, gets the dismiss wording; every other role sees the leave
		// wording.
		if(groupInfo.getRole() == 2) {
			title = "解散该群";
			des = "您将退出并解散该群，此操作不可撤销，确定解散吗？";
			tag = "解散";
		}
		
		new AlertDialogBuilder.DialogBuilder(this).setTitle(title)
			.setMessage(des)
			.setPositiveColor(getResources().getColor(R.color.text_deep_content))
			.setPositiveButton(tag, new DismissGroupConfirmListener(this))
			.setNegativeColor(getResources().getColor(R.color.text_shallow_content))
			.setNegativeButton("取消", new DismissGroupCancelListener(this)).create().show();
	}
	
	/**
	 * Sends the opposite of the chosen state to the server; for example, banState 0 with index 3
	 * sends 1. The value is put on the box's tag, but the state field is left unchanged, so any
	 * update after the request is made in ToggleCallback, which receives the box and the index. An
	 * index outside 0 to 3 sends 0.
	 */
	public void toggleSetting(int index, ImageView box) {
		int newValue = 0;
		switch(index) {
			case 0:
			    newValue = hideState == 0 ? 1 : 0;
				break;
			case 1:
			    newValue = muteState == 0 ? 1 : 0;
				break;
			case 2:
			    newValue = joinState == 0 ? 1 : 0;
				break;
			case 3:
			    newValue = banState == 0 ? 1 : 0;
			    break;
		}
		
		box.setTag(newValue);
		ApiClient.getInstance().setGroupFlag(index, newValue, groupInfo.getId(), new ToggleCallback(this, box, index));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chosen index, 0 when the extra is missing, is saved under the same per-user,
		// per-group key that bindClickListeners reads, and its label is shown.
		if(resultCode == 262) {
			if(data != null) {
				int selectedValue = data.getIntExtra("result", 0);
				LorvinexConfig.setIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + groupInfo.getId(), selectedValue);
				noticeText.setText(NOTICE_TYPE_NAMES[selectedValue]);
			}
		}
	}
}
