/*
 * Shows a group invitation and lets the user either join the group or, if already a member, open
 * its group chat. The group id, invite code and inviter come from intent extras. onCreate requests
 * the group info, and its success fills the header, starts a member request and attaches the
 * button listener. The member request sets isJoined when the current user is listed, and the
 * button uses that flag to choose between joining with the invite code and opening the chat.
 */
package com.ralrenex.lorvinex.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.GroupMembers;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 群邀请
 */
public class GroupInvateActivity extends LorvinexBaseActivity {
    @Bind(R.id.iv_image)
    ImageView mImage;
    @Bind(R.id.tv_group_name)
    TextView mGroupName;
    @Bind(R.id.tv_num)
    TextView mNum;
    @Bind(R.id.tv_invate_content)
    TextView mInvateContent;
    @Bind(R.id.btn_join_group)
    Button mJoinGroupBtn;

    /**
     * Invite code sent to joinGroup; it is -1 when the GROUP_INVITE_CODE extra is absent.
     */
    private long mInviteCode;
    private String mWho;
    private long mGId;
    /**
     * Stays false until requestMembers finds the current user among the members; it decides what
     * the join button does.
     */
    private boolean isJoined;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invite;
    }

    @Override
    protected void initialize() {
        mInviteCode = getIntent().getLongExtra("GROUP_INVITE_CODE", -1);
        mWho = getIntent().getStringExtra("GROUP_INVITE_WHO");
        mGId = getIntent().getLongExtra("GROUP_ID", -1);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing GROUP_ID extra leaves mGId at -1, so no request is sent and the button never
        // gets a listener.
        if (mGId > 0) {
            requestGroupInfo();
        }
    }

    private void initListener() {
        mJoinGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJoined) {
                    gotoGroupChat();
                } else {
                    requestJoinGroup();
                }
            }
        });
    }

    /**
     * Null info is ignored. Otherwise it fills the header, then requests members and attaches the
     * listener, so the button does nothing until the group info has loaded.
     */
    private void initGroupView(GroupInfo g) {
        if (g != null) {
            ImageLoader.getInstance().displayImage(g.getIcon(), mImage);
            mGroupName.setText(g.getName());
            mInvateContent.setText(getString(R.string.invate_content, mWho));

            requestMembers();

            initListener();
        }
    }

    private void requestMembers() {
        GroupHttpManage.getInstance().getGroupMember(mGId, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object o, boolean isLocal) {
                // Cached results are skipped; only the network reply updates the count and
                // isJoined.
                if (isLocal) return;
                GroupMembers groupMembers = (GroupMembers) o;
                if (groupMembers.getS() < 1)
                    return;
                List<UserInfo> mData = groupMembers.getD().getData();
                // An empty or missing list returns early, leaving the count text unchanged and
                // isJoined false.
                if (mData == null || mData.size() == 0) return;
                int num = groupMembers.getD().getData() == null ? 0 : mData.size();
                // For example, three members show "3人".
                mNum.setText(num + "人");
                for (UserInfo info : mData) {
                    // Stops at the first entry whose id matches the logged-in user.
                    if (info.getId() == LorvinexConfig.getUserId()) {
                        isJoined = true;
                        return;
                    }
                }
            }
        });
    }

    private void gotoGroupInfo() {
        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("GROUP_ID", mGId);
        startActivity(intent);
    }

    private void gotoGroupChat() {
        // Finishes any group or one-to-one chat screen held in the application's activity map,
        // keyed by simple class name, before starting a group chat for mGId.
        if (application.getActivityMap().get(GroupChatActivity.class.getSimpleName()) != null) {
            application.getActivityMap().get(GroupChatActivity.class.getSimpleName()).finish();
        }
        if (application.getActivityMap().get(P2pChatActivity.class.getSimpleName()) != null) {
            application.getActivityMap().get(P2pChatActivity.class.getSimpleName()).finish();
        }
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("GROUP_ID", mGId);
        startActivity(intent);
    }

    private void requestJoinGroup() {
        // Clicks stay disabled until the request ends, and each callback below re-enables them, so
        // a second join cannot be sent meanwhile.
        mJoinGroupBtn.setClickable(false);
        GroupHttpManage.getInstance().joinGroup(mInviteCode, new OnHttpResponseListenerAdapter() {

            @Override
            public void onSucces(Object o, boolean isLocal) {
                mJoinGroupBtn.setClickable(true);
                BaseEntity baseEntity = (BaseEntity) o;
                // A status below 1 shows the server's error text; otherwise the chat opens and
                // this screen closes.
                if (baseEntity.getS() <1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    showMsg("已加入群组");
                    gotoGroupChat();
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                mJoinGroupBtn.setClickable(true);
            }

            @Override
            public void onNetDisconnect() {
                mJoinGroupBtn.setClickable(true);
            }
        });
    }


    private void requestGroupInfo() {
        // Each successful callback with data, whether local or not, calls initGroupView, which
        // sends another member request and sets a fresh listener.
        GroupHttpManage.getInstance().requestGroupInfo(mGId, null, new OnHttpResponseListenerAdapter() {

            @Override
            public void onSucces(Object o, boolean isLocal) {

                OtherGroupInfo groupInfo = (OtherGroupInfo) o;
                // Unlike the member and join handlers, only a status of exactly 1 counts as
                // success here.
                if (groupInfo.getS() != 1) {
                    showMsg(groupInfo.getErr_str());
                    return;
                }
                GroupInfo groupInfo1 = groupInfo.getD();
                if (groupInfo1 != null)
                    initGroupView(groupInfo1);
            }

        });

    }


}
