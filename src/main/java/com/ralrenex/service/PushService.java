/*
 * Turns chat and account events into user alerts: status bar notifications, short popups, sound
 * and vibration. It also acts on commands sent through startService intents. onCreate takes the
 * account and chat services from the service locator and registers the listener fields below, and
 * onDestroy removes them. Most listeners end in showNotification or in
 * handleGroupNotice/notifyWithAlert. Those paths share isBackground, which gates every
 * notification, and noticeUtils, which supplies the text shown. Other commands change that state
 * or inject local chats (auto-replies, announcements) that also play sound and vibrate.
 */
package com.ralrenex.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.Time;

import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.AccountService;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.until.AlertDialogBuilder;
import com.ralrenex.entity.Activity;
import com.ralrenex.entity.BonusOrder;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatLoadForm;
import com.ralrenex.entity.ChatOrderStatus;
import com.ralrenex.entity.ChatSystemAnn;
import com.ralrenex.entity.ChatTextMsg;
import com.ralrenex.entity.FollowSucc;
import com.ralrenex.entity.ImGroup;
import com.ralrenex.entity.ImWisper;
import com.ralrenex.entity.NoticeUtils;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.NoticePopup;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.config.LorvinexConfig;

/**
 * HandlerLeak is suppressed for the anonymous Handler field near the end of the class, which holds
 * an implicit reference to this service.
 */
@SuppressLint("HandlerLeak")
public class PushService extends Service{
	public static final String SERVICE_NAME = "com.ralrenex.service.PushService";
	
	/**
	 * Every notification is posted under this one id, so a new one replaces the previous status
	 * bar entry and clearNotifications cancels it.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Intent extra key whose string value picks the branch in onStartCommand. The constants after
	 * it are either such values or keys for their payload extras.
	 */
	public static final String METHOD_TYPE = "MethodType";
	public static final String SHOW_NOTIFICATION = "ShowNotification";
	public static final String CLOSE_NOTIFICATION = "CloseNotification";
	public static final String CLOSE_NOTIFICATION_FOR_ID = "CloseNotification_for_id";
	public static final String INIT_SERVICE = "initservice";	
	public static final String IS_BACKGROUND = "isbackground";
	public static final String IS_CHAT_ANN = "isChatAnn";
	public static final String IM_USER_ID = "ImUserID";
	public static final String IS_BACKGROUND_STATUS = "isbackground_status";
	public static final String FIRST_MESSAGE = "firstMessage";
	public static final String EMPTY_INFO= "EMPTYINFO";
	public static final String CLOSE_IM_USER_ID= "imUserId";
	public static final String MSG= "msg";
	public static final String MSG_TYPE= "msgType";
	
