/*
 * Shows a paged, pull-to-refresh list of comments left for the user whose id arrives in the UID
 * extra. initialize builds the list and the adapter that shares it. initView then loads the user's
 * nickname into the title and fires the first request. Each refresh or load-more sets the id
 * cursor and flag fields before calling requestEmit. The response handler reads those same fields
 * to decide whether to clear the list and which loading indicator to stop.
 */
package com.ralrenex.lorvinex.otherData;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.AngelComment;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 天使被评价的列表页面
 *
 */
public class AngleCommentActivity extends LorvinexBaseActivity {

    List<AngelComment.AngelCommentInfo> lists;
    AngleCommentAdapter adapter;
    RefreshListView listView;
    View emptyView;
    /**
     * 0 for the initial load, 1 for pull-to-refresh, 2 for load-more; tells the callbacks which
     * indicator to complete.
     */
    int flag = 0;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last comment
     * already shown.
     */
    int id;
    int uid;
    TextView title;

    public static final String UID = "uid";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_angle_comment;
    }

    @Override
    protected void initialize() {

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which initView treats as an error and closes the
        // screen.
        uid = intent.getIntExtra(UID, 0);
        lists = new ArrayList<AngelComment.AngelCommentInfo>();
        adapter = new AngleCommentAdapter(this, lists);
    }

    @Override
    protected void initView() {

        if (uid == 0) {
            showMsg("用户ID错误");
            finish();
        } else {

            title = (TextView) id(R.id.tv_title);

            UserCententManager.getMessageManager(this).getUserInfoItem(uid, new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo userInfo) {
                    if (userInfo != null) {
                        // The title comes from the user info lookup; a null result leaves the
                        // layout's own text.
                        title.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()) + "的评论");
                    }
                }
            });

            emptyView = id(R.id.emptyView);
            listView = (RefreshListView) id(R.id.listView);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setDividerHeight(1);
            listView.setonRefreshListener(
                    new RefreshListView.OnRefreshListener() {
                        /**
                         * 下拉刷新
                         */
                        @Override
                        public void onRefresh() {
                            id = 0;
                            flag = 1;
                            requestEmit();
                        }

                        /**
                         * 加载更多
                         */
                        @Override
                        public void onLeadMore() {
                            if (lists.size() > 0) {
                                // Uses the last loaded comment's id as the cursor; with an empty
                                // list, id keeps its current value.
                                id = lists.get(lists.size() - 1).getId();
                            }
                            flag = 2;
                            requestEmit();
                        }
                    });
            requestEmit();
        }
    }

    public void requestEmit() {

        AngelHttpManage.getInstance().getOrderCommentList(
                3, uid, id, new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object obj, boolean isCache) {


                        // A first-page reply replaces the list instead of appending, so a cached
                        // and a fresh reply for page one do not stack.
                        if (id == 0) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (flag == 1) {
                            listView.onRefreshComplete();
                        } else if (flag == 2) {
                            listView.onLeadMoreComplete();
                        }
                        AngelComment angelComment = (AngelComment) obj;
                        if (angelComment.getS() == 1) {
                            // An empty or missing page only switches the footer to the
                            // no-more-data text and leaves the list unchanged.
                            if (angelComment.getD() != null && angelComment.getD().getData() != null && angelComment.getD().getData().size() != 0) {
                                listView.setFooterText("加载更多");
                                lists.addAll(angelComment.getD().getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setFooterText("没有更多数据");
                            }
                        } else {
                            // Server error text is shown only for network replies, not for cached
                            // ones.
                            if (!isCache) {
                                showMsg(angelComment.getErr_str());
                            }
                        }
                    }

                    @Override
                    public void onError(String errStr) {
                        // Stops whichever indicator the last request started before showing the
                        // error.
                        if (flag == 1) {
                            listView.onRefreshComplete();
                        } else if (flag == 2) {
                            listView.onLeadMoreComplete();
                        }
                        showMsg(errStr);
                    }


                    @Override
                    public void onNetDisconnect() {

                    }

                });

    }

}
