/*
 * Shows the settings page for another user, or for oneself, passed in as a serialized UserInfo. It
 * lays out friend, remark, clear-chat, report and block controls. On creation it asks the server
 * for the block state. The reply drives the checkboxes and, for friends only, attaches the
 * receive/send mask listeners once. Add-friend, delete-friend and blacklist requests go through
 * the inner FriendController, whose callbacks call back into the activity's UI and error-message
 * methods. Remark edits and friend-request messages both return through onActivityResult on
 * request code 0xf107, told apart by result code, and the caller is told the outcome through
 * setResult.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.db.ChatMenuHelper;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Forbin;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.userData.SetGemoActivity;
import com.ralrenex.until.AlertDialogBuilder;
import com.ralrenex.until.AlertDialogBuilder.DialogBuilder;
import com.ralrenex.until.UserHelper;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.config.LorvinexConfig;
import com.lorvinex.api.ApiClient;

import java.util.HashMap;

/**
 * 好友设置
 */
@SuppressLint("ClickableViewAccessibility")
public class SetFriendActivity extends BaseActivity2 {
    // /////// 以下是引用该界面需要传输的数据//////////
    public final static String EXTRA_USER = "USER";
    public final static String EXTRA_TITLE = "TITLE";
    public final static String EXTRA_IS_CLEAR_MSG = "IS_CLEAR_MSG";
    public final static String EXTRA_IS_VIEW_DATA = "IS_VIEW_DATA";
    // //////////// 调用页面返回时通知调用页面的结果//////////////
    /**
     * 修改了备注
     */
    public final static int RESULT_GEMO = 10;
    /**
     * 删除了好友
     */
    public final static int RESULT_DELETED = 11;
    /**
     * 请求已发送
     */
    public final static int RESULT_REQUEST_SENT = 12;
    /**
     * Returned nowhere in this class; the blacklist outcome is broadcast instead.
     */
    public final static int RESULT_BLACKLISTED = 13;

    /**
     * The profile being shown. When the intent carries none, onCreate skips all loading and the
     * page stays empty.
     */
    UserInfo user;
    FriendController friendController;

    /**
     * Set the first time applyForbinState runs for a friend, so a repeated block-state reply does
     * not attach the mask listeners again.
     */
    private boolean listenersAttached = false;

    private TextView titleView;
    private ImageView headView;
    private TextView nameView;
    private TextView idView;
    private TextView notesView;
    private View clearChatView;
    private View complainView;
    private View maskPeopleGroup;
    private Button confirmButton;
    private TextView nicknameView;
    private TextView fromTitleView;
    private TextView toTitleView;
    private CheckBox maskPeopleBox;

    private CheckBox toBox;
    CheckBox fromBox;

