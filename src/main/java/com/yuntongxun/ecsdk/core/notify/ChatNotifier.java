/*
 * Builds and posts a single status bar notification for incoming chat messages, using per-sender
 * counts and an unread total kept on one shared singleton. onNewMessage is the entry point. When a
 * message has no nickname, it looks one up in the contact store. If none is stored and a client
 * exists, it parks the message in pendingContacts and starts a nickname sync; the sync listener
 * later calls showNotification. showNotification saves newly known nicknames as contacts, picks
 * the texts from the sender count, unread count and message type, maps the sound and vibrate
 * settings to notification defaults, and posts under one fixed id.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.IntentActions;
import com.yuntongxun.ecsdk.core.db.DatabaseManager;
import com.yuntongxun.ecsdk.core.db.DatabaseSession;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.service.ContactSyncer;
import com.yuntongxun.ecsdk.core.service.SdkEnvironment;
import com.yuntongxun.ecsdk.core.setup.ChatSettings;
import com.yuntongxun.ecsdk.core.storage.ContactDao;
import com.yuntongxun.ecsdk.core.utils.UriUtils;

import java.util.HashMap;

/**
 * Status bar notification singleton
 */
public class ChatNotifier {
	/**
	 * Log
	 */
	private final static String TAG = Logger.getLogTag(ChatNotifier.class);

