/*
 * Settings screen for one group, which is passed in the intent as a GroupInfo. initialize reads
 * the group and sets isOwner from role 2, and initView relies on both: it shows the stored notice
 * choice, the text for dismissing or leaving, and the pinned state, then registers the click
 * handlers. onClick routes row clicks to notice selection, pinning, clearing history, reporting
 * and leaving or dismissing. After a successful leave or dismiss request, the screen sets a result
 * code, deletes the local conversation, posts an unread-count event, drops the group from the
 * cached map and finishes. The IM conversation found in checkMessageTop is shared with
 * changeMessageTop.
 */
package com.ralrenex.lorvinex.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;
import com.ralrenex.lorvinex.userData.UserListDataActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 群设置
 */
public class GroupSetActivity extends LorvinexBaseActivity implements View.OnClickListener {

    /**
     * 传递 对象实体--- GroupInfo
     */
    public static final String EXTRA_GROUP_INFO = "EXTRA_GROUP_INFO";
    /**
     * Key under which the group's role value is passed to GroupMemberListActivity.
     */
    public static final String EXTRA_GROUP_ROLE = "EXTRA_GROUP_ROLE";

    /**
     * 消息提醒的选择结果
     */
    private static final int REQ_CODE_NOTICE = 1;

    /**
     * 返回的结果码
     */
    public static final int RES_CODE_EXIT = 10;
    /**
     * Set with setResult after the owner's dismiss request succeeds, while RES_CODE_EXIT is set
     * after a member's quit succeeds, so the caller can tell the two apart.
     */
    public static final int RES_CODE_DISMISS = 11;

    @Bind(R.id.tv_notice_state) TextView mNoticeState;
    @Bind(R.id.parent_notice) RelativeLayout mParentNotice;
    @Bind(R.id.tv_clear_messages) TextView mClearMessagesBtn;
    @Bind(R.id.tv_report) TextView mReportBtn;
    @Bind(R.id.btn_action) Button mBtnAction;
    @Bind(R.id.parent_message_top) RelativeLayout mParentMsgTop;
    @Bind(R.id.cb_message_top) CheckBox mMsgTopCheckBox;

    private GroupInfo mGroupInfo;
    /**
     * Set only in initialize, from role 2, and false when no group was passed. It decides the
     * button text, the dialog texts and which request is sent.
     */
    private boolean isOwner; //是否为群主