	LorviNexApplication app;
	AccountService messageManager;
	ChatCenter chatCenter;
	ServiceLocator serviceRegistry;
	NotificationManager notificationManager;
	/**
	 * Changed only by the IS_BACKGROUND command. While false, showNotification posts nothing, so
	 * events in the foreground give at most sound and vibration.
	 */
	boolean isBackground = false ;
	/**
	 * Set by the SHOW_NOTIFICATION and CLOSE_NOTIFICATION commands together with imUserId and
	 * closeId.
	 */
	boolean notifyEnabled = true;
	int imUserId = 0;
	int closeId;
	Vibrator vibrator;
	/**
	 * Created on the first playSound call and reused afterwards.
	 */
	MediaPlayer player;
	/**
	 * Source of the title, text and count used by showNotification and the popup.
	 */
	NoticeUtils noticeUtils;
	Boolean firstRun = true;
	/**
	 * Kept so that a popup still showing can be closed before the next one is created.
	 */
	NoticePopup popup;
	/**
	 * Returns null because the service is driven only by start commands, not by binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		noticeUtils = new NoticeUtils();
		app = (LorviNexApplication)getApplication();
		serviceRegistry = ServiceLocator.getInstance(app);
		messageManager = (AccountService) serviceRegistry.getService(AccountService.SERVICE_NAME);
		chatCenter = (ChatCenter) serviceRegistry.getService( ChatCenter.SERVICE_NAME);
		// Field initializers run during construction, so every listener object exists before these
		// calls. Each add here has a matching remove in onDestroy.
		messageManager.addMessageListener(messageListener);
		chatCenter.addImMessageListener(imMessageListener);
		chatCenter.addSingleChatMessageListener(singleChatMessageListener);
		chatCenter.addServiceMessageSendListener(serviceMessageSendListener);
		chatCenter.addFollowUpdateListener(followUpdateListener);
		chatCenter.addGroupMessageSuccessListener(groupMessageSuccessListener);
		chatCenter.addServiceUnreadListener(serviceUnreadListener);
		chatCenter.addChatEventListener(chatEventListener);
		chatCenter.addSystemAnnouncementListener(systemAnnouncementListener);
		chatCenter.addServiceMessageListener(serviceMessageListener);
		chatCenter.addGroupMessageListener(groupMessageListener);
		chatCenter.addForceLogoutListener(forceLogoutListener);
		chatCenter.addGroupQuitListener(groupQuitListener);
		chatCenter.addWhisperListener(whisperListener);
		chatCenter.addGroupCreateSuccessListener(groupCreateSuccessListener);
		chatCenter.addGroupCreateListener(groupCreateListener);
		chatCenter.addGroupDismissListener(groupDismissListener);
		chatCenter.addGroupMembersAddListener(groupMembersAddListener);
		chatCenter.addOutsideChatMessageListener(outsideChatMessageListener);
		chatCenter.addSingleChatReceivingListener(singleChatReceivingListener);
		chatCenter.addStartChatListener(startChatListener);
		chatCenter.addGroupAdminListener(groupAdminListener);
		chatCenter.addCardDeleteListener(cardDeleteListener);
		chatCenter.addCardAutoReplyListener(cardAutoReplyListener);
		chatCenter.addGroupMembersDeleteListener(groupMembersDeleteListener);
		chatCenter.addAutoFollowAddListener(autoFollowAddListener);
		chatCenter.addLeaveMessageListener(leaveMessageListener);

		// clearNotifications and showNotification use this manager without a null check.
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent, or one without extras, carries no command, so the default result is
		// returned and no state changes.
		if(intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle b = intent.getExtras();
		if(b == null){
			return super.onStartCommand(intent, flags, startId);
		}
		// Each comparison calls equals on the constant, so a missing METHOD_TYPE (null) matches no
		// branch and nothing happens.
		String type = b.getString(PushService.METHOD_TYPE);
		if(PushService.INIT_SERVICE.equals(type)){
			initService();
		} else if(PushService.EMPTY_INFO.equals(type)){
			// Only clears. CLOSE_NOTIFICATION also clears, and in addition records ids and turns
			// notifyEnabled off.
			clearNotifications();
			
		} else if(PushService.SHOW_NOTIFICATION.equals(type)){
			notifyEnabled = true;
			// Resets the user id that CLOSE_NOTIFICATION stored.
			imUserId = 0;
		} else if(PushService.CLOSE_NOTIFICATION.equals(type)){
			clearNotifications();
			notifyEnabled = false;
			// Both ids default to 0 when the extra is absent.
			closeId= b.getInt(PushService.CLOSE_NOTIFICATION_FOR_ID,0);
			imUserId = b.getInt(PushService.CLOSE_IM_USER_ID,0);
		} else if (PushService.IS_BACKGROUND.equals(type)){
			// getBoolean returns false when the status extra is missing, so that command marks the
			// app as foreground.
			isBackground = b.getBoolean(PushService.IS_BACKGROUND_STATUS);
		} else if(PushService.FIRST_MESSAGE.equals(type)){
			// FIRST_MESSAGE, MSG_TYPE and IS_CHAT_ANN all read their text from the MSG extra.
			// FIRST_MESSAGE posts it at most once per user.
			String msg = intent.getStringExtra(PushService.MSG);
			sendFirstMessage(msg);
		} else if(PushService.MSG_TYPE.equals(type)){
			String msg = intent.getStringExtra(PushService.MSG);
			sendAutoReply(msg);
		} else if(PushService.IS_CHAT_ANN.equals(type)){
			String msg = intent.getStringExtra(PushService.MSG);
			sendAnnouncement(msg);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void clearNotifications(){
		// Resets the notice data as well as removing the status bar entry.
		noticeUtils.clear();
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	public void initService() {
		
	}
	
	public void playSound(){
		// The preference defaults to true when unset. When it is false, no player is created and
		// nothing plays.
		if(LorvinexConfig.getSharedPreferences().getBoolean("sestting_sound", true)){
			if(player == null){
				player = MediaPlayer.create(this, R.raw.immusic);
			}
			// A failure in start is printed and swallowed, so callers still go on to vibrate.
			try {
				player.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void vibrate(){
		if(LorvinexConfig.getSharedPreferences().getBoolean("sestting_vibration", true)){
			if(vibrator == null){
				vibrator = (Vibrator) getSystemService(PushService.this.VIBRATOR_SERVICE);
			}
			// The first value is the delay before the motor turns on, then on/off times alternate:
			// wait 200 ms, buzz 100, pause 200, buzz 100. A repeat index of -1 plays the pattern
			// once.
			long[] pattern = {200, 100, 200, 100};
			
			vibrator.vibrate(pattern, -1);
		}
	}
	
	public void sendFirstMessage(String msg){
		// The flag key is per user; for example, user id 42 gives "firstMessgae42". The flag is
		// set only after sendAutoReply returns, so an exception there leaves it unset and the next
		// FIRST_MESSAGE tries again.
		if(!LorvinexConfig.getBooleanByKey("firstMessgae" + LorvinexConfig.getUserId())){
			sendAutoReply(msg);
			LorvinexConfig.setBooleanByKey("firstMessgae" + LorvinexConfig.getUserId(), true);
		}
	}
	public void sendAutoReply(String msg){
		// Builds a chat that comes from the service account in the dynamic config and is addressed
		// to the logged-in user. It stores the chat through ChatCenter.addLocalChat, then plays
		// sound and vibrates.
		Chat chat = new Chat();
		ChatTextMsg cmsg =new ChatTextMsg();
		cmsg.setText(msg);
		UserInfo uinfo = new UserInfo();
		uinfo.setAvatar(LorvinexConfig.getDynamicConfig().getService_account().getAvatar());
		uinfo.setId(LorvinexConfig.getDynamicConfig().getService_account().getUid());
		uinfo.setNickname(LorvinexConfig.getDynamicConfig().getService_account().getNickname());
		chat.setCreateRole(uinfo);
		chat.setToRole(LorvinexConfig.getUserInfo());
		// The timestamp is in whole seconds; for example, 1234567 ms becomes 1234.
		chat.setTime((int)(System.currentTimeMillis()/1000));
		// The chat is marked as already sent and already read, so the listeners that skip read
		// chats raise nothing for it.
		chat.setIsSendOK(1);
		chat.setIsSendType(0);
		chat.setRead(true);
		chat.setMsg(cmsg.toMessage());	
		ChatCenter.addLocalChat(chat, uinfo, PushService.this, 0);
		playSound();
		vibrate();
	}
	public void sendAnnouncement(String msg){
		// CreateAnnChat supplies the chat and its creator. The text and a seconds timestamp go on
		// a ChatSystemAnn attached to it.
		Chat chat = Chat.CreateAnnChat();
		ChatSystemAnn McA= new ChatSystemAnn();
		McA.setDescription(msg);
		McA.setTime((int)(System.currentTimeMillis()/1000));
		chat.setChatMsg(McA);
		ChatCenter.addLocalChat(chat, chat.getCreateRole(), PushService.this,0);
		playSound();
		vibrate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		messageManager.removeMessageListener(messageListener);
		chatCenter.removeImMessageListener(imMessageListener);
		chatCenter.removeSingleChatMessageListener(singleChatMessageListener);
		chatCenter.removeServiceMessageSendListener(serviceMessageSendListener);
		chatCenter.removeFollowUpdateListener(followUpdateListener);
		chatCenter.removeServiceUnreadListener(serviceUnreadListener);
		chatCenter.removeChatEventListener(chatEventListener);
		chatCenter.removeSystemAnnouncementListener(systemAnnouncementListener);
		chatCenter.removeServiceMessageListener(serviceMessageListener);
		chatCenter.removeGroupMessageListener(groupMessageListener);
		chatCenter.removeGroupMessageSuccessListener(groupMessageSuccessListener);
		chatCenter.removeForceLogoutListener(forceLogoutListener);
		chatCenter.removeGroupQuitListener(groupQuitListener);
		chatCenter.removeWhisperListener(whisperListener);
		chatCenter.removeGroupCreateSuccessListener(groupCreateSuccessListener);
		chatCenter.removeGroupCreateListener(groupCreateListener);
		chatCenter.removeGroupDismissListener(groupDismissListener);
		chatCenter.removeGroupMembersAddListener(groupMembersAddListener);
		chatCenter.removeOutsideChatMessageListener(outsideChatMessageListener);
		chatCenter.removeSingleChatReceivingListener(singleChatReceivingListener);
		chatCenter.removeStartChatListener(startChatListener);
		chatCenter.removeGroupAdminListener(groupAdminListener);
		chatCenter.removeCardDeleteListener(cardDeleteListener);
		chatCenter.removeCardAutoReplyListener(cardAutoReplyListener);
		chatCenter.removeGroupMembersDeleteListener(groupMembersDeleteListener);
		chatCenter.removeAutoFollowAddListener(autoFollowAddListener);
		chatCenter.removeLeaveMessageListener(leaveMessageListener);
		// Stops a vibration pattern that may still be running when the service ends.
		if(vibrator != null){
			vibrator.cancel();
		}
	}
	
	/**
	 * Only onTextMsg and onTitleCallService act. Every other callback is empty, so those events
	 * raise nothing here.
	 */
	ChatCenter.ChatEventListener chatEventListener = new ChatCenter.ChatEventListener() {
		
		@Override
		public void onTitleChat(Chat message, Boolean state, String msg) {
			
		}
		
		@Override
		public void onTitleOrderStatus(ChatOrderStatus message, Boolean state,
				String msg) {
			
		}
		
		@Override
		public void onTitleLoadForm(ChatLoadForm message, Boolean state,
				String msg) {
		}
		
		@Override
		public void onTextMsg(Chat message, Boolean state) {
			showNotification();			
			// Sends the chat as the message object to the handler. The handler was created with
			// the thread that built the service, so handling runs there.
			handler.sendMessage(handler.obtainMessage(R.id.chatMessageReceived, message));
		}
		
		@Override
		public void onTitleCallService(Chat message, Boolean state, String msg) {
			// Notifies only when state is true.
			if(state){
				showNotification();
			}
		}
		
		@Override
		public void onTitleAccount(Chat message, Boolean state, String msg) {
			
		}
		
		@Override
		public void onTitleActivity(Chat message, Boolean state, String msg) {
			
		}
		
		@Override
		public void onTitleTextMsg(Chat m, Boolean state, String msg) {
		}
		
		@Override
		public void onImgMsg(Chat message, Boolean state, String msg) {
			
		}
		
		@Override
		public void onAnnTitleTextMsg(ChatSystemAnn m, Boolean state, String msg) {
		}
		
		@Override
		public void onTitleCoupon(Chat message, Boolean state, String msg) {
			
		}
	};
	
