/*
 * Shows and edits the settings of one chat group, whose id comes in the "GROUP_ID" extra. On
 * create, a GroupInfo saved in the instance state is redrawn directly; otherwise requestGroupInfo
 * fetches it, sets the owner flag from its role and calls refreshUI, which fills the member grid,
 * name, notice and three switches and then attaches the click and check listeners. Edits happen in
 * other activities started for a result; onActivityResult writes their returned values into
 * mGroupInfo or mMembers and calls refreshUI again. Quitting or dismissing goes through a confirm
 * dialog and a network call, and on success sets a result code for the caller and finishes.
 */
package com.ralrenex.lorvinex.group;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.sql.GroupInfoModel;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoActivity2 extends LorvinexBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide how
     * the returned Intent is read.
     */
    private final static int REQ_CODE_ADD_MEMBERS =1;
    private final static int REQ_CODE_DEL_MEMBERS =2;
    private final static int REQ_CODE_EDIT_GROUP_BASIC =3;
    private  final static int REQ_GROUP_MEMBERS =4;
    /**
     * Result codes set for the caller just before finish: RES_CODE_EXIT after a member quits,
     * RES_CODE_DISMISS after the owner dissolves the group.
     */
    public final static int RES_CODE_EXIT=10;
    public final static int RES_CODE_DISMISS =11;
    /**
     * Stays 0 when the extra is missing, and onCreate only asks the server for data when the id is
     * positive.
     */
    private long mGid  = 0;
    /**
     * Set by initRole; it adds the delete tile to the member grid and switches the exit dialog to
     * dismiss wording and the dismiss request.
     */
    private boolean isOwner;
    /**
     * Conversation for this group held by the IM service; found or created in checkMessageTop and
     * used by the pin switch, and stays null if that lookup throws.
     */
    private YWConversation mYWConversation;
    @Bind(R.id.tv_name)
    TextView mGroupName;
    @Bind(R.id.tv_notice)
    TextView mNotice;
    @Bind(R.id.tv_notice_empty)
    TextView mNoticeEmpty;
    @Bind(R.id.tv_my_nickname)
    TextView mMyNickname;
    @Bind(R.id.cb_conversation_top)
    CheckBox mCbConversationTop;
    @Bind(R.id.cb_msg_not_notify)
    CheckBox mCbMsgNotNotify;
    @Bind(R.id.cb_show_nickname)
    CheckBox mCbShowNickname;
    @Bind(R.id.tv_clear_msg)
    TextView  mClearMsg ;
    @Bind(R.id.btn_exit)
    Button mExitBtn;
    @Bind(R.id.parent_notice)
    View mParentNotice;
    @Bind(R.id.parent_members_num)
    View mParentMembersNum;
    @Bind(R.id.parent_name)
    View mParentGroupName;
    @Bind(R.id.parent_qrcode)
    View mParentQrcode;
    @Bind(R.id.parent_my_nickname)
    View mParentMyNickname;

    // 群成员
    @Bind(R.id.parent_members_container)
    LinearLayout mMembersContainer;
    @Bind(R.id.tv_totle_num)
    TextView mTotleNum;

    /**
     * Members drawn in the grid; onActivityResult appends to it or removes from it, then redraws.
     */
    private  List<UserInfo> mMembers = new ArrayList<>();
    /**
     * Null until a server reply or a restored instance sets it; nearly every handler reads it,
     * which is why listeners are only attached from refreshUI.
     */
    private GroupInfo mGroupInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_groupinfo2;
    }

    @Override
    protected void initialize() {
        // getLongExtra returns the default 0 when the extra is absent.
        mGid = getIntent().getLongExtra("GROUP_ID", 0);
    }

    @Override
    protected void initView() {
        // Binds the @Bind fields; it must run before refreshUI or any listener touches them.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance with a saved GroupInfo rebuilds the UI from it and sends no network
        // request.
        if(savedInstanceState!=null){
            mGroupInfo  = (GroupInfo) savedInstanceState.getSerializable(KEY_SAVE_INSTANCE_GROUP_INFO);
        }
        if(mGroupInfo!=null){
            refreshUI();
        }else  if(mGid>0){
            requestGroupInfo();
        }
    }

    private final static String KEY_SAVE_INSTANCE_GROUP_INFO="SAVE_GROUP_INFO";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current group info, possibly null, so a recreated activity can redraw without
        // a new request.
        outState.putSerializable(KEY_SAVE_INSTANCE_GROUP_INFO,mGroupInfo);
    }

    /**
     * Called only from refreshUI, so no click or switch handler can run before mGroupInfo is set;
     * later calls just replace the same listener on each view.
     */
    private void initListener (){
         mParentMembersNum.setOnClickListener(this);
        mParentGroupName.setOnClickListener(this);
        mParentQrcode.setOnClickListener(this);
        mParentNotice.setOnClickListener(this);
        mParentMyNickname.setOnClickListener(this);

        mClearMsg.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);

        mCbMsgNotNotify.setOnCheckedChangeListener(this);
        mCbConversationTop.setOnCheckedChangeListener(this);
        mCbShowNickname.setOnCheckedChangeListener(this);
    }

    /**
     * 请求群信息
     */
    public void requestGroupInfo() {
        // The reply is cast to OtherGroupInfo, where s equal to 1 means success and anything else
        // shows err_str and leaves the screen unchanged.
        GroupHttpManage.getInstance().requestGroupInfo(mGid, null,new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                OtherGroupInfo otherGroupInfo = (OtherGroupInfo) response;
                if(otherGroupInfo.getS()!=1){
                    showMsg(otherGroupInfo.getErr_str());
                }else{
                    GroupInfo  groupInfo = otherGroupInfo.getD();
                    if(groupInfo!=null) {
                        mGroupInfo = groupInfo;
                        // The id is set from mGid because later code keys the conversation, notify
                        // and nickname settings, and every request on mGroupInfo.getId().
                        mGroupInfo.setId(mGid);
                        // Role must be known before refreshUI, since addMembers counts the delete
                        // tile only for owners.
                        initRole();
                        refreshUI();

                        // If a stored row exists for this id, the fresh info is passed with it to
                        // equalsValues; any exception there is printed and ignored so the screen
                        // still shows.
                        GroupInfoModel groupInfoModel = new GroupInfoModel(GroupInfoActivity2.this);
                        ContentValues values = groupInfoModel.select(mGid);
                        if(values!=null){
                            try {
                                groupInfoModel.equalsValues(groupInfo,values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a live reply is written through setGroupInfoItem, so data that came
                        // from cache is not stored again.
                        if(!isCache){
                            UserCententManager.setGroupInfoItem(mGid, GroupInfoModel.decodeContentValues(groupInfo));
                        }
                    }
                }
            }
        });
    }

    private void initRole() {
        // Any role value other than 2 counts as a non-owner.
        if(mGroupInfo.getRole()== 2){ // 群主
            isOwner=true;
        }else{
            isOwner=false;
        }
    }

    private  void refreshUI (){
        // With an empty member list addMembers returns at once, leaving the grid as it was.
        addMembers(mMembers);
        // The total shown is join_num from the server, not the size of mMembers.
        mTotleNum.setText("全部群成员（"+mGroupInfo.getJoin_num()+"）");
        mGroupName.setText(mGroupInfo.getName());
        initNotice ();

        // 群通知
        mCbMsgNotNotify.setChecked(!LorvinexConfig.isGroupNotify(LorvinexConfig.getUserId(), mGroupInfo.getId()));
        mCbShowNickname.setChecked(LorvinexConfig.isGroupChatShowNickname ( LorvinexConfig.getUserId(), mGroupInfo.getId()));
        // Both switches are set before initListener runs, so on the first refresh the initial
        // values do not pass back through onCheckedChanged.
        checkMessageTop();
        initListener();
    }

    private void checkMessageTop() {

        try {
            // Looks the conversation up by the group id as a string and creates a group
            // conversation when none exists; any exception is swallowed and the pin switch keeps
            // its state.
            mYWConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationByUserId( String.valueOf( mGroupInfo.getId()));
            if (mYWConversation == null) {
                mYWConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationCreater().createTribeConversation(mGroupInfo.getId());
            }// 消息置顶
            if (mYWConversation != null) {
                mCbConversationTop.setChecked(mYWConversation.isTop());
            }
        } catch (Exception e) {

        }

    }

    /**
     * 初始化展示群公告
     */
    private void initNotice (){
        String notice = mGroupInfo.getNotice();
        // TextUtils.isEmpty is true for null and for "", so both show the "未设置" placeholder.
        if(TextUtils.isEmpty(notice)){
            mNoticeEmpty.setVisibility(View.VISIBLE);
            mNotice.setVisibility(View.GONE);
            mNoticeEmpty.setText("未设置");
        }else {
            mNoticeEmpty.setVisibility(View.GONE);
            mNotice.setVisibility(View.VISIBLE);
            mNotice.setText(notice);
            // With a notice present, the row gets vertical padding, the subtitle moves to the top,
            // and the notice text is placed below it with a top margin, all sized by the same
            // dimen.
            ViewGroup parent =  (ViewGroup) mNotice.getParent();
            int topbottom = getResources().getDimensionPixelOffset(R.dimen.signin_headimg_margin);
            parent.setPadding(parent.getPaddingLeft(),topbottom,parent.getPaddingRight(),topbottom);
            View subtext = parent.findViewById(R.id.tv_notice_subtext);
            // 修改布局格式。
            RelativeLayout.LayoutParams subText_params = (RelativeLayout.LayoutParams) subtext.getLayoutParams();
            RelativeLayout.LayoutParams notice_params = (RelativeLayout.LayoutParams) mNotice.getLayoutParams();
            subText_params.removeRule(RelativeLayout.CENTER_VERTICAL);
            subText_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            notice_params.addRule(RelativeLayout.BELOW,subtext.getId());
            notice_params.topMargin=topbottom;
            mNotice.setPadding(topbottom,0,topbottom,0);
        }
    }

    /**
     * 清空所有群成员
     */
    private void clearAllMemberView() {
        // Each row's children are removed before the rows themselves are detached from the
        // container.
        for(int i=0;i<mMembersContainer.getChildCount();i++){
            ViewGroup row = (ViewGroup) mMembersContainer.getChildAt(i);
            row.removeAllViews();
        }
        mMembersContainer.removeAllViews();
    }

    /**
     * 添加
     * @param members
     */
    private void addMembers ( List<UserInfo> members){
        // Null or empty input draws nothing and keeps any existing rows.
        if(members==null||members.size()==0){
            return;
        }
        // Old rows are cleared first so repeated refreshes do not stack grids.
        if(mMembersContainer.getChildCount()>0){
            clearAllMemberView();
        }
        // One add tile follows the members, plus a delete tile for owners; for example 5 members
        // and an owner give 7 items.
        int itemNum = members.size()+ (isOwner?2:1);
        List<MemberItem> mMemberItems = new ArrayList<>();

        // Indices below members.size() are joined members, index size is the add tile, and index
        // size+1 exists only for owners and becomes the delete tile.
        for(int i=0;i<itemNum;i++){
            if(i-members.size()==0){
                mMemberItems.add(new MemberItem(MemberItem.TYPE_ADD_MEMBER,null));
            }else if(i-members.size()==1){
                if(isOwner){
                    mMemberItems.add(new MemberItem(MemberItem.TYPE_DELETE_MEMBER,null));
                }else{
                    mMemberItems.add(new MemberItem(MemberItem.TYPE_ADD_MEMBER,null));
                }
            }else
                mMemberItems.add(new MemberItem(MemberItem.TYPE_JOINED_MEMBER,members.get(i)));
        }
        int rowNum ;
        // Ceiling division by four tiles per row; 7 items give 7/4 = 1, plus 1, so 2 rows.
        if(itemNum%4==0){
            rowNum  =itemNum/4;
        }else {
            rowNum = (itemNum/4+1);
        }
        for(int i=1;i<=rowNum;i++){
            // Each row takes items (i-1)*4 up to i*4, clamped to the list size; with 7 items row 2
            // gets subList(4,7), three tiles.
            LinearLayout rowLayout = getMembersRow ( i,mMemberItems.subList((i-1)*4,i*4>=mMemberItems.size()?mMemberItems.size():i*4));
            mMembersContainer.addView(rowLayout);
        }

    }

    /**
     * 获取群成员的每行布局
     * @param row
     * @param mItems
     * @return
     */
    private LinearLayout getMembersRow ( int row, List<MemberItem> mItems){
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        int topbottom  = getResources().getDimensionPixelOffset(R.dimen.signin_headimg_margin);
        rowLayout.setPadding(0,topbottom,0,topbottom);
        // Weight sum 4 with weight 1 and zero width per tile keeps every tile a quarter wide, so a
        // short last row leaves empty space on the right.
        rowLayout.setWeightSum(4);
        for(int i=0;i<mItems.size();i++){
            View memberView = getMemberView(mItems.get(i));
            LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
            itemViewParams.weight=1;
            rowLayout.addView(memberView,itemViewParams);
        }
        return rowLayout;
    }

    /**
     * 获取群成员控件
     * @param item
     * @return
     */
    private View getMemberView (MemberItem item){
        // Inflated without a parent; the caller supplies the row layout params.
        View itemView = View.inflate(this,R.layout.view_menber_item,null);
        ImageView headImg = (ImageView) itemView.findViewById(R.id.image);
        TextView name = (TextView) itemView.findViewById(R.id.text);
        switch (item.mType){
            case MemberItem.TYPE_ADD_MEMBER:
                headImg.setImageResource(R.drawable.ic_group_info_add_member);
                name.setVisibility(View.GONE);
                break;
            case MemberItem.TYPE_DELETE_MEMBER:
                headImg.setImageResource(R.drawable.ic_group_info_del_member);
                name.setVisibility(View.GONE);
                break;
            case MemberItem.TYPE_JOINED_MEMBER:
                // Joined members load their avatar through ImageLoader with the app's display
                // options and keep the name visible.
                ImageLoader.getInstance().displayImage(item.mUserInfo.getAvatar(),headImg,application.getDisPlayOption());
                String nm =  item.mUserInfo.getNickname();
                name.setText(nm);
                break;
        }
        View eventView = itemView;
        // The item is stored as the tag so one shared listener can tell which tile was tapped.
        eventView.setTag(item);
        eventView.setOnClickListener(mMemberClickListener);
        return itemView ;
    }

    /**
     * Immutable pair of tile type and member; mUserInfo is null for the add and delete tiles.
     */
    private class MemberItem {
        public static final int TYPE_ADD_MEMBER=1;
        public static final int TYPE_DELETE_MEMBER=2;
        public static final int TYPE_JOINED_MEMBER=3;

        public MemberItem(int type,UserInfo userInfo) {
            mType = type;
            mUserInfo = userInfo;
        }
        public final int mType;
        public final UserInfo mUserInfo;
    }

    private  View.OnClickListener mMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberItem memberView = (MemberItem) v.getTag();
            // Cases 1, 2 and 3 are the TYPE_ADD_MEMBER, TYPE_DELETE_MEMBER and TYPE_JOINED_MEMBER
            // values.
            switch (memberView.mType){
                case 1:// 添加
                    gotoAddMember ();
                    break;
                case 2:// 删除
                    gotoDelMember ();
                     break;
                case 3:
                    gotoUserData (memberView.mUserInfo);
                    break;
            }
        }
    };

    private void  gotoUserData( UserInfo userInfo){
        Intent intent = new Intent(this, OtherDataActivity.class);
        // The whole UserInfo is passed under the "userId" key.
        intent.putExtra("userId", userInfo);
        startActivity(intent);
    }
    /**
     * 添加成员 。
    */
    private void gotoAddMember () {
           Intent intent  = new Intent(this, CreateOrInviteGroupActivity.class);
           // Both flags false ask the invite screen to add to this existing group; the list it
           // returns arrives under REQ_CODE_ADD_MEMBERS.
           intent.putExtra("CREATE_GROUP",false);
           intent.putExtra("GOTO_GROUP_CHAT",false);
           intent.putExtra("GROUP_INFO",mGroupInfo);
           startActivityForResult(intent,REQ_CODE_ADD_MEMBERS);
    }

    private void  gotoDelMember (){

    }

    private void gotoGroupMembers (){
        Intent intent = new Intent(this,GroupMemberListActivity.class);
        // Its returned "USERINFO_LIST" is appended to mMembers the same way as added members.
        startActivityForResult(intent,REQ_GROUP_MEMBERS);
    }

    /**
     * 编辑群名
     */
    private  void  editGroupName (){
        EditGroupBasicActivity.EditGroupInfo gorupEditInfo  = new EditGroupBasicActivity.EditGroupInfo();
        gorupEditInfo.setDefaultContent(mGroupInfo.getName());
        gorupEditInfo.setSubmitBtnText("保存");
        // All three editors share REQ_CODE_EDIT_GROUP_BASIC, so this action string, echoed back in
        // the result, is what tells onActivityResult which field to update.
        gorupEditInfo.setAction("edit_group_name");
        Intent intent = new Intent(this,EditGroupBasicActivity.class);
        intent.putExtra("EDIT_GROUP_INFO",gorupEditInfo);
        startActivityForResult(intent,REQ_CODE_EDIT_GROUP_BASIC);
    }

    /**
     * 二维码
     */
    private void gotoGourpQrcode (){

    }

    private void editGroupNotice (){
        EditGroupBasicActivity.EditGroupInfo gorupEditInfo  = new EditGroupBasicActivity.EditGroupInfo();
        gorupEditInfo.setDefaultContent(mGroupInfo.getNotice());
        gorupEditInfo.setSubmitBtnText("保存");
        // This action string must match the "edit_group_notic" case in onActivityResult exactly,
        // or the notice edit is dropped.
        gorupEditInfo.setAction("edit_group_notic");
        Intent intent = new Intent(this,EditGroupBasicActivity.class);
        intent.putExtra("EDIT_GROUP_INFO",gorupEditInfo);
        startActivityForResult(intent,REQ_CODE_EDIT_GROUP_BASIC);
    }

    private  void  editMyNicename (){
        EditGroupBasicActivity.EditGroupInfo gorupEditInfo  = new EditGroupBasicActivity.EditGroupInfo();
        // The editor opens with the user's current nickname in this group.
        gorupEditInfo.setDefaultContent(mGroupInfo.getTribe_nickname());
        gorupEditInfo.setSubmitBtnText("保存");
        gorupEditInfo.setAction("edit_my_nickname");
        Intent intent = new Intent(this,EditGroupBasicActivity.class);
        intent.putExtra("EDIT_GROUP_INFO",gorupEditInfo);
        startActivityForResult(intent,REQ_CODE_EDIT_GROUP_BASIC);
    }

    private void clearMessage (){
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认清空群聊天记录吗？");
        builder.setPositiveBtnColor(getResources().getColor(R.color.text_deep_content));
        // Cancel only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Deletes every message in this group's conversation; any exception on the way
                    // is printed and the dialog still closes.
                    YWIMCoreHelper.getInstance().getIMCore().getConversationService().getTribeConversation(mGroupInfo.getId()).getMessageLoader().deleteAllMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeBtnColor(getResources().getColor(R.color.text_shallow_content));
        builder.create().show();
    }

    private void deleteAndExitGroup (){
        String title,message ,positiveStr ;
        // Owners are asked to dismiss the group, members to quit it; the positive button later
        // picks the matching request.
        if(isOwner){
            title="解散该群";
            message="您将退出并解散该群，此操作不可撤销，确定解散吗？";
            positiveStr="解散";
        }else{
            title="退出该群";
            message="您将退出该群，确定退出吗？";
            positiveStr="退出";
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
                if(isOwner)// 群主解散群
                    requestDismissGroup ();
                else// 群成员退出群
                    requestExitGroup ();
            }
        });
        builder.create().show();
    }

    /**
     * 解散群
     */
    private void requestDismissGroup (){

        // The progress dialog is cancelled in each of the success, error and disconnect callbacks.
        progressDialog.DialogCreate();
        GroupHttpManage.getInstance().dissolveGroup(mGroupInfo.getId(), new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                BaseEntity baseEntity = (BaseEntity) response;
                // s not equal to 1 is a failure: the server message is shown and the activity
                // stays open.
                if(baseEntity.getS()!=1){
                    showMsg(baseEntity.getErr_str());
                }else{
                    // The result is set before finish so the caller sees RES_CODE_DISMISS; the
                    // local conversation is removed, the unread total is asked to recount through
                    // EventBus, and the group leaves the cached group map.
                    Intent resultIntent = new Intent();
                    setResult(RES_CODE_DISMISS, resultIntent);
                    removeGroupConversation();
                    EventBus.getDefault().post(new TotleUnreadEventMessage());
                    Map<Long, GroupInfo> mGroupMap= UserHelper.getGroupMap();
                    if(mGroupMap!=null){
                        mGroupMap.remove(mGroupInfo.getId());
                    }
                    finish();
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
    // 退出群
    private  void  requestExitGroup(){
        // Same sequence as dismissing, but the quit request and RES_CODE_EXIT.
        progressDialog.DialogCreate();
        GroupHttpManage.getInstance().quitGroup(mGroupInfo.getId(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.cancel();
                BaseEntity baseEntity = (BaseEntity) response;
                if(baseEntity.getS()!=1){
                    showMsg(baseEntity.getErr_str());
                }else{
                    Intent resultIntent = new Intent();
                    setResult(RES_CODE_EXIT, resultIntent);
                    removeGroupConversation();
                    EventBus.getDefault().post(new TotleUnreadEventMessage());
                    Map<Long, GroupInfo> mGroupMap= UserHelper.getGroupMap();
                    if(mGroupMap!=null){
                        mGroupMap.remove(mGroupInfo.getId());
                    }
                    finish();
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

    private void removeGroupConversation() {
        // Deletion is skipped when the IM core or its conversation service is null.
        YWIMCore mIMCore = YWIMCoreHelper.getInstance().getIMCore();
        IYWConversationService mChattingService=null;
        if(mIMCore!=null){
            mChattingService = mIMCore.getConversationService();
        }
        if(mChattingService!=null) {
            mChattingService.deleteConversation(mChattingService.getTribeConversation(mGroupInfo.getId()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays -1 when the returned action matches none of the three strings, so no field changes
        // but refreshUI still runs.
        int i=-1;
        switch (requestCode){
            case REQ_CODE_ADD_MEMBERS: // 添加成员返回结果
                // A cancelled editor or a result without data leaves everything unchanged.
                if(resultCode!=RESULT_OK||data==null){
                    break;
                }
                 ArrayList<UserInfo> addMembers =  (ArrayList<UserInfo>) data.getSerializableExtra("USERINFO_LIST");
                if(addMembers!=null&&addMembers.size()>0){
                    mMembers.addAll(addMembers);
                    refreshUI();
                }
                break;
            case REQ_CODE_DEL_MEMBERS:// 删除成员返回结果
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                ArrayList<UserInfo> delMembers = (ArrayList<UserInfo>)  data.getSerializableExtra("USERINFO_LIST");
                // An empty or missing list skips the redraw.
                if (delMembers == null || delMembers.size() == 0) return;
                // Removes each member whose id equals any returned id; with members 1, 2, 3 and
                // deleted 2, members 1 and 3 remain.
                for (Iterator<UserInfo> iterator = mMembers.iterator();iterator.hasNext();) {
                    UserInfo userInfo = iterator.next();
                    for (UserInfo delUser:delMembers)if (userInfo.getId() == delUser.getId()){iterator.remove();break;}
                }
                refreshUI();
                break;
            case REQ_CODE_EDIT_GROUP_BASIC:// 编辑群基本信息
                if(resultCode!=RESULT_OK||data==null){
                    break;
                }
                EditGroupBasicActivity.EditGroupInfo editInfo = (EditGroupBasicActivity.EditGroupInfo) data.getSerializableExtra("EDIT_GROUP_INFO");
                if(editInfo!=null){
                    switch (editInfo.getAction()){
                        case "edit_group_notic":i=0;break;
                        case "edit_group_name":i=1;break;
                        case "edit_my_nickname":i=2;break;
                    }
                    switch (i){
                        case 0:mGroupInfo.setNotice(editInfo.getUpdateContent());break;
                        case 1:mGroupInfo.setName(editInfo.getUpdateContent());break;
                        case 2:mGroupInfo.setTribe_nickname(editInfo.getUpdateContent());break;
                    }
                    refreshUI();
                }
                break;
            case REQ_GROUP_MEMBERS:
                if(resultCode!=RESULT_OK||data==null){
                    break;
                }
                // Handled like added members: the returned list is appended and the grid redrawn.
                ArrayList<UserInfo> addmembers =  (ArrayList<UserInfo>) data.getSerializableExtra("USERINFO_LIST");
                if(addmembers!=null&&addmembers.size()>0){
                    mMembers.addAll(addmembers);
                    refreshUI();
                }

                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_msg_not_notify:
                // Stores the inverse of the switch, since checked means notifications are off.
                LorvinexConfig.setGroupNotify(LorvinexConfig.getUserId(), mGroupInfo.getId(), !isChecked);
                break;
            case R.id.cb_conversation_top:
                // Pinning only applies when checkMessageTop found a conversation; otherwise the
                // switch moves but nothing is stored.
                if(mYWConversation!=null){
                    if(isChecked){
                        YWIMCoreHelper.getInstance().getIMCore().getConversationService().setTopConversation(mYWConversation);
                    }else{
                        YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeTopConversation(mYWConversation);
                    }
                }
                break;
            case R.id.cb_show_nickname:
                // Stored as-is under the current user and group id.
                LorvinexConfig.setGroupChatShowNickname(LorvinexConfig.getUserId(), mGroupInfo.getId(), isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Row ids map to their editors, the clear-history dialog and the quit or dismiss dialog.
        switch (v.getId()){
            case R.id.parent_notice: // 群公告
                editGroupNotice();
                break;
            case R.id.parent_members_num: // 全部群成员
                gotoGroupMembers();
                break;
            case R.id.parent_name:  // 群名称
                editGroupName ();
                break;
            case R.id.parent_qrcode: // 群二维码
                gotoGourpQrcode();
                break;
            case R.id.parent_my_nickname: // 我在本群的昵称
                editMyNicename();
                break;
            case R.id.tv_clear_msg: // 清空聊天记录
                clearMessage();
                break;
            case R.id.btn_exit:// 退出或解散群
                deleteAndExitGroup ();
                break;
        }
    }
}
