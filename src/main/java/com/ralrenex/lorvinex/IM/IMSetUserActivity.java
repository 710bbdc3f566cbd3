/*
 * Runs the settings screen for a one-to-one chat partner, whose UserInfo arrives in the launching
 * intent. refreshUI fills the header, the friend button and the pinned state, then asks the server
 * for the blocking relationship. initListener wires the click targets, which onClick dispatches by
 * view id. Each action either calls UserHttpManage and updates local state in its callback, or
 * starts another screen whose result comes back through onActivityResult. Request code 61703 is
 * shared by the add-friend and remark screens and split by result code.
 */
package com.ralrenex.lorvinex.IM;

import android.content.ClipboardManager;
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
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.group.CreateOrInviteGroupActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;
import com.ralrenex.lorvinex.userData.SetGemoActivity;
import com.ralrenex.lorvinex.userData.UserChangeDataActivity;

import java.util.HashMap;

/**
 * 点对点聊天   右侧的选项
 */
public class IMSetUserActivity extends LorvinexBaseActivity implements View.OnClickListener {

    /**
     * This is a result code, not a request code: addFriend hands it to
     * ChangeDataInfo.setResultCode, and onActivityResult matches it inside the 61703 branch.
     */
    private final static int RES_CODE_ADD_FRIEND = 1;
    /**
     * Request codes are matched in onActivityResult, so they must stay distinct from each other
     * and from 61703.
     */
    private static final int REQ_CODE_REPORR = 2;//举报
    private static final int REQ_CODE_SHARE = 3;//分享

    /**
     * The chat partner is read from the intent in initialize; nearly every method dereferences it
     * and uses its id, so it is assumed non-null.
     */
    private UserInfo mUserInfo;
    @Bind(R.id.tv_name)
    TextView mName;
    @Bind(R.id.iv_header)
    ImageView mHeader;
    @Bind(R.id.iv_create_group)
    ImageView mStartGroupChatBtn;
    @Bind(R.id.tv_clear_chatmsg)
    TextView mClearMessageBtn;
    @Bind(R.id.group_mask_people)
    RelativeLayout mParentMaskPeople;
    @Bind(R.id.cb_mask_people)
    CheckBox mMaskPeopleCheckBox;
    @Bind(R.id.parent_message_top)
    RelativeLayout mParentMsgTop;
    @Bind(R.id.cb_message_top)
    CheckBox mMsgTopCheckBox;
    @Bind(R.id.tv_complain_people)
    TextView mComplainPeopleBtn;
    @Bind(R.id.btn_del_friend)
    Button mDelFriendBtn;
    @Bind(R.id.tv_set_notes)
    TextView mSetGemoBtn;
    @Bind(R.id.shareLayout)
    LinearLayout mShareBtn;

