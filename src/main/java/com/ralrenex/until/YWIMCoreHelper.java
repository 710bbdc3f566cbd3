/*
 * Wraps the Alibaba OpenIM SDK behind a process-wide singleton. initIMSDK must run first: it
 * creates the SDK storage directory, records the Application and initialises YWAPI with the app
 * key. setIMCore then stores the core and registers the connection and push listeners on it. The
 * static login, logout, send, read-ack and blacklist methods all reach the SDK through that stored
 * core. Outcomes are mostly reported by posting event objects on the default EventBus rather than
 * through return values. Incoming pushes trigger a local user or group lookup and a system
 * notification, and are then re-posted as events.
 */
package com.ralrenex.until;

import android.app.Application;
import android.util.Log;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.wxlib.config.StorageConstant;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.GroupEventMessage;
import com.ralrenex.entity.event.GroupPushEventMessage;
import com.ralrenex.entity.event.GroupStateEventMessage;
import com.ralrenex.entity.event.IMDisconnectEventMessage;
import com.ralrenex.entity.event.P2pEventMessage;
import com.ralrenex.entity.event.P2pPushEventMessage;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.lorvinex.IM.IMNotificationManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * IM SDK管理类
 */

public class YWIMCoreHelper {

    private static final String TAG = "YWIMCoreHelper";
    /**
     * Read once at class load, so changing the debug setting later does not affect logging in this
     * class.
     */
    private static final boolean DEBUG = LorvinexConfig.isDebug();

    /**
     * Created eagerly at class load; the static methods all go through getInstance(), so they
     * share this one instance's core and Application.
     */
    private static YWIMCoreHelper mYWIMCoreHelper = new YWIMCoreHelper();
    /**
     * Set only by initIMSDK and null before it runs; the push listeners pass it to
     * UserCententManager, so pushes rely on initIMSDK having been called.
     */
    private Application mApplication;
    /**
     * Null until setIMCore runs. login, logout and the blacklist methods check for null, but the
     * send and read-ack methods dereference it directly, so they must only be called after
     * setIMCore.
     */
    private YWIMCore mIMCore;

    //默认消息发送超时时间
    public static final long SEND_TIME_OUT = 30 * 1000;

    //消息发送进度
    public static final String ACTION_SEND_P2P_PROGRESS = "send_p2p_progress";
    //消息发送成功
    public static final String ACTION_SEND_P2P_SUCCEED = "send_p2p_succeed";
    //消息发送失败
    public static final String ACTION_SEND_P2P_FAIL = "send_p2p_fail";

    //消息发送进度
    public static final String ACTION_SEND_GROUP_PROGRESS = "send_group_progress";
    //消息发送成功
    public static final String ACTION_SEND_GROUP_SUCCEED = "send_group_succeed";
    //消息发送失败
    public static final String ACTION_SEND_GROUP_FAIL = "send_group_fail";


    /**
     * 获取单例
     * @return
     */
    public static YWIMCoreHelper getInstance(){
        return mYWIMCoreHelper;

    }

    /**
     * 初始化
     * @param application
     */
    public static void initIMSDK(Application application){
        //创建SDK存储目录
        File dir = new File(StorageConstant.getFilePath());
        // The directory is created before YWAPI.init so the SDK's storage path exists when
        // initialisation starts; the exists check skips mkdirs when it is already there.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        getInstance().mApplication = application;
        Log.d(TAG,"YW_APPKEY : " + LorvinexConfig.getOpenIMAppkey());

        // Only the static SDK entry point is initialised here; no YWIMCore exists yet, and one
        // must later be handed in through setIMCore.
        YWAPI.init(application, LorvinexConfig.getOpenIMAppkey());
    }

    /**
     * 获取IM核心对象
     */
    public YWIMCore getIMCore(){

        return mIMCore;
    }

