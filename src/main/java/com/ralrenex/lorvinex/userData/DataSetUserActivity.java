/*
 * Shows another user's profile and the actions the current user can take on them: clear chat
 * history, toggle blocking, report, add or delete the friend, edit a note and share the card. The
 * UserInfo passed in the intent drives everything. refreshUI renders it and asks the server for
 * the block relationship, then brings the IM SDK's blacklist into line with the reply. Clicks
 * route through one onClick switch. Actions that open other screens return through
 * onActivityResult, keyed by request code, where add-friend requests are sent, notes are
 * redisplayed and user-card messages are posted to a chat or group.
 */
package com.ralrenex.lorvinex.userData;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckRelationship;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;

import java.util.HashMap;

/**
 * 用户资料设置界面
 */
public class DataSetUserActivity extends LorvinexBaseActivity implements
		View.OnClickListener {
	@Bind(R.id.iv_head)
	ImageView mHeader;

	@Bind(R.id.tv_name)
	TextView mName;
	@Bind(R.id.tv_XY_id)
	TextView mXYId;
	@Bind(R.id.tv_clear_chatmsg)
	TextView mClearMessageBtn;
	@Bind(R.id.cb_mask_people)
	CheckBox mMaskPeopleCheckBox;
	@Bind(R.id.group_mask_people)
	RelativeLayout mParentMaskPeople;
	@Bind(R.id.tv_complain_people)
	TextView mComplainPeopleBtn;
	@Bind(R.id.btn_add_friend)
	Button mAddFriendBtn;
	@Bind(R.id.shareLayout)
	LinearLayout mShareBtn;
	@Bind(R.id.tv_set_notes)
	TextView mSetGemoBtn;

	private Bitmap shareBitmap;

	/**
	 * Base of the profile share link. The user id is appended to it both for the share menu and
	 * for copy-link.
	 */
	public static final String SHARE_URL = "http://html.share.example/index.php?c=server&a=index&uid=";

	private UserInfo mUserInfo;
	private ShareUntil shareUntil;
	/**
	 * Block state as last confirmed by the server. The checkbox is reset to it when a toggle
	 * request fails.
	 */
	private boolean isBlackContact;
	private boolean isWatch;

	/**
	 * Result code the add-friend edit screen is told to return. onActivityResult checks for it
	 * before sending the request.
	 */
	public static final int RES_CODE_ADD_FRIEND = 1;

	private static final int REQ_CODE_REPORT = 2;
	private static final int REQ_CODE_SHARE = 3;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_data_set_user;
	}

	@Override
	protected void initialize() {
		// Read once here. Nearly every later method dereferences mUserInfo, so the intent must
		// carry it.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO ");
		shareUntil = new ShareUntil(this, new ShareUntil.ShareLister() {

			@Override
			public void Share(int shareber) {
			}
		});
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// refreshUI and initListener use the bound views and mUserInfo, so both must already be
		// set when super.onCreate returns.
		super.onCreate(savedInstanceState);
		refreshUI();
		initListener();
	}

	private void refreshUI() {
		// Once loading completes, the decoded avatar is kept in shareBitmap.
		ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHeader,
				LorviNexApplication.getInstanse().getDisPlayOption(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						shareBitmap = loadedImage;
					}
				});
		// The displayed name comes from UserHelper.getFriendGemo with the id and nickname. The
		// same call is repeated when a note is changed.
		mName.setText(UserHelper.getFriendGemo(mUserInfo.getId(),
				mUserInfo.getNickname()));
		mXYId.setText("相约号："+mUserInfo.getId());

		setFriendBtn();
		if (!checkIsFriend()) {
			mSetGemoBtn.setVisibility(View.GONE);
		} else {
			mSetGemoBtn.setVisibility(View.VISIBLE);
		}
		// Block state arrives asynchronously. The mask row gets its click listener only after a
		// successful reply, so until then it cannot be toggled.
		requestCheckRelationship();
	}

	private void setFriendBtn() {
		if (checkIsFriend()) {
			mAddFriendBtn.setText("删除好友");
			mAddFriendBtn.setBackgroundResource(R.drawable.delete_btn_selector);
		} else {
			mAddFriendBtn.setText("加为好友");
			mAddFriendBtn
					.setBackgroundResource(R.drawable.register_btn_selector);
		}
	}

	private void initListener() {
		mShareBtn.setVisibility(View.GONE);
		mClearMessageBtn.setOnClickListener(this);
		mComplainPeopleBtn.setOnClickListener(this);
		mAddFriendBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mSetGemoBtn.setOnClickListener(this);

		// The checkbox is display-only. Taps fall through to the enclosing row, whose listener is
		// added in requestCheckRelationship.
		mMaskPeopleCheckBox.setClickable(false);
	}

	/** 检查是否是好友 true为是 false为否*/
	private boolean checkIsFriend() {
		// Friendship is judged only from the locally cached friend map. A null map and an id
		// missing from the map both mean not a friend.
		HashMap<Integer, Friend> mMapFriends = UserHelper.getFriendMap();
		if (mMapFriends != null && mMapFriends.get(mUserInfo.getId()) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查看黑名单 是否是黑名单 关注 为了比较 同步阿里云
	 */
	private void requestCheckRelationship() {
		UserHttpManage.getInstance().checkRelationship(
				mUserInfo.getId(), null, new OnHttpResponseListener() {
					/**
					 * 查看结果
					 */
					@Override
					public void onSucces(Object response, boolean isCache) {
						CheckRelationship checkRelationship = (CheckRelationship) response;
						// A status of 1 or more counts as success. Any other status, an error or a
						// disconnect leaves the flag and checkbox untouched and the row without a
						// listener.
						if (checkRelationship.getS() >= 1) {
							// 黑名单
							isBlackContact = checkRelationship.getD() != null
									&& checkRelationship.getD().getIsForbin() == 1;
							mMaskPeopleCheckBox.setChecked(isBlackContact);
							mParentMaskPeople.setOnClickListener(DataSetUserActivity.this);
							// 关注
							isWatch = checkRelationship.getD() != null
									&& checkRelationship.getD().getIsAttention() == 1;

							// Changes the IM SDK's local blacklist only when it disagrees with the
							// server. For example, if the server says blocked and the SDK does
							// not, the user is added to the SDK blacklist.
							if (YWIMCoreHelper
									.checkInBlackContact(mUserInfo.getId()) != isBlackContact) {
								if (isBlackContact) {
									YWIMCoreHelper.addBlackContact(mUserInfo
											.getId());
								} else {
									YWIMCoreHelper
											.removeBlackContact(mUserInfo
													.getId());
								}
							}
						}
					}

					@Override
					public void onError(String describe) {
					}
					@Override
					public void onNetDisconnect() {

					}
				});
	}

	/** 清除聊天记录 */
	private void clearMessages() {
		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认清空聊天记录吗？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If the IM core or the conversation is missing, nothing is deleted and no
						// result is set.
						YWIMCore core = YWIMCoreHelper.getInstance().getIMCore();
						YWConversation conversation = null;
						if (core != null) {
							conversation = core
									.getConversationService()
									.getConversationByUserId(String.valueOf(mUserInfo.getId()));
						}
						if (null != conversation) {
							conversation.getMessageLoader()
									.deleteAllMessage();
							Intent intent = new Intent();
							intent.putExtra("CLEAR_MSG", true);
							// Tells the opening activity, through the CLEAR_MSG extra, that the
							// history was cleared.
							setResult(RESULT_OK, intent);
						}
					}
				});
		builder.create().show();
	}

	/** 修改 */
	private void changeBlackContact() {
		// The checkbox flips before the request is sent. The reply then either confirms the flip
		// by inverting isBlackContact or restores the checkbox from it.
		mMaskPeopleCheckBox.setChecked(!mMaskPeopleCheckBox.isChecked());
		requestSerUserBlackContact();
	}

	/** 设置屏蔽 HTTP */
	private void requestSerUserBlackContact() {
		// Only the id is sent. On success the local flag is inverted rather than read from the
		// reply, so the request is handled as a toggle.
		UserHttpManage.getInstance().setUserForbin(mUserInfo.getId(),
				new OnHttpResponseListenerAdapter() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						NoticeRespone entity = (NoticeRespone) response;
						// Example: isBlackContact is false and the user taps, so the checkbox
						// shows checked. A reply with s=1 sets the flag true and adds the SDK
						// blacklist entry. Any other s puts the checkbox back to unchecked and
						// shows err_str.
						if (entity.getS() != 1) {

							mMaskPeopleCheckBox.setChecked(isBlackContact);
							showMsg(entity.getErr_str());
						} else {

								isBlackContact = !isBlackContact;
								mMaskPeopleCheckBox
										.setChecked(isBlackContact);


								if (isBlackContact) {//加入到黑名单
									YWIMCoreHelper.addBlackContact(mUserInfo
											.getId());
								} else {//从黑名单中移除
									YWIMCoreHelper
											.removeBlackContact(mUserInfo
													.getId());
								}

						}
					}
				});
	}

	/** 投诉 */
	private void complain() {
		// Builds a report of type 1 with the user's id and angel flag. The REQ_CODE_REPORT result
		// can mark the user as blocked.
		Intent intent = new Intent(this, XyReportActivity.class);
		ReportUtil util = new ReportUtil();
		util.setType(1);
		util.setId(mUserInfo.getId());
		util.setIsAngel(mUserInfo.getIs_angel());
		intent.putExtra("arguments", util);
		startActivityForResult(intent, REQ_CODE_REPORT);

	}

	/** 添加好友 */
	private void addFriend() {

		// The form is prefilled with the current user's nickname. It must return
		// RES_CODE_ADD_FRIEND for the friend request to be sent.
		UserChangeDataActivity.ChangeDataInfo signChangeDataInfo = new UserChangeDataActivity.ChangeDataInfo();
		signChangeDataInfo.setTitle("添加好友");
		signChangeDataInfo.setEditTitle("附加信息");
		signChangeDataInfo.setResultCode(RES_CODE_ADD_FRIEND);
		signChangeDataInfo.setEditValue("我是"
				+ LorvinexConfig.getUserInfo().getNickname());
		signChangeDataInfo.setSignLine(false);

		Intent signIntent = new Intent(this, UserChangeDataActivity.class);
		signIntent.putExtra("changeInfo", signChangeDataInfo);

		// setGrmo uses the same request code 61703. onActivityResult tells the two apart by result
		// code.
		startActivityForResult(signIntent, 61703);

	}

	/** 删除好友 */
	private void delFriend() {

		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认删除该好友吗？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reauestDelFriend();
					}
				});
		builder.create().show();
	}

	/** 删除好友 HTTP */
	private void reauestDelFriend() {

		// The button is disabled while the request is in flight so the delete cannot be sent
		// twice. Every callback enables it again.
		mAddFriendBtn.setClickable(false);
		UserHttpManage.getInstance().deleteFriend(mUserInfo.getId(),
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						mAddFriendBtn.setClickable(true);
						BaseEntity entity = (BaseEntity) response;

						if (entity.getS() != 1) {
							showMsg(entity.getErr_str());

						} else {

							// 移除本地Save数据
							HashMap<Integer, Friend> mMapFriends = UserHelper
									.getFriendMap();
							// On success the user is removed from the cached friend map that
							// checkIsFriend reads, and then the screen closes.
							if (mMapFriends != null && mMapFriends.size() > 0) {
								mMapFriends.remove(mUserInfo.getId());
							}

							finish();

						}
					}

					@Override
					public void onError(String describe) {
						mAddFriendBtn.setClickable(true);
					}

					@Override
					public void onNetDisconnect() {
						mAddFriendBtn.setClickable(true);
					}
				});
	}

	/**
	 * 发送加好友信息
	 * @param msg
	 **/
	private void requestAddFriend(String msg) {

		// Success only means the request reached the other user. The friend map is not changed, so
		// the screen still treats the user as not a friend.
		UserHttpManage.getInstance().addFriend(mUserInfo.getId(), msg,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity entity = (BaseEntity) response;
						if (entity.getS() != 1) {
							showMsg(entity.getErr_str());

						} else {
							showMsg("请求已发给对方，等待验证");
						}
					}

					@Override
					public void onError(String describe) {

					}

					@Override
					public void onNetDisconnect() {

					}
				});

	}

	private void showShareMenu() {
		final GridShareMenu menu = new GridShareMenu(this);

		// Of the five targets added here, the listener acts itself only on XY_qq and copy_link.
		// For each of the others it just dismisses the menu.
		menu.addShareTarget(new ShareTarget[]{ShareTarget.weixin_friend,
				ShareTarget.weixin_friend_circle, ShareTarget.XY_qq,
				ShareTarget.weibo, ShareTarget.copy_link});

		menu.setUrl(SHARE_URL + mUserInfo.getId());
		menu.setTitle(mUserInfo.getNickname());
		menu.setContent(mUserInfo.getSign());
		menu.setPic(mUserInfo.getAvatar());
		menu.setFriendRquestCode(REQ_CODE_SHARE);
		menu.setOnMenuItemClickListener(new GridShareMenu.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClickListener(ShareTarget target) {
				switch (target) {
				case XY_friend:
					shareToXYFriend();
					break;
				case XY_qq:
					shareToXYqq();
					break;
				case copy_link:
					// Copies the same link the menu shares: SHARE_URL followed by the user id.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(DataSetUserActivity.SHARE_URL + mUserInfo.getId());
					showMsg("复制成功");
					break;
				default:
					break;
				}

				menu.dismiss();
			}
		});

		menu.create();
		menu.show();

	}

	private void shareToXYFriend() {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivityForResult(intent, REQ_CODE_SHARE);

	}

	private void shareToXYqq() {

		Intent intent = new Intent(this, EditQQActivity.class);
		intent.putExtra("editFlag", 5);

		intent.putExtra("userInfo", mUserInfo);
		startActivity(intent);
	}

	/** 修改备注 */
	private void setGrmo() {

		Intent intent = new Intent(this, SetGemoActivity.class);
		// The note screen starts from the same value that mName currently shows.
		String gemo = UserHelper.getFriendGemo(mUserInfo.getId(),
				mUserInfo.getNickname());
		intent.putExtra("USER_GEMO", gemo);
		intent.putExtra("USER_ID", mUserInfo.getId());

		startActivityForResult(intent, 61703);

	}

	@Override
	public void onClick(View view) {

		// The mask row reaches this switch only after requestCheckRelationship has set its
		// listener.
		switch (view.getId()) {
		case R.id.tv_set_notes:
			setGrmo();
			break;
		case R.id.shareLayout:
			showShareMenu();
			break;
		case R.id.tv_clear_chatmsg:
			clearMessages();
			break;
		case R.id.group_mask_people:// 屏蔽信息
			changeBlackContact();
			break;
		case R.id.tv_complain_people:
			complain();
			break;
		case R.id.btn_add_friend:
			// The same button deletes or adds, depending on the cached friend map at the moment of
			// the click.
			if (checkIsFriend()) {
				delFriend();
			} else {
				addFriend();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_REPORT:
			// A report that also blocked the user updates the checkbox and flag directly, without
			// asking the server again.
			if (resultCode == XyReportActivity.RESULT_CODE && data != null) {
				boolean isForbin = data.getBooleanExtra("isForbin", false);
				if (isForbin) {
					mMaskPeopleCheckBox.setChecked(true);
					isBlackContact = true;
				}
			}
			break;
		case 61703:
			// Both screens opened with 61703 return here. The add-friend code sends the request,
			// with a null or empty message turned into "". The note code rereads the note and
			// displays it.
			if (resultCode == RES_CODE_ADD_FRIEND && data != null) {
				String msg = data.getStringExtra("resultValue");
				if (TextUtils.isEmpty(msg)) {
					msg = "";
				}
				requestAddFriend(msg);
			}

			if (resultCode == SetGemoActivity.RES_CODE_SET_GEMO) {
				String gemo = UserHelper.getFriendGemo(mUserInfo.getId(),
						mUserInfo.getNickname());
				mUserInfo.setGemo(gemo);
				mName.setText(mUserInfo.getGemo());
			}
			break;

		case REQ_CODE_SHARE:
			if (resultCode == ShareActivity.REUCLT_SUCCESS && data != null) {
				// The chat type defaults to P2P when absent. P2P targets come back as a String id
				// and groups as a long id, which is 0 if missing.
				int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);

				if (type == ShareActivity.P2P_TYPE) {
					String id = data.getStringExtra("RESULT_ID");

					// The card is built separately for each send because P2P and group messages
					// need different factory calls.
					YWIMCoreHelper.sendP2pMessage(id,makeUserCardMessage(true));

				} else {
					long id = data.getLongExtra("RESULT_ID", 0);
					YWIMCoreHelper.sendGroupMessage(id,makeUserCardMessage(false));
				}

				showMsg("已发送");
			}

			break;
		default:
			break;
		}

	}

	/** 创建用户名片*/
	private YWMessage makeUserCardMessage(boolean isP2P) {
		UserCardMessageBody msgBody = new UserCardMessageBody();
		msgBody.setUid(mUserInfo.getId());
		msgBody.setAvatar(mUserInfo.getAvatar());
		msgBody.setNickName(mUserInfo.getNickname());
		msgBody.setDescription(mUserInfo.getSign());

		// pack serializes the fields set above, so it has to run after all of them are assigned.
		msgBody.setContent(msgBody.pack());

		if (isP2P) {
			return YWMessageChannel.createCustomMessage(msgBody);
		} else {
			return YWMessageChannel.createTribeCustomMessage(msgBody);
		}

	}

}