	ChatCenter.GroupMessageListener groupMessageListener = new ChatCenter.GroupMessageListener(){
		@Override
		public void onGroupImChatMessage(Chat m) {
		}
	};
	
	ChatCenter.SingleChatMessageListener singleChatMessageListener =new ChatCenter.SingleChatMessageListener(){
		@Override
		public void onSingleChatImChatMessage(Chat m) {
			// Several listeners notify only for unread chats, so a chat already marked read raises
			// nothing.
			if(!m.isRead()){
				showNotification();
			}
		}

	};
	
	ChatCenter.ServiceMessageSendListener serviceMessageSendListener =new ChatCenter.ServiceMessageSendListener(){
		@Override
		public void onSendMessageToService(Chat m) {
			if(!m.isRead()){
				showNotification();
			}
		}
	};
	
	ChatCenter.GroupMessageSuccessListener groupMessageSuccessListener =new ChatCenter.GroupMessageSuccessListener(){
		@Override
		public void onGroupImChatMessageSuccess(Chat m) {
			if(!m.isRead()){
				showNotification();
			}				

		}
	};
	
	ChatCenter.SystemAnnouncementListener systemAnnouncementListener =new ChatCenter.SystemAnnouncementListener(){
		@Override
		public void onReceiveSystemAnnouncement(String title) {
			showNotification();
		}
	};
	
