/*
 * Turns stored sync records into app-side deliveries. When the store calls onNotify, records
 * queried by notification and server version are parsed. In notify mode they only become status
 * bar notifications through ChatNotifier; otherwise they are routed by type to group notice,
 * message notify or message dispatch. Each dispatch uses the ImService binder when present and a
 * permission-protected broadcast otherwise. Only when every dispatch succeeds are records
 * acknowledged and deleted and the newest version saved. bindSyncManager must run first, and it
 * also registers this object as ChatNotifier's unread counter.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.IntentActions;
import com.yuntongxun.ecsdk.core.MessageConverter;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.ImMessagePacket;
import com.yuntongxun.ecsdk.core.SyncRecord;
import com.yuntongxun.ecsdk.core.VersionManager;
import com.yuntongxun.ecsdk.core.jni.ServerNotice;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.service.ImService;
import com.yuntongxun.ecsdk.core.service.SdkEnvironment;
import com.yuntongxun.ecsdk.core.setup.ChatSettings;
import com.yuntongxun.ecsdk.core.storage.MessageStore;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to push news notifications
 */
public class MessageNotifier implements ChatNotifier.UnreadCounter, MessageStore.StoreListener {

    /**
     * Log
     */
    private final static String TAG = Logger
            .getLogTag(MessageNotifier.class);

    /**
     * Permission required to receive the sdk message broadcasts
     */
    public static final String RECEIVE_MSG_PERMISSION = SdkEnvironment
            .getPackageName() + ".permission.RECEIVE_MSG";

    /**
     * Synchronization progress state
     */
    protected SyncState syncState;

    /**
     * this notification version, inside the sdk use
     */
    protected int notificationVer;

    /**
     * Message Sync log
     */
    protected MessageStore messageSync;

    /**
     * The state may be null, in which case onNotify uses -1 as the server version and treats no
     * packet as offline.
     */
    public MessageNotifier(SyncState state) {
        this.syncState = state;
    }

    /**
     * @param intent     Broadcast Intent
     * @param permission Permission the receivers must hold
     */
    private static void sendBroadcastWithPermission(Intent intent,
                                                    String permission) {
        // Without a context the broadcast is dropped with an error log, yet callers still count
        // the dispatch as successful.
        if (SdkEnvironment.getContext() == null) {
            Logger.error(TAG, "sendBroadcast fail ,Context null");
            return;
        }
        SdkEnvironment.getContext().sendBroadcast(intent, permission);
    }


    /**
     * Processing server-side notifications
     *
     * @param event
     */
    public static void notifyServerEvent(ServerNotice event) {
        // First forwards the person version to ImService or, without it, as a broadcast. Then,
        // only for the package named in the check and only when an update type is present, it
        // broadcasts the software update details, passing the type as its ordinal.
        if (event == null) {
            return;
        }

        /**
         * Person version notification
         */
        int personVer = event.personVersion;
        ImService ims = SdkEnvironment.getImService();
        if (ims == null) {
            Logger.warn(TAG, "notify person version on Broadcast");
            Intent intent = new Intent(IntentActions.ACTION_PERSON_VERSION);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_person_version", personVer);
            if (SdkEnvironment.getContext() != null) {
                SdkEnvironment.getContext().sendBroadcast(intent);
            }
        } else {
            // A binder failure is only logged, and the update broadcast below still runs.
            try {
                ims.onPersonVersion(personVer);
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException on notifyServicePersonVersion");
            }
        }

        String softVersionCode = event.softVersionCode;
        ServerNotice.SoftUpdateType type = event.softUpdateType;
        String desc = event.softDesc;
        if (type != null && "com.yuntongxun.ecdemo".equals(SdkEnvironment.getPackageName())) {
            Intent intent = new Intent(
                    "com.yuntongxun.ecdemo.action.SOFT_UPDATER");
            intent.putExtra("sdk_notify_option_type", 4);
            intent.putExtra("sdk_softVersion_code", softVersionCode);
            intent.putExtra("sdk_softVersion", type.ordinal());
            intent.putExtra("sdk_soft_desc", desc);
            if (SdkEnvironment.getContext() != null) {
                SdkEnvironment.getContext().sendBroadcast(intent,
                        "com.yuntongxun.ecdemo.permission.RECEIVE_MSG");
            }
        }

    }


