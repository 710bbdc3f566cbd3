/*
 * Shows a paged list of group activity entries fetched through ChatHttpManage, with pull-down
 * refresh, pull-up load-more, swipe-to-delete and clear-all. Every path reads or edits the shared
 * mDynamicMsgs list, which the adapter is given, and each edit is followed by
 * notifyDataSetChanged. The reply callbacks use mAdapter and mListView, which initView sets up.
 * Push-cache entries of type 1 are marked read on create and deleted when the list is emptied. On
 * destroy, two EventBus posts ask listeners to update the total unread count and the conversation
 * list.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.conversation.GroupDynamicMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SlideCutListView;
import com.ralrenex.myview.SlideView;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群动态界面
 */
@SuppressLint("HandlerLeak")
public class GroupDynamicActivity extends LorvinexBaseActivity {

    // 动态ViewList
    @Bind(R.id.groupListView) SlideCutListView mListView;
    // 没有动态数据时的占位图
    @Bind(R.id.groupEmpty) ImageView mEmptyView;
    // Adapter
    private GroupDynamicAdapter mAdapter;
    // 保存动态数据的list
    private List<GroupDynamicMessage.GroupDynamicMessageInfo> mDynamicMsgs = new ArrayList<>();
    // 每次向服务器请求得到的动态条目
    private static final int PAGE_SIZE = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_dynamic;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        // 绑定控件
        ButterKnife.bind(this);
        // 设置Adapter
        mAdapter = new GroupDynamicAdapter(this, mDynamicMsgs);
        // The adapter is given mDynamicMsgs itself; the code below edits that list and then calls
        // notifyDataSetChanged.
        mListView.setAdapter(mAdapter);
        // setEmptyView shows mEmptyView in place of the list while the adapter has no items, so
        // emptying mDynamicMsgs switches to the placeholder.
        mListView.setEmptyView(mEmptyView);
        // The converted divider height is truncated by the int cast, so a result such as 27.5
        // becomes 27 pixels.
        mListView.setDividerHeight((int) BitmapCondense.DIPtoPX(this, 10));
        mAdapter.setOnDeleteListener(new GroupDynamicAdapter.OnDeleteListener() {
            @Override
            public void onDelete(SlideView view, int position) {
                // Closes the swiped-open row before its item is removed.
                view.setClose();
                // The item is read before removal, while position still points at it in the
                // current list.
                GroupDynamicMessage.GroupDynamicMessageInfo info = mAdapter.getItem(position);
                // 向服务器发起删除请求
                ChatHttpManage.getInstance().deleteGroupDynamic(info.getId(), new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object backObject, boolean isCache) {

                    }

                    @Override
                    public void onError(String e) {

                    }

                    @Override
                    public void onNetDisconnect() {

                    }
                });
                // The entry is removed locally right away, without waiting for the server's reply
                // to the delete request.
                mDynamicMsgs.remove(position);
                mAdapter.notifyDataSetChanged();
                // 如果删除后没有任何动态数据的话删除对应的cache数据
                if (mDynamicMsgs.size() == 0) {
                    // Type 1 is the cache type this screen uses throughout, also in onCreate and
                    // onClickAllClear.
                    new PushCacheModel(GroupDynamicActivity.this).deleteByType(1);
                }
            }
        });
        mAdapter.setOnAcceptClickListener(new GroupDynamicAdapter.OnAcceptClickListener() {
            @Override
            public void onAccept(int position) {
                GroupDynamicMessage.GroupDynamicMessageInfo info = mAdapter.getItem(position);
                // For type 2, the group page opens only when the message's ac value is 1. For type
                // 6, the profile of the message's uid opens.
                switch (info.getType()) {
                    case 1:
                        if (info.getMsg().getAc() == 0) {

                        }
                        break;
                    // 跳转到群信息
                    case 2:
                        if (info.getMsg().getAc() == 1) {
                            gotoGroupInfo(info.getTribe_id());
                        }
                        break;
                    // 跳转到个人信息
                    case 6:
                        gotoUserInfo(info.getMsg().getUid());
                        break;
                }
            }
        });
        // Pull-down reloads from offset 0 and replaces the list. Pull-up appends starting at the
        // current list size.
        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                refreshGroupDynamicMessage();
            }

            // 上拉加载更多
            @Override
            public void onLeadMore() {
                loadGroupDynamicMessage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 第一次加载数据
        firstLoadGroupDynamicMessage();
        // 把cache里的群动态数据未读置零
        new PushCacheModel(this).updateUnreadCountByType(1, 0);
    }

    /**
     * Both events are posted on every destroy, whether or not anything on this screen changed.
     */
    @Override
    protected void onDestroy() {
        // 更新总的未读数
        EventBus.getDefault().post(new TotleUnreadEventMessage());
        // 更新会话列表
        EventBus.getDefault().post(new PublishConversationEventMessage(true));
        super.onDestroy();
    }

    /**
     * 清空动态
     */
    public void onClickAllClear(View v) {
        // With an empty list no dialog opens, so nothing is deleted locally and no request is
        // sent.
        if (!mDynamicMsgs.isEmpty()) {
            new LorvinexTextDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确定清空所有记录？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The cached type-1 entries are deleted before the server request is
                            // sent. The visible list is emptied only in the success callback, so
                            // after a failed request the cache is already cleared while the list
                            // still shows its entries.
                            new PushCacheModel(GroupDynamicActivity.this).deleteByType(1);
                            // progressDialog is not declared in this class, and each of the three
                            // callbacks below cancels it.
                            progressDialog.DialogCreate().show();
                            ChatHttpManage.getInstance().clearGroupDynamic(new OnHttpResponseListener() {
                                @Override
                                public void onSucces(Object backObject, boolean isCache) {
                                    progressDialog.cancel();
                                    mDynamicMsgs.clear();
                                    mAdapter.notifyDataSetChanged();
                                }


                                @Override
                                public void onError(String e) {
                                    progressDialog.cancel();
                                }


                                @Override
                                public void onNetDisconnect() {
                                    progressDialog.cancel();
                                }
                            });
                        }
                    }).create().show();
        }
    }

    /**
     * 跳转到用户信息
     */
    public void gotoUserInfo(int uid) {
        // The user id is sent as an int extra under the key "userId", so the opened screen must
        // read that key.
        Intent intent = new Intent(this, OtherDataActivity.class);
        intent.putExtra("userId", uid);
        startActivity(intent);
    }

    /**
     * 跳转到群信息
     */
    public void gotoGroupInfo(long id) {
        Intent intent = new Intent(this, GroupInfoActivity.class);
        // The group id is sent as a long extra under the key "GROUP_ID".
        intent.putExtra("GROUP_ID", id);
        startActivity(intent);
    }

    /**
     * 第一次加载群动态数据
     */
    private void firstLoadGroupDynamicMessage() {
        // Requests the first page at offset 0, with at most PAGE_SIZE (20) entries.
        ChatHttpManage.getInstance().getGroupDynamic(0,
                PAGE_SIZE, new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object backObject, boolean isCache) {
                        // The first load accepts cached replies too, so the list can fill from
                        // cache before the network reply; each reply replaces the list contents.
                        GroupDynamicMessage dynamicMsgs = (GroupDynamicMessage) backObject;
                        GroupDynamicMessage.GroupDynamicMessageD d = dynamicMsgs.getD();
                        // A reply with null d or null data leaves the current list unchanged.
                        if (d != null) {
                            List<GroupDynamicMessage.GroupDynamicMessageInfo> data = d.getData();
                            if (data != null) {
                                mDynamicMsgs.clear();
                                mDynamicMsgs.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(String e) {

                    }

                    @Override
                    public void onNetDisconnect() {

                    }
                });
    }

    /**
     * 下拉刷新
     */
    private void refreshGroupDynamicMessage() {
        // 请求数据
        ChatHttpManage.getInstance().getGroupDynamic(0,
                PAGE_SIZE, new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object backObject, boolean isCache) {
                        // A cached reply is ignored here. It neither changes the list nor ends the
                        // refresh indicator, so only a network reply can replace the contents.
                        if (!isCache) {
                            GroupDynamicMessage dynamicMsgs = (GroupDynamicMessage) backObject;
                            GroupDynamicMessage.GroupDynamicMessageD d = dynamicMsgs.getD();
                            if (d != null) {
                                List<GroupDynamicMessage.GroupDynamicMessageInfo> data = d.getData();
                                if (data != null) {
                                    // Clearing before adding makes the refresh replace the list
                                    // instead of duplicating entries already shown.
                                    mDynamicMsgs.clear();
                                    mDynamicMsgs.addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                    mListView.onRefreshComplete();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // On error the list keeps its old contents, and the pull-down indicator is
                        // ended.
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onNetDisconnect() {
                        // A lost connection is handled the same way as an error: the contents
                        // stay, and the indicator ends.
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 上拉加载更多
     */
    private void loadGroupDynamicMessage() {
        // 请求数据
        ChatHttpManage.getInstance().getGroupDynamic(
                mDynamicMsgs.size(),
                PAGE_SIZE,
                new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object backObject, boolean isCache) {
                        // The request offset is the number of entries already held, so with 40
                        // loaded it asks for entries from 40 on, 20 at most. Cached replies are
                        // skipped, so only network data is appended.
                        if (!isCache) {
                            GroupDynamicMessage dynamicMsgs = (GroupDynamicMessage) backObject;
                            GroupDynamicMessage.GroupDynamicMessageD d = dynamicMsgs.getD();
                            if (d != null) {
                                List<GroupDynamicMessage.GroupDynamicMessageInfo> data = d.getData();
                                if (data != null) {
                                    // New entries are added after the existing ones without
                                    // clearing. The offset taken from mDynamicMsgs.size()
                                    // therefore keeps growing with each page.
                                    mDynamicMsgs.addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                    mListView.onLeadMoreComplete();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(String e) {
                        // On error the list is unchanged and the load-more footer is reset so a
                        // later pull-up can try again.
                        mListView.onLeadMoreComplete();
                    }

                    @Override
                    public void onNetDisconnect() {
                        // A lost connection also resets the footer without touching the list.
                        mListView.onLeadMoreComplete();
                    }
                });
    }



}