	ChatCenter.ServiceMessageListener serviceMessageListener = new ChatCenter.ServiceMessageListener() {
		@Override
		public void onServiceMessage(Chat m) {
			showNotification();
		}
	};
	
	ChatCenter.SingleChatReceivingListener singleChatReceivingListener = new ChatCenter.SingleChatReceivingListener(){
		@Override
		public void onSingleChatInReceivingImMessage(Chat msg) {
			if(!msg.isRead()){
				showNotification();
			}
		}
	};
	
	ChatCenter.ServiceUnreadListener serviceUnreadListener = new ChatCenter.ServiceUnreadListener(){
		@Override
		public void onServiceUoUnreadedMsg (int unReadCount, BonusOrder coupon, Activity activity) {
			// Any non-zero count notifies, including a negative one.
			if(!(unReadCount == 0)){
				showNotification();
			}
		}
	};
	
	AccountService.MessageListener messageListener = new AccountService.MessageListener() {
		@Override
		public void onMessage(AccountService sender, Message message) {
			showNotification();
		}
	};
	
	ChatCenter.ImMessageListener imMessageListener = new ChatCenter.ImMessageListener() {
		@Override
		public void onMessage(ChatCenter sender, int imServerResponseResultType,int messageType, Chat chat) {
			if(!chat.isRead()){
				showNotification();
			}
		}
	};
	
