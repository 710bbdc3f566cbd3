/*
 * Shows one group's members in a pull-to-refresh list with a search header, and lets the viewer
 * pick a member to return, open a member's profile, or, as owner, remove an ordinary member.
 * initialize reads the group id, the viewer's role and the action from the Intent. initView then
 * wires the search filter, the refresh callbacks and the item clicks, and starts the first
 * requestEmit. tempAllLists holds every member loaded so far, and mMemberLists holds what the
 * adapter shows; the search watcher rebuilds the second from the first. Removed members collect in
 * mKickList, which finish hands back to the caller.
 */
package com.ralrenex.lorvinex.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.GroupMembers;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.SimpleTextWatcher;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群成员管理
 */
@SuppressLint("DefaultLocale")
public class GroupMemberListActivity extends LorvinexBaseActivity {

    /**
     * Package-private so the generated ViewBinder can assign it during ButterKnife.bind.
     */
    @Bind(R.id.memberList)
    RefreshListView mListView;
    @Bind(R.id.tv_title)
    TextView mTitle;

    /**
     * Views of the search header, looked up in initView from group_member_search_view.
     */
    private ImageView mSearchBtn, mSearchClearBtn;
    private View mSearchView;
    private EditText mSearchEditText;
    /**
     * Built over the same mMemberLists instance, so editing that list and calling
     * notifyDataSetChanged is how rows change.
     */
    private GroupMemberAdapter adapter;
    /**
     * mMemberLists is the visible rows, tempAllLists is all loaded members and the source for
     * search, and mSearchLists is scratch space for filter matches.
     */
    private List<UserInfo> mMemberLists, tempAllLists, mSearchLists;
    /**
     * Set to 1 by pull-down and incremented by load-more; requestEmit reads it only to decide
     * whether page 1 clears both lists.
     */
    private int mPage = 1;
    private int mFlag = 0;// 0请求 1 下拉 2上拉
    /**
     * Taken from the GROUP_ID extra; the default 0 makes initView show an error and set nothing
     * up.
     */
    private long mGid = 0;
    /**
     * Starts from the EXTRA_GROUP_ROLE extra and is overwritten with the viewer's own role by each
     * non-cached response.
     */
    public int mRole = 0;// 0是普通成员 2是群主
    private ScreenMenu menu;
    /**
     * Members removed successfully while this screen is open; finish returns them as KICK_LIST.
     */
    private ArrayList<UserInfo> mKickList = new ArrayList<>();

    public static final int ACTION_SELECT_MEMBER = 1;// 选择一个人
    public static final int RES_CODE_SELECT_MEMBERS = 11;// 返回选择了一个人
    /**
     * True when GROUP_MEMBERS_ACTION equals ACTION_SELECT_MEMBER; an item click then returns that
     * member instead of opening a profile or menu.
     */
    private boolean isSelect;
    /**
     * Set by every response callback, and read by the delayed handler in initView.
     */
    boolean isCancel = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initialize() {
        mMemberLists = new ArrayList<>();
        tempAllLists = new ArrayList<>();
        mSearchLists = new ArrayList<>();
        mGid = getIntent().getLongExtra("GROUP_ID", 0);
        mRole = getIntent().getIntExtra("EXTRA_GROUP_ROLE", 0);
        isSelect = getIntent().getIntExtra("GROUP_MEMBERS_ACTION", 0) == ACTION_SELECT_MEMBER;
    }

