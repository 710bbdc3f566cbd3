/*
 * Shows another user's profile page: a header view with the profile, a list of that user's posts
 * below it, and bottom actions to chat, book a date or open user settings. The user id arrives as
 * an intent extra in initialize and must be non-zero; otherwise initView finishes the activity
 * before any view is bound. requestUserInfo fills the header and replaces the list with the posts
 * embedded in the profile. requestEmit is triggered by load-more and appends further pages keyed
 * by the last shown post id. Results from the post detail and date picker screens patch the list
 * or start an order.
 */
package com.ralrenex.lorvinex.otherData;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrenex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.sql.UserInfoModel;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.date.SelectPublishDateActivity;
import com.ralrenex.lorvinex.order6.MakeOrderActivity;
import com.ralrenex.lorvinex.qq.QQAdapter;
import com.ralrenex.lorvinex.qq.QQContentActivity;
import com.ralrenex.lorvinex.userData.DataSetUserActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherDataActivity extends LorvinexBaseActivity {
	/**
	 * Intent extra key for the profiled user's id; a missing extra reads as 0, which initView
	 * rejects.
	 */
	public static final String UID = "userId";

	ListView listView;
	QQAdapter adapter;
	OtherHeadView otherHeadView;
	ReferLayout referLayout;
	ImageView actionMenuImage;
	Button backBtn, bladcBackBtn;
	LinearLayout dateLayout, chatLayout;
	View btn_menu;
	View actionBgLayout;
	View groupMenuLayout;
	UserInfo userInfo;
	/**
	 * Request code for the date picker; onActivityResult acts on the picker's result only when
	 * this code matches and the result is RESULT_OK.
	 */
	private static final int DATE_REQUEST_CODE = 0x172;
	private final int SET_FRIEND_REQUEST_CODE = 10;
	/**
	 * Profiled user's id, set once in initialize. It is also stamped onto the loaded UserInfo and
	 * used for the chat permission check and the paging requests.
	 */
	int userId = 0;
	private static final int REQ_CODE_SHARE = 0x1863;
	View headView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_others_data;
	}

	@Override
	protected void initialize() {
		userId = getIntent().getIntExtra(UID, 0);
	}

	@Override
	protected void initView() {
		if (userId == 0) {
			showMsg("ID错误");
			finish();
		} else {

			this.dateLayout = (LinearLayout) id(R.id.dateLayout);
			this.chatLayout = (LinearLayout) id(R.id.tab_chat);
			this.referLayout = (ReferLayout) id(R.id.referLayout);
			this.groupMenuLayout = id(R.id.group_bottom_tab);
			this.backBtn = (Button) id(R.id.backBtn);
			this.bladcBackBtn = (Button) id(R.id.bladcBackBtn);
			this.btn_menu = id(R.id.btn_menu);
			this.actionBgLayout = id(R.id.actionBgLayout);
			this.listView = (ListView) id(R.id.listView);
			this.actionMenuImage = (ImageView) id(R.id.actionMenuImage);
			// The head view is added as the list header, so each adapter row sits one position
			// below its ListView position.
			otherHeadView = new OtherHeadView(that);
			otherHeadView.setReferLayout(referLayout);
			headView = otherHeadView.getHeadView();
			this.listView.addHeaderView(headView);
			adapter = new QQAdapter(this, this.lists);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header, so lists is indexed with position - 1, and tapping
					// the header gives index -1, whose exception is caught here. The detail screen
					// gets the index back so onActivityResult can replace that item.
					try {

						Intent intent = new Intent(that, QQContentActivity.class);
						intent.putExtra("QQ", lists.get(position - 1));
						intent.putExtra("position", position - 1);
						startActivityForResult(intent, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			adapter.setOnContentTextClickListener(new QQAdapter.OnContentTextClickListener() {

				@Override
				public void onClick(int position, QQ.QQInfo qqInfo) {
					Intent intent = new Intent(that, QQContentActivity.class);
					intent.putExtra("QQ", qqInfo);
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				}
			});
			referLayout.setOnListScrollListener(new ReferLayout.OnListScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int animaID;
					// Toggles the title bar as the header scrolls away. Once the header top is at
					// -50 or above the visible edge, the bar fades in and the dark back button
					// replaces the plain one; otherwise the bar is hidden again.
					if (view.getChildCount() > 0 && view.getChildAt(0) != null) {
						// These two checks skip the work when the bar already matches the scroll
						// state, e.g. bar visible and header top at -80, so the animation is not
						// restarted on every scroll event.
						if (actionBgLayout.getVisibility() == View.VISIBLE && headView.getTop() <= -50) {
							return;
						}
						if (actionBgLayout.getVisibility() == View.GONE && headView.getTop() >= 0) {
							return;
						}
						if (headView.getTop() <= -50) {
							animaID = android.R.anim.fade_in;
							actionBgLayout.setVisibility(View.VISIBLE);
							bladcBackBtn.setVisibility(View.VISIBLE);
							backBtn.setVisibility(View.GONE);
							actionMenuImage.setImageResource(R.drawable.actionbar_menu_pressed);
						} else {
							animaID = android.R.anim.fade_out;
							actionBgLayout.setVisibility(View.GONE);
							bladcBackBtn.setVisibility(View.GONE);
							backBtn.setVisibility(View.VISIBLE);
							actionMenuImage.setImageResource(R.drawable.actionbar_menu_unpress);
						}
						Animation animation = AnimationUtils.loadAnimation(that, animaID);
						actionBgLayout.setAnimation(animation);
					}

				}
			});
			referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {

				@Override
				public void onRefresh() {
					requestUserInfo();

				}

				@Override
				public void onLoadMore() {
					requestEmit();
				}
			}, this.listView);
			// 发起聊天
			this.chatLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Chat needs a login, a loaded profile and permission from VipConfig for this
					// user; this screen closes once the chat opens.
					if (UserHelper.isLogin(that) && userInfo != null && VipConfig.isCanChat(that, userId)) {
						Intent intent = new Intent(that, P2pChatActivity.class);
						intent.putExtra("USER_ID", userInfo.getId());
						startActivity(intent);
						finish();
					}
				}
			});
			// 去约会
			this.dateLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (VipConfig.checkDate(that)) {
						// With exactly one published date the order screen opens directly. With
						// several, the picker receives each date's type in list order, and the
						// chosen type is matched back in onActivityResult.
						if (userInfo != null && userInfo.getDate() != null && userInfo.getDate().size() != 0) {
							if (userInfo.getDate().size() == 1) {
								Date dateInfo = userInfo.getDate().get(0);
								goSubmitDate(dateInfo);
							} else {
								Intent intent = new Intent(that, SelectPublishDateActivity.class);
								int[] types = new int[userInfo.getDate().size()];
								for (int i = 0; i < userInfo.getDate().size(); i++) {
									int type = Date.getDateType(userInfo.getDate().get(i).getTagid());
									types[i] = type;
								}
								intent.putExtra("IS_START_DATE", true);
								intent.putExtra("DATE_TYPE_ARRAY", types);
								startActivityForResult(intent, DATE_REQUEST_CODE);
							}
						} else {
							showMsg("TA还没有发布约会哦");
						}
					}
				}
			});
			// 用户设置
			this.btn_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Settings open only after the profile has loaded, and their result comes back
					// under SET_FRIEND_REQUEST_CODE.
					if (userInfo != null && UserHelper.isLogin(that)) {
						Intent intent = new Intent(that, DataSetUserActivity.class);
						intent.putExtra("USER_INFO ", userInfo);
						startActivityForResult(intent, SET_FRIEND_REQUEST_CODE);
					}
				}
			});

			requestUserInfo();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Viewing one's own profile hides the bottom action bar and the settings menu.
			if (UserHelper.isLogin() && userId == LorvinexConfig.getUserId()) {
				groupMenuLayout.setVisibility(View.GONE);
				btn_menu.setVisibility(View.GONE);
			} else {
				groupMenuLayout.setVisibility(View.VISIBLE);
				btn_menu.setVisibility(View.VISIBLE);
			}
			otherHeadView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestUserInfo() {
		// Visits are recorded (flag 1) only for a logged-in viewer looking at someone else's
		// profile; anonymous views and self views send 0.
		int is_record_visit = 0;
		if (UserHelper.isLogin()) {
			if (userId != LorvinexConfig.getUserId()) {
				is_record_visit = 1;
			}

		}
		UserHttpManage.getInstance().requestOtherUserInfo(userId, is_record_visit, new AbstractHttpRepsonse() {

			@Override
			public void onSucces(Object data, boolean isCache) {
				referLayout.setRefreshing(false);
				OtherUser otherUser = (OtherUser) data;
				// S of 1 marks success. Any other status shows the server's error text, but only
				// for a network response, not a cached one.
				if (otherUser.getS() == 1) {
					userInfo = otherUser.getD();
					if (userInfo == null) {
						showMsg("获取资料失败");
						finish();
					} else {
						// The payload's id is overwritten with the requested id, so the later chat
						// and order extras use it.
						userInfo.setId(userId);
						otherHeadView.setUserInfo(userInfo);
						otherHeadView.initView(isCache);
						// The list is rebuilt from the posts embedded in the profile, so a refresh
						// discards pages loaded by requestEmit.
						lists.clear();
						if (null != userInfo.getQq() && userInfo.getQq().size() > 0) {
							lists.addAll(userInfo.getQq());
						}
						adapter.notifyDataSetChanged();
						// Only fresh network data is written locally: an existing stored row is
						// compared through equalsValues, and the item is then stored through
						// UserCententManager.
						if (!isCache) {
							// 保持用户信息到本地数据库
							UserInfoModel userInfoModel = new UserInfoModel(that);
							ContentValues values = userInfoModel.select(userId);
							if (values != null) {
								try {
									userInfoModel.equalsValues(otherUser.getD(), values);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							UserCententManager
									.setUserInfoItem(userInfo.getId(), UserInfoModel.decodeContentValues(userInfo));
						}
					}
				} else {
					if (!isCache) {
						showMsg(otherUser.getErr_str());
					}
				}
			}

		});

	}

	/**
	 * Backing list shared with adapter; each change to it here is followed by
	 * notifyDataSetChanged.
	 */
	List<QQ.QQInfo> lists = new ArrayList<QQ.QQInfo>();
	/**
	 * Paging cursor holding the id of the last post shown and sent with each load-more request; it
	 * stays 0 until the list has entries.
	 */
	int qqId;

	public void requestEmit() {
		// When lists is empty the previous cursor is kept, so a first load sends 0.
		if (lists.size() > 0) {// 获取最后一条的id
			qqId = lists.get(lists.size() - 1).getQqid();
		}
		// The profile id is always stamped with userId, so load-more uses userId directly and does
		// not wait for the first profile response.
		QQHttpManage.getInstance().requestOtherQQ(userId, qqId, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object data, boolean isCache) {
				// progressDialog is dismissed on every outcome: success, disconnect or error.
				progressDialog.dismiss();
				QQ qq = ((QQ) data);
				// A zero cursor marks a first page, so existing entries are dropped before the new
				// ones are appended.
				if (qqId == 0) {
					lists.clear();
				}
				if (qq.getS() == 1) {
					if (qq.getD().getData() != null && qq.getD().getData().size() != 0) {
						lists.addAll(qq.getD().getData());
						adapter.notifyDataSetChanged();
					}
				} else {
					if (!isCache) {
						showMsg(qq.getErr_str());
					}
				}

			}

			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}

			@Override
			public void onError(String params) {
				progressDialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// otherHeadView stays null when initView finished early for a zero id.
		if (null != otherHeadView) {
			otherHeadView.onDestory();
		}
	}

	/**
	 * Requires userInfo to be loaded. It packs the profiled user as the server, and the chosen
	 * date as the service, unit price and logo, into MakeOrderActivity's extras.
	 */
	public void goSubmitDate(Date dateInfo) {
		Intent intent = new Intent(that, MakeOrderActivity.class);
		MakeOrderActivity.Extras extras = new MakeOrderActivity.Extras(intent);
		extras.setServerId(userInfo.getId());
		extras.setServerAvatar(userInfo.getAvatar());
		extras.setServerNickname(userInfo.getNickname());
		extras.setServiceId(dateInfo.getId());
		extras.setServiceTitle(dateInfo.getTitle());
		extras.setUnitPrice(dateInfo.getPrice());
		extras.setServiceLogo(dateInfo.getLocalData().largeResId);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matched by result code alone: the detail screen returns the edited post and its index,
		// and the post replaces the entry at that index. For example, index 3 is removed and the
		// new item is inserted at 3, so list order is kept.
		if (resultCode == QQContentActivity.RESULT_CODE) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				lists.remove(position);
				lists.add(position, (QQ.QQInfo) data.getSerializableExtra("qqInfo"));
				adapter.notifyDataSetChanged();

			}
		}
		if (requestCode == DATE_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				// Picks the first published date whose type equals the chosen one; a missing extra
				// reads as type 0.
				int type = data.getIntExtra("DATE_TYPE", 0);
				for (int i = 0; i < userInfo.getDate().size(); i++) {
					int tagid = userInfo.getDate().get(i).getTagid();
					if (type == Date.getDateType(tagid)) {
						goSubmitDate(userInfo.getDate().get(i));
						break;
					}
				}
			}
		}
	}

}