    /**
     * 登录成功后设置ImCore
     * @param imCore
     */
    public void setIMCore(YWIMCore imCore){
        // The new core is stored before the listener helpers run, because both read mIMCore and
        // register on whichever core it currently holds.
        if(mIMCore != null)
            mIMCore = null;
        mIMCore = imCore;
        // Turns on the SDK's blacklist support on every setIMCore call, before the add, remove and
        // check blacklist methods below are used.
        IYWContactService.enableBlackList();

        //添加异常登录监听
        addConnectionListener();
        //添加消息推送监听
        addPushListener();

    }



    /**
     * 登录 IM
     * @param account
     */
    public static void login(String account,String password,IWxCallback iLoginCallback){

        // With no core set the call silently does nothing, and iLoginCallback is never invoked, so
        // a caller waiting on it gets no answer.
        if(getInstance().mIMCore != null){
            //登录参数；
            YWLoginParam loginParam = YWLoginParam.createLoginParam(account, password);
            //IM登录服务；
            IYWLoginService loginService = getInstance().mIMCore.getLoginService();
            //IM 登录；
            loginService.login(loginParam, iLoginCallback);
        }

    }

    /**
     * 登出 IM
     */
    public static void logout(IWxCallback iLogoutCallback){

        // Same guard as login: with no core set, iLogoutCallback is never called.
        if(getInstance().mIMCore != null){

            //IM登录服务；
            IYWLoginService loginService = getInstance().mIMCore.getLoginService();
            //IM 登出；
            loginService.logout(iLogoutCallback);
        }

    }

    /**
     * Sends a one-to-one message and reports through P2pEventMessage using the same action strings
     * as the ACTION_SEND_P2P_* constants. If the user is not logged in or no conversation can be
     * found or created, one fail event is posted. Otherwise a progress event is posted, followed
     * by a succeed or fail event from the SDK callback.
     */
    public static void sendP2pMessage(final String userId,final YWMessage ywMessage){

        // Any state other than success, including a login still in progress, counts as not logged
        // in and fails the send at once.
        if (getInstance().mIMCore.getLoginState() != YWLoginState.success) {
            if(DEBUG)
                Log.e(TAG,"消息发送失败，没有登陆");
           EventBus.getDefault().post(new P2pEventMessage("send_p2p_fail",userId,ywMessage));
        }else {
            //获取单聊会话；【通过传人对方UserID】
            YWConversation mConversation = getInstance().mIMCore.getConversationService().getConversationByUserId(userId);
            //当相应的会话不存在时，通过此方法创建会话；
            if (mConversation == null){
                // The conversation is looked up first and only created when missing, so repeated
                // sends to the same userId reuse one conversation.
                YWConversationCreater mConversationCreater = getInstance().mIMCore.getConversationService().getConversationCreater();
                //创建单聊；
                mConversation = mConversationCreater.createConversationIfNotExist(userId);
            }
            // Creation can still yield null, so the result is checked again before sending.
            if(mConversation == null){
                EventBus.getDefault().post(new P2pEventMessage("send_p2p_fail",userId,ywMessage));
            }else {
                // Posted before sendMessage starts, so subscribers see the pending state even if
                // the SDK answers very quickly.
                EventBus.getDefault().post(new P2pEventMessage("send_p2p_progress",userId,ywMessage));
                //发送消息
                mConversation.getMessageSender().sendMessage(ywMessage, SEND_TIME_OUT, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if(DEBUG)
                            Log.d(TAG,"消息发送成功");
                        EventBus.getDefault().post(new P2pEventMessage("send_p2p_succeed",userId,ywMessage));
                    }
                    @Override
                    public void onError(int errCode, String description) {
                        //如果发送失败，errCode 和 description可以告知errCode和失败描述。
                        if(DEBUG)
                            Log.d(TAG,"消息发送失败，错误码：" + errCode+","+ "  内容：" +description);
                        EventBus.getDefault().post(new P2pEventMessage("send_p2p_fail",userId,ywMessage));
                    }
                    // SDK progress percentages are not forwarded; subscribers only ever see the
                    // single progress event posted before the send.
                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }

        }
    }