	ChatCenter.ForceLogoutListener forceLogoutListener = new ChatCenter.ForceLogoutListener(){
		@Override
		public void onGroupChatForceLogout(ImGroup m) {
			// Every force-logout event runs forceLogout, whatever the group.
			forceLogout();
		}
	};
	
	ChatCenter.FollowUpdateListener followUpdateListener = new ChatCenter.FollowUpdateListener(){
		@Override
		public void onFollowUpdate(FollowSucc m) {
		}
	};
	
	ChatCenter.GroupMembersAddListener groupMembersAddListener = new ChatCenter.GroupMembersAddListener(){
		@Override
		public void onGroupChatAddGroupMembers(ImGroup m) {
			// Group events go through handleGroupNotice, so each group's own notice setting
			// decides whether they alert, only notify, or stay silent.
			handleGroupNotice(m.getGroup_id());
		}
	};
	
	ChatCenter.GroupQuitListener groupQuitListener = new ChatCenter.GroupQuitListener(){
		@Override
		public void onGroupChatQuit(ImGroup m) {
			handleGroupNotice(m.getGroup_id());
		}
	};
	
	ChatCenter.GroupCreateListener groupCreateListener = new ChatCenter.GroupCreateListener(){
		@Override
		public void onGroupChatCreate(ImGroup m) {
			handleGroupNotice(m.getGroup_id());
			
		}
	};
	