    @Override
    protected void initView() {
        // With id 0 nothing is bound and no request is sent, so mListView and the other views stay
        // null.
        if (mGid == 0) {
            showMsg("群ID错误");
        } else {
            ButterKnife.bind(this);
            mSearchView = getLayoutView(R.layout.group_member_search_view);

            mSearchBtn = (ImageView) mSearchView.findViewById(R.id.searchButton);
            mSearchEditText = (EditText) mSearchView.findViewById(R.id.searchEditText);
            mSearchClearBtn = (ImageView) mSearchView.findViewById(R.id.searchDelButton);

            FontManger.changeFonts((ViewGroup) mSearchView, this);

            // The list's own header and footer are removed so the search view is the only header;
            // it takes position 0, which is why item clicks use i - 1.
            mListView.removeHeaderView();
            mListView.removeFooterView();
            mListView.addHeaderView(mSearchView);
            adapter = new GroupMemberAdapter(this, mMemberLists);
            mListView.setAdapter(adapter);

            if (isSelect) {
                mTitle.setText("选择提醒的人");
            }

            mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Matching is a case-insensitive substring test on the display name from
                    // getFriendGemo: typing "ab" becomes "AB" and matches a name "Crab", which
                    // uppercases to "CRAB".
                    String keywords = s.toString().trim().toUpperCase();
                    // The filter always scans tempAllLists rather than the visible list, so
                    // deleting characters widens the results again.
                    mSearchLists.clear();
                    if (keywords.length() > 0) {
                        mSearchClearBtn.setVisibility(View.VISIBLE);
                        for (UserInfo userInfo : tempAllLists) {
                            String gmo = UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()).toUpperCase();
                            if (gmo.indexOf(keywords) != -1) {
                                mSearchLists.add(userInfo);
                            }
                        }
                        mMemberLists.clear();
                        mMemberLists.addAll(mSearchLists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Empty or blank text restores every loaded member.
                        mSearchClearBtn.setVisibility(View.GONE);
                        mMemberLists.clear();
                        mMemberLists.addAll(tempAllLists);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            mSearchClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires onTextChanged, which hides this button and restores
                    // the full list.
                    mSearchEditText.setText("");
                }
            });

            mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Flag 1 makes requestEmit end the pull animation and clear the visible list
                    // on success.
                    mPage = 1;
                    mFlag = 1;
                    requestEmit();
                }

                @Override
                public void onLeadMore() {
                    // Flag 2 makes requestEmit end the load-more state and append.
                    mPage++;
                    mFlag = 2;
                    requestEmit();
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (isSelect) {// 选择一个群成员 返回数据
                            Intent intent = new Intent();
                            // Position 0 is the search header, so a click on it gives index -1,
                            // and the exception from get is absorbed by the catch below.
                            intent.putExtra("USER_INFO ", (Serializable) mMemberLists.get(i - 1));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Any role other than 0 goes to showMenu, which decides between
                            // profile, kick menu or nothing.
                            if (mRole == 0) {// 群普通成员点击进去就是个人介绍
                                Intent intent = new Intent(GroupMemberListActivity.this, OtherDataActivity.class);
                                intent.putExtra("userId", mMemberLists.get(i - 1).getId());
                                startActivity(intent);
                            } else {
                                showMenu(mMemberLists.get(i - 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // First load runs with mPage 1 and mFlag 0, so requestEmit takes the load-more
            // completion branch.
            requestEmit();

            // The progress dialog shows only if no response arrived within 500 ms.
            // isCancel is set once any response arrives, so quick loads never flash the dialog.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if (isCancel) return;
                        progressDialog.DialogCreate().setMessage("请稍后");
                    }
                }
            };
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 500);
        }
    }

    @Override
    public void finish() {
        // No kick can happen in select mode, so the result set by an item click there is not
        // overwritten.
        if (mKickList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("KICK_LIST", mKickList);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    public void showMenu(final UserInfo targetInfo) {
        // A role-2 target always opens the profile, whatever the viewer's role.
        if (targetInfo.getRole() == 2) {
            Intent intent = new Intent(this, OtherDataActivity.class);
            intent.putExtra("userId", targetInfo.getId());
            startActivity(intent);
            return;
        }

        // Any other combination of viewer and target roles does nothing.
        if (targetInfo.getRole() == 0 && mRole == 2) {// 只有群主才有权限踢群
            menu = new ScreenMenu(this);
            SelectAdapter adapter = new SelectAdapter(this, new String[]{
                    "踢出这个群"}, true);
            menu.setAdapter(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu has a single entry, so position 0 is the kick.
                    if (position == 0) {
                        kickGroup(targetInfo);
                    }
                }
            });
            menu.create();
            menu.show();
        }
    }

    public void kickGroup(final UserInfo userInfo) {
        LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示")
                .setMessage("确定要把" + UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()) + "踢出群组么？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request is sent only after the dialog is confirmed; cancelling does
                        // nothing.
                        GroupHttpManage.getInstance().removeGroupMember(userInfo.getId(), mGid, new OnHttpResponseListener() {
                            @Override
                            public void onSucces(Object object, boolean iscache) {
                                BaseEntity entity = (BaseEntity) object;
                                // Here only s == 1 counts as success, while requestEmit accepts
                                // any s >= 1.
                                if (entity.getS() != 1) {
                                    showMsg(entity.getErr_str());
                                } else {
                                    // The same UserInfo object is removed from both lists, so a
                                    // later search cannot bring the member back.
                                    mMemberLists.remove(userInfo);
                                    tempAllLists.remove(userInfo);
                                    adapter.notifyDataSetChanged();

                                    mKickList.add(userInfo);
                                }
                            }

                            @Override
                            public void onNetDisconnect() {

                            }

                            @Override
                            public void onError(String message) {

                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();
    }

    /**
     * Requests the members of mGid and merges the reply according to mPage and mFlag.
     */
    public void requestEmit() {
        GroupHttpManage.getInstance().getGroupMember(mGid, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean iscache) {
                // Setting isCancel before dismissing keeps the delayed handler from opening the
                // dialog afterwards.
                isCancel = true;
                progressDialog.dismiss();
                GroupMembers entity = (GroupMembers) object;

                // Both lists are cleared only for a successful reply. A failed page-1 response
                // therefore keeps the members already shown.
                if (mPage == 1 && entity.getS() >= 1) {
                    mMemberLists.clear();
                    tempAllLists.clear();
                }
                // Flag 1 ends the pull-down animation; flags 0 and 2 both end the load-more state.
                if (mFlag == 1) {
                    mListView.onRefreshComplete();
                    // A successful pull-down clears the visible list even when mPage is not 1.
                    if (entity.getS() >= 1) mMemberLists.clear();
                } else {
                    mListView.onLeadMoreComplete();
                }

                // The error is shown only after the completion calls, so the list's loading
                // indicator resets even on failure.
                if (entity.getS() < 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                // An empty page only changes the footer text; on page 1 the lists were already
                // cleared and stay empty.
                if (entity.getD().getData() == null || entity.getD().getData().size() == 0) {
                    mListView.setFooterText("已经没有更多数据啦");
                    return;
                }
                mListView.setFooterText("加载更多");
                // start marks where this response's members begin in mMemberLists.
                final int start = mMemberLists.size();
                mMemberLists.addAll(entity.getD().getData());

                // In select mode the viewer's own first entry is removed before the copy into
                // tempAllLists, so search never offers the viewer: with 10 shown and 5 arriving
                // including the viewer, size becomes 14 and subList(10, 14) copies the other 4.
                if (isSelect) {
                    for (UserInfo userInfo : mMemberLists) {
                        if (userInfo.getId() == LorvinexConfig.getUserId()) {
                            mMemberLists.remove(userInfo);
                            break;
                        }
                    }
                }

                adapter.notifyDataSetChanged();

                // Only the members added by this response are appended to tempAllLists.
                tempAllLists.addAll(mMemberLists.subList(start, mMemberLists.size()));

                // Only a network reply updates mRole; a cached reply leaves it unchanged.
                if (!iscache) {
                    for (UserInfo userInfo : tempAllLists) {
                        if (userInfo.getId() == LorvinexConfig.getUserId()) {
                            mRole = userInfo.getRole();
                        }
                    }
                }
            }

            @Override
            public void onNetDisconnect() {
                // On no network or an error, only the dialog is handled and the list contents stay
                // as they were.
                isCancel = true;
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                isCancel = true;
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Row adapter over the activity's visible list; it holds the list reference it was given, so
     * the activity's edits appear after notifyDataSetChanged.
     */
    private static class GroupMemberAdapter extends LorviNexAdapter {

        List<UserInfo> lists;
        LorvinexBaseActivity activity;
        private ImageLoader loader;

        public GroupMemberAdapter(LorvinexBaseActivity context, List<UserInfo> lists) {
            this.activity = context;
            this.lists = lists;
            loader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int i) {
            return lists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position.
            return i;
        }

        /**
         * Child views of one row, kept as the row's tag so a recycled view skips the findViewById
         * calls.
         */
        class ViewHolder {
            TextView memberTitle;
            TextView userNameText;
            TextView memberItemAge;
            TextView qqVipText;
            ImageView memberItemSex;
            ImageView memberItemCarAut;
            ImageView userImageHead;
            TextView nearItemtimeDistace;
            TextView nearItemSigned;
            LinearLayout memberAgeLayout;
        }

        @Override
        public View getLorvinexView(int i, View view, ViewGroup viewGroup) {
            final GroupMemberAdapter.ViewHolder viewHolder;
            final UserInfo userInfo = lists.get(i);
            if (view == null) {
                viewHolder = new GroupMemberAdapter.ViewHolder();
                view = activity.getLayoutView(R.layout.group_member_item);
                viewHolder.memberTitle = (TextView) view.findViewById(R.id.memberTitle);
                viewHolder.userNameText = (TextView) view.findViewById(R.id.userNameText);
                viewHolder.memberItemAge = (TextView) view.findViewById(R.id.memberItemAge);
                viewHolder.qqVipText = (TextView) view.findViewById(R.id.qqVipText);
                viewHolder.userImageHead = (ImageView) view.findViewById(R.id.userImageHead);
                viewHolder.memberItemSex = (ImageView) view.findViewById(R.id.memberItemSex);
                viewHolder.memberItemCarAut = (ImageView) view.findViewById(R.id.memberItemCarAut);
                viewHolder.memberAgeLayout = (LinearLayout) view.findViewById(R.id.memberAgeLayout);
                viewHolder.nearItemtimeDistace = (TextView) view.findViewById(R.id.nearItemtimeDistace);
                viewHolder.nearItemSigned = (TextView) view.findViewById(R.id.nearItemSigned);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GroupMemberAdapter.ViewHolder) view.getTag();
            }

            // A role title is shown on the first row and wherever the role differs from the
            // previous row: roles [2, 0, 0] show titles on rows 0 and 1 only, so the list must be
            // ordered by role for one title per group.
            if (i == 0) {
                viewHolder.memberTitle.setVisibility(View.VISIBLE);
                setTitle(viewHolder.memberTitle, userInfo.getRole());
            } else {
                if (userInfo.getRole() == lists.get(i - 1).getRole()) {
                    viewHolder.memberTitle.setVisibility(View.GONE);
                } else {
                    viewHolder.memberTitle.setVisibility(View.VISIBLE);
                    setTitle(viewHolder.memberTitle, userInfo.getRole());
                }
            }

            // Details load asynchronously per row. A recycled view may already show another member
            // when the callback fires, so the row is tagged with its member and other callbacks are
            // dropped.
            ViewHolder tempHolder = viewHolder;
            tempHolder.userNameText.setTag(userInfo);
            // Row contents come from the record returned here, not from the list entry; only the
            // entry's id is reused.
            UserCententManager.getMessageManager(activity).getUserInfoItem(userInfo.getId(), new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo reqUserInfo) {
                    if (reqUserInfo == null) return;
                    // Identity comparison against the tag set above rejects callbacks meant for a
                    // row's earlier member.
                    if (tempHolder.userNameText.getTag() != userInfo) return;
                    reqUserInfo.setId(userInfo.getId());
                    reqUserInfo.setRole(reqUserInfo.getRole());
                    // 昵称
                    tempHolder.userNameText.setText(UserHelper.getFriendGemo(reqUserInfo.getId(), reqUserInfo.getNickname()));

                    // VIP
                    VipConfig.initVip(activity, tempHolder.qqVipText, tempHolder.userNameText, reqUserInfo.getIsSvip());

                    // 时间
                    String time = "-";
                    if (reqUserInfo.getLocation_time() > 0) {// 当位置更新时间大于0秒时显示,否则显示"-"
                        // location_time is in seconds and is multiplied by 1000 to give
                        // milliseconds.
                        time = ComputingTime.calculateInvalidTime(reqUserInfo.getLocation_time() * 1000L);
                    }
                    // 距离
                    int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil().getGcjlat(),
                            LocationUtil.getLocationUtil().getGcjlon(), reqUserInfo.getLat(),
                            reqUserInfo.getLon());
                    // The text is set even when the view is hidden just below.
                    tempHolder.nearItemtimeDistace.setText(LocationUtil.formatDistance(distance) + " | " + time);

                    // Time and distance are hidden only when both are missing, and shown otherwise.
                    if (reqUserInfo.getLocation_time() <= 0 && distance <= 0) {
                        tempHolder.nearItemtimeDistace.setVisibility(View.GONE);
                    } else {
                        tempHolder.nearItemtimeDistace.setVisibility(View.VISIBLE);
                    }

                    // 头像
                    loader.displayImage(reqUserInfo.getAvatar()+ "@200w_200h_1", tempHolder.userImageHead, activity.application.getNumRadiusOptions(5));
                    // The member id stored here is what headOnTouchListener reads and casts to
                    // int.
                    tempHolder.userImageHead.setTag(reqUserInfo.getId());
                    tempHolder.userImageHead.setOnTouchListener(headOnTouchListener);
                    // 年龄
                    tempHolder.memberItemAge.setText(ComputingTime.getAge(reqUserInfo.getBorn_year()) + "" );
                    tempHolder.memberItemSex.setImageResource(reqUserInfo.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
                    tempHolder.memberAgeLayout.setBackgroundResource(
                            reqUserInfo.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
                    // 个性签名
                    tempHolder.nearItemSigned.setText(reqUserInfo.getSign());

                    // The auth icon shows only when both low bits are set: auth_flag 3 or 7 shows
                    // it, while 1 or 2 hides it.
                    if ((reqUserInfo.getAuth_flag() & 3) == 3) {
                        tempHolder.memberItemCarAut.setVisibility(View.VISIBLE);
                    } else {
                        tempHolder.memberItemCarAut.setVisibility(View.GONE);
                    }

                }
            });

            return view;
        }

        /**
         * One listener shared by all avatars: down and move darken the image, cancel restores it,
         * and up restores it and opens the profile for the id in the tag; returning true consumes
         * every event.
         */
        private View.OnTouchListener headOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ChangeViewLight.changeLight((ImageView) view, -70);
                        break;
                    case MotionEvent.ACTION_UP:
                        ChangeViewLight.changeLight((ImageView) view, 0);
                        Intent intent = new Intent(activity, OtherDataActivity.class);
                        // The tag must be the Integer id set in getLorvinexView.
                        int uid = (int) view.getTag();
                        intent.putExtra("userId", uid);
                        activity.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ChangeViewLight.changeLight((ImageView) view, -70);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ChangeViewLight.changeLight((ImageView) view, 0);

                        break;
                }
                return true;
            }
        };

        /**
         * Only roles 2 and 0 set text; any other role leaves the view's previous text in place.
         */
        public void setTitle(TextView text, int role) {
            if (role == 2) {
                text.setText("群主");
            } else if (role == 0) {
                text.setText("成员");
            }
        }

        /**
         * The activity passed in at construction.
         */
        @Override
        public LorvinexBaseActivity getContext() {
            return activity;
        }
    }
}