	/**
	 * The name of an application for the notification display
	 */
	private static String getAppName(Context ctx) {
		// A null context yields an empty name, so the ticker and title fallbacks never receive
		// null from here.
		if (ctx == null) {
			return "";
		}
		return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager())
				.toString();
	}

	/**
	 * Singleton instance
	 */
	private static ChatNotifier instance = new ChatNotifier();

	/**
	 * Count unread message processor when it sends
	 */
	private UnreadCounter unreadCounter;

	/**
	 * Message count per sender
	 */
	private HashMap<String, Integer> senderCounts = new HashMap<String, Integer>();

	/**
	 * Messages waiting for the sender's nickName sync
	 */
	HashMap<String, PushMessage> pendingContacts = new HashMap<String, PushMessage>();

	/**
	 * unreadTotal
	 */
	private int unreadTotal = 0;

	/**
	 * Private so the eagerly created instance returned by getInstance is the only one, which makes
	 * every field below shared by all callers.
	 */
	private ChatNotifier() {
	}

	/**
	 * Get a singleton instance
	 * 
	 * @return
	 */
	public static ChatNotifier getInstance() {
		return instance;
	}

	/**
	 * Supplies the unread total used in the notification text; it is registered through
	 * setUnreadCounter, and while none is set the total counts as zero.
	 */
	public static interface UnreadCounter {
		int getUnreadCount();
	}

	/**
	 * Carries what showNotification needs about one incoming message; all fields except isNew are
	 * package-private and are filled by MessageNotifier in this package.
	 */
	public static final class PushMessage {

		public boolean isNew;

		/**
		 * Sender nickName
		 */
		String nickName;

		/**
		 * Message sender to their account name or user ID
		 */
		String userId;

		/**
		 * Push content of the message
		 */
		String pushContent;

		/**
		 * talker session session name
		 */
		String sessionId;

		/**
		 * Message Type ordinal
		 */
		int msgType;

		/**
		 * Whether the sender's nickName is known
		 * 
		 * @return
		 */
		public final boolean hasNickName() {
			// A nickname counts as known only when it is non-null, and onNewMessage uses a null
			// nickname as the trigger for a store lookup.
			return nickName != null;
		}
	}

	/**
	 *  Set unread message counter
	 * @param callback Read unread message callback
	 */
	public static void setUnreadCounter(UnreadCounter callback) {
		// Replaces any earlier counter on the singleton; passing null makes later unread totals
		// zero.
		if (instance != null) {
			instance.unreadCounter = callback;
		}
	}

	/**
	 * Display Notifications; one notification for all senders.
	 * @param ctx this application context
	 * @param message
	 */
	final void showNotification(Context ctx, PushMessage message) {
		if (message == null) {
			return;
		}
		// With a known nickname the sender is inserted as a contact unless that user id already
		// exists, so repeated messages from one sender insert at most once; database errors are
		// only logged and the notification still goes out.
		if (message.hasNickName()) {
			String userId = message.userId;
			String nickNmae = message.nickName;
			try {
				DatabaseSession session = DatabaseManager.getSession();
				if (session != null) {
					ContactDao dao = session.getContactDao();
					if (!dao.exists(userId)) {
						PersonInfo p = new PersonInfo();
						p.setUserId(userId);
						p.setNickName(nickNmae);
						dao.insert(p, "");
					}

				}
			} catch (Exception e) {
				Logger.printErrStackTrace(TAG,e, "get Exception on insertContact");
			}
		}

		// The unread total is re-read from the counter on every call rather than incremented here.
		this.unreadTotal = unreadCounter != null ? unreadCounter
				.getUnreadCount() : 0;
		// Counts messages per user id, but only the number of distinct keys is used below, to tell
		// one sender from several. Example: messages from A, A, B leave A=2, B=1 and a sender
		// count of 2.
		Integer value = senderCounts.get(message.userId);
		value = value == null ? 1 : value + 1;
		senderCounts.put(message.userId, value);
		final int NOTIFICATION_ID = 35;

		String pushContent = message.pushContent;
		Logger.verbose(TAG, "showNotification pushContent： " + pushContent
				+ ", fromUserName: " + message.userId + " ,msgType: " + message.msgType);

		// Falls back to the user id when no nickname is known.
		String fromUserName = message.nickName == null ? message.userId
				: message.nickName;
		// The tap target is a broadcast carrying sender, session and message type; the fixed
		// request code with FLAG_UPDATE_CURRENT makes each call overwrite the extras of the
		// pending intent left by the previous one.
		Intent pushIntent = new Intent(IntentActions.ACTION_NOTIFICATION_CLICK);
		pushIntent.putExtra("sdk_notify_option_type", 7);
		pushIntent.putExtra("notification_type", 33);
		pushIntent.putExtra("Main_from_username", fromUserName);
		pushIntent.putExtra("Main_Session", message.sessionId);
		pushIntent.putExtra("MainUI_User_Last_Msg_Type", message.msgType);
		final int REQUEST_CODE = 1;
		PendingIntent intent = PendingIntent.getBroadcast(ctx, REQUEST_CODE,
				pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		/**
		 * The status bar ticker only names the sender and the kind of message.
		 */
		String tickerTitle;
		// The ticker names the sender with a phrase per type for text, image, voice and file
		// messages; any other type shows only the app name.
		int messageType = message.msgType;
        String format = "%s发来1条消息";
		if (messageType == ECMessage.Type.TXT.ordinal()) {
			tickerTitle = String.format(format, fromUserName);
		} else if (messageType == ECMessage.Type.IMAGE.ordinal()) {
            tickerTitle = String.format("%s发来1张图片", fromUserName);
        } else if (messageType == ECMessage.Type.VOICE.ordinal()) {
            tickerTitle = String.format("%s发来1段语音", fromUserName);
        } else if (messageType == ECMessage.Type.FILE.ordinal()) {
            tickerTitle = String.format("%s发来1个文件", fromUserName);
        } else {
			tickerTitle = getAppName(ctx);
		}
		int senderCount = senderCounts.size();
		int unreadCount = unreadTotal;

		// With more than one distinct sender the title is the app name and the text summarises
		// sender count and unread total. With one sender and more than one unread message, the
		// text gives the unread total. Otherwise it shows the text body or a bracketed tag for
		// file, voice and image, and other types keep pushContent. Example: senders {A, B} with 5
		// unread give the app name as title and a text built from 2 and 5.
		String contentTitle = senderCount > 1 ? getAppName(ctx) : fromUserName;

		String contentText = pushContent;
		if (senderCount > 1) {
			contentText = String.format("%1$d个联系人发来%2$d条消息", senderCount,
					unreadCount);
		} else {
			if (unreadCount > 1) {
				contentText = String.format("发来%d条消息", unreadCount);
			} else {
				if (messageType == ECMessage.Type.TXT.ordinal()) {
					contentText = pushContent;
				} else if (messageType == ECMessage.Type.FILE.ordinal()) {
					contentText = "[文件]";
				} else if (messageType == ECMessage.Type.VOICE.ordinal()) {
					contentText = "[语音]";
				} else if (messageType == ECMessage.Type.IMAGE.ordinal()) {
					contentText = "[图片]";
				}
			}
		}
		String sound = ChatSettings.getSound();
		boolean notifySound = ChatSettings.isSoundEnabled();
		boolean notifyVibrate = ChatSettings.isVibrateEnabled();
		// Maps the two settings to defaults: sound plus vibrate gives DEFAULT_ALL for the default
		// ringtone or DEFAULT_VIBRATE for a custom one; sound only gives DEFAULT_SOUND or
		// DEFAULT_LIGHTS; vibrate only gives DEFAULT_VIBRATE; neither gives DEFAULT_LIGHTS.
		// needVibrate is set just for the last two cases.
		int defaults = Notification.DEFAULT_ALL;
		boolean needVibrate = false;

		if (notifyVibrate && notifySound) {
			needVibrate = false;
			// 通知音是默认的铃声？还是自定义
			boolean isDefSound = UriUtils.isNullOrEmpty(sound);
			if (isDefSound) {
				defaults = Notification.DEFAULT_ALL;
			} else {
				defaults = Notification.DEFAULT_VIBRATE;
			}

		} else if (!notifyVibrate && notifySound) {
			needVibrate = false;
			// 通知音是默认的铃声？还是自定义
			boolean isDefSound = UriUtils.isNullOrEmpty(sound);
			if (isDefSound) {
				defaults = Notification.DEFAULT_SOUND;
			} else {
				defaults = Notification.DEFAULT_LIGHTS;
			}

		} else if (notifyVibrate && !notifySound) {
			needVibrate = true;
			defaults = Notification.DEFAULT_VIBRATE;

		} else if (!notifyVibrate && !notifySound) {
			needVibrate = true;
			defaults = Notification.DEFAULT_LIGHTS;

		} else {
			// Default mode
			needVibrate = false;
			defaults = Notification.DEFAULT_ALL;
		}

		Notification mNotification = null;
		int icon = ChatSettings.getNotificationIcon();
		// Uses Notification.Builder above API level 11 and the field-based Notification API
		// otherwise; both set the same LED pattern of 300 ms on and 1000 ms off, plus icon,
		// ticker, texts and intent.
		if (Build.VERSION.SDK_INT > 11) {
			Notification.Builder builder = new Notification.Builder(ctx);
			builder.setLights(0xFF0100, 300, 1000).setSmallIcon(icon)
					.setTicker(tickerTitle).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(intent);
			// With needVibrate, defaults is masked to the vibrate bit. Otherwise, unless defaults
			// is DEFAULT_SOUND or sound is ChatSettings.DEFAULT_SOUND, the custom URI is set and
			// defaults is masked the same way. Example: vibrate only keeps DEFAULT_VIBRATE, while
			// neither setting gives DEFAULT_LIGHTS & DEFAULT_VIBRATE, which is 0.
			if (needVibrate) {
				defaults &= Notification.DEFAULT_VIBRATE;
			} else if (defaults != Notification.DEFAULT_SOUND
					&& sound != ChatSettings.DEFAULT_SOUND) {
                builder.setSound(Uri.parse(sound));
				// 需要关闭默认的通知音才会使用自定义的铃声
				defaults &= Notification.DEFAULT_VIBRATE;
			}
			Logger.debug("ECSDK.NotificationBuilder", "defaults flag " + defaults);
			builder.setDefaults(defaults);
			mNotification = builder.getNotification();
		} else {
			mNotification = new Notification();

			mNotification.ledARGB = 0xFF0100;
			mNotification.ledOnMS = 300; // LED on time in milliseconds
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

			mNotification.icon = icon;
			mNotification.tickerText = tickerTitle;
			Logger.debug("ECSDK.NotificationBuilder", "defaults flag " + defaults);
			// Same masking as the builder branch, done before defaults is written to the field.
			if (needVibrate) {
				defaults &= Notification.DEFAULT_VIBRATE;
			} else if (defaults != Notification.DEFAULT_SOUND
					&& sound != ChatSettings.DEFAULT_SOUND) {
				mNotification.sound = Uri.parse(sound);
				// 需要关闭默认的通知音才会使用自定义的铃声
				defaults &= Notification.DEFAULT_VIBRATE;
			}
			mNotification.defaults = defaults;
			mNotification.setLatestEventInfo(ctx, contentTitle, contentText,
					intent);

		}

		// ORed in after either branch so the flags already set, including FLAG_SHOW_LIGHTS, are
		// kept.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id makes each post replace the one already shown, which is why the text
		// summarises counts rather than one message.
		manager.notify(NOTIFICATION_ID, mNotification);

	}

	/**
	 * Overwrites message.nickName with the stored nickname for its user id. Returns true only when
	 * the store was reached and holds no nickname, which tells the caller a sync is needed. With
	 * no session or on an exception it returns false, so the message is shown as is.
	 */
	static boolean fillNickName(PushMessage message) {
		boolean add = false;
		try {
			DatabaseSession session = DatabaseManager.getSession();
			if (session != null) {
				ContactDao dao = session.getContactDao();
				message.nickName = dao
						.getNickName(message.userId);
				if (message.nickName == null) {
					add = true;
				}
			}
		} catch (Exception e) {
			Logger.printErrStackTrace(TAG,e, "get Exception on insertContact");
		}
		return add;
	}
	
	/**
	 * Context from the latest onNewMessage call; the nickname sync listener uses it when it later
	 * shows a parked message.
	 */
	Context ctx; 
	/**
	 * Shows the notification, syncing the sender's nickName first when it is unknown.
	 * 
	 * @param ctx this application context
	 * @param message
	 */
	public final void onNewMessage(Context ctx, PushMessage message) {
		// Stored before any early return so a later sync callback has a context.
		this.ctx = ctx;
		if (!message.hasNickName()) {
			// A message is parked only when the store has no nickname and a client exists;
			// pendingContacts holds one message per user id, so another message from a user
			// already waiting returns without being shown.
			boolean add = fillNickName(message);
			if (add) {
				if (pendingContacts.containsKey(message.userId)) {
					return;
				}
				// Without a client no sync can start, so the message falls through and is shown
				// titled with its user id.
				if (SdkEnvironment.getClient() != null) {
					pendingContacts.put(message.userId, message);
					Logger.debug(TAG, "start sync contact nickName userId %s", message.userId);
					// The listener removes and shows the parked message, so returning here keeps
					// it from being shown twice.
					ContactSyncer.syncNickName(message.userId, nickNameCallback);
					return;
				}
			}
		}

		showNotification(ctx, message);
	}

	/**
	 * One listener serves every sync request and reaches back through the package-private
	 * pendingContacts and ctx.
	 */
	final ContactSyncer.ContactSyncListener nickNameCallback = new NickNameSyncListener(this);

	/**
	 * Starts the next summary from scratch; pendingContacts and the registered counter are left as
	 * they are.
	 */
	public final void reset() {
		unreadTotal = 0;
		senderCounts.clear();
	}

}