    /**
     * 发送已读确认，告诉对方，自己已读到这条消息；
     * @param mConversation
     * @param unreadMessageList
     *  所有未读消息的列表
     */
    public static void sendAtMsgReadAckBatch(YWConversation mConversation, List<YWMessage> unreadMessageList){
        // Unlike the send methods, a logged-out state here only logs and posts no event, and a
        // null conversation is ignored. The SDK's success and error results are discarded, so
        // callers never learn whether the acknowledgement arrived.
        if (getInstance().mIMCore.getLoginState() != YWLoginState.success) {
            if(DEBUG)
                Log.e(TAG,"消息发送失败，没有登陆");
        }else {
            //发送已读；
            if (mConversation != null)
                mConversation.sendAtMsgReadAckBatch(unreadMessageList, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
        }
    }

    /**
     * Callback shape that mirrors IWxCallback's success and error methods but leaves out
     * onProgress.
     */
    public interface OnSendMessageCallback{
        void onSuccess(Object... result);
        void onError(int errCode, String description) ;
    }

    /**
     * No-op adapter, so a caller can override only the method it needs.
     */
    public static class SimpleOnSendMessageCallback implements OnSendMessageCallback{
        @Override
        public void onSuccess(Object... result) {

        }
        @Override
        public void onError(int errCode, String description) {

        }
    }

    /**
     * Group counterpart of sendP2pMessage: the conversation is keyed by the long tribe ID. Results
     * go out as GroupEventMessage with the ACTION_SEND_GROUP_* strings, in the same fail, or
     * progress then succeed or fail, pattern.
     */
    public static void sendGroupMessage(final long groupId, final YWMessage ywMessage){

        if (getInstance().mIMCore.getLoginState() != YWLoginState.success) {
            if(DEBUG)
                Log.e(TAG,"消息发送失败，没有登陆");
            EventBus.getDefault().post(new GroupEventMessage("send_group_fail",groupId,ywMessage));
        }else {
            //获取群聊会话；【通过传人TribeId】
            YWConversation mConversation = getInstance().mIMCore.getConversationService().getTribeConversation(groupId);
            //当相应的会话不存在时，通过此方法创建会话；
            if (mConversation == null){
                // The tribe conversation is created only when getTribeConversation returns null;
                // the result is null-checked just below.
                YWConversationCreater mConversationCreater = getInstance().mIMCore.getConversationService().getConversationCreater();
                //创建群聊；
                mConversation = mConversationCreater.createTribeConversation(groupId);
            }
            if(mConversation == null){
                EventBus.getDefault().post(new GroupEventMessage("send_group_fail",groupId,ywMessage));
            }else {
                EventBus.getDefault().post(new GroupEventMessage("send_group_progress",groupId,ywMessage));
                //发送消息
                mConversation.getMessageSender().sendMessage(ywMessage, SEND_TIME_OUT, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if(DEBUG)
                            Log.d(TAG,"消息发送成功");
                        EventBus.getDefault().post(new GroupEventMessage("send_group_succeed",groupId,ywMessage));
                    }
                    @Override
                    public void onError(int errCode, String description) {
                        //如果发送失败，errCode 和 description可以告知errCode和失败描述。
                        if(DEBUG)
                            Log.d(TAG,"消息发送失败，错误码：" + errCode+","+ "  内容：" +description);
                        EventBus.getDefault().post(new GroupEventMessage("send_group_fail",groupId,ywMessage));
                    }
                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }
    }

    /**
     * The int user ID is converted to the string form the SDK expects and paired with the app key.
     * The result is only logged in debug builds, with no event or return value, and nothing
     * happens when no core is set.
     */
    public static void addBlackContact(final int userId){
        if(getInstance().mIMCore != null)
            getInstance().mIMCore.getContactService().addBlackContact(String.valueOf(userId),LorvinexConfig.getOpenIMAppkey(),new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if(DEBUG)
                        Log.d(TAG,"已将" + userId + "加入黑名单");
                }

                @Override
                public void onError(int i, String s) {
                    if(DEBUG)
                        Log.d(TAG,"将" + userId + "加入黑名单  失败");
                }

                @Override
                public void onProgress(int i) {

                }
            });
    }