	ChatCenter.GroupDismissListener groupDismissListener = new ChatCenter.GroupDismissListener(){
		@Override
		public void onGroupChatDismiss(ImGroup m) {
			handleGroupNotice(m.getGroup_id());	
		}
	};
	
	ChatCenter.CardDeleteListener cardDeleteListener = new ChatCenter.CardDeleteListener(){
		@Override
		public void onCardDelete(int chatId) {				
		}
	};

	ChatCenter.GroupMembersDeleteListener groupMembersDeleteListener = new ChatCenter.GroupMembersDeleteListener(){
		@Override
		public void onGroupChatDeleteGroupMembers(ImGroup m) {
			handleGroupNotice(m.getGroup_id());	
		}
	};

	ChatCenter.AutoFollowAddListener autoFollowAddListener = new ChatCenter.AutoFollowAddListener(){
		@Override
		public void onAutoFollowAdd(int chatId) {
		}
	};

	ChatCenter.CardAutoReplyListener cardAutoReplyListener = new ChatCenter.CardAutoReplyListener(){
		@Override
		public void onCardAutoReply(int chatId) {
		}
	};

	ChatCenter.GroupAdminListener groupAdminListener = new ChatCenter.GroupAdminListener(){
		@Override
		public void onGroupChatAdmin(ImGroup m) {
			handleGroupNotice(m.getGroup_id());	
		}
	};

	ChatCenter.LeaveMessageListener leaveMessageListener = new ChatCenter.LeaveMessageListener(){
		@Override
		public void onLeaveMessage(int chatId) {
		}
	};

	ChatCenter.StartChatListener startChatListener = new ChatCenter.StartChatListener(){
		@Override
		public void onStartChat() {
		}
	};
	
	ChatCenter.GroupCreateSuccessListener groupCreateSuccessListener = new ChatCenter.GroupCreateSuccessListener(){
		@Override
		public void onGroupChatCreateSuccess(int m) {
		}
	};
	
	ChatCenter.OutsideChatMessageListener outsideChatMessageListener = new ChatCenter.OutsideChatMessageListener(){
		@Override
		public void onReceiveOutsideChatMessage(String m) {
		}
	};
	