    /**
     * Found or created in checkMessageTop. If that failed it stays null, and toggling the pin then
     * only flips the checkbox.
     */
    private YWConversation mYWConversation;
    /**
     * Labels indexed by the stored notice type, so any stored or returned index must be below this
     * array's length.
     */
    public String[] mNoticeOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_set;
    }

    @Override
    protected void initialize() {
        // May be null. initView then skips all setup, so no click handler is registered and the
        // screen does nothing.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra(EXTRA_GROUP_INFO);
        mNoticeOptions = getResources().getStringArray(R.array.notice_options);
        if (mGroupInfo != null) {
            isOwner = mGroupInfo.getRole() == 2;
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        if (mGroupInfo != null) {
            // The key is "groupNoticeType" + user id + group id. onClickNotice reads it and
            // onActivityResult writes it, so all three places must build it the same way.
            mNoticeState.setText(mNoticeOptions[LorvinexConfig.getIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + mGroupInfo.getId())]);
            if (isOwner) {
                mBtnAction.setText("解散群组");
            } else {
                mBtnAction.setText("退出该群");
            }
            checkMessageTop();
            // Listeners are only attached when a group exists, because every handler dereferences
            // mGroupInfo.
            initListener();
        }
    }

    public void initListener() {
        mParentNotice.setOnClickListener(this);
        mClearMessagesBtn.setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
        mParentMsgTop.setOnClickListener(this);
    }

    private void checkMessageTop() {
        try {
            // Looks up the conversation by the group id as a string and, if none exists, creates a
            // tribe conversation. Any exception is swallowed, leaving the checkbox unchanged and
            // mYWConversation possibly null.
            mYWConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationByUserId(String.valueOf(mGroupInfo.getId()));
            if (mYWConversation == null) {
                mYWConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationCreater().createTribeConversation(mGroupInfo.getId());
            }
            if (mYWConversation != null) {
                mMsgTopCheckBox.setChecked(mYWConversation.isTop());
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_NOTICE:
                // The break happens only when the result code differs from
                // GROUP_SET_NOTICE_REQUEST_CODE and no data came back. A matching code, or any
                // data, leads to reading the index.
                if (resultCode != UserListDataActivity.GROUP_SET_NOTICE_REQUEST_CODE)
                    if (data == null)
                        break;
                // The index defaults to 0 when the extra is absent. It is shown and then stored
                // under the same per-user, per-group key that initView reads.
                int selectIndex = data.getIntExtra("result", 0);
                mNoticeState.setText(mNoticeOptions[selectIndex]);
                LorvinexConfig.setIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + mGroupInfo.getId(), selectIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 消息提醒
     */
    private void onClickNotice() {
        Intent intent = new Intent(GroupSetActivity.this, UserListDataActivity.class);
        intent.putExtra("selectIndex", LorvinexConfig.getIntByKey("groupNoticeType" + LorvinexConfig.getUserId() + mGroupInfo.getId()));
        // The flag carries the same constant that onActivityResult compares against the result
        // code.
        intent.putExtra("flag", UserListDataActivity.GROUP_SET_NOTICE_REQUEST_CODE);
        startActivityForResult(intent, REQ_CODE_NOTICE);
    }

    /**
     * 管理群成员
     */
    private void onClickMangeMembers() {
        Intent memberListIntent = new Intent(this, GroupMemberListActivity.class);
        // The member list receives the group id under "GROUP_ID" and the role under
        // EXTRA_GROUP_ROLE.
        memberListIntent.putExtra("GROUP_ID", mGroupInfo.getId());
        memberListIntent.putExtra(EXTRA_GROUP_ROLE, mGroupInfo.getRole());
        startActivity(memberListIntent);
    }

    /**
     * 清空聊天记录
     */
    private void onClickClearMessages() {
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认清空群聊天记录吗？");
        builder.setPositiveBtnColor(getResources().getColor(R.color.text_deep_content));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The conversation is looked up again instead of using mYWConversation. If it
                    // is null, the resulting exception is caught and printed, so nothing is
                    // deleted and the user sees no message.
                    YWConversation conversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getTribeConversation(mGroupInfo.getId());
                    conversation.getMessageLoader().deleteAllMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeBtnColor(getResources().getColor(R.color.text_shallow_content));
        builder.create().show();
    }

    /**
     * 举报
     */
    public void onClickReport() {
        Intent intent = new Intent(this, XyReportActivity.class);
        ReportUtil reportUtil = new ReportUtil();
        // The report screen receives a ReportUtil holding the group id and type 3, under the key
        // "arguments".
        reportUtil.setTribleId(mGroupInfo.getId());
        reportUtil.setType(3);
        intent.putExtra("arguments", reportUtil);
        startActivity(intent);

    }

    /**
     * 退出或解散群聊
     */
    public void onClickDismissOrExitGroup() {
        String title, message, positiveStr;
        // The owner gets the dismiss texts and everyone else gets the leave texts. isOwner also
        // picks the request sent when the positive button is pressed.
        if (isOwner) {
            title = "解散该群";
            message = "您将退出并解散该群，此操作不可撤销，确定解散吗？";
            positiveStr = "解散";
        } else {
            title = "退出该群";
            message = "您将退出该群，确定退出吗？";
            positiveStr = "退出";
        }

        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeBtnColor(getResources().getColor(R.color.text_shallow_content));
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveBtnColor(getResources().getColor(R.color.text_deep_content));
        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isOwner) {
                    // 解散
                    requestDismissGroup();
                } else {
                    // 退出
                    requestExitGroup();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 解散群
     */
    private void requestDismissGroup() {
        // The progress dialog is shown before the request and cancelled in each of the three
        // callbacks, so every outcome closes it.
        progressDialog.DialogCreate();
        GroupHttpManage.getInstance().dissolveGroup(mGroupInfo.getId(), new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                BaseEntity baseEntity = (BaseEntity) response;
                // s == 1 means success. Any other value shows the server's error string and keeps
                // the screen open.
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    Intent resultIntent = new Intent();
                    // setResult is called before finish, so the caller receives RES_CODE_DISMISS.
                    // The conversation, unread event and cached map entry are then updated so that
                    // other screens stop showing the group.
                    setResult(RES_CODE_DISMISS, resultIntent);
                    removeGroupConversation();
                    EventBus.getDefault().post(new TotleUnreadEventMessage());
                    Map<Long, GroupInfo> groupInfoMap = UserHelper.getGroupMap();
                    if (groupInfoMap != null) {
                        // The cached map is keyed by the group id as a Long. A missing map is
                        // skipped.
                        groupInfoMap.remove(mGroupInfo.getId());
                    }
                    GroupSetActivity.this.finish();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.cancel();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.cancel();
            }
        });
    }

    /**
     * 退出群
     */
    private void requestExitGroup() {
        progressDialog.DialogCreate();
        GroupHttpManage.getInstance().quitGroup(mGroupInfo.getId(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                BaseEntity baseEntity = (BaseEntity) response;
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    Intent intent = new Intent();
                    // Same success path as dismissal, except that the caller receives
                    // RES_CODE_EXIT.
                    setResult(RES_CODE_EXIT, intent);
                    removeGroupConversation();
                    EventBus.getDefault().post(new TotleUnreadEventMessage());
                    Map<Long, GroupInfo> groupInfoMap = UserHelper.getGroupMap();
                    if (groupInfoMap != null) {
                        groupInfoMap.remove(mGroupInfo.getId());
                    }
                    GroupSetActivity.this.finish();
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.cancel();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.cancel();
            }
        });
    }

    /**
     * 在消息列表删除群会话
     */
    private void removeGroupConversation() {
        // Each step is null-checked. Without an IM core or conversation service, no conversation
        // is removed and nothing is reported.
        final YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
        IYWConversationService conversationService = null;
        if (imCore != null)
            conversationService = imCore.getConversationService();
        YWConversation ywConversation;
        if (conversationService != null) {
            ywConversation = conversationService.getTribeConversation(mGroupInfo.getId());
            conversationService.deleteConversation(ywConversation);
        }
    }

    private void changeMessageTop() {
        // The click lands on the parent row, so the checkbox is flipped first and its new state
        // decides between pinning and unpinning.
        mMsgTopCheckBox.setChecked(!mMsgTopCheckBox.isChecked());
        if (mYWConversation != null)
            if (mMsgTopCheckBox.isChecked()) {
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().setTopConversation(mYWConversation);
            } else {
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeTopConversation(mYWConversation);
            }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views not listed here fall through and are ignored.
        switch (v.getId()) {
            case R.id.parent_notice:
                onClickNotice();
                break;
            case R.id.parent_message_top:
                changeMessageTop();
                break;
            case R.id.tv_clear_messages:
                onClickClearMessages();
                break;
            case R.id.tv_report:
                onClickReport();
                break;
            case R.id.btn_action:
                onClickDismissOrExitGroup();
                break;
        }
    }

}