    /**
     * Mirror of addBlackContact, with the same silent handling of a missing core and of failures.
     */
    public static void removeBlackContact(final int userId){
        if(getInstance().mIMCore != null)
            getInstance().mIMCore.getContactService().removeBlackContact(String.valueOf(userId),LorvinexConfig.getOpenIMAppkey(),new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if(DEBUG)
                        Log.d(TAG,"已将" + userId + "移出黑名单");
                }

                @Override
                public void onError(int i, String s) {
                    if(DEBUG)
                        Log.d(TAG,"将" + userId + "移出黑名单  失败");
                }

                @Override
                public void onProgress(int i) {

                }
            });
    }


    /**
     * Returns false both when the user is not blacklisted and when no core has been set, and
     * callers cannot tell these two cases apart.
     */
    public static boolean checkInBlackContact(int userId){
        if(getInstance().mIMCore != null)
            return getInstance().mIMCore.getContactService().isBlackContact(String.valueOf(userId),LorvinexConfig.getOpenIMAppkey());
        return false;
    }


    /**********************************异常登录监听***************************************/
    private IYWConnectionListener mIYWConnectionListener = new IYWConnectionListener() {
        @Override
        public void onDisconnect(int code, String message) {
            //连接断开
            if(DEBUG)
                Log.d(TAG,"掉线：错误代码--" + code + "错误原因--" + message);
            // Only a disconnect is forwarded as an event; reconnecting and reconnected states are
            // just logged in debug builds.
            EventBus.getDefault().post(new IMDisconnectEventMessage(code,message));
        }

        @Override
        public void onReConnecting() {
            //正在重连
            if(DEBUG)
                Log.d(TAG,"正在重新登陆");
        }

        @Override
        public void onReConnected() {
            //重连成功
            if(DEBUG)
                Log.d(TAG,"重新登陆成功");
        }
    };

    /**
     * 添加异常登录监听器
     */
    private void addConnectionListener(){
        if(mIMCore != null){
            // Removing before adding keeps repeated setIMCore calls with the same core from
            // registering this listener twice.
            mIMCore.removeConnectionListener(mIYWConnectionListener);
            mIMCore.addConnectionListener(mIYWConnectionListener);
        }
    }


    /**********************************消息推送***************************************/

    private void addPushListener(){
        if(mIMCore != null){
            // Same remove-then-add pattern for both push listeners, so each one is registered at
            // most once per core.
            mIMCore.getConversationService().removeP2PPushListener(mP2pPushListener);
            mIMCore.getConversationService().addP2PPushListener(mP2pPushListener);
            mIMCore.getConversationService().removeTribePushListener(mTribePushListener);
            mIMCore.getConversationService().addTribePushListener(mTribePushListener);
        }
    }

    //点对点推送
    private IYWP2PPushListener mP2pPushListener = new IYWP2PPushListener(){
        @Override
        public void onPushMessage(final IYWContact iywContact, final YWMessage ywMessage){
            // The contact's user ID is parsed with Integer.valueOf, so a non-numeric ID throws
            // NumberFormatException before the lookup starts and before the push event is posted.
            if(DEBUG)
                Log.d(TAG,"单聊消息推送");
            //查询用户信息后显示通知
            UserCententManager.getMessageManager(mApplication).getUserInfoItem(Integer.valueOf(iywContact.getUserId()), new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo userInfo) {
                    // A notification is shown only when the conversation exists. The title falls
                    // back to the SDK's show name when no local user info is found. The unread
                    // count is the total across all conversations, not just this one.
                    YWConversation mConversation = getIMCore().getConversationService().getConversationByUserId(iywContact.getUserId());
                    if(mConversation != null){
                        int unreadCount = getIMCore().getConversationService().getAllUnreadCount();
                        if(userInfo == null)
                            IMNotificationManager.showIMNotification(iywContact.getUserId(),iywContact.getShowName(),getNotificationContent(mConversation),unreadCount);
                        else
                            IMNotificationManager.showIMNotification(iywContact.getUserId(),userInfo.getNickname(),getNotificationContent(mConversation),unreadCount);

                    }
                }
            });

           // Posted right after the lookup is requested, not after the notification. Whether
           // subscribers see this event before or after the notification depends on when the
           // lookup calls back.
           EventBus.getDefault().post(new P2pPushEventMessage(iywContact,ywMessage));

        }
    };

    //群推送
    private IYWTribePushListener mTribePushListener = new IYWTribePushListener(){
        @Override
        public void onPushMessage(final YWTribe mTribe, final YWMessage ywMessage){
            if(DEBUG)
                Log.d(TAG,"群聊消息推送");
            // Group pushes follow the same flow, keyed by tribe ID, with the GroupPushEventMessage
            // posted right after the lookup is requested.
            UserCententManager.getMessageManager(mApplication).getGroupInfoItem(mTribe.getTribeId(), new UserCententManager.OnGroupRequest() {
                @Override
                public void onGroup(GroupInfo groupInfo) {
                    YWConversation mConversation = getIMCore().getConversationService().getTribeConversation(mTribe.getTribeId());
                    if(mConversation != null){
                        int unreadCount = getIMCore().getConversationService().getAllUnreadCount();
                        // When local group info exists, both the notification ID and the title
                        // come from it; otherwise the tribe's own ID and name are used. Either ID
                        // is turned into a string by concatenating it with an empty string.
                        if(groupInfo == null)
                            IMNotificationManager.showIMNotification(mTribe.getTribeId() + "",mTribe.getTribeName(),getNotificationContent(mConversation),unreadCount);
                        else
                            IMNotificationManager.showIMNotification(groupInfo.getId() + "",groupInfo.getName(),getNotificationContent(mConversation),unreadCount);
                    }
                }
            });

            EventBus.getDefault().post(new GroupPushEventMessage(mTribe,ywMessage));
        }
    };

    //群变动监听
    private IYWTribeChangeListener mIYWTribeChangeListener = new IYWTribeChangeListener() {
        @Override
        public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onTribeInfoUpdated(YWTribe ywTribe) {


        }

        @Override
        public void onTribeDestroyed(YWTribe ywTribe) {

        }

        @Override
        public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {

            // The member's user ID is parsed with Integer.valueOf, so it must be a numeric string
            // or this callback throws. The other tribe changes post nothing.
            EventBus.getDefault().post(new GroupStateEventMessage("USER_JOIN",ywTribe.getTribeId(),Integer.valueOf(ywTribeMember.getUserId())));

        }

        @Override
        public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }
    };


    /**
     * Builds the notification body. With content display enabled and a latest message present, it
     * returns the conversation's latest content text. With display enabled but no message, it
     * keeps the default 收到新消息. With display disabled, it reports this conversation's unread count.
     */
    private String getNotificationContent(YWConversation conversation){
        String content = "收到新消息";
        if(conversation != null){
            // LorvinexConfig.getUserInfo() is dereferenced directly, so it must be non-null
            // whenever a push arrives.
            if(LorvinexConfig.getUserInfo().getIs_show_push_content() == 1){
                YWMessage message = conversation.getLastestMessage();
                if(message != null){

                        content = conversation.getLatestContent();

                }

            }else{
                // For example, an unread count of 3 gives 收到3条消息; this count is the conversation's
                // own, unlike the global count passed alongside it in the listeners.
                content = "收到" + conversation.getUnreadCount() + "条消息";
            }
        }
        return content;

    }
}
