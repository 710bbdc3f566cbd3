/*
 * Runs in the background to send chat messages and to download their voice or expression files; it
 * is driven by start intents and reports results as local broadcasts. onStartCommand routes each
 * intent. A send goes through dispatchSend, which either hands the message to ChatCenter at once
 * or first uploads its image or voice file; UploadResponseHandler then stores the returned URL and
 * sends the message. A download fetches the file over async HTTP and writes it to the message's
 * local path. Accepted messages are kept in per-target queues, and after a removal
 * scheduleStopIfIdle posts a delayed stop task only when STOP was requested and both queue maps
 * are empty.
 */
package com.ralrenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralrenex.Adapter.chat.ChatPartyRow;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.service.ChatProgressTracker;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatExpressionMsg;
import com.ralrenex.entity.ChatImagMsg;
import com.ralrenex.entity.ChatSpeexMsg;
import com.ralrenex.entity.Role;
import com.ralrenex.until.DensityUtils;
import com.lorvinex.api.ApiUrls;
import com.ralrenex.config.LorvinexConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IMService extends Service {

    /**
     * Intent actions this service accepts in onStartCommand; any other action is treated as
     * carrying a chat and ignored unless it matches one of the three work actions.
     */
    public static final String ACTION_SEND_CHAT = "SEND_CHAT";
    public static final String ACTION_DOWNLOAD_FILE = "DOWNLOAD_FILE";
    public static final String ACTION_DOWNLOAD_GROUP_FILE = "DOWNLOAD_GROUP_FILE";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_START = "START";

    /**
     * Actions broadcast through LocalBroadcastManager to report results; each carries the chat
     * under EXTRA_CHAT and the target role under EXTRA_TARGET.
     */
    public static final String ACTION_SEND_SUCCEED = "SEND_SUCCEED";
    public static final String ACTION_SEND_FAILED = "SEND_FAILED";
    public static final String ACTION_SEND_GROUP_SUCCEED = "SEND_GROUP_SUCCEED";
    public static final String ACTION_SEND_GROUP_FAILED = "SEND_GROUP_FAILED";
    public static final String ACTION_HAS_READ = "HAS_READ";
    public static final String ACTION_DOWNLOAD_SUCCEED = "DOWNLOAD_SUCCEED";
    public static final String ACTION_DOWNLOAD_FAILED = "DOWNLOAD_FAILED";
    public static final String ACTION_DOWNLOAD_GROUP_SUCCEED = "DOWNLOAD_GROUP_SUCCEED";
    public static final String ACTION_DOWNLOAD_GROUP_FAILED = "DOWNLOAD_GROUP_FAILED";

    public static final String EXTRA_TARGET = "TARGET";
    public static final String EXTRA_CHAT = "CHAT";
    public static final String EXTRA_CID = "CID";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
    public static final String EXTRA_SIZE = "ZISE";
    public static final String EXTRA_UID = "UID";
    public static final String EXTRA_NOTIFY = "NOTIFY"; // 是否广播下载结果

    private static final String LOG_TAG = "聊天service";

    /**
     * Timeout of 30000 ms, applied to every upload and download client.
     */
    private static final int TIMEOUT_MS = 1000 * 30;

    /**
     * Passed to startDownload to choose between the single-chat and group-chat download result
     * actions; it comes from the intent action, not from the role's own type.
     */
    private static final int TYPE_SINGLE = 1;

    private static final int TYPE_GROUP = 2;

    /**
     * Set of pending chats keyed by chat id, so adding a chat whose id is already present replaces
     * the entry instead of adding a second one, and size counts distinct ids.
     */
    public static class ChatQueue {
        private SparseArray<Chat> chats = new SparseArray<Chat>();

        public void add(Chat chat) {
            chats.put(chat.getId(), chat);
        }

        public void remove(Chat chat) {
            chats.remove(chat.getId());
        }

        public boolean contains(Chat chat) {
            return chats.indexOfKey(chat.getId()) >= 0;
        }

        public int size() {
            return chats.size();
        }
    }

    private ChatCenter chatManager;

    /**
     * Send queues keyed by the target role's id; a queue is removed from the map as soon as it
     * becomes empty, so the map's size is the number of targets with pending sends.
     */
    private SparseArray<ChatQueue> sendQueues;

    /**
     * Download queues keyed by the Role object itself, so lookups depend on Role's equals and
     * hashCode; dequeueDownload must get a Role equal to the one used in enqueueDownload.
     */
    private HashMap<Role, ChatQueue> downloadQueues;

    /**
     * Created during construction, so it is bound to the main looper; it only delays and cancels
     * stopRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Set by ACTION_STOP and cleared by ACTION_START; scheduleStopIfIdle posts the stop task only
     * while this is true.
     */
    boolean stopRequested;

    private ChatProgressTracker progressTracker;

    LocalBroadcastManager broadcastManager;

    /**
     * Gates all debug logging in this class; it is off by default.
     */
    boolean debugEnabled = false;

    private ChatCenter.ChatSendCallback singleSendCallback = new SingleSendCallback(this);

    private ChatCenter.GroupChatSendCallback groupSendCallback = new GroupSendCallback(this);

    @Override
    public void onCreate() {
        // The queue maps are created before the listener is registered, so no callback can reach
        // them while they are still null.
        super.onCreate();
        sendQueues = new SparseArray<ChatQueue>();
        downloadQueues = new HashMap<Role, IMService.ChatQueue>();
        chatManager = (ChatCenter) ServiceLocator.get(getApplication())
                .getService(ChatCenter.SERVICE_KEY);
        chatManager.addListener(chatListener);
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so ChatCenter stops calling into this
        // destroyed instance.
        chatManager.removeListener(chatListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients talk to it through intents and
        // local broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service after killing it and deliver a null
        // intent; that case does nothing.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action.equals(ACTION_START)) {
            // Cancels any stop task already posted, even several, because removeCallbacks drops
            // every pending post of that Runnable.
            handler.removeCallbacks(stopRunnable);
            stopRequested = false;
        } else if (action.equals(ACTION_STOP)) {
            stopRequested = true;
            // Stops only if nothing is pending; otherwise the stop is scheduled later by the next
            // dequeue that leaves both maps empty.
            scheduleStopIfIdle();
        } else {
            Chat chat = (Chat) intent.getSerializableExtra(EXTRA_CHAT);
            if (chat == null) {
                return START_STICKY;
            }
            if (action.equals(ACTION_DOWNLOAD_FILE)) {
                Role role = (Role) intent.getSerializableExtra(EXTRA_TARGET);
                if (role != null) {
                    // A rejected download (missing URL or path) is reported as failed right away,
                    // whether or not EXTRA_NOTIFY was set.
                    if (!startDownload(intent, chat, role, TYPE_SINGLE)) {
                        broadcastManager.sendBroadcast(createIntent(
                                ACTION_DOWNLOAD_FAILED, chat, role));
                    }
                }
            } else if (action.equals(ACTION_DOWNLOAD_GROUP_FILE)) {
                Role role = (Role) intent.getSerializableExtra(EXTRA_TARGET);
                if (role != null) {
                    if (!startDownload(intent, chat, role, TYPE_GROUP)) {
                        broadcastManager.sendBroadcast(createIntent(
                                ACTION_DOWNLOAD_GROUP_FAILED, chat, role));
                    }
                }
            } else if (action.equals(ACTION_SEND_CHAT)) {
                // For sends the target is the chat's own recipient; EXTRA_TARGET is not read on
                // this path.
                Role role = chat.getToRole();
                if (role != null) {
                    dispatchSend(chat, role);
                }
            }
        }
        return START_STICKY;
    }

    /**
     * 根据消息类型分发发送
     */
    private void dispatchSend(Chat chat, Role role) {
        // Types 1, 3 and 6 to 10 are sent directly. Types 2 and 4 upload their file first when
        // they have no server URL yet and an upload endpoint is configured; they are sent directly
        // if they already have one. For example, an image with an empty surl goes to uploadFile,
        // and UploadResponseHandler later fills surl and calls sendToServer.
        switch (chat.getChatMsg().getType()) {
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                sendToServer(chat);
                break;
            case 2:
                ChatImagMsg imgMsg = (ChatImagMsg) chat.getChatMsg();
                String surl = imgMsg.getSurl();
                // 聊天图片上传url
                String chatPicUrl = ApiUrls.getUrl(9, "index", "chatPic");
                File imgFile = new File(imgMsg.getPath());
                if (TextUtils.isEmpty(surl) && !TextUtils.isEmpty(chatPicUrl)) {
                    // 上传图片
                    uploadFile(chatPicUrl, imgFile, chat);
                } else if (!TextUtils.isEmpty(surl)) {
                    sendToServer(chat);
                }
                break;
            case 4:
                ChatSpeexMsg speexMsg = (ChatSpeexMsg) chat.getChatMsg();
                String url = speexMsg.getUrl();
                // 聊天语音上传
                String chatAudioUrl = ApiUrls.getUrl(9, "index", "chatAudio");
                File speexFile = new File(speexMsg.getPath());
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(chatAudioUrl)) {
                    uploadFile(chatAudioUrl, speexFile, chat);
                } else if (!TextUtils.isEmpty(url)) {
                    sendToServer(chat);
                }
                break;

        }

        // Every dispatched message is queued under its recipient's id, including one whose upload
        // has started but not finished, so the service does not count as idle while it is in
        // flight.
        enqueueSend(chat, role.getId());
    }

    /**
     * Returns false only for a voice (type 4) or expression (type 8) message whose URL or local
     * path is empty; otherwise the chat is queued before the request starts, so the completion
     * handler's dequeue always finds it.
     */
    private boolean startDownload(Intent intent, Chat chat, Role role, int type) {
        int chatType = chat.getChatMsg().getType();
        String url = null;
        String path = null;
        if (chatType == 4) {
            ChatSpeexMsg speexMsg = (ChatSpeexMsg) chat.getChatMsg();
            url = speexMsg.getUrl();
            path = speexMsg.getPath();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return false;
            }
        } else if (chatType == 8) {
            ChatExpressionMsg expressionMsg = (ChatExpressionMsg) chat.getChatMsg();
            url = ChatPartyRow.getExpressionUrl(expressionMsg);
            path = ChatPartyRow.getExpressionPath(expressionMsg);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return false;
            }
        }
        enqueueDownload(chat, role);
        // EXTRA_NOTIFY defaults to false, so the success or failure of the download is broadcast
        // only when the caller asks for it.
        boolean notify = intent.getBooleanExtra(EXTRA_NOTIFY, false);
        // 下载语音或者表情
        downloadFile(url, path, chat, role, notify, type);
        return true;
    }

    /**
     * 封装广播消息
     * 
     * @param action 消息动作
     * @param chat 聊天信息
     * @param target 接收方(群,朋友)
     */
    private Intent createIntent(String action, Chat chat, Role target) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_CHAT, chat);
        intent.putExtra(EXTRA_TARGET, target);
        return intent;
    }

    /**
     * 封装广播消息,包含错误码
     * 
     * @param errorCode 错误码
     */
    private Intent createErrorIntent(String action, Chat chat, Role target, int errorCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_CHAT, chat);
        intent.putExtra(EXTRA_TARGET, target);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    /**
     * 发送聊天消息至服务器
     * 
     * @param chat 聊天
     */
    private void sendToServer(Chat chat) {
        // Role type 1 uses the single-chat callback and type 2 the group callback; a recipient of
        // any other type is neither sent nor marked in progress.
        if (chat.getToRole().getType() == 1) {
            try {
                // 更新发送状态
                updateProgress(chat.getId(), 291, chat.getToRole());
                // 如果是单聊
                chatManager.sendChat(chat, singleSendCallback, chat);
            } catch (JSONException e) {
                // A JSONException here is only printed; the message stays in its send queue and no
                // failure is broadcast.
                e.printStackTrace();
            }
        } else if (chat.getToRole().getType() == 2) {
            try {
                // 更新发送状态
                updateProgress(chat.getId(), 291, chat.getToRole());

                // 如果是群聊
                chatManager.sendChat(chat, groupSendCallback, chat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载语音或者表情
     * 
     * @param url 连接
     * @param pa 存放地址
     * @param chat 聊天
     * @param role 接受到消息的好友或者群组
     * @param notify 是否广播下载结果
     * @param type 好友或者群组
     */
    private void downloadFile(String url, String pa, Chat chat, Role role,
            boolean notify, int type) {
        // A new client is made per download, each with the 30 s timeout. BinaryHttpResponseHandler
        // accepts only the listed content types; any other type is routed to onFailure.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        String[] allowedTypes = {"application/octet-stream", "image/png", "image/gif", "audio/ogg"};
        BinaryHttpResponseHandler downloadHandler = new DownloadResponseHandler(chat, role, pa,
                notify, type, allowedTypes);
        client.get(url, downloadHandler);
    }

    /**
     * 上传语音或者聊天图片
     * 
     * @param url 上传地址
     * @param file 需要上传的文件
     * @param chat 聊天
     */
    private void uploadFile(String url, File file, Chat chat) {
        // The upload name gets a suffix from the message type: type 2 gives ".gif" or ".jpg"
        // depending on DensityUtils.isGif, and type 4 gives ".spx". For example, a GIF file named
        // abc is posted as abc.gif.
        String suffix = "";
        int chatType = chat.getChatMsg().getType();
        if (chatType == 2) {
            // 区分是否是gif图片
            suffix = DensityUtils.isGif(file.getPath()) ? ".gif" : ".jpg";
        } else if (chatType == 4) {
            suffix = ".spx";
        }

        // If the local file does not exist, nothing is posted and no failure is broadcast, so the
        // message remains in its send queue.
        if (file.exists()) {
            try {
                RequestParams params = new RequestParams();
                params.put("file", file, "image/jpeg", file.getName() + suffix);
                // Sends the configured user parameters with the file in the same multipart form.
                params.put("user_param", LorvinexConfig.getUserParams());
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(TIMEOUT_MS);
                AsyncHttpResponseHandler uploadHandler = new UploadResponseHandler(chat);
                client.post(url, params, uploadHandler);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载语音图片返回结果处理
     */
    private class DownloadResponseHandler
            extends BinaryHttpResponseHandler {

        /**
         * State captured per request so the shared callback code knows which chat, target, file
         * path, notify flag and download type it is finishing.
         */
        private Chat chat;

        private Role role;

        private String path;

        private boolean notify;

        private int type;

        public DownloadResponseHandler(Chat chat, Role role, String path, boolean notify,
                int type, String[] allowedTypes) {
            super(allowedTypes);
            this.chat = chat;
            this.role = role;
            this.path = path;
            this.notify = notify;
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            FileOutputStream fos = null;
            try {
                // Creates missing parent directories before opening the stream, because
                // FileOutputStream fails when the directory is absent.
                File file = new File(path);
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fos = new FileOutputStream(path);
                fos.write(binaryData);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released even when the write throws.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Write errors above are only printed, so these steps run whether or not the file was
            // written: mark the chat complete, dequeue it, then check for idle. The dequeue comes
            // first so the idle check sees the queue already shrunk.
            ChatCenter.markComplete(chat, role, IMService.this);
            dequeueDownload(chat, role);
            scheduleStopIfIdle();

            if (notify) {
                // For a type other than TYPE_SINGLE or TYPE_GROUP this gives a null action.
                String action = getDownloadResultAction(type, true);
                broadcastIntent(action, chat, role);
            }
            if (debugEnabled) {
                Log.d(LOG_TAG, "-----------------调试--------------------");
                Log.d(LOG_TAG, "文件下载成功");
                Log.d(LOG_TAG, "结果码 : " + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    Log.d(LOG_TAG, "header name : " + header.getName());
                    Log.d(LOG_TAG, "header value : " + header.getValue());
                }
                Log.d(LOG_TAG, "-----------------调试--------------------");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // 移除未处理消息
            dequeueDownload(chat, role);
            scheduleStopIfIdle();

            if (notify) {
                String action = getDownloadResultAction(type, false);
                broadcastIntent(action, chat, role);
            }
            if (debugEnabled) {
                Log.d(LOG_TAG, "-----------------调试--------------------");
                Log.d(LOG_TAG, "文件下载成功");
                Log.d(LOG_TAG, "结果码 : " + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    Log.d(LOG_TAG, "header name : " + header.getName());
                    Log.d(LOG_TAG, "header value : " + header.getValue());
                }
                Log.d(LOG_TAG, "-----------------调试--------------------");
            }
        }

    }

    /**
     * 上传语音或者聊天图片返回结果处理
     */
    private class UploadResponseHandler
            extends AsyncHttpResponseHandler {

        private Chat chat;

        public UploadResponseHandler(Chat chat) {
            this.chat = chat;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            // The server reply is parsed by message type. A reply that does not parse ends in
            // handleSendFailure and returns early, so the message is never sent without its server
            // URL.
            Pair<String, String> pair = null;
            Role role = chat.getToRole();
            int chatType = chat.getChatMsg().getType();
            String msg = new String(binaryData);
            if (chatType == 2) {
                pair = parseImageResponse(msg);
                if (pair == null) {
                    handleSendFailure(chat, role);
                    return;
                }
                ChatImagMsg imgMsg = (ChatImagMsg) chat.getChatMsg();
                // The first value of the pair is the full image URL ("url") and the second the
                // thumbnail ("thumb"); progress is then set to 100.
                imgMsg.setSurl(pair.first);
                imgMsg.setTurl(pair.second);
                imgMsg.setProgress(100);
            } else if (chatType == 4) {
                String url = parseSpeexResponse(msg);
                if (url == null) {
                    handleSendFailure(chat, role);
                    return;
                }
                ChatSpeexMsg speexMsg = (ChatSpeexMsg) chat.getChatMsg();
                speexMsg.setUrl(url);
            }
            // Only after the URL is set is the chat marked complete and sent; sendToServer now
            // finds a recipient type and sends the updated message.
            ChatCenter.markComplete(chat, role, getApplicationContext());
            sendToServer(chat);
            if (debugEnabled) {
                Log.d(LOG_TAG, "-----------------调试--------------------");
                Log.d(LOG_TAG, "结果码 : " + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    Log.d(LOG_TAG, "header name : " + header.getName());
                    Log.d(LOG_TAG, "header value : " + header.getValue());
                }
                Log.d(LOG_TAG, "result : " + msg);
                Log.d(LOG_TAG, "-----------------调试--------------------");
            }
        }

        @Override
        public void onFailure(int statusCode,
                Header[] headers, byte[] binaryData, Throwable error) {
            int type = chat.getChatMsg().getType();
            if (type == 2) {
                if (debugEnabled)
                    Log.e(LOG_TAG, "聊天图片上传失败");
            } else if (type == 4) {
                if (debugEnabled)
                    Log.e(LOG_TAG, "聊天语音上传失败");
            }
            Role role = chat.getToRole();
            // Any upload failure is handled the same as a send failure: it is broadcast, its state
            // is set to -1 and it is dequeued.
            handleSendFailure(chat, role);
            if (debugEnabled) {
                Log.d(LOG_TAG, "-----------------调试--------------------");
                Log.d(LOG_TAG, "结果码 : " + statusCode);
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    Log.d(LOG_TAG, "header name : " + header.getName());
                    Log.d(LOG_TAG, "header value : " + header.getValue());
                }
                Log.d(LOG_TAG, "content : " + new String(binaryData));
                Log.d(LOG_TAG, "Throwable : " + error.toString());
                Log.d(LOG_TAG, "-----------------调试--------------------");
            }
        }
    }

    /**
     * 根据类型来，获取下载结果的Broadcast Action
     * 
     * @param succeed 是否成功
     */
    private String getDownloadResultAction(int type, boolean succeed) {
        // Maps a download type and outcome to a result action; for example TYPE_GROUP with succeed
        // false gives ACTION_DOWNLOAD_GROUP_FAILED, and an unknown type gives null.
        String action = null;
        if (succeed) {
            if (type == TYPE_SINGLE) {
                action = ACTION_DOWNLOAD_SUCCEED;
            } else if (type == TYPE_GROUP) {
                action = ACTION_DOWNLOAD_GROUP_SUCCEED;
            }
        } else {
            if (type == TYPE_SINGLE) {
                action = ACTION_DOWNLOAD_FAILED;
            } else if (type == TYPE_GROUP) {
                action = ACTION_DOWNLOAD_GROUP_FAILED;
            }
        }
        return action;
    }

    /**
     * 处理发送失败状况
     * 
     * @param chat 聊天
     * @param role 角色
     */
    private void handleSendFailure(Chat chat, Role role) {
        // The failure action follows the role type, 1 single and 2 group; other types get no
        // broadcast, but the remaining cleanup below still runs for them.
        if (role.getType() == 1) {
            broadcastManager.sendBroadcast(
                    createIntent(ACTION_SEND_FAILED, chat, role));
        } else if (role.getType() == 2) {
            broadcastManager.sendBroadcast(
                    createIntent(ACTION_SEND_GROUP_FAILED, chat, role));
        }
        // Marks the chat failed (-1) both on the chat and in the tracker, then removes it from its
        // queue before the idle check so that check sees the removal.
        chat.setIsSendOK(-1);
        updateProgress(chat.getId(), -1, role);
        dequeueSend(chat, role.getId());
        scheduleStopIfIdle();
    }

    /**
     * 广播Intent
     */
    private void broadcastIntent(String action, Chat chat, Role role) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_CHAT, chat);
        intent.putExtra(EXTRA_TARGET, role);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 更新聊天状态
     */
    private void updateProgress(int cid, int state, Role role) {
        // Writes through the cached tracker, which getProgressTracker replaces when the target
        // changes.
        ChatProgressTracker tracker = getProgressTracker(role);
        tracker.update(cid, state);
    }

    /**
     * 初始化 ，{@link ChatProgressTracker}追踪聊天信息
     */
    private ChatProgressTracker getProgressTracker(Role Role) {
        // Only one tracker is cached, for the last role seen. A new one is built whenever the role
        // id or type differs; for example, updates that alternate between role 5 type 1 and role 7
        // type 2 build a new tracker each time.
        if (progressTracker == null
                || progressTracker.getRoleId() != Role.getId()
                || progressTracker.getRoleType() != Role.getType()) {
            progressTracker = new ChatProgressTracker(getApplicationContext(), Role.getId(),
                    Role.getType());
        }
        return progressTracker;
    }

    /**
     * 已请求停止且队列为空时，10秒后 stopRunnable 将会执行
     */
    final void scheduleStopIfIdle() {
        // Both conditions are required: a STOP request and empty send and download maps. The delay
        // is 10 * 1000 = 10000 ms, during which ACTION_START can still cancel it.
        if (stopRequested && sendQueues.size() == 0 && downloadQueues.size() == 0) {
            handler.postDelayed(stopRunnable, 10 * 1000);
        }
    }

    /**
     * 把消息放到下载队列中
     */
    private void enqueueDownload(Chat chat, Role role) {
        // Creates the role's queue on first use; a chat id already in it is overwritten, not
        // duplicated.
        ChatQueue chatQueue = getDownloadQueue(role);
        if (chatQueue == null) {
            chatQueue = new ChatQueue();
            chatQueue.add(chat);
            downloadQueues.put(role, chatQueue);
        } else {
            chatQueue.add(chat);
        }
        if (debugEnabled)
            Log.d(LOG_TAG, "添加到下载队列 , id : " + role.getId() + " , Size : "
                    + chatQueue.size() + " , 队列数 : " + downloadQueues.size());
    }

    /**
     * 从下载队列移除消息
     */
    private void dequeueDownload(Chat chat, Role role) {
        ChatQueue chatQueue = getDownloadQueue(role);
        if (chatQueue != null) {
            chatQueue.remove(chat);
            // An empty queue is removed from the map so downloadQueues.size() reaches 0 and
            // scheduleStopIfIdle can see the service as idle.
            if (chatQueue.size() == 0) {
                downloadQueues.remove(role);
            }
            if (debugEnabled)
                Log.d(LOG_TAG, "从下载队列移除 , id : " + role.getId() + " , Size : "
                        + chatQueue.size() + " , 队列数 : " + downloadQueues.size());
        }
    }

    private ChatQueue getDownloadQueue(Role role) {
        return downloadQueues.get(role);
    }

    /**
     * 发送消息放到队列中
     */
    private void enqueueSend(Chat chat, int id) {
        // Same pattern as enqueueDownload but keyed by role id, so different Role objects with the
        // same id share one queue.
        ChatQueue chatQueue = getSendQueue(id);
        if (chatQueue == null) {
            chatQueue = new ChatQueue();
            chatQueue.add(chat);
            sendQueues.put(id, chatQueue);
        } else {
            chatQueue.add(chat);
        }
        if (debugEnabled)
            Log.d(LOG_TAG, "添加到发送队列 , id : " + id + " , Size : "
                    + chatQueue.size() + " , 队列数 : " + sendQueues.size());
    }

    /**
     * 移除发送队列，成功发送消息或者失败
     */
    private void dequeueSend(Chat chat, int id) {
        ChatQueue chatQueue = getSendQueue(id);
        if (chatQueue != null) {
            chatQueue.remove(chat);
            // Dropping the emptied queue keeps sendQueues.size() equal to the number of targets
            // still pending, which the idle check depends on.
            if (chatQueue.size() == 0) {
                sendQueues.remove(id);
            }
            if (debugEnabled)
                Log.d(LOG_TAG, "从消息列移除 , id : " + id + " , Size : "
                        + chatQueue.size() + " , 队列数 : " + sendQueues.size());
        }

    }

    private ChatQueue getSendQueue(int id) {
        return sendQueues.get(id);
    }

    /**
     * Posted by scheduleStopIfIdle and cancelled by ACTION_START.
     */
    private Runnable stopRunnable = new StopTask(this);

    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private ChatCenter.ChatListener chatListener = new ChatEventListener(this);

    /**
     * Expects a reply of the form {"s":1,"d":{"url":...,"thumb":...}} and returns (url, thumb).
     * Any other status, malformed JSON or a missing key gives null, because getString throws a
     * JSONException that is caught here; for example {"s":0} gives null.
     */
    private Pair<String, String> parseImageResponse(String msg) {
        try {
            JSONObject response = new JSONObject(msg);
            if (response.getInt("s") == 1) {
                JSONObject data = response
                        .getJSONObject("d");
                String surl = data.getString("url");
                String turl = data.getString("thumb");
                return Pair.create(surl, turl);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Same reply format as parseImageResponse but reads only "d.url"; a status other than 1 or any
     * JSON error gives null.
     */
    private String parseSpeexResponse(String msg) {
        try {
            JSONObject response = new JSONObject(msg);
            if (response.getInt("s") == 1) {
                JSONObject data = response
                        .getJSONObject("d");
                String url = data.getString("url");
                return url;
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
