/*
 * Shows one chat group's details: name, icon, owner, description, creation date and avatar grids
 * of men and women. The group id comes from Intent extras or from a link's gid query parameter.
 * onCreate sends a logged-in user's request for the group; a successful reply fills mGroupInfo,
 * refreshUI draws it, and only then are click listeners attached. Edit, settings and member-list
 * screens report back through onActivityResult, which updates mGroupInfo and the cached copy and
 * passes an edited, exit or dismiss result to the caller. A local broadcast on JOIN_ACTION toggles
 * the invite button, and the notice icon is re-read from config on every resume.
 */
package com.ralrenex.lorvinex.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.sql.GroupInfoModel;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 群信息界面
 */
@SuppressLint("SimpleDateFormat")
public class GroupInfoActivity extends LorvinexBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Action of the local broadcast that switches the invite button and its divider; the receiver
	 * reads an int extra "join".
	 */
	public static final String JOIN_ACTION = "com.lorvinex.join.action";
	
	@Bind(R.id.tv_action_title)
	TextView mActionTitle;
	@Bind(R.id.btn_edit_group)
	TextView mEditGroupBtn;
	@Bind(R.id.iv_group_image)
	ImageView mGroupImage;
	@Bind(R.id.tv_boy_num)
	TextView mBoyNum;
	@Bind(R.id.grid_boy_head)
	GridViewForScrollView mGridBoyHeads;
	@Bind(R.id.tv_gril_num)
	TextView mGirlNum;
	@Bind(R.id.grid_girl_head)
	GridViewForScrollView mGridGirlHeads;
	@Bind(R.id.group_members)
	RelativeLayout mGroupMembers;
	@Bind(R.id.btn_invate_member)
	TextView mInvateMemberBtn;
	@Bind(R.id.iv_owner_image)
	ImageView mOwnerImage;
	@Bind(R.id.tv_owner_name)
	TextView mOwnerName;
	@Bind(R.id.group_owner)
	RelativeLayout mGroupOwner;
	@Bind(R.id.tv_description)
	TextView mDescription;
	@Bind(R.id.tv_create_time)
	TextView mCreateTime;
	@Bind(R.id.group_chat_layout)
	LinearLayout mGroupChatLayout;
	@Bind(R.id.iv_status_image)
	ImageView mStatusImage;
	@Bind(R.id.group_set_layout)
	LinearLayout mGroupSetLayout;
	@Bind(R.id.bottomMenu)
	LinearLayout mBottomMenu;

	/**
	 * Zero means no valid id; showNotice and the error checks in initView test for values greater
	 * than zero.
	 */
	private long mGid = 0;
	private boolean isOwner;
	private GroupInfo mGroupInfo;
	
	
	GroupInfoBroadcastReceiver mGroupInfoBroadcastReceiver;

	private static final int REQ_CODE_GROUP_SET = 1;
	private static final int REQ_CODE_GROUP_EDIT = 2;
	private static final int REQ_CODE_GROUP_MEMBER_LIST = 3;
	public static final int RES_CODE_HAS_EDIT = 10;

	private int mStatus;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_groupinfo;
	}

	@Override
	protected void initialize() {
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		mGroupInfoBroadcastReceiver = new GroupInfoBroadcastReceiver();
		IntentFilter filter = new IntentFilter(JOIN_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mGroupInfoBroadcastReceiver, filter);
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		
		Intent data = getIntent();
		// Without a data Uri the screen was opened from inside the app; a missing GROUP_ID extra
		// gives 0, which is reported as an error. The screen shows the message but stays open.
		if (data.getData() == null) {
			mGid = getIntent().getLongExtra("GROUP_ID", 0);
			mStatus = getIntent().getIntExtra("GROUP_STATUS", 1);
			
			if (mGid <= 0) {
				showMsg("id错误");
				return;
			}
			
		} else {
			//通过点击链接进入界面效果
			Uri uri = data.getData();
			
			long gid = 0;
			
			try {
				// A missing or non-numeric gid makes Long.valueOf throw; the catch keeps gid at 0,
				// so that case falls into the error branch below. For example, a link ending in
				// ?gid=42 sets mGid to 42 and mStatus to 1.
				gid = Long.valueOf(uri.getQueryParameter("gid"));
				
			} catch (Exception e) {
				
			}
			
			if (gid <= 0) {
				showMsg("id错误");
				return;
			} else {
				mGid = gid;
				mStatus = 1;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login check runs after super.onCreate, so a logged-out user never reaches the
		// network request.
		super.onCreate(savedInstanceState);
		if (!UserHelper.isLogin(this)) {
			finish();
		} else {
			requestGroupInfo();
		}
	}

	public void initListener() {
		mEditGroupBtn.setOnClickListener(this);
		mGroupImage.setOnClickListener(this);
		mGroupMembers.setOnClickListener(this);
		mInvateMemberBtn.setOnClickListener(this);
		mGroupOwner.setOnClickListener(this);
		mGroupChatLayout.setOnClickListener(this);
		mGroupSetLayout.setOnClickListener(this);
	}

	/**
	 * 请求 群信息
	 */
	public void requestGroupInfo() {
		// The listener can be called with a cached or a network response; both refresh the screen,
		// but only a non-cached one rewrites the stored group entry.
		GroupHttpManage.getInstance().requestGroupInfo(mGid, null,
				new OnHttpResponseListenerAdapter() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						OtherGroupInfo groupInfo = (OtherGroupInfo) response;
						// An s value other than 1 means the server refused, and its error string
						// is shown unchanged.
						if (groupInfo.getS() != 1) {
							showMsg(groupInfo.getErr_str());

						} else {
							GroupInfo info = groupInfo.getD();
							if (info != null) {
								mGroupInfo = info;
								// The id is overwritten with the requested mGid, and later Intents
								// (chat, member list) read it from mGroupInfo.
								mGroupInfo.setId(mGid);
								
								refreshUI();
								
								GroupInfoModel model = new GroupInfoModel(GroupInfoActivity.this);
								// select returns null when this group has no local row yet; in
								// that case no comparison is made. Any exception from equalsValues
								// is only logged, so the UI update above is not undone.
								ContentValues content = model.select(mGid);
								if (content != null) {
									try {
										model.equalsValues(info, content);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								if (!isCache) {
									UserCententManager.setGroupInfoItem(mGid, GroupInfoModel.decodeContentValues(info));
								}
							}
						}
					}
				});
	}
	
	/**
	 * 刷新UI
	 */
	public void refreshUI() {
		if (mGroupInfo != null) {
			ImageLoader.getInstance().displayImage(mGroupInfo.getIcon(), mGroupImage);
			mActionTitle.setText(mGroupInfo.getName());
			// 人数
			if (mGroupInfo.getMembers() != null
					&& mGroupInfo.getMembers().getNum() != null) {
				mBoyNum.setText("" + mGroupInfo.getMembers().getNum().getMan_num());
				mGirlNum.setText("" + mGroupInfo.getMembers().getNum().getWoman_num());
			}
			// 头像列表
			if (mGroupInfo.getMembers() != null) {
				GroupGridAdapter boyAdapter = new GroupGridAdapter(this, mGroupInfo.getMembers().getMan());
				GroupGridAdapter girlAdapter = new GroupGridAdapter(this, mGroupInfo.getMembers().getWoman());
				mGridBoyHeads.setAdapter(boyAdapter);
				mGridGirlHeads.setAdapter(girlAdapter);
			}
			// 群主信息
			ImageLoader.getInstance().displayImage(mGroupInfo.getAvatar() + "@100w_100h_1", mOwnerImage, application.getNumRadiusOptions(5));
			mOwnerName.setText(mGroupInfo.getNickname());
			mDescription.setText(TextUtils.isEmpty(mGroupInfo.getDescription()) ? "未设置"
					: mGroupInfo.getDescription());

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The stored time is in seconds; multiplying by 1000L keeps the product a long. For
			// example, 3,000,000 seconds become 3,000,000,000 ms, which is above the int maximum
			// of 2,147,483,647.
			String createTime = simpleDateFormat.format(new Date(mGroupInfo.getTime() * 1000L));

			mCreateTime.setText(createTime);
			initRole();
			// Listeners are attached only after data exists, so gotoMembers, gotoInvateMember and
			// gotoOwnerData, which read mGroupInfo without a null check, cannot be reached before
			// the first successful load.
			initListener();
		}
	}
	/**
	 * 初始化角色
	 */
	public void initRole() {
		// Role 2 shows the edit button; every other role value hides it.
		if (mGroupInfo.getRole() == 2) {
			mEditGroupBtn.setVisibility(View.VISIBLE);
			isOwner = true;

		} else {
			mEditGroupBtn.setVisibility(View.GONE);
			isOwner = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showNotice();
	}
	
	/**
	 * The key joins the current user id and the group id, so user 7 in group 42 reads
	 * "groupNoticeType742". A value of 0 hides the icon, 1 shows the close drawable, and any other
	 * value shows the ban drawable.
	 */
	public void showNotice() {
		if (mGid > 0) {
			int type = LorvinexConfig.getIntByKey("groupNoticeType"
					+ LorvinexConfig.getUserId() + mGid);
			
			if (type == 0) {
				mStatusImage.setVisibility(View.GONE);
			} else if (type == 1) {
				mStatusImage.setVisibility(View.VISIBLE);
				mStatusImage.setImageResource(R.drawable.group_notice_close);
			} else {
				mStatusImage.setVisibility(View.VISIBLE);
				mStatusImage.setImageResource(R.drawable.group_notice_ban);
			}
		}
	}

	private void onClickEditGroup() {//编辑群
		gotoEditGroup();
	}

	private void onClickSet() {//群设置
		gotoGroupSet();
	}

	private void onClickInvateMember() {//邀请成员
		gotoInvateMember();
	}

	private void onClickGroupImage() {//群头像
	}

	private void onClickMembers() {//成员列表
		gotoMembers();
	}
	private void onClickOwner() {//群主信息
		gotoOwnerData();
	}
	private void onClickChat() {//群聊
		gotoChat();
	}
	
	@Override
	public void onClick(View v) {
		// The group image case resolves to an empty handler, so tapping the icon does nothing; ids
		// not listed here are ignored.
		switch (v.getId()) {
		case R.id.btn_edit_group://编辑群
			onClickEditGroup();
			break;
		case R.id.group_chat_layout://群聊
			onClickChat();
			break;
		case R.id.group_set_layout://群设置
			onClickSet();
			break;
		case R.id.iv_group_image://群头像
			onClickGroupImage();
			break;
		case R.id.group_members://成员列表
			onClickMembers();
			break;
		case R.id.btn_invate_member://邀请成员
			onClickInvateMember();
			break;
		case R.id.group_owner://群主信息
			onClickOwner();
			break;
		default:
			break;
		}
	}

	public void gotoChat() {
		if (mGroupInfo != null) {
			//群聊
			Activity activity = application.getActivityMap().get(GroupChatActivity.class.getSimpleName());
			if (activity != null) {
				activity.finish();
			}
			
			Intent intent = new Intent(this, GroupChatActivity.class);
			intent.putExtra("GROUP_ID", mGroupInfo.getId());
			startActivity(intent);
		}
	}

	/**
	 * 编辑群
	 */
	public void gotoEditGroup() {
		if (mGroupInfo != null) {
			Intent intent = new Intent(this, EditGroupActivity.class);
			intent.putExtra("EXTRA_GROUP_INFO", mGroupInfo);
			// The whole GroupInfo goes out as a serializable extra; the edit screen returns its
			// changed copy under the same key, read in onActivityResult.
			startActivityForResult(intent, REQ_CODE_GROUP_EDIT);
		}
	}

	/**
	 * 群设置
	 */
	public void gotoGroupSet() {
		if (mGroupInfo != null) {
			Intent intent = new Intent(this, GroupSetActivity.class);
			intent.putExtra("EXTRA_GROUP_INFO", mGroupInfo);
			startActivityForResult(intent, REQ_CODE_GROUP_SET);
		}
	}

	/**
	 * 跳转到成员列表
	 */
	public void gotoMembers() {
		Intent intent = new Intent(this, GroupMemberListActivity.class);
		intent.putExtra("GROUP_ID", mGroupInfo.getId());
		intent.putExtra("EXTRA_GROUP_ROLE", mGroupInfo.getRole());
		startActivityForResult(intent, REQ_CODE_GROUP_MEMBER_LIST);
	}

	/**
	 * 跳转到邀请成员
	 */
	public void gotoInvateMember() {
		Intent intent = new Intent(this, CreateOrInviteGroupActivity.class);
		intent.putExtra("GROUP_INFO", mGroupInfo);
		intent.putExtra("CREATE_GROUP", false);
		startActivity(intent);
	}

	/**
	 * 跳转创建者资料
	 */
	public void gotoOwnerData() {
		Intent intent = new Intent(this, OtherDataActivity.class);
		intent.putExtra("userId", mGroupInfo.getUid());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_GROUP_EDIT:
			// The result code is not checked here. A non-null EXTRA_GROUP_INFO alone counts as an
			// edit, and it replaces mGroupInfo, redraws the screen, updates the stored entry and
			// marks this screen's own result as edited.
			GroupInfo groupInfo = null;
			if (data != null) {
				groupInfo = (GroupInfo) data.getSerializableExtra("EXTRA_GROUP_INFO");
			}
			if (groupInfo != null) {
				setResult(RES_CODE_HAS_EDIT);
				mGroupInfo = groupInfo;
				refreshUI();
				UserCententManager.setGroupInfoItem(mGid, GroupInfoModel.decodeContentValues(groupInfo));
			}
			break;
		case REQ_CODE_GROUP_MEMBER_LIST://管理成员
			// Kicked members are removed only from the in-memory lists and the grids are redrawn;
			// no new request is sent.
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<UserInfo> kickList = (ArrayList<UserInfo>) data
						.getSerializableExtra("KICK_LIST");
				if (kickList != null && kickList.size() > 0) {
					kickMembers(kickList);
					refreshUI();
					setResult(RES_CODE_HAS_EDIT);
				}
			}
			break;
		case REQ_CODE_GROUP_SET:
			// Exit and dismiss end this group screen too, so the same code is handed to the caller
			// before finishing.
			if (resultCode == GroupSetActivity.RES_CODE_EXIT 
					|| resultCode == GroupSetActivity.RES_CODE_DISMISS) {//群设置返回这两种结果时，将结果传给上级界面并关闭
				setResult(resultCode);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Both lists are edited in place through their iterators, which avoids the
	 * ConcurrentModificationException that removing inside a for-each loop would raise. Members
	 * match on equal ids; for example, men with ids 1, 2, 3 and a kick list holding 2 leave 1 and
	 * 3.
	 */
	private void kickMembers(ArrayList<UserInfo> kickList) {
		GroupInfo.Member member = mGroupInfo.getMembers();
		List<UserInfo> man = member.getMan();
		List<UserInfo> woman = member.getWoman();
		
		if (man != null && man.size() > 0) {
			Iterator<UserInfo> iterator = man.iterator();
			while (iterator.hasNext()) {
				UserInfo userInfo = iterator.next();
				for (UserInfo userInfo2 : kickList) {
					if (userInfo.getId() == userInfo2.getId()) {
						iterator.remove();
						break;
					}
				}
			}
		}
		if (woman != null && woman.size() > 0) {
			Iterator<UserInfo> iterator = woman.iterator();
			while (iterator.hasNext()) {
				UserInfo userInfo = iterator.next();
				for (UserInfo userInfo2 : kickList) {
					if (userInfo.getId() == userInfo2.getId()) {
						iterator.remove();
						break;
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in initialize.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupInfoBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 群头像的adapter
	 */
	private static class GroupGridAdapter extends BaseAdapter {

		List<UserInfo> lists;
		private ImageLoader loader;
		private DisplayImageOptions option;
		LorvinexBaseActivity activity;

		public GroupGridAdapter(LorvinexBaseActivity activity, List<UserInfo> lists) {
			this.activity = activity;
			this.lists = lists;
			this.loader = ImageLoader.getInstance();
			this.option = activity.application.getNumRadiusOptions(5);
		}

		@Override
		public int getCount() {
			// The list is read directly, so the adapter reflects later in-place changes such as
			// those made by kickMembers.
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// A recycled row is reused and only its image and tag are replaced; a new one is
				// inflated only when none is offered.
				view = activity.getLayoutView(R.layout.item_content_pic);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.pic);
			loader.displayImage(lists.get(position).getAvatar() + "@200w_200h_1",
					imageView, option);

			// Each row is tagged with its UserInfo, so whatever handles the row can recover the
			// member without the position.
			view.setTag(lists.get(position));
			return view;
		}
	}
	
	/**
	 * Non-static so it can change this activity's views directly. A join value of 1 shows the
	 * invite button and its divider; any other value, including a missing extra, hides both.
	 */
	public class GroupInfoBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int join = intent.getIntExtra("join", 0);
			mInvateMemberBtn.setVisibility(join == 1 ? View.VISIBLE : View.GONE);
			
			View divider = findViewById(R.id.invite_divdier);
			divider.setVisibility(join == 1 ? View.VISIBLE : View.GONE);
		}
		
	}

}
