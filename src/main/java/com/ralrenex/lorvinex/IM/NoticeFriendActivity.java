/*
 * Shows a paged list of friend verification messages from the server and lets the user open a
 * sender's profile, delete one message, accept a friend request or clear the whole list. Every
 * handler shares mVerifyMsgs, changes it in place and then calls notifyDataSetChanged. onCreate
 * starts the first page load and zeroes the cached unread count for type 2. Refresh reloads the
 * first page, and load-more asks for the page after the last id shown. onDestroy posts unread and
 * conversation events on the EventBus.
 */
package com.ralrenex.lorvinex.IM;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.FriendVerifyMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SlideCutListView;
import com.ralrenex.myview.SlideView;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoticeFriendActivity extends  LorvinexBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Number of messages asked for by each request: the first load, refresh and load-more.
	 */
	private final static int PAGE_SIZE = 20;

	@Bind(R.id.listView)
	SlideCutListView mListView;
	@Bind(R.id.empty_view)
	View mEmptyView;

	private NoticeFriendAdapter mAdapter;

	/**
	 * The rows given to mAdapter in initView. Handlers never replace this list; they change it in
	 * place and then notify the adapter.
	 */
	private List<FriendVerifyMessage.FriendVerifyMessageInfo> mVerifyMsgs = new ArrayList<FriendVerifyMessage.FriendVerifyMessageInfo>();

	protected int getLayoutId() {
		return R.layout.activity_notice_friend;
	}

	protected void initialize() {

	};

	protected void initView() {
		ButterKnife.bind(this);
		mAdapter = new NoticeFriendAdapter(NoticeFriendActivity.this,
				mVerifyMsgs);
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		// onRefresh reloads the first page, and onLeadMore appends the next page.
		mListView
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshSystemMessage();
					}

					@Override
					public void onLeadMore() {
						loadSystemMessage();
					}
				});
		mAdapter.setOnDeleteListener(new NoticeFriendAdapter.OnDeleteListener() {

			@Override
			public void onDelete(SlideView slideView, int position) {
				FriendVerifyMessage.FriendVerifyMessageInfo messageInfo = mAdapter
						.getItem(position);

				// The reply to the delete is not awaited and none of its handlers do anything. The
				// row is closed and removed at once, whatever the server answers.
				ChatHttpManage.getInstance().deleteVerifyMessage(
						messageInfo.getId(), new OnHttpResponseListener() {

							@Override
							public void onSucces(Object response, boolean isCache) {
							}

							@Override
							public void onError(String error) {
							}

							@Override
							public void onNetDisconnect() {
							}
						});
				slideView.setClose();
				mVerifyMsgs.remove(position);
				mAdapter.notifyDataSetChanged();
				// Once the last row is gone, the cached push entries of type 2 are removed too;
				// onCreate resets the unread count for this same type.
				if (mVerifyMsgs.size() == 0) {
					new PushCacheModel(NoticeFriendActivity.this)
							.deleteByType(2);
				}
			}
		});
		mAdapter.setOnActionClickListener(new NoticeFriendAdapter.OnActionClickListener() {

			@Override
			public void onClick(final int position) {
				final FriendVerifyMessage.FriendVerifyMessageInfo messageInfo = mAdapter
						.getItem(position);

				// Only a message of type 1 that is still at action 0 can be accepted. On success
				// its action becomes 1, so a second click on that row sends nothing. The request
				// is sent with 1 and an empty string.
				if (messageInfo.getType() == 1
						&& messageInfo.getAction() == 0) {
					ChatHttpManage.getInstance().responseAddFriend(
							messageInfo.getId(), 1, "",
							new OnHttpResponseListener() {

								@Override
								public void onSucces(Object response,
										boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) response;
									// An s of 1 counts as success. Any other value shows the
									// server's err_str and leaves the row as it was. Errors and
									// disconnects are ignored.
									if (baseEntity.getS() == 1) {
										messageInfo.setAction(1);
										mAdapter.notifyDataSetChanged();
										addFriendInList(messageInfo
												.getFromuid());
									} else {
										showMsg(baseEntity.getErr_str());
									}
								}

								@Override
								public void onError(String error) {
								}

								@Override
								public void onNetDisconnect() {
								}
							});
				}

			}
		});
	}

	private void addFriendInList(int uid) {
		// Fetches the sender's details through UserCententManager and passes them to
		// UserHelper.addFriend only when a non-null user comes back. A null user is dropped
		// silently.
		UserCententManager.getMessageManager(this).getUserInfoItem(uid,
				new UserCententManager.OnUserRequest() {

					@Override
					public void onUser(UserInfo user) {
						if (user != null) {
							UserHelper.addFriend(user);
						}
					}
				});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		firstLoadVerifyMessage();

		// Opening this screen marks type 2 as read, whether or not the first load succeeds.
		new PushCacheModel(NoticeFriendActivity.this).updateUnreadCountByType(2,
				0);
	}

	@Override
	protected void onDestroy() {
		// Both events are posted every time the screen closes, whether or not anything changed,
		// and before super.onDestroy runs.
		EventBus.getDefault().post(new TotleUnreadEventMessage());
		EventBus.getDefault().post(new PublishConversationEventMessage(true));
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Click positions are one ahead of the adapter's items. A click on row 3 therefore
			// opens the item at index 2. Any exception while looking up the item or starting the
			// profile screen is printed, and the click is ignored.
			position = position - 1;
			FriendVerifyMessage.FriendVerifyMessageInfo messageInfo = mAdapter
					.getItem(position);

			Intent intent = new Intent(NoticeFriendActivity.this,
					OtherDataActivity.class);
			intent.putExtra("userId", Integer.valueOf(messageInfo.getFromuid()));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空所有验证消息
	 * 
	 * @param v
	 */
	public void onClickAllClear(View v) {
		// With no rows, no dialog is shown and no request is sent.
		if (mVerifyMsgs.isEmpty()) {
			return;
		}
		LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(
				NoticeFriendActivity.this);
		builder.setTitle("提示")
				.setMessage("确定清空所有记录？")
				.setNegativeButton(
						"取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(
						"确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The local type 2 cache is deleted before the request is sent, so
								// it stays deleted even if clearing on the server fails.
								new PushCacheModel(NoticeFriendActivity.this)
										.deleteByType(2);
								progressDialog.DialogCreate().show();
								ChatHttpManage.getInstance()
										.clearVerifyMessage(
												new OnHttpResponseListener() {

													@Override
													public void onSucces(
															Object response,
															boolean isCache) {
														// Only a successful reply empties the list. On error
														// or disconnect the progress dialog closes and the
														// rows remain.
														progressDialog.cancel();
														mVerifyMsgs.clear();
														mAdapter.notifyDataSetChanged();
														
													}

													@Override
													public void onError(
															String error) {
														progressDialog.cancel();
													}

													@Override
													public void onNetDisconnect() {
														progressDialog.cancel();
													}
												});
							}
						});
		builder.create().show();
	}

	// 首次刷新
	private void firstLoadVerifyMessage() {
		// Starting at id 0 asks for the first page. Unlike refresh and load-more, this handler
		// appends every reply that has data, including one with isCache set.
		ChatHttpManage.getInstance().getVerifyMessage(0, PAGE_SIZE,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						FriendVerifyMessage friendVerifyMessage = (FriendVerifyMessage) response;
						FriendVerifyMessage.FriendVerifyMessageD d = friendVerifyMessage
								.getD();
						if (d != null) {
							List<FriendVerifyMessage.FriendVerifyMessageInfo> datas = d.getData();
							if (datas != null) {
								mVerifyMsgs.addAll(datas);
								// The empty view is attached only after a reply with data. It
								// therefore stays hidden while the first load is pending or after
								// it fails.
								mListView.setEmptyView(mEmptyView);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(String error) {
					}

					@Override
					public void onNetDisconnect() {
					}
				});
	}

	private void refreshSystemMessage() {
		// The list is replaced only when a reply brings data, so a failed refresh keeps its rows.
		// A cached reply is followed by the network one; a reply with null data never calls
		// onRefreshComplete, and the list's refresh timer then ends the refresh as failed.
		ChatHttpManage.getInstance().getVerifyMessage(0, PAGE_SIZE,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						if (!isCache) {
							FriendVerifyMessage friendVerifyMessage = (FriendVerifyMessage) response;
							FriendVerifyMessage.FriendVerifyMessageD d = friendVerifyMessage
									.getD();
							if (d != null) {
								List<FriendVerifyMessage.FriendVerifyMessageInfo> datas = d
										.getData();
								if (datas != null) {
									// Clearing before adding replaces rows instead of appending.
									// With 45 rows loaded, a refresh that returns 20 leaves 20,
									// and later pages must be loaded again.
									mVerifyMsgs.clear();
									mVerifyMsgs.addAll(datas);
									mAdapter.notifyDataSetChanged();
									mListView.onRefreshComplete();
								}
							}
						}
					}

					@Override
					public void onError(String error) {
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void onNetDisconnect() {
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	private void loadSystemMessage() {
		// On an empty list lastid stays 0, so load-more asks for the same first page as refresh.
		// Otherwise it is the id of the last row: rows ending with id 130 give
		// getVerifyMessage(130, 20).
		int lastid = 0;
		if (mVerifyMsgs != null && mVerifyMsgs.size() != 0) {
			lastid = mVerifyMsgs.get(mVerifyMsgs.size() - 1).getId();
		}
		ChatHttpManage.getInstance().getVerifyMessage(lastid, PAGE_SIZE,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						// Cached replies are ignored; the network reply ends the load-more, with or
						// without data.
						if (!isCache) {
							FriendVerifyMessage friendVerifyMessage = (FriendVerifyMessage) response;
							FriendVerifyMessage.FriendVerifyMessageD d = friendVerifyMessage
									.getD();
							if (d != null) {
								List<FriendVerifyMessage.FriendVerifyMessageInfo> datas = d
										.getData();
								if (datas != null) {
									mVerifyMsgs.addAll(datas);
									mAdapter.notifyDataSetChanged();
								}
							}
							mListView.onLeadMoreComplete();
						}
					}

					@Override
					public void onError(String error) {
						// Errors and disconnects end the load-more and leave the rows unchanged.
						mListView.onLeadMoreComplete();
					}

					@Override
					public void onNetDisconnect() {
						mListView.onLeadMoreComplete();
					}
				});
	}
}