	ChatCenter.WhisperListener whisperListener = new ChatCenter.WhisperListener(){
		
		@Override
		public void onWhiper(ImWisper m) {
			// Whispers skip the per-group setting and always go through notifyWithAlert.
			notifyWithAlert();		
		}		
	};
	public void forceLogout (){
		// Auto-login and the stored password are cleared before the dialog is built, so both are
		// gone even if showing the dialog fails.
		LorvinexConfig.setBooleanByKey("autoLogin", false);
		LorvinexConfig.setStringByKey("loginPass", "");
		AlertDialogBuilder.DialogBuilder dl = new AlertDialogBuilder.DialogBuilder(this);
		dl.setTitle("提示");
		dl.setMessage("您的帐号在其他的地方登录，是否重新登录").setPositiveButton("确定", 
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only button just dismisses, and the dismiss listener below is empty,
						// so no action follows the dialog.
						dialog.dismiss();  
					}
				});
		AlertDialogBuilder alert = dl.create();
		alert.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// 2003 = TYPE_SYSTEM_ALERT, needed to show a dialog from a service
		alert.getWindow().setType(2003);
		alert.show();
	}
	public void handleGroupNotice(int groupId){
		// The key joins the user id and group id. With user 7 and group 35 it reads
		// "groupNoticeType735". Value 0 means full alert, 1 means a notification only, and any
		// other value gives nothing.
		int is =  LorvinexConfig.getIntByKey("groupNoticeType" +LorvinexConfig.getUserId()+groupId);
		if(is ==0){
			notifyWithAlert();
		} else if(is ==1){
			notifyIfBackground();
		}
	}
	
	public void notifyWithAlert(){
		// Stays silent only when "isReset" is true and the current time is inside the window.
		// Otherwise sound and vibration play even in the foreground, and the notification depends
		// on isBackground.
		if (LorvinexConfig.getBooleanByKey("isReset") && isInDoNotDisturb()){
			// do-not-disturb is on and active: stay silent
		} else {
			notifyIfBackground();
			playSound();
			vibrate();
		}
	}

	public boolean isInDoNotDisturb(){
		Time now = new Time();
		now.setToNow();
		// DISTURB[0] is the start and DISTURB[1] the end, each as "HH:mm". A malformed entry
		// throws NumberFormatException out of this method.
		int startHour = Integer.parseInt(LorvinexConfig.DISTURB[0].split(":")[0]);
		int startMin = Integer.parseInt(LorvinexConfig.DISTURB[0].split(":")[1]);
		int endHour = Integer.parseInt(LorvinexConfig.DISTURB[1].split(":")[0]);
		int endMin = Integer.parseInt(LorvinexConfig.DISTURB[1].split(":")[1]);
		// True from the start time through 23:59, or from 00:00 through the end time. With a start
		// of 22:30 and an end of 07:15, 23:05 matches the first part, 06:59 the second, and 12:00
		// neither.
		return (now.hour >= startHour && now.hour <= 23 && 
				( now.hour > startHour || (now.hour == startHour && now.minute >=startMin) ) ) ||
				(now.hour >= 0 && now.hour <= endHour &&
				( now.hour < endHour || (now.hour == endHour && now.minute <=endMin) ) );
	}
	
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// There is only a default branch, so messages posted here, such as
			// R.id.chatMessageReceived, cause no action.
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void showPopup(){
		if(noticeUtils != null){
	 		// A popup still showing is closed first, so at most one popup from this service is on
	 		// screen.
	 		if(popup != null && popup.isPopupShowing()){
	 			popup.close();
	 		}
			// Exceptions from creating or displaying the popup are printed, so the status bar
			// notification is still posted.
			try{
				popup = NoticePopup.create(this, noticeUtils, 3000);
		 		popup.display();
			}catch(Exception e){
				e.printStackTrace();
			}	
		}

	}
	public void showNotification(){
		// Requires background state and the "is_notification" preference, which defaults to true.
		if(isBackground && LorvinexConfig.getSharedPreferences().getBoolean("is_notification", true)){
			Notification note = new Notification();
			String title="";
			String msg="";
			// When "isLockNotice" is true (the default), the real title and text from noticeUtils
			// are shown. When it is false, a fixed title and a count message are shown.
			if(LorvinexConfig.getSharedPreferences().getBoolean("isLockNotice", true)){
				title=noticeUtils.getTitle();
				msg=noticeUtils.getMsg();
			} else{
				title="相约";
				// A count of 0 still reads as one message. A count of 5 puts 5 in the text.
				if(noticeUtils.getNum() == 0){
					msg="您有1条新消息需要处理！";
				} else{
					msg="您有" + noticeUtils.getNum() +"条消息需要处理！";	
				}
			}
			// If the title or the text is empty, the method returns before both the popup and the
			// notification.
			if(TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)){
 				return ;
 			}
			showPopup();
			
			// A tap opens MainActivity. R.id.messageRadio is stored on the application before the
			// notification is posted.
			PendingIntent i = PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), 0);
			app.setMenuId(R.id.messageRadio);
			note.icon=R.drawable.ic_launcher;
			// FLAG_AUTO_CANCEL removes the entry from the status bar once the user taps it.
			note.flags=Notification.FLAG_AUTO_CANCEL;
			note.setLatestEventInfo(this, title, msg, i);
			notificationManager.notify(NOTIFICATION_ID, note);
		}
	}
	/**
	 * Checks the same two conditions that showNotification checks again itself.
	 */
	public void notifyIfBackground(){
		if(isBackground &&LorvinexConfig.getSharedPreferences().getBoolean("is_notification", true)){
			showNotification();
		}
	}
}