    RelativeLayout groupToLayout;
    RelativeLayout groupFromLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_friend;
    }

    /**
     * Runs before onCreate's body uses friendController, which must exist before queryForbin is
     * called there.
     */
    @Override
    protected void initialize() {
        friendController = new FriendController();
    }

    @Override
    protected void initView() {
        // All views and the shared click listener are bound here, and updateUserView later relies
        // on every one of these references being set.
        titleView = (TextView) findViewById(R.id.tv_title);
        headView = (ImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_XY_id);
        notesView = (TextView) findViewById(R.id.tv_set_notes);
        clearChatView = findViewById(R.id.tv_clear_chatmsg);
        maskPeopleGroup = findViewById(R.id.group_mask_people);
        complainView = findViewById(R.id.tv_complain_people);
        confirmButton = (Button) findViewById(R.id.btn_comfirm);

        nicknameView = (TextView) findViewById(R.id.userSelfNickName);
        fromTitleView = (TextView) findViewById(R.id.fromTextTitle);
        toTitleView = (TextView) findViewById(R.id.toQQText);

        maskPeopleBox = (CheckBox) findViewById(R.id.cb_mask_people);
        fromBox = (CheckBox) findViewById(R.id.fromQQBox);
        toBox = (CheckBox) findViewById(R.id.toQQBox);
        groupToLayout = (RelativeLayout) findViewById(R.id.groupToLayout);
        groupFromLayout = (RelativeLayout) findViewById(R.id.groupFromLayout);

        ButtonClickListener listener = new ButtonClickListener();
        notesView.setOnClickListener(listener);
        clearChatView.setOnClickListener(listener);
        complainView.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER);
        viewOnly = getIntent().getBooleanExtra(EXTRA_IS_VIEW_DATA, false);
        // Clear-chat is shown by default; a caller passes false to hide it.
        clearChatMsg = getIntent().getBooleanExtra(EXTRA_IS_CLEAR_MSG, true);
        if (user != null) {
            // Fires the block-state query before the friend check so the reply can arrive while
            // the page is drawn; applyForbinState then reads isFriendUser, set on the next line.
            friendController.queryForbin(user.getId());
            isFriendUser = isFriend(user.getId());
            // In view-only mode the head image swallows every touch.
            if (viewOnly) {
                headView.setOnTouchListener(touchListener);
            }
            updateUserView();
        }
    }

    /**
     * 是否是好友
     */
    private boolean isFriend(int id) {
        HashMap<Integer, Friend> frintMap = UserHelper.getFriendMap();
        if (frintMap != null) {
            return frintMap.get(id) != null;
        } else {
            return false;
        }
    }

    private boolean viewOnly;
    private boolean clearChatMsg;

    /**
     * Computed once in onCreate and cleared only by onFriendDeleted, so it does not follow later
     * changes to the friend map.
     */
    private boolean isFriendUser;

    /**
     * Rebuilds the whole header from user. Own profile: every action is hidden. Friend: red delete
     * button plus remark and mask rows. Stranger: add button with those rows hidden.
     */
    private void updateUserView() {
        if (user != null) {
            titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
            ImageLoader.getInstance().displayImage(user.getAvatar(), headView,
                    application.getDisPlayOption());

            // The name shown may be a remark. When it differs from the nickname, the nickname line
            // is filled too: remark "Tom" with nickname "T1" shows "Tom" plus "昵称: T1".
            String nick = UserHelper.getFriendGemo(user.getId(), user.getNickname());
            String nicke = user.getNickname();
            if (!nick.equals(nicke)) {
                nicknameView.setText("昵称: " + user.getNickname());
            }

            if (!TextUtils.isEmpty(nick)) {
                nameView.setText(nick);
            } else {
                debugError("名字为空");
            }

            // Svip values 1 and 2 both use the VIP name colour; any other value uses the normal
            // text colour.
            if (user.getIsSvip() == 1 || user.getIsSvip() == 2) {
                nameView.setTextColor(getResources().getColor(R.color.vip_name_color));
            } else {
                nameView.setTextColor(getResources().getColor(R.color.text_deep_content));
            }
            idView.setText("相约号:  " + user.getId());
            // Comparing with the logged-in id stops a user from adding, deleting, remarking,
            // reporting or masking themself.
            if (user.getId() == LorvinexConfig.getUserId()) {
                confirmButton.setVisibility(View.GONE);
                notesView.setVisibility(View.GONE);
                complainView.setVisibility(View.GONE);
                maskPeopleGroup.setVisibility(View.GONE);

                groupToLayout.setVisibility(View.GONE);
                groupFromLayout.setVisibility(View.GONE);
            } else {
                if (isFriendUser) {
                    // 加载delete_btn_selector
                    confirmButton.setBackgroundResource(R.drawable.delete_btn_selector);
                    confirmButton.setText("删除好友");
                    notesView.setVisibility(View.VISIBLE);

                    groupFromLayout.setVisibility(View.VISIBLE);
                    groupToLayout.setVisibility(View.VISIBLE);
                } else {
                    // 加载xy_btn_selector
                    confirmButton.setBackgroundResource(R.drawable.xy_btn_selector);
                    confirmButton.setText("加为好友");
                    notesView.setVisibility(View.GONE);
                    groupFromLayout.setVisibility(View.GONE);
                    groupToLayout.setVisibility(View.GONE);

                }
                if (clearChatMsg) {
                    clearChatView.setVisibility(View.VISIBLE);
                } else {
                    clearChatView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置备注
     */
    private void openGemoEditor() {
        Intent intent = new Intent(SetFriendActivity.this, SetGemoActivity.class);
        intent.putExtra(SetGemoActivity.EXTRA_GEMO, UserHelper.getFriendGemo(user.getId(), user.getNickname()));
        intent.putExtra(SetGemoActivity.EXTRA_UID, user.getId());
        // The friend-request editor launched in onFriendButtonClick shares this request code, so
        // onActivityResult tells the two apart only by result code.
        startActivityForResult(intent, 0xf107);
        overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
    }

    private String gemo;

    @Override
    protected void onActivityResult(int requestCode, int on, Intent data) {
        super.onActivityResult(requestCode, on, data);
        if (requestCode == 0xf107 && data != null) {
            switch (on) {
                case RESULT_GEMO:
                    gemo = data.getStringExtra(SetGemoActivity.EXTRA_GEMO);
                    // An empty remark falls back to the nickname, both on screen and in the cached
                    // friend entry, so the cache never holds an empty remark.
                    if (!TextUtils.isEmpty(gemo)) {
                        nameView.setText(gemo);
                        UserHelper.getFriendMap().get(user.getId()).setGemo(gemo);
                    } else {
                        nameView.setText(user.getNickname());
                        UserHelper.getFriendMap().get(user.getId()).setGemo(user.getNickname());
                    }

                    if (!gemo.equals(user.getNickname())) {
                        nicknameView.setText("昵称: " + user.getNickname());
                    } else {
                        nicknameView.setText("");
                    }

                    break;
                case RESULT_OK:
                // Either result code means the user confirmed the extra message; the request is
                // sent only when "resultValue" is present.
                case RESULT_REQUEST_SENT:// 填写附加信息后发送好友请求
                    String msg = data.getStringExtra("resultValue");
                    if (msg != null) {
                        friendController.sendFriendRequest(user.getId(), msg);
                    }
                    break;
            }
        }
    }

    /**
     * Asks for confirmation, then deletes every local message with this user, keyed by id and
     * type; cancel does nothing.
     */
    private void confirmClearChat() {
        if (user != null) {
            new DialogBuilder(SetFriendActivity.this).setTitle("提示").setMessage("是否确认清空聊天记录吗?")
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new ChatMenuHelper(SetFriendActivity.this).deleteMessages(user.getId(), user.getType());
                }
            })
                    .create().show();
        }
    }

    /**
     * 提交举报
     */
    private void openReport() {
        Intent intent = new Intent(SetFriendActivity.this, ReportUserActivity.class);
        intent.putExtra("UID", user);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
    }

    /**
     * The confirm button's meaning depends on isFriendUser. A friend gets a delete confirmation. A
     * stranger goes to an editor prefilled with "我是" plus the own nickname, and its result is sent
     * as a friend request in onActivityResult.
     */
    private void onFriendButtonClick() {
        if (isFriendUser) {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.setMessage("确认删除该好友？");
            dialog.setNegativeButton("取消", new OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            dialog.setPositiveButton("删除", new OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    friendController.deleteFriend(user.getId());
                }
            });
            dialog.create().show();
        } else {
            // 组装好友请求信息，界面跳转后填写附加信息
            UserChangeDataActivity.ChangeInfo changeInfo = new UserChangeDataActivity.ChangeInfo();
            changeInfo.setTitle("添加好友");
            changeInfo.setEditTitle("附加信息");
            changeInfo.setText("我是" + LorvinexConfig.getUserInfo().getNickname());// 给自己友好提示语
            changeInfo.setSingleLine(false);
            Intent intent = new Intent(this, UserChangeDataActivity.class);
            intent.putExtra("changeInfo", changeInfo);
            startActivityForResult(intent, 0xf107);
            overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
        }
    }

    /**
     * Called with the mask checkbox after its state flipped. Checking it asks for confirmation
     * before toggling the blacklist on the server. Unchecking toggles at once.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        final CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {

            AlertDialogBuilder dialogff = new AlertDialogBuilder.DialogBuilder(this)
                    .setMessage("加入黑名单，你将不再收到对方的消息，并且你们在好友圈圈中互相不可见，对方也无法查看你在个人资料中的圈圈")
                    .setMessageColor(getResources().getColor(R.color.girl_bg_color))
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            friendController.toggleBlacklist(user.getId());
                        }

                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel and dismiss both undo the tick, so the box stays in step with
                            // the server when nothing was sent.
                            checkBox.setChecked(false);
                        }
                    }).create();

            dialogff.setCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    checkBox.setChecked(false);
                }
            });
            dialogff.show();

        } else {
            friendController.toggleBlacklist(user.getId());
        }
    }

    /**
     * Cleans up after a confirmed delete. It drops the cached friend, returns RESULT_DELETED,
     * wipes local chat only when messages exist, and goes to MainActivity. It also finishes any
     * OthersDataActivity registered in the application's activity map before finishing itself.
     */
    private void onFriendDeleted() {
        UserHelper.getFriendMap().remove(user.getId());

        setResult(RESULT_DELETED);
        isFriendUser = false;

        ChatMenuHelper chatHelper = new ChatMenuHelper(this);
        if (chatHelper.getMessageCount(user.getId(), user.getType()) != 0) {
            chatHelper.deleteMessages(user.getId(), user.getType());
        }
        goTargetActivity(MainActivity.class);
        if (application.getActivityMap().get(OthersDataActivity.class.getSimpleName()) != null) {
            Activity o = application.getActivityMap().get(OthersDataActivity.class.getSimpleName());
            o.finish();
        }
        finish();
    }

    private void onFriendRequestSent() {
        setResult(RESULT_REQUEST_SENT);
        showMsg("请求已发给对方，等待验证");
        finish();
    }

    /**
     * 主要是控制屏蔽的UI改变，选中或未选中的状态
     */
    private void updateMaskState(int maskState) {

        if (maskState == 1) {
            // 变为选中状态
            maskPeopleBox.setChecked(true);
            // A stranger who is blocked cannot be added, so the add button is disabled; a friend's
            // delete button stays usable.
            if (!isFriendUser) {
                // 设置添加好友按钮不可用
                confirmButton.setEnabled(false);
            }
            toBox.setEnabled(false);
            fromBox.setEnabled(false);
            fromBox.setChecked(true);
            toBox.setChecked(true);
            toTitleView.setTextColor(getResources().getColor(R.color.disable_color));
            fromTitleView.setTextColor(getResources().getColor(R.color.disable_color));
            debugInfo("屏蔽此人");
        } else if (maskState == 2) {
            // 变为非选中状态
            maskPeopleBox.setChecked(false);
            confirmButton.setEnabled(true);
            toBox.setEnabled(true);
            fromBox.setEnabled(true);
            // Unlike applyForbinState, leaving the blacklist clears both direction boxes instead
            // of restoring the server's from/to flags.
            fromBox.setChecked(false);
            toBox.setChecked(false);

            toTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));

            fromTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));

            debugInfo("解除屏蔽");
        }
    }

    /**
     * Returning true marks every touch consumed, so in view-only mode the head image never
     * produces a click.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {// return true 被消耗后面的事件无法再次响应
            return true;
        }
    };

    /**
     * 主要是根据屏蔽的状态进行UI改变
     */
    private void applyForbinState(Forbin obj) {
        if (obj.s == 1) {
            if (!isFriendUser) {
                // 设置添加好友按钮不可用
                confirmButton.setEnabled(false);
            }
            // 变为选中状态
            maskPeopleBox.setChecked(true);
            toBox.setEnabled(false);
            fromBox.setEnabled(false);
            fromBox.setChecked(true);
            toBox.setChecked(true);

            toTitleView.setTextColor(getResources().getColor(R.color.disable_color));

            fromTitleView.setTextColor(getResources().getColor(R.color.disable_color));
        } else if (obj.s == -4) {
            confirmButton.setEnabled(true);

            // 变为未选中状态
            maskPeopleBox.setChecked(false);

            toBox.setEnabled(true);
            fromBox.setEnabled(true);

            fromBox.setChecked(obj.getD().getFrom() == 1);
            toBox.setChecked(obj.getD().getTo() == 1);

            toTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));

            fromTitleView.setTextColor(getResources().getColor(R.color.text_deep_content));
        }
        // 监听器只在是好友并且未添加过监听器时设置
        if (isFriendUser && !listenersAttached) {
            listenersAttached = true;

            fromBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Is the view now checked?
                    boolean checked = fromBox.isChecked();
                    // The box has already flipped when onClick runs. Ticking asks first and
                    // untick-on-cancel reverts it. Unticking sends immediately.
                    if (checked) {// checked = true : 没选中变选中，false:选中变没选中
                        notifyUser("你将不接收对方的消息", R.color.yellow_text, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The receive-side box sends handle 0 both when ticking and when
                                // unticking.
                                friendController.setMaskPeople(user.getId(), 0, fromBox);
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fromBox.setChecked(false);
                            }
                        });
                    } else {
                        friendController.setMaskPeople(user.getId(), 0, fromBox);
                    }
                }
            });

            toBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Is the view now checked?
                    boolean checked = toBox.isChecked();
                    if (checked) {// checked = true : 没选中变选中，false:选中变没选中
                        notifyUser("对方不会接收你的消息", R.color.yellow_text,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The send-side box sends handle 3 when ticking and 2 when
                                        // unticking.
                                        friendController.setMaskPeople(user.getId(), 3, toBox);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toBox.setChecked(false);
                                    }
                                });
                    } else {
                        friendController.setMaskPeople(user.getId(), 2, toBox);
                    }
                }
            });
        }
    }

    /**
     * Builds a coloured confirm dialog. Dismissing it without a button runs onCancel with which 0,
     * so callers only need one revert path.
     */
    private void notifyUser(String message, int colorId, OnClickListener onConfirm, final OnClickListener onCancel) {
        AlertDialogBuilder dialog = new DialogBuilder(this).setMessage(message)
                .setMessageColor(getResources().getColor(colorId))
                .setPositiveButton("确定", onConfirm).setNegativeButton("取消", onCancel).create();
        dialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                onCancel.onClick(d, 0);
            }
        });
        dialog.show();
    }

    private void showSystemError() {
        showMsg("系统错误");
    }

    /**
     * Maps delete error codes -4 to -1 to messages; any other negative code shows nothing.
     */
    private void showDeleteError(int errorCode) {
        switch (errorCode) {
            case -4:
                showMsg("好友不存在");
                break;
            case -3:
                showMsg("当前用户被锁定");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    /**
     * Maps add-friend error codes -15 to -1. -15 needs an explicit acknowledge dialog and -13
     * offers VIP. -8 reports the server's length limit from arg2: with arg2 50 the message ends in
     * "不能超过：50". Unlisted codes show nothing.
     */
    private void showAddFriendError(int errorCode, int arg2) {
        switch (errorCode) {
            case -15:
                DialogBuilder build = new DialogBuilder(this).setMessage("你已经被对方加入黑名单，无法添加好友").setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                build.create().show();
                break;
            case -14:
                showMsg("尊敬的VIP用户,您当天发送添加好友请求超过上限");
                break;
            case -13:
                vipDialog("您当天发送添加好友请求超过上限,开通VIP解锁更高上限");
                break;
            case -12:
                showMsg("您把对方加入黑名单了");
                break;
            case -11:
                showMsg("已经请求过，等待对方确认中");
                break;
            case -10:
                showMsg("对方好友个数已满 ");
                break;
            case -9:
                showMsg("当前用户好友个数已经满 ");
                break;
            case -8:
                showMsg("附加消息超过指定的长度，不能超过：" + arg2);
                break;
            case -7:
                showMsg("该用户已是你的好友");
                break;
            case -6:
                showMsg("不能添加自己为好友");
                break;
            case -5:
                showMsg("被添加者不存在或被禁用");
                break;
            case -4:
                showMsg("手机号格式或UID不正确");
                break;
            case -3:
                showMsg("当前用户被锁定");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showBlockError(int errorCode) {
        switch (errorCode) {
            case -3:
                showMsg("被拉黑的用户id有误");
                break;

            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }

    }

    private void showUserIdError(int errorCode) {
        switch (errorCode) {
            case -3:
                showMsg("用户id有误");
                break;

            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }

    }

    /**
     * Wraps ApiClient calls for this page. requestPending is true when no add or delete request is
     * in flight and is shared by both, so one blocks the other until a callback resets it.
     */
    class FriendController {
        private boolean requestPending = true;
        private ApiClient netRequest;

        public FriendController() {
            netRequest = ApiClient.getInstance();
        }

        /**
         * 设置屏蔽人
         */
        public void setMaskPeople(int uid, int handle, final CheckBox cb) {
            netRequest.setMaskPeople(uid, handle, new ResponseCallback2() {
                @Override
                public void onSucces(Object result) {

                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onNetDisconnect() {

                }
            });
        }

        /**
         * The server flips the blacklist state; the reply's ac value tells which state resulted.
         */
        public void toggleBlacklist(int uid) {
            netRequest.toggleBlacklist(uid, new BlacklistCallback());
        }

        private void queryForbin(int uid) {
            netRequest.getForbin(uid, new QueryForbinCallback());
        }

        private class BlacklistCallback implements ResponseCallback2 {
            @Override
            public void onSucces(Object result) {
                NoticeRespone ob = (NoticeRespone) result;
                // On success the new state is broadcast as "com.lorvinex.BLACKLIST" with the "ac"
                // value, and the checkboxes are updated from it.
                if (ob.s == 1) {
                    // A success reply without data passes 0, which updateMaskState ignores,
                    // leaving the checkbox as the user set it.
                    if (ob.getD() == null) {
                        updateMaskState(0);
                    } else {
                        Intent intent = new Intent(
                                "com.lorvinex.BLACKLIST");
                        intent.putExtra("BLACKLIST", ob.getD()
                                .getAc());
                        sendBroadcast(intent);
                        updateMaskState(ob.getD().getAc());
                    }

                } else if (ob.s == 0) {
                    // Status 0 is a system error and negatives are block errors; onError and
                    // onNetDisconnect show nothing here.
                    showSystemError();
                } else if (ob.s < 0) {
                    showBlockError(ob.s);
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onNetDisconnect() {

            }
        }

        private class QueryForbinCallback implements ResponseCallback2 {
            @Override
            public void onSucces(Object result) {
                Forbin obj = (Forbin) result;
                int s = obj.getS();
                // Only 1 and -4 carry a usable block state. 0 is a system error, -3 to -1 are id
                // or session errors, and any other code is ignored.
                if (s == 1 || s == -4) {
                    applyForbinState(obj);

                } else if (s == 0) {
                    showSystemError();
                } else if (s > -4 && s < 0) {
                    showUserIdError(s);
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onNetDisconnect() {

            }
        }

        /**
         * A second call while a request is pending is dropped silently, so double taps send one
         * request.
         */
        public void sendFriendRequest(int uid, String msg) {
            if (requestPending) {
                requestPending = false;
                netRequest.addFriend(uid, msg, new SendRequestCallback());
            }
        }

        private class SendRequestCallback implements ResponseCallback2 {
            @Override
            public void onSucces(Object result) {
                // Reset before parsing, so every outcome, including errors, re-enables sending.
                requestPending = true;
                NoticeRespone r2 = (NoticeRespone) result;
                int s = r2.s;
                if (s == 1) {
                    onFriendRequestSent();
                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    // The length limit for error -8 comes from the reply's size field, defaulting
                    // to 0 when the reply has no data.
                    int arg2 = 0;
                    if (r2.getD() != null)
                        arg2 = r2.getD().getSize();
                    showAddFriendError(s, arg2);
                }
            }

            @Override
            public void onError(String msg) {
                // Failures only release the lock and show no message.
                requestPending = true;
            }

            @Override
            public void onNetDisconnect() {
                requestPending = true;
            }
        }

        /**
         * 删除用户
         */
        public void deleteFriend(int uid) {
            if (requestPending) {
                requestPending = false;
                netRequest.deleteFriend(uid, new DeleteFriendCallback());
            }
        }

        private class DeleteFriendCallback implements ResponseCallback2 {
            @Override
            public void onSucces(Object result) {
                // Every callback path resets requestPending; only status 1 removes the friend and
                // closes the page.
                requestPending = true;
                BaseEntity baseEntity = (BaseEntity) result;
                int status = baseEntity.s;
                if (status == 1) {
                    onFriendDeleted();
                } else if (status == 0) {
                    showSystemError();
                } else if (status < 0) {
                    showDeleteError(status);
                }
            }

            @Override
            public void onError(String msg) {
                requestPending = true;
            }

            @Override
            public void onNetDisconnect() {
                requestPending = true;
            }
        }

    }

    /**
     * 按钮点击事件
     *
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 备注
                case R.id.tv_set_notes:
                    openGemoEditor();
                    break;
                // 清空聊天记录
                case R.id.tv_clear_chatmsg:
                    confirmClearChat();
                    break;
                // 举报
                case R.id.tv_complain_people:
                    openReport();
                    break;
                case R.id.btn_comfirm:
                    onFriendButtonClick();
                    break;
            }
        }
    }

}