    /**
     * @param count offline message count
     */
    protected static boolean sendOfflineMessageCount(int count) {
        // True only when the service was present and the call did not throw.
        boolean flag = false;
        ImService ms = SdkEnvironment.getImService();
        if (ms != null) {
            try {
                ms.onOfflineMessageCount(count);
                flag = true;
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException on send offline message count");
            }
        }
        return flag;
    }

    /**
     * Dispatches a received message, as history message when isHistory is set.
     *
     * @param message
     */
    private boolean dispatchReceiveMessage(ImMessagePacket message,
                                           boolean isHistory) {
        // A null packet counts as delivered so onNotify carries on with the batch.
        if (message == null) {
            Logger.error(TAG, "push receive message fail , message null");
            return true;
        }
        boolean callbackSuccess = true;
        ECMessage msg = message.toMessage();
        if (msg != null) {
            int version = message.version;
            // Marks the message as notified when a positive notify version exists and the packet's
            // version is at or below it. Example: notify version 40 marks version 40 and leaves 41
            // unmarked, while a notify version of 0 marks nothing.
            int notifyVer = SdkEnvironment.getNotifyVersion(notificationVer);

            if (notifyVer > 0 && version <= notifyVer) {
                msg.markNotify(true);
            } else {
                msg.markNotify(false);
            }
        }
        ImService ims = SdkEnvironment.getImService();
        if (ims == null) {
            /**
             * Send a broadcast
             */
            Logger.warn(TAG, "dispatch receive message on Broadcast");
            Intent intent = new Intent(IntentActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            // In the broadcast, message type 18 goes with the history path and 17 with the live
            // path, matching the two service methods below.
            if (isHistory) {
                intent.putExtra("sdk_notify_message_type", 18);
            } else {
                intent.putExtra("sdk_notify_message_type", 17);
            }
            intent.putExtra("sdk_im_message", msg);
            sendBroadcastWithPermission(intent, RECEIVE_MSG_PERMISSION);
        } else {
            try {
                if (isHistory) {
                    ims.onHistoryMessage(msg);
                } else {
                    ims.onReceiveMessage(msg);
                }
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException");
                // A failed binder call returns false, which makes onNotify end the batch without
                // acknowledging records.
                callbackSuccess &= false;
            }
        }
        return callbackSuccess;
    }

    /**
     * @param msg
     * @return
     */
    private static boolean dispatchNotifyMessage(ECMessageNotify msg) {
        if (msg == null) {
            Logger.error(TAG, "push message notify fail , message null");
            return true;
        }
        boolean callbackSuccess = true;
        ImService ims = SdkEnvironment.getImService();
        if (ims == null) {
            /**
             * Send a broadcast
             */
            Logger.warn(TAG, "dispatch notify message on Broadcast");
            Intent intent = new Intent(IntentActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_notify_message_type", 20);
            intent.putExtra("sdk_im_message", msg);
            sendBroadcastWithPermission(intent, RECEIVE_MSG_PERMISSION);
        } else {
            try {
                // The service receives the notify wrapped in a NoticeEntry along with its runtime
                // class.
                NoticeEntry nf = new NoticeEntry(msg.getClass(), msg);
                ims.onMessageNotify(nf);
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException");
                callbackSuccess &= false;
            }
        }

        return callbackSuccess;
    }

    /**
     * Send group notice.
     *
     * @param group
     * @return
     */
    private static boolean dispatchGroupNotice(ECGroupNoticeMessage group) {
        if (group == null) {
            Logger.error(TAG, "push group notice message fail , message null");
            return true;
        }
        boolean callbackSuccess = true;
        ImService ims = SdkEnvironment.getImService();
        if (ims == null) {
            /**
             * Send a broadcast, send group code: 5
             */
            Logger.warn(TAG,
                    "dispatch receive group notice message on Broadcast");
            Intent intent = new Intent(IntentActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 5);
            intent.putExtra("sdk_notify_message_type", 19);
            intent.putExtra("sdk_im_message", group);
            sendBroadcastWithPermission(intent, RECEIVE_MSG_PERMISSION);
        } else {
            try {
                NoticeEntry nf = new NoticeEntry(group.getClass(), group);
                ims.onGroupNotice(nf);
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException");
                callbackSuccess &= false;
            }
        }

        return callbackSuccess;
    }

    /**
     * @param messages
     * @param complete
     * @return
     */
    private static boolean sendOfflineMessages(
            ArrayList<ECMessage> messages, boolean complete) {
        boolean callbackSuccess = true;
        // An empty list returns true before the service is touched, so onOfflineSyncComplete is
        // not called even when complete is true.
        if (messages.isEmpty()) {
            return true;
        }
        ImService ims = SdkEnvironment.getImService();
        // The broadcast fallback sends the whole list in one intent and has no completion signal,
        // so complete only matters on the service path.
        if (ims == null) {
            // Send a broadcast
            Intent intent = new Intent(IntentActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_notify_message_type", 17);
            intent.putExtra("sdk_im_history_message", true);
            intent.putParcelableArrayListExtra("sdk_im_message",
                    messages);
            sendBroadcastWithPermission(intent, RECEIVE_MSG_PERMISSION);

        } else {
            try {
                ims.onOfflineMessages(messages);
                if (complete) {
                    ims.onOfflineSyncComplete();
                    Logger.debug(TAG, "sync offline msg Complete");
                }
            } catch (RemoteException e) {
                Logger.printErrStackTrace(TAG, e,
                        "get RemoteException on send offline msg");
                callbackSuccess &= false;

            }
        }
        return callbackSuccess;
    }

    /**
     * Returns the offline message count, -1 when unknown.
     */
    protected static int getOfflineMessageCount() {
        ImService ims = SdkEnvironment.getImService();
        int count = -1;
        try {
            if (ims == null) {
                Logger.debug(TAG,
                        "[calculationSyncTotalCount] can't get offline count from user .");
            } else {
                count = ims.getOfflineCount();
            }
        } catch (RemoteException e) {
            Logger.printErrStackTrace(TAG, e,
                    "get RemoteException on sync offline message count");
        }
        return count;
    }

    /**
     * Processes the pending batch under a class-wide lock, so concurrent store callbacks run one
     * at a time and share a consistent notificationVer.
     */
    @Override
    public final void onNotify() {
        /**
         * Set lock, time to prevent more than one thread to push data to a thread has not been completed offline.
         */
        synchronized (MessageNotifier.class) {
            int notifyVer = VersionManager.getInstance().getVersion();
            // Returns early when the store reports nothing new for the current version.
            if (!messageSync.hasNewMessages(notifyVer)) {
                Logger.debug(TAG,
                        "[onNotify] There is no need for notify the news msg , notifyVer %d.",
                        notifyVer);
                return;
            }
            boolean inNotifyMode = SyncState.isNotifyMode();
            Logger.debug(TAG, "inNotifyMode %b", inNotifyMode);
            // Outside notify mode the notification version restarts from the current version. In
            // notify mode it keeps its last value but never drops below the current one. Example:
            // notify mode with 30 and current 35 gives 35, while 40 stays 40.
            notificationVer = inNotifyMode ? notificationVer : notifyVer;
            if (notificationVer < notifyVer) {
                notificationVer = notifyVer;
            }
            Logger.debug(TAG, "mNotificationVer %d", notificationVer);
            int serverVer = syncState != null ? syncState.getServerVersion() : -1;
            List<SyncRecord> records = messageSync.queryRecords(
                    notificationVer, serverVer);

            if (records == null || records.isEmpty()) {
                Logger.warn(TAG, "[onNotify] notify msg empty.");
                return;
            }
            // Starts at the current version and rises to the highest parsed packet version, which
            // is what gets saved at the end.
            int newestVer = notifyVer;
            boolean callbackSuccess = true;
            ArrayList<ECMessage> messages = new ArrayList<ECMessage>();
            for (SyncRecord record : records) {
                ImMessagePacket message = MessageConverter
                        .parse(record.data);
                // Unparsable records are deleted at once and skipped so they do not stay in the
                // store.
                if (message == null) {
                    Logger.error(TAG, "[onNotify] message null , ignore");
                    messageSync.deleteRecord(String.valueOf(record.id));
                    continue;
                }
                if (message.version >= newestVer) {
                    newestVer = message.version;
                }
                // Notify mode builds one PushMessage per record, with the text body as content and
                // an empty string for other types, and hands it to ChatNotifier. Nothing is
                // dispatched, and nothing happens when notifications are disabled.
                if (inNotifyMode) {
                    /**
                     * In notify mode the messages only raise a status bar notification.
                     */
                    ECMessage msg = message.toMessage();
                    if (ChatSettings.isNotificationEnabled() && msg != null ) {
                        String content = "";
                        if (msg.getType() == ECMessage.Type.TXT) {
                            content = ((ECTextMessageBody) msg.getBody())
                                    .getMessage();
                        }
                        String fromUserName = msg.getForm();
                        String nickName = msg.getNickName();
                        int type = msg.getType().ordinal();
                        ChatNotifier.PushMessage pm = new ChatNotifier.PushMessage();
                        pm.isNew = false;
                        pm.nickName = nickName;
                        pm.userId = fromUserName;
                        pm.pushContent = content;
                        pm.msgType = type;
                        pm.sessionId = msg.getSessionId();
                        ChatNotifier.getInstance().onNewMessage(
                                SdkEnvironment.getContext(), pm);
                    }
                    continue;
                }
                // Types 9 and 21 become group notices through different converters, 22 becomes a
                // message notify, and every other type is a chat message.
                if (message.msgType == 9) {

                    /**
                     * group notice
                     */
                    ECGroupNoticeMessage gm = MessageConverter.toGroupNotice(
                            message);
                    callbackSuccess &= dispatchGroupNotice(gm);
                } else if (message.msgType == 22) {
                    /**
                     * message notify
                     */
                    ECMessageNotify msgNotify = MessageConverter.toMessageNotify(
                            message);
                    callbackSuccess &= dispatchNotifyMessage(msgNotify);
                } else if (message.msgType == 21) {
                    /**
                     * group notice
                     */
                    ECGroupNoticeMessage gm = MessageConverter.toGroupNoticeExt(
                            message);
                    callbackSuccess &= dispatchGroupNotice(gm);
                } else {
                    // Offline-version packets with syncType 53 are dispatched one by one as
                    // history, and other offline packets are collected for one batched send after
                    // the loop. Non-offline packets are dispatched at once, as history only when
                    // syncType is 53.
                    if (syncState != null && syncState.isOfflineVersion(message.version)) {
                        if (message.syncType == 53 ) {
                            callbackSuccess &= dispatchReceiveMessage(message, true);
                        } else {
                            ECMessage msg = message.toMessage();
                            messages.add(msg);
                        }
                    } else {
                        callbackSuccess &= dispatchReceiveMessage(message, message.syncType == 53 );
                    }
                }

                // The first failed dispatch ends the batch: no record is acknowledged or deleted,
                // collected offline messages are not sent, and dispatches already made stand.
                if (!callbackSuccess) {
                    Logger.error(TAG, "[onNotify] handle false");
                    return;
                }
            }

            // Notify mode only advances the notification version, in memory and in SdkEnvironment,
            // and leaves the records in the store.
            if (inNotifyMode) {
                notificationVer = newestVer;
                SdkEnvironment.setNotifyVersion(newestVer);
                return;
            }
            // True only when the newest packet version equals the server version; it decides
            // whether onOfflineSyncComplete is sent.
            boolean complete = serverVer == newestVer;

            // The acknowledged version is the store's max version minus 100, capped at the current
            // version. Example: max 250 with current 180 acknowledges 150, while max 300 with
            // current 180 acknowledges 180.
            int ackTimestamp = messageSync.getMaxVersion() - 100;
            ackTimestamp = ackTimestamp > notifyVer ? notifyVer
                    : ackTimestamp;
            callbackSuccess &= sendOfflineMessages(messages, complete);
            // Acknowledging, deleting and saving happen only after the batched offline send has
            // also succeeded.
            if (callbackSuccess) {
                messageSync.ackVersion(ackTimestamp);
                messageSync.deleteRecords(records);
                SyncState.saveVersion(newestVer);
                Logger.debug(TAG, "[onNotify] notify version %d", newestVer);
            }

        }

    }

    /**
     * Routes store callbacks to onNotify and makes ChatNotifier read unread totals from
     * getUnreadCount; it must run before onNotify, which uses messageSync without a null check.
     */
    public final void bindSyncManager(MessageStore messageStore) {
        messageSync = messageStore;
        messageSync.setStoreListener(this);
        ChatNotifier.setUnreadCounter(this);
    }

    @Override
    public final int getUnreadCount() {
        // Zero until a store is bound; otherwise the store's unread count at the current version.
        return messageSync == null ? 0 : messageSync
                .countUnread(VersionManager.getInstance().getVersion());
    }
}