    /**
     * Built in initialize with a listener whose callback is empty, so share outcomes reported
     * through it are ignored.
     */
    private ShareUntil shareUntil;
    /**
     * Holds the last server-confirmed blocking state, while the checkbox may run ahead of it
     * during a pending request; failures restore the checkbox from this value.
     */
    private boolean isBlackContact;//是否是黑名单
    /**
     * Set from the relationship response's attention flag; false when the response has no D part.
     */
    private boolean isWatch;//是否关注
    /**
     * Assigned by checkMessageTop; stays null if no conversation exists or the lookup throws, and
     * changeMessageTop then only flips the checkbox.
     */
    private YWConversation mYWConversation;
    /**
     * Filled only when the avatar finishes loading, so a share started before that passes null to
     * WXShare.
     */
    private Bitmap shareBitmap;//头像bitmap

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imset_user;
    }

    @Override
    protected void initialize() {
        // The key must match the caller's key exactly, including its trailing space; createGroup
        // forwards the user with the same key.
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO ");
        // The callback ignores its argument, so nothing happens here after a share completes.
        shareUntil = new ShareUntil(this, new ShareUntil.ShareLister() {
            @Override
            public void Share(int shareber) {
            }
        });
    }

    @Override
    protected void initView() {
        // Binds every @Bind field; any view access before this would hit null fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refreshUI and initListener read mUserInfo and the bound views, which must already be set
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);
        refreshUI();
        initListener();
    }

    /******************************* 清空聊天记录   好友其他选项等 *************************/
    // 刷新UI
    private void refreshUI() {
        // The image loads asynchronously, and the completion callback keeps the bitmap so the
        // share methods can attach it.
        ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHeader, LorviNexApplication.getInstanse().getDisPlayOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                shareBitmap = bitmap;
            }
        });
        // Both the id and the nickname go to UserHelper.getFriendGemo; the remark result in
        // onActivityResult repeats this call to refresh the name.
        mName.setText(UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname()));

        // 是否是好友
        setFriendBtn();
        // Group creation and remarks apply only to friends, so both controls are hidden for
        // non-friends.
        if (!checkIsFriend()) {
            mStartGroupChatBtn.setVisibility(View.GONE);
            mSetGemoBtn.setVisibility(View.GONE);
        } else {
            mStartGroupChatBtn.setVisibility(View.VISIBLE);
            mSetGemoBtn.setVisibility(View.VISIBLE);
        }

        // 消息置顶
        checkMessageTop();

        // 拉黑状态 是否关注
        requestCheckRelationship();
    }

    // 是否是好友
    private void setFriendBtn() {
        // Label and background follow the friend map at refresh time; onClick checks the map again
        // when tapped, so the action matches the current state even if the label is stale.
        if (checkIsFriend()) {
            mDelFriendBtn.setText("删除好友");
            mDelFriendBtn.setBackgroundResource(R.drawable.delete_btn_selector);
        }
        else {
            mDelFriendBtn.setText("加为好友");
            mDelFriendBtn.setBackgroundResource(R.drawable.register_btn_selector);
        }
    }

    // 是否为置顶消息
    private void checkMessageTop() {
        // Any exception from the IM core lookup is swallowed; the checkbox then keeps its default
        // and mYWConversation keeps its earlier value.
        try {
            mYWConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationByUserId(String.valueOf(mUserInfo.getId()));
            if (mYWConversation != null) {
                mMsgTopCheckBox.setChecked(mYWConversation.isTop());
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * The blocking row is left out on purpose and is wired only after the server state is known.
     */
    private void initListener() {
        mHeader.setOnClickListener(this);
        mStartGroupChatBtn.setOnClickListener(this);
        mClearMessageBtn.setOnClickListener(this);
        mComplainPeopleBtn.setOnClickListener(this);
        mDelFriendBtn.setOnClickListener(this);
        mSetGemoBtn.setOnClickListener(this);
        mParentMsgTop.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    // 检测是否是好友
    private boolean checkIsFriend() {
        // The map is keyed by boxed user id; a null map or a missing entry both count as not a
        // friend.
        HashMap<Integer, Friend> friendMap = UserHelper.getFriendMap();

        if (friendMap != null && friendMap.get(mUserInfo.getId()) != null) {
            return true;
        }
        return false;
    }

    // 联系人 是否在黑名单
    private void requestCheckRelationship() {
        // Only onSucces is overridden, so on a network failure the checkbox stays unchecked and
        // the blocking row never becomes clickable.
        UserHttpManage.getInstance().checkRelationship(mUserInfo.getId(), null, new OnHttpResponseListenerAdapter() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                CheckRelationship relationship = (CheckRelationship) response;
                // Any status of 1 or more is treated as success; if D is null, both the block and
                // the watch flags become false.
                if (relationship.getS() >= 1) {
                    isBlackContact = (relationship.getD() != null && relationship.getD().getIsForbin() == 1);
                    mMaskPeopleCheckBox.setChecked(isBlackContact);
                    isWatch = (relationship.getD() != null && relationship.getD().getIsAttention() == 1);
                    // 拿到状态后才设置监听
                    mParentMaskPeople.setOnClickListener(IMSetUserActivity.this);
                    // 本地黑名单与服务器不一致时同步本地黑名单
                    if (YWIMCoreHelper.checkInBlackContact(mUserInfo.getId()) != isBlackContact) {
                        if (isBlackContact) {
                            YWIMCoreHelper.addBlackContact(mUserInfo.getId());
                        }
                        else {
                            YWIMCoreHelper.removeBlackContact(mUserInfo.getId());
                        }
                    }
                }
            }

        });
    }

    // 创建群聊
    private void createGroup() {
        // The flag tells the target screen to create a group rather than invite, and the current
        // partner is passed along under the same key initialize reads.
        Intent intent = new Intent(this, CreateOrInviteGroupActivity.class);
        intent.putExtra("CREATE_GROUP", true);// 为创建群标志
        intent.putExtra("USER_INFO ", mUserInfo);
        startActivity(intent);
    }

    // 清空聊天记录
    private void clearMessages() {
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认清空聊天记录吗？");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The IM core may be null; then no conversation is found, nothing is deleted and
                // no result is set.
                YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
                YWConversation conversation = null;
                if (imCore != null) {
                    conversation = imCore.getConversationService().getConversationByUserId(String.valueOf(mUserInfo.getId()));
                }
                // 清空聊天记录
                if (conversation != null) {
                    conversation.getMessageLoader().deleteAllMessage();
                    Intent intent = new Intent();
                    intent.putExtra("CLEAR_MSG", true);
                    // The caller receives RESULT_OK with CLEAR_MSG only when messages were
                    // actually deleted.
                    setResult(RESULT_OK, intent);
                }
            }
        });
        builder.create().show();
    }

    // 改变联系人是否在黑名单状态
    private void changeBlackContact() {
        // The checkbox toggles immediately; requestSerUserBlackContact either confirms the change
        // or restores it from isBlackContact.
        mMaskPeopleCheckBox.setChecked(!mMaskPeopleCheckBox.isChecked());
        requestSerUserBlackContact();
    }

    // 改  把用户加到 黑名单中或不在黑名单中 状态
    private void requestSerUserBlackContact() {
        // Only the id is sent and success flips the local flag, so the call acts as a toggle.
        // Example: isBlackContact is false, a tap checks the box; status 1 sets the flag to true
        // and adds the local block entry, while any other status unchecks the box and shows the
        // error.
        UserHttpManage.getInstance().setUserForbin(mUserInfo.getId(), new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                NoticeRespone noticeRespone = (NoticeRespone) response;
                if (noticeRespone.getS() != 1) {
                    mMaskPeopleCheckBox.setChecked(isBlackContact);
                    showMsg(noticeRespone.getErr_str());
                }
                else {// 成功 然后更改黑名单状态
                    isBlackContact = !isBlackContact;
                    mMaskPeopleCheckBox.setChecked(isBlackContact);
                    if (isBlackContact) {
                        YWIMCoreHelper.addBlackContact(mUserInfo.getId());
                    }
                    else {
                        YWIMCoreHelper.removeBlackContact(mUserInfo.getId());
                    }
                }
            }
        });
    }

    // 改变消息是否置顶
    private void changeMessageTop() {
        // The checkbox flips first and its new state decides whether the conversation is pinned or
        // unpinned.
        mMsgTopCheckBox.setChecked(!mMsgTopCheckBox.isChecked());
        if (mYWConversation != null) {
            if (mMsgTopCheckBox.isChecked()) {
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().setTopConversation(mYWConversation);
            }
            else {
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeTopConversation(mYWConversation);
            }
        }
    }

    // 投诉
    private void complain() {
        // The report screen gets type 1 with the user's id and angel flag; its result returns
        // under REQ_CODE_REPORR and may mark the user as blocked.
        Intent intent = new Intent(this, XyReportActivity.class);
        ReportUtil util = new ReportUtil();
        util.setType(1);
        util.setId(mUserInfo.getId());
        util.setIsAngel(mUserInfo.getIs_angel());
        intent.putExtra("arguments", util);
        startActivityForResult(intent, REQ_CODE_REPORR);
    }

    // 转到用户资料
    private void gotoUserData() {
        // The profile screen receives only the numeric user id.
        Intent intent = new Intent(this, OtherDataActivity.class);
        int uid = mUserInfo.getId();
        intent.putExtra("userId", uid);
        startActivity(intent);
    }

    // 添加好友
    private void addFriend() {
        // Reuses the generic edit screen for the request note; the default text is prefixed with
        // the signed-in user's nickname from LorvinexConfig.
        UserChangeDataActivity.ChangeDataInfo signChangeDataInfo = new UserChangeDataActivity.ChangeDataInfo();
        signChangeDataInfo.setTitle("添加好友");
        signChangeDataInfo.setEditTitle("附加信息");
        signChangeDataInfo.setResultCode(RES_CODE_ADD_FRIEND);
        signChangeDataInfo.setEditValue("我是" + LorvinexConfig.getUserInfo().getNickname());
        signChangeDataInfo.setSignLine(false);
        Intent intent = new Intent(this, UserChangeDataActivity.class);
        intent.putExtra("changeInfo", signChangeDataInfo);
        // Shares request code 61703 with setGrmo; onActivityResult distinguishes them by result
        // code.
        startActivityForResult(intent, 61703);
    }

    // 请求添加好友
    private void requestAddFriend(String reason) {
        // Network errors and disconnects are ignored; only a response produces a message.
        UserHttpManage.getInstance().addFriend(mUserInfo.getId(), reason, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                }
                else {
                    showMsg("请求已发给对方，等待验证");
                }
            }

            @Override
            public void onNetDisconnect() {

            }

            @Override
            public void onError(String error) {

            }

        });
    }

    // 删除好友
    private void delFriend() {
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除该好友吗？");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reauestDelFriend();
            }
        });
        builder.create().show();
    }

    // 请求删除好友
    private void reauestDelFriend() {
        // Disabling the button blocks duplicate delete requests; every callback, success or
        // failure, enables it again.
        mDelFriendBtn.setClickable(false);
        UserHttpManage.getInstance().deleteFriend(mUserInfo.getId(), new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                mDelFriendBtn.setClickable(true);
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                }
                else {// 删除好友成功
                    // 本地删除好友
                    HashMap<Integer, Friend> map = UserHelper.getFriendMap();
                    if (map != null && map.size() > 0) {
                        map.remove(mUserInfo.getId());
                    }
                    // The screen closes only after a successful delete; on an error status it
                    // stays open and shows the server message.
                    finish();
                }
            }

            @Override
            public void onNetDisconnect() {
                mDelFriendBtn.setClickable(true);
            }

            @Override
            public void onError(String error) {
                mDelFriendBtn.setClickable(true);
            }

        });
    }

    // 添加备注
    private void setGrmo() {
        Intent intent = new Intent(this, SetGemoActivity.class);
        // The remark screen is pre-filled with the name currently shown, computed the same way as
        // in refreshUI.
        String gemo = UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname());
        intent.putExtra("USER_GEMO", gemo);
        intent.putExtra("USER_ID", mUserInfo.getId());
        startActivityForResult(intent, 61703);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_REPORR:// 返回黑名单
                // Only a true isForbin changes state; false or a missing extra leaves the blocking
                // state as it was.
                if (resultCode == XyReportActivity.RESULT_CODE && data != null) {
                    boolean isForbin = data.getBooleanExtra("isForbin", false);
                    if (isForbin) {
                        mMaskPeopleCheckBox.setChecked(true);
                        isBlackContact = true;
                    }
                }
                break;
            case REQ_CODE_SHARE:// 分享
                if (resultCode == ShareActivity.REUCLT_SUCCESS) {
                    if (data != null) {
                        // A missing type defaults to one-to-one. In that case the recipient id is
                        // read as a string; for a group it is read as a long, defaulting to 0.
                        int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
                        if (type == ShareActivity.P2P_TYPE) {// 好友
                            String uid = data.getStringExtra("RESULT_ID");
                            YWIMCoreHelper.sendP2pMessage(uid, makeUserCardMessage(true));
                        }
                        else {//群组
                            long id = data.getLongExtra("RESULT_ID", 0);
                            YWIMCoreHelper.sendGroupMessage(id, makeUserCardMessage(false));
                        }
                        // The confirmation appears as soon as the message is handed to the helper.
                        showMsg("已发送");
                    }
                }
                break;
            case 61703:
                // Both screens opened with 61703 are told apart here by the result code they
                // return.
                switch (resultCode) {
                    case RES_CODE_ADD_FRIEND:// 添加好友
                        if (data != null) {
                            String resultValue = data.getStringExtra("resultValue");
                            // A null or empty note is sent as an empty string.
                            if (TextUtils.isEmpty(resultValue)) {
                                resultValue = "";
                            }
                            requestAddFriend(resultValue);
                        }
                        break;
                    case SetGemoActivity.RES_CODE_SET_GEMO:// 备注
                        // The remark is read again from UserHelper and stored on mUserInfo, so
                        // later uses of the user info carry the new remark.
                        String gemo = UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname());
                        mUserInfo.setGemo(gemo);
                        mName.setText(mUserInfo.getGemo());
                        break;
                }
                break;
        }
    }

    /******************************* 用户卡片 *************************/
    private YWMessage makeUserCardMessage(boolean p2p) {
        // The card carries the user's id, avatar, nickname and signature; pack() runs after those
        // setters, so its output written into content includes them.
        UserCardMessageBody messageBody = new UserCardMessageBody();
        messageBody.setUid(mUserInfo.getId());
        messageBody.setAvatar(mUserInfo.getAvatar());
        messageBody.setNickName(mUserInfo.getNickname());
        messageBody.setDescription(mUserInfo.getSign());
        messageBody.setContent(messageBody.pack());
        // A one-to-one card and a group card are built by different channel factories, chosen by
        // the p2p flag.
        return p2p ? YWMessageChannel.createCustomMessage(messageBody) : YWMessageChannel.createTribeCustomMessage(messageBody);
    }

    /******************************* 分享 *************************/
    // 分享链接
    public final static String SHARE_URL = "http://html.share-site.example/index.php?c=server&a=index&uid=";

    // 分享menu
    private void showShareMenu() {
        // Offers six targets; every branch is followed by dismiss, so the menu closes after any
        // choice.
        final GridShareMenu menu = new GridShareMenu(this);
        ShareTarget[] shares = new ShareTarget[] {
                                                  ShareTarget.weixin_friend,
                                                  ShareTarget.weixin_friend_circle,
                                                  ShareTarget.XY_friend,
                                                  ShareTarget.XY_qq,
                                                  ShareTarget.weibo,
                                                  ShareTarget.copy_link
        };
        menu.addShareTarget(shares);
        menu.setOnMenuItemClickListener(new GridShareMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClickListener(ShareTarget target) {
                switch (target) {
                    case weixin_friend:
                        shareToWeixinFriend();
                        break;
                    case weixin_friend_circle:
                        shareToWeixinCircle();
                        break;
                    case XY_friend:
                        shareToXYFriend();
                        break;
                    case XY_qq:
                        shareToXYqq();
                        break;
                    case weibo:
                        shareToWeibo();
                        break;
                    case copy_link: {
                        // The copied text is the same per-user link the other share targets use.
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setText(SHARE_URL + mUserInfo.getId());
                        showMsg("复制成功");
                        break;
                    }
                    default:
                        break;
                }
                menu.dismiss();
            }
        });
        menu.create();
        menu.show();
    }

    // 分享到微信好友
    private void shareToWeixinFriend() {
        // The boolean picks the destination: false here for a friend, true in shareToWeixinCircle
        // for the circle; all other arguments are identical.
        shareUntil.WXShare(shareBitmap, false, mUserInfo.getSign(), SHARE_URL + mUserInfo.getId(),
                           mUserInfo.getNickname());
    }

    // 分享到微信朋友圈
    private void shareToWeixinCircle() {
        shareUntil.WXShare(shareBitmap, true, mUserInfo.getSign(), SHARE_URL + mUserInfo.getId(),
                           mUserInfo.getNickname());
    }

    // 分享到相约好友
    private void shareToXYFriend() {
        // ShareActivity lets the user pick a friend or group; the choice returns under
        // REQ_CODE_SHARE, where the user card is built and sent.
        Intent intent = new Intent(this, ShareActivity.class);
        startActivityForResult(intent, REQ_CODE_SHARE);
    }

    // 分享到相约QQ
    private void shareToXYqq() {
        // 转到编辑相约qq页面
        Intent intent = new Intent(this, EditQQActivity.class);
        // The edit screen receives flag value 5 and the full user info, with no result expected.
        intent.putExtra("editFlag", 5);
        intent.putExtra("userInfo", mUserInfo);
        startActivity(intent);
    }

    // 分享到微博
    private void shareToWeibo() {
        // The avatar URL gets a fixed suffix appended before it is passed to the weibo share
        // together with the signature, link and nickname.
        shareUntil.SinalShare(mUserInfo.getSign(), mUserInfo.getAvatar() + "@200w_200h_1",
                              SHARE_URL + mUserInfo.getId(), mUserInfo.getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_notes:// 备注
                setGrmo();
                break;
            case R.id.shareLayout:// 分享
                showShareMenu();
                break;
            case R.id.tv_clear_chatmsg:// 清空聊天记录
                clearMessages();
                break;
            case R.id.group_mask_people:// 拉黑联系人
                changeBlackContact();
                break;
            case R.id.tv_complain_people:// 投诉
                complain();
                break;
            case R.id.parent_message_top:// 置顶消息
                changeMessageTop();
                break;
            case R.id.parent_header:
                gotoUserData();
                break;
            case R.id.iv_header:
                gotoUserData();
                break;
            case R.id.iv_create_group:// 创建群聊
                createGroup();
                break;
            case R.id.btn_del_friend:// 删除好友 加为好友
                // Friendship is checked again at tap time rather than taken from the button label.
                if (checkIsFriend()) {// 是好友则删除好友
                    delFriend();
                }
                else {// 加为好友
                    addFriend();
                }
                break;
        }
    }
}
