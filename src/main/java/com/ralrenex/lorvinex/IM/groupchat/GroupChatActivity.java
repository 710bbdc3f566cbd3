/*
 * Runs a group chat screen on top of the Alibaba mobile IM SDK. It logs in to the SDK if needed,
 * opens or creates the tribe conversation for the GROUP_ID extra, loads a page of history into a
 * GroupChatAdapter, and sends text, @-mention, image, audio, location, red-pack and emoji messages
 * through YWIMCoreHelper.sendGroupMessage. Each view provider receives this activity, and taps on
 * a message call back into its IMFunction methods, which open detail screens, play audio or
 * collect emoji. The mWay state (10 normal, 11 keyboard, 12 emoji panel, 13 more menu) controls
 * the soft keyboard and the bottom panel. Results from the picker, camera, map, red-pack, member
 * and share screens return through onActivityResult by request code. EventBus events update
 * membership and the unread badge on the back button.
 */
package com.ralrenex.lorvinex.IM.groupchat;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.ChatingHintMessageBody;
import com.ralrenex.entity.conversation.CustomEmojiMessageBody;
import com.ralrenex.entity.conversation.CustomMessageBoty;
import com.ralrenex.entity.conversation.EmojiMessageBody;
import com.ralrenex.entity.conversation.GroupShareMessageBody;
import com.ralrenex.entity.conversation.MessageBodyFactory;
import com.ralrenex.entity.conversation.RedpackMessageBody;
import com.ralrenex.entity.conversation.ServiceShareMessageBody;
import com.ralrenex.entity.conversation.TreasureShareMessageBody;
import com.ralrenex.entity.conversation.ZeroShareMessageBody;
import com.ralrenex.entity.event.GroupStateEventMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.UnreadMsgCountEventMessage;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.FaceIn;
import com.ralrenex.myview.IMBottomMenu;
import com.ralrenex.myview.IMBottomMenu.MenuItem;
import com.ralrenex.myview.IMPullView.IMListView;
import com.ralrenex.myview.RecordSpeexButton;
import com.ralrenex.myview.ResizeLayout;
import com.ralrenex.myview.LorviNexProgressDialog;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.myview.widget.AtEditText;
import com.ralrenex.sql.DataCacheModel;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.Pair;
import com.ralrenex.until.SimpleTextWatcher;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.map.MapActivity;
import com.ralrenex.until.record.PlayAudioUtil;
import com.ralrenex.until.record.RecordAudioUtil;
import com.ralrenex.lorvinex.IM.BonusInfoActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.CreateRedpackActivity;
import com.ralrenex.lorvinex.IM.EditCollectEmojiActivity;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.IM.IMFloatHintViewController;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.IM.IMNotificationManager;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.IM.RecordAudioController;
import com.ralrenex.lorvinex.IM.RedpackViewController;
import com.ralrenex.lorvinex.SeeMapActivity;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.bean.AudioInfo;
import com.ralrenex.lorvinex.IM.bean.ImageInfo;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.IM.provider.AddrProvider;
import com.ralrenex.lorvinex.IM.provider.AudioProvider;
import com.ralrenex.lorvinex.IM.provider.ChatingHintProvider;
import com.ralrenex.lorvinex.IM.provider.CustomEmojiProvider;
import com.ralrenex.lorvinex.IM.provider.EmojiProvider;
import com.ralrenex.lorvinex.IM.provider.GroupShareProvider;
import com.ralrenex.lorvinex.IM.provider.NoFunctionProvider;
import com.ralrenex.lorvinex.IM.provider.PictureProvider;
import com.ralrenex.lorvinex.IM.provider.RedpackProvider;
import com.ralrenex.lorvinex.IM.provider.ServiceShareProvider;
import com.ralrenex.lorvinex.IM.provider.TextProvider;
import com.ralrenex.lorvinex.IM.provider.TreasureShareProvider;
import com.ralrenex.lorvinex.IM.provider.UserCardProvider;
import com.ralrenex.lorvinex.IM.provider.ViewProvider;
import com.ralrenex.lorvinex.IM.provider.ZeroShareProvider;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.group.GroupMemberListActivity;
import com.ralrenex.lorvinex.group.GroupSetActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.treasure.TreasureDetailActivity;
import com.ralrenex.lorvinex.zero.OnePinServiceActivity;
import com.ralrenex.lorvinex.zero.OnePinStatusActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群聊
 *
 */
public class GroupChatActivity extends LorvinexBaseActivity implements EmojiView.NomalEmojiOnClickListener, EmojiView.BigEmojiOnClickListener,
        EmojiView.NomalEmojiBackspaceClickedListener, EmojiView.EmojiShopClickedListener, EmojiView.CustomEmojiOnClickListener,
        View.OnClickListener, AtEditText.AtInputListener, IMFunction{


    private static final String TAG = "GroupChatActivity";
    private static final Pattern PATTERN = Pattern.compile(".*(@.{1,10}\\u2005)$");

    @Bind(R.id.btn_go_back)
    Button mGobackBtn;
    @Bind(R.id.tv_im_title)
    TextView mTitle;

    /** The listener of new message coming */
    private IYWMessageListener mMessageUpdateListener = new IYWMessageListener() {
        // Called by the SDK when existing items change. The refresh is skipped while
        // loadMoreMessage is in flight, so a redraw and a jump to the bottom cannot fight the
        // scroll position that loadMoreMessage restores in its own callback.
        @Override
        public void onItemUpdated() {
            if(!isLoadMore){
                if (mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                    // Auto-scroll only happens when the scroll listener last found the user near
                    // the end of the list, so someone reading older history is not pulled down.
                    if(isListToBottom){
                        mListView.toBottom();
                    }
                }
            }
        }

        @Override
        public void onItemComing() {
            // Unlike onItemUpdated, new arrivals refresh the list even during a load-more, because
            // the adapter reads the SDK's live list and a new row must be drawn.
            if (mAdapter != null){
                mAdapter.notifyDataSetChanged();
                if(isListToBottom){
                    mListView.toBottom();
                }
            }
        }

        @Override
        public void onInputStatus(byte b) {

        }
    };
    /** The conversation */
    private YWConversation mConversation;
    /** The message list */
    private MessageList mMessageList;
    /** The Adapter of message list for {@link IMListView} */
    private GroupChatAdapter mAdapter;
    /** The list view for message */
    @Bind(R.id.list_view)IMListView mListView;
    @Bind(R.id.et_input)
    AtEditText mInputView;
    @Bind(R.id.btn_chat_type)
    ImageButton mChangeChatTypeBtn;
    /** The page size of message record loading when login */
    private int mPageSize = 20;
    /** The current input way */
    private int mWay = 10;
    /**
     * Request code 10 is shared by the group info screen and the user profile screen. In
     * onActivityResult, an exit or dismiss result from either one closes this chat.
     */
    private final static int REQCODE_GROUP_INFO = 0x000a;
    /**
     * Upper bound on the first-load page size. With mPageSize starting at 20, 35 unread loads 35
     * messages, 250 unread loads 100, and 5 unread keeps 20.
     */
    private final static int LINES_PER_PAGE = 100;
    /** The menu items of {@link IMBottomMenu} */
    private ArrayList<MenuItem> mMenuItems;
    /** The default photo path */
    private String mPhotoPath;
    /** The group id */
    private long mGroupId;
    /** {@link RecordSpeexButton} */
    @Bind(R.id.btn_speex)RecordSpeexButton mRecordBtn;
    @Bind(R.id.btn_send_msg)Button mSendBtn;
    @Bind(R.id.root_view)
    ResizeLayout mRootView;
    private boolean isEnableAt = false;
    /**
     * Members mentioned in the current draft, keyed by nickname. A second pick of the same
     * nickname is rejected in onActivityResult, removed @ spans are dropped in onRemoveAt,
     * toSelectMember caps the map at 10 entries, and it is cleared after each @ message is sent.
     */
    private Map<String, UserInfo> mAtMap = new HashMap<String, UserInfo>();
    @Bind(R.id.iv_emoji)
    ImageView mEmojiBtn;
    private IMBottomMenu mIMBottomMenu;
    private EmojiView mEmojiView;
    private static final int MAX_CALL_NUM = 10;
    private RedpackViewController mRedpackViewController;
    private IMFloatHintViewController mIMFloatHintViewController;
    private RecordAudioController mRecordAudioController;
    @Bind(R.id.vf_chat_num_hint)
    ViewFlipper mViewFlipper;
    /**
     * Kept up to date by the scroll listener in initView. The message listener reads it to decide
     * whether new messages should scroll the list to the bottom.
     */
    private boolean isListToBottom = true;
    /**
     * Set to false by dismiss or removal events and back to true when the current user rejoins.
     * While false, requestSendMessage refuses to send and the group menu button does nothing.
     */
    private boolean isJoinedGroup = true;
    /**
     * Message count saved just before a load-more. The success callback uses the difference to
     * find the boundary between the older batch and the rows already shown.
     */
    private int mLastSize;
    /**
     * True only between the loadMoreMessage call and its callback. It suppresses onItemUpdated
     * refreshes during that time.
     */
    private boolean isLoadMore;
    /**
     * Emoji downloads in flight, keyed by URL. Each entry is removed when its download succeeds or
     * fails, and onDestroy cancels whatever remains.
     */
    private HashMap<String, RequestCall> mDownloadEnojiMap = new HashMap<String, RequestCall>();

    private PlayAudioUtil mPlayAudioUtil;
    /**
     * Message whose audio is playing now. playSpeech compares against it to tell a stop tap from a
     * switch, and the play listener clears it when playback stops.
     */
    private YWMessage mPlayingMessage;
    /**
     * Message chosen for forwarding. It is held until the share screen returns under request code
     * 16.
     */
    private YWMessage mShareMessage;
    /**
     * Unread count passed in the intent, or -1 when absent. It sizes the first page and decides
     * whether a floating unread or @ hint is shown.
     */
    private int mUnreadNum;
    private GroupInfo mGroupInfo;
    @Bind(R.id.group_choice)
    FrameLayout mBottomContainer;

    @Override
    public boolean isEnableAllFunction() {
        return true;
    }

    /**
     * Collects a message's picture as a custom emoji. Sub-type 1 is handled as a
     * YWImageMessageBody: its original image must be on disk in the Universal Image Loader cache
     * before it can be uploaded. Sub-type 17 already carries a remote URL and size, so it is added
     * locally without any upload.
     */
    @Override
    public void collectEmoji(YWMessage message) {
        if(message != null){
            if(message.getSubType() == 1){
                YWImageMessageBody body = (YWImageMessageBody) message.getMessageBody();
                String picUrl = body.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                // A cache hit goes straight to upload. A miss first loads the image with
                // cacheOnDisk enabled so that a file appears in the disk cache.
                File picFile = DiskCacheUtils.findInCache(picUrl, ImageLoader.getInstance().getDiskCache());
                //如果缓存中没有找到
                if(picFile == null){
                    //缓存到本地
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance().loadImage(picUrl, options, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Only the cached file can be uploaded, not the decoded bitmap, so the
                            // cache is searched again after loading. If the file is still missing,
                            // the collection is reported as failed.
                            File picFile = DiskCacheUtils.findInCache(picUrl, ImageLoader.getInstance().getDiskCache());
                            if(picFile == null){
                                //提交至远程服务器失败
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMsg("表情收藏失败");
                                    }
                                });
                            }else{
                                //提交至远程服务器
                                uploadPic(picFile);
                            }
                        }
                    });
                }else{
                    //提交至远程服务器
                    uploadPic(picFile);
                }
            }else if(message.getSubType() == 17){
                // The custom body's URL, thumbnail size and image type are copied into a
                // CustomEmojiInfo, and startCollectCustomEmoji registers it.
                CustomEmojiMessageBody body = (CustomEmojiMessageBody) MessageBodyFactory.getCustomMessageBody(message.getMessageBody());
                String url = body.getUrl();
                String imageType= body.getImageType();
                int width = body.getThumbWidth();
                int height = body.getThumbHeight();
                startCollectCustomEmoji(new EditCollectEmojiActivity.CustomEmojiInfo(url, width, height, imageType));
            }
        }
    }

    /**
     * Uploads the cached file to the remote custom-face directory from config, using the file name
     * as the alias. On completion, the returned URL and the local path go to compressAndSaveEmoji.
     * Failure shows a message through post(), and progress and cancel events are ignored.
     */
    private void uploadPic(File picFile){
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        UploadListener listener = new UploadListener(){
            @Override
            public void onUploading(UploadTask uploadTask) {
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                GroupChatActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        showMsg("表情收藏失败");
                    }
                });
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                compressAndSaveEmoji(uploadTask.getResult().url, picFile.getAbsolutePath());
            }
        };
        String dir = LorvinexConfig.getRemoteCustomfaceMediaDir();
        UploadOptions options = new UploadOptions.Builder().dir(dir)
                .aliases(picFile.getName()).build();
        mediaService.upload(picFile, "lorvinex", options, listener);
    }

    /**
     * Runs on an AsyncTask background thread. It stores a copy of the file under the cache
     * directory, named by MD5 of the remote URL so the file can be found from that URL later. It
     * also computes a thumbnail size bounded by 720 and labels the image gif or jpg.
     */
    private void compressAndSaveEmoji(final String emojiUrl, final String filePath){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                String newFilePath = RootFile.getCacheFiles().getAbsolutePath() + "/" + new Md5FileNameGenerator().generate(emojiUrl);
                int[] size = BitmapCondense.computThumSize(filePath, 720);
                String s = BitmapCondense.isGif(filePath) ? "gif" : "jpg";
                BitmapCondense.copy(newFilePath, filePath);
                final EditCollectEmojiActivity.CustomEmojiInfo info = new EditCollectEmojiActivity.CustomEmojiInfo(emojiUrl, size[0], size[1], s);
                // startCollectCustomEmoji shows messages and rebuilds the emoji view, so it is
                // posted back to the UI thread rather than run inside doInBackground.
                GroupChatActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        startCollectCustomEmoji(info);
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Adds the emoji to the local collection and reports the outcome. A return of -1 means the
     * limit is reached, 0 means it already exists, and 1 means it was added. Any other value shows
     * nothing.
     */
    private void startCollectCustomEmoji(EditCollectEmojiActivity.CustomEmojiInfo info){
        switch (EditCollectEmojiActivity.addCustomEmoji(getApplicationContext(), info)){
            case -1:
                showMsg("表情数量达到上限");
                break;
            case 0:
                showMsg("表情已存在");
                break;
            case 1:
                // reset() rebuilds the panel so the new emoji appears. The selected tab index is
                // read first and restored afterwards so the panel keeps showing the same set.
                final int index = mEmojiView.getCurrentSelectEmojiIndex();
                mEmojiView.reset();
                mEmojiView.setCurrentSelectEmojiIndex(index);
                showMsg("表情收藏成功");
                break;
        }
    }

    @Override
    public void delete(YWMessage message) {
        // The conversation is set to null when the group is dismissed or the user is removed.
        // Delete then becomes a no-op instead of failing.
        if (mConversation == null || mMessageList == null)
            return;
        mConversation.getMessageLoader().deleteMessage(message);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void longClickHead(View view, UserInfo userInfo) {
    }

    /**
     * Toggles voice playback. Tapping the message that is playing stops it and resumes background
     * music. Tapping another message stops the current one and starts the new one. Background
     * music is paused for the whole playback.
     */
    @Override
    public void playSpeech(YWMessage message) {
        if (mPlayAudioUtil.isPlaying()) {
            if (mPlayingMessage == message) {//停止播放
                mPlayAudioUtil.stopPlaying();
                mAdapter.stopPlayAudio();

                mRecordAudioController.playBackgroudMusic();
                return;
            } else {
                mPlayAudioUtil.stopPlaying();
            }
        }
        YWAudioMessageBody messageBody = (YWAudioMessageBody) message.getMessageBody();
        // The message is marked read and saved to the database before the path is checked, so even
        // a failed play clears its unread state.
        messageBody.setHasRead(YWMessageType.ReadState.read);
        if (mConversation != null)
            mConversation.getMessageLoader().updateMessageTODB(message);
        String path = messageBody.getContent();
        if (TextUtils.isEmpty(path)) {
            showMsg("语音播放失败");
        } else {
            mPlayingMessage = message;
            mPlayAudioUtil.startPlaying(path, new SimplePlayAudioListener(message));
            mRecordAudioController.stopBackgroudMusic();

            List<YWMessage> messageList = mMessageList.getList();
            // indexOf returns -1 when the message is not in the loaded list. That value is passed
            // to the adapter unchanged.
            int index = messageList.indexOf(message);
            mAdapter.startPlayAudio(index);
        }
    }

    @Override
    public void redpackDetail(int redId) {
        gotoRedpackDetail(redId);
    }

    /**
     * Playback-finished callback bound to one message. It clears mPlayingMessage and resumes
     * background music, and posts the adapter update to the UI thread.
     */
    private class SimplePlayAudioListener implements PlayAudioUtil.OnPlayFinishListener {

        private YWMessage mMessage;

        public SimplePlayAudioListener(YWMessage message) {
            mMessage = message;
        }

        @Override
        public void onStop(String filePath) {
            mPlayingMessage = null;
            mRecordAudioController.playBackgroudMusic();
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.stopPlayAudio();
                }
            });
        }
    }

    /**
     * Opens the red-pack detail screen with the id under the "reid" extra. It is shared by
     * redpackDetail and any other caller in this class.
     */
    private void gotoRedpackDetail(int redId) {
        Intent bonusIntent = new Intent(this, BonusInfoActivity.class);
        bonusIntent.putExtra("reid", redId);
        startActivity(bonusIntent);
    }

    @Override
    public void reSendChat(YWMessage message) {
        // A resend first deletes the failed copy and then sends the same object again, so the list
        // shows one entry. The send still passes the isJoinedGroup check, so after leaving the
        // group the old copy is gone and only a failure message appears.
        if (mConversation == null || mMessageList == null)
            return;
        mConversation.getMessageLoader().deleteMessage(message);
        requestSendMessage(message);
    }

    @Override
    public void rollBackChat(YWMessage chat) {
    }

    /**
     * Downloads a package emoji image to the path EmojiProvider expects. FileCallBack takes the
     * parent directory and file name separately.
     */
    @Override
    public void startDownloadEmoji(YWMessage message) {
        if(message != null){
            final EmojiMessageBody body = (EmojiMessageBody) MessageBodyFactory.getCustomMessageBody(message.getMessageBody());
            final String url = EmojiProvider.getEmojiUrl(body);
            final File file = new File(EmojiProvider.getEmojiPath(body));
            RequestCall requestCall = OkHttpUtils.get().url(url).build();
            requestCall.execute(new FileCallBack(file.getParent(), file.getName()) {

                @Override
                public void inProgress(float v, long l) {

                }

                @Override
                public void onError(Call call, Exception e) {
                    showMsg("表情下载失败");
                    mDownloadEnojiMap.remove(url);
                }

                // On success the list is redrawn, so the provider finds the file now on disk and
                // shows the emoji.
                @Override
                public void onResponse(File file) {
                    mAdapter.notifyDataSetChanged();
                    mDownloadEnojiMap.remove(url);
                }
            });
            // The call is recorded by URL after execute. This lets onDestroy cancel downloads
            // still running when the screen closes.
            mDownloadEnojiMap.put(url, requestCall);
        }
    }

    @Override
    public void startDownloadPic(YWMessage chat) {

    }

    @Override
    public void transpond(YWMessage message) {
        // The message is kept in a field because the share screen returns only the target id. The
        // actual forwarding happens in onActivityResult case 16 through shareMessage.
        mShareMessage = message;
        Intent intent = new Intent(this, ShareActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * 查看群
     */
    @Override
    public void viewGroup(YWMessage msg) {
        GroupShareMessageBody groupShareMessageBody = (GroupShareMessageBody) MessageBodyFactory.getCustomMessageBody(msg.getMessageBody());
        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("GROUP_ID", groupShareMessageBody.getGid());
        startActivity(intent);
    }

    @Override
    public void viewMap(YWMessage message) {
        YWGeoMessageBody bodys = (YWGeoMessageBody) message.getMessageBody();
        Intent intent = new Intent(this, SeeMapActivity.class);
        intent.putExtra("LONGITUDE", bodys.getLongitude());
        intent.putExtra("LATITUDE", bodys.getLatitude());
        intent.putExtra("LOCATION_ADDR", bodys.getAddress());
        startActivity(intent);
    }

    /**
     * 浏览图片
     */
    @Override
    public void viewPictures(YWMessage message) {
        // Builds the gallery from every picture-like message in the loaded list. Sub-types 1 and 4
        // supply their big-image URL, and sub-type 17 with custom type 4 supplies its emoji URL.
        // selectIndex is the tapped message's position among those entries, matched by msgId.
        ArrayList<String> strings = new ArrayList<String>();
        List<YWMessage> messageList = mMessageList.getList();
        int selectIndex = -1;
        int count = 0;
        for (YWMessage msg : messageList) {
            if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                YWImageMessageBody imageMessageBody = (YWImageMessageBody) msg.getMessageBody();
                String url = imageMessageBody.getContent(YWEnum.ShowImageResolutionType.BIG_IMAGE);
                Log.d(TAG, "url -- " + url);
                strings.add(imageMessageBody.getContent(YWEnum.ShowImageResolutionType.BIG_IMAGE));
                // Example: for the messages [text, image A, image B (tapped), custom emoji C],
                // strings is [A, B, C] and selectIndex is 1.
                if (message.getMsgId() == msg.getMsgId())
                    selectIndex = count;
                count++;
            }else if(msg.getSubType() == 17){
                CustomMessageBoty customMessageBoty = MessageBodyFactory.getCustomMessageBody(msg.getMessageBody());
                if(customMessageBoty.getType() == 4){
                    CustomEmojiMessageBody customEmojiMessageBody = (CustomEmojiMessageBody) customMessageBoty;
                    strings.add(customEmojiMessageBody.getUrl());
                    if (message.getMsgId() == msg.getMsgId())
                        selectIndex = count;
                    count++;
                }
            }
        }
        // If no picture-like message is loaded, nothing opens.
        if (strings.size() > 0) {
            String currenPath = "";
            Intent intent = new Intent(this, GlanceImageActivity.class);
            intent.putStringArrayListExtra("files", strings);
            // The default file is the original content for sub-type 1 and the emoji URL for
            // sub-type 66. Any other sub-type leaves it as an empty string.
            if(message.getSubType() == 1){
                currenPath = ((YWImageMessageBody) (message.getMessageBody())).getOriContent();
            }else if(message.getSubType() == 66){
                CustomEmojiMessageBody customEmojiMessageBody = (CustomEmojiMessageBody) MessageBodyFactory.getCustomMessageBody(message.getMessageBody());
                currenPath = customEmojiMessageBody.getUrl();
            }
            intent.putExtra("defaulefile", currenPath);
            // select_index is only added when the tapped message was found in the gallery list.
            if (selectIndex != -1)
                intent.putExtra("select_index", selectIndex);
            startActivity(intent);
        }
    }

    /**
     * 查看红包
     */
    @Override
    public void viewRedpack(YWMessage msg) {
        RedpackMessageBody body = (RedpackMessageBody) MessageBodyFactory.getCustomMessageBody(msg.getMessageBody());
        // The red-pack popup is shown over the root view. It uses the group id set on the
        // controller in onCreateSucceed.
        mRedpackViewController.show(mRootView, body);
    }

    @Override
    public void viewUserData(String userId) {
        Intent intent = new Intent(this, OtherDataActivity.class);
        // Integer.valueOf throws NumberFormatException for an id that is not numeric. The profile
        // screen shares REQCODE_GROUP_INFO, so its exit or dismiss result also closes this chat.
        intent.putExtra("userId", Integer.valueOf(userId));
        startActivityForResult(intent, REQCODE_GROUP_INFO);
    }

    @Override
    public void viewService(YWMessage message) {
        // The body is taken from the message cast to Message through ViewProvider, not through
        // MessageBodyFactory as the other handlers do.
        ServiceShareMessageBody body = (ServiceShareMessageBody) ViewProvider.getCustomMessageBody((Message) message);
        Intent intent = new Intent(this, ServiceInfoActivity.class);
        intent.putExtra("extraId", body.getService_id());
        startActivity(intent);
    }

    @Override
    public void viewZero(YWMessage message) {
        ZeroShareMessageBody zeroMessageBody = (ZeroShareMessageBody) message.getMessageBody();
        Intent intent;
        //含有拼团id，跳转到拼团详情
        if (zeroMessageBody.getGsid() > 0) {
            intent = new Intent(this, OnePinServiceActivity.class);
            intent.putExtra("extra_tuan_id", zeroMessageBody.getGsid());
        } else {
            intent = new Intent(this, OnePinStatusActivity.class);
            intent.putExtra("extraId", zeroMessageBody.getGid());
        }
        startActivity(intent);
    }

    @Override
    public void viewTreasure(YWMessage chat) {
        TreasureShareMessageBody messageBody = (TreasureShareMessageBody) chat.getMessageBody();
        Intent intent = new Intent(this, TreasureDetailActivity.class);
        intent.putExtra("TREASURE_ID", messageBody.getId());
        startActivity(intent);
    }

    @Override
    public void onInputAt() {
        // Typing @ in the input opens the member picker, subject to the 10-mention limit.
        toSelectMember();
    }

    @Override
    public void onRemoveAt(String[] result) {
        // The input view reports the names whose @ spans were deleted. Removing them keeps mAtMap
        // in step with the text, so deleted mentions are not sent.
        for (int i = 0; i < result.length; i++) {
            mAtMap.remove(result[i]);
        }
    }

    public void onClickMenuBtn(View v) {
        // Group info opens only while the user is still a member. After dismissal or removal the
        // menu button does nothing.
        if (isJoinedGroup) {
            Intent ite = new Intent(this, GroupInfoActivity.class);
            ite.putExtra("GROUP_ID", mGroupId);
            startActivityForResult(ite, REQCODE_GROUP_INFO);
        }
    }

    public void onClickGoBack(View v) {
        finish();
    }

    @Subscribe
    public void onEvent(GroupStateEventMessage stateEventMessage) {
        // Events for other groups are ignored. Clearing mConversation on dismiss or removal turns
        // delete, resend and load-more into no-ops and makes onDestroy skip its conversation
        // cleanup.
        if (stateEventMessage.groupId == mGroupId) {
            switch (stateEventMessage.state) {
                case "DISMISS":
                    isJoinedGroup = false;
                    // The hint is added through addLocalMessage, which does not check
                    // isJoinedGroup, so it appears even though isJoinedGroup was just cleared.
                    addGroupStateMessage(3, "群组已解散");
                    mConversation = null;
                    break;
                case "REMOVED":
                    // Any removal in this group clears membership and the conversation. The hint
                    // is added only when the removed uid is the current user.
                    isJoinedGroup = false;
                    int uid = stateEventMessage.uid;
                    if (uid == LorvinexConfig.getUserId())
                        addGroupStateMessage(3, "你已被踢出群组");
                    mConversation = null;
                    break;
                case "USER_JOIN":
                    uid = stateEventMessage.uid;
                    // Only the current user's own join restores membership. The conversation is
                    // fetched, or created if absent, and the listener is removed before it is
                    // added so it is never registered twice. Exceptions are swallowed, which can
                    // leave mConversation null.
                    if (uid == LorvinexConfig.getUserId()) {
                        isJoinedGroup = true;
                        if (mConversation == null) {
                            try {
                                mConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getTribeConversation(mGroupId);
                                if (mConversation == null) {
                                    mConversation = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationCreater().createTribeConversation(mGroupId);
                                }
                                if (mConversation != null) {
                                    mConversation.getMessageLoader().removeMessageListener(mMessageUpdateListener);
                                    mConversation.getMessageLoader().addMessageListener(mMessageUpdateListener);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a local hint message. The content has to be re-packed after construction, and then it
     * is inserted through addLocalMessage.
     */
    private void addGroupStateMessage(int subType, String content) {
        final ChatingHintMessageBody body = new ChatingHintMessageBody(subType, content);
        body.setContent(body.pack());//设置完内容后需要重新生成包
        addLocalMessage(YWMessageChannel.createTribeCustomMessage(body));
    }

    /**
     * Shows a cancellable dialog while the SDK logs in. Pressing back detaches the listener,
     * disables back, cancels the dialog and closes the screen.
     */
    private void showProgress() {
        progressDialog.setOnDialogListener(new LorviNexProgressDialog.SimpleOnDialogListener() {
            @Override
            public void onBackPressed() {
                progressDialog.setOnDialogListener(null);
                progressDialog.setEnbleBack(false);
                progressDialog.cancel();
                finish();
            }
        });
        progressDialog.setEnbleBack(true);
        progressDialog.DialogCreate().show();
    }

    /**
     * Undoes showProgress. The listener is cleared first so the back handler cannot finish the
     * activity after login has returned.
     */
    private void hideProgress() {
        progressDialog.setOnDialogListener(null);
        progressDialog.setEnbleBack(false);
        progressDialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() is overridden to open MainActivity, so a logged-out user is sent there instead
        // of seeing an empty chat.
        if (!UserHelper.isLogin(this)) {
            finish();
            return;
        }
        // Without a GROUP_ID extra, none of the conversation setup runs and mConversation stays
        // null.
        long groupId = getIntent().getLongExtra("GROUP_ID", -1);
        if (groupId != -1) {
            this.mGroupId = groupId;
            YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
            if (imCore.getLoginState() != YWLoginState.success) {
                showProgress();
                // Logs in with the current user id and the password stored in config under a
                // per-user key. Success continues with onCreateSucceed, and failure closes the
                // screen.
                YWIMCoreHelper.login("" + LorvinexConfig.getUserId(), LorvinexConfig.getStringByKey("YX_PAS" + LorvinexConfig.getUserId()), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        hideProgress();
                        Log.d(TAG, LorvinexConfig.getUserId() + "登陆成功");
                        onCreateSucceed();
                    }

                    @Override
                    public void onError(int i, String s) {
                        hideProgress();
                        Log.d(TAG, LorvinexConfig.getUserId() + " 登陆失败");
                        finish();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            } else {
                onCreateSucceed();
            }
        }
    }

    /**
     * Completes setup once the SDK is logged in. It gets or creates the tribe conversation, sizes
     * the first page, attaches the message listener, builds the adapter and starts the first load.
     * It then resolves the title, marks the conversation read and refreshes the back-button badge.
     */
    private void onCreateSucceed() {
        YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
        mConversation = imCore.getConversationService().getTribeConversation(mGroupId);
        if (mConversation == null) {
            YWConversationCreater conversationCreater = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationCreater();
            mConversation = conversationCreater.createTribeConversation(mGroupId);
        }
        mUnreadNum = getIntent().getIntExtra("UNREAD_MESSAGE_NUM", -1);
        // Example: with 45 unread the first page is 45; with 0 or -1 it stays 20; with 300 it is
        // capped at 100.
        if(mUnreadNum > mPageSize){
            mPageSize = mUnreadNum;
            if(mPageSize > LINES_PER_PAGE){
                mPageSize = LINES_PER_PAGE;
            }
        }

        mConversation.getMessageLoader().addMessageListener(mMessageUpdateListener);

        // The adapter is given the SDK's live message list, so SDK changes show up after
        // notifyDataSetChanged without copying.
        mMessageList = ((Conversation) mConversation).getMessageList();
        initAdapter();
        firstLoadMessage();

        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("GROUP_INFO");
        if (mGroupInfo != null) {
            mTitle.setText(mGroupInfo.getName());
        }else{
            // Without a GROUP_INFO extra the title is filled in asynchronously. A null result
            // leaves it unchanged.
            UserCententManager.getMessageManager(this).getGroupInfoItem(mGroupId, new UserCententManager.OnGroupRequest() {
                @Override
                public void onGroup(GroupInfo groupInfo) {
                    if(groupInfo != null){
                        mGroupInfo = groupInfo;
                        mTitle.setText(mGroupInfo.getName());
                    }
                }
            });
        }
        mRedpackViewController.setId(mGroupId);

        //群聊消息标记为已读
        YWIMCoreHelper.getInstance().getIMCore().getConversationService().markReaded(mConversation);
        publishTotleUnreadCount();
    }

    /**
     * The badge shows the SDK's total unread count across conversations plus the unread push
     * messages counted in the local cache.
     */
    private void publishTotleUnreadCount(){
        int totleUnreadCount = 0;
        YWIMCore ywimCore = YWIMCoreHelper.getInstance().getIMCore();
        if(ywimCore != null && ywimCore.getConversationService() != null){
            totleUnreadCount = ywimCore.getConversationService().getAllUnreadCount();
        }
        int pushUnread = publishPushUnreadCount();
        totleUnreadCount += pushUnread;
        setGobackBtnContent(totleUnreadCount);
    }

    /**
     * Zero shows the plain label. Otherwise the count goes into the goback_message string, and
     * anything above 99 is shown as "99+". For example, 7 shows "7" and 150 shows "99+".
     */
    private void setGobackBtnContent(int num){
        if(num == 0){
            mGobackBtn.setText(getString(R.string.message));
        }else {
            mGobackBtn.setText(getString(R.string.goback_message, num > 99 ? "99+" : num + ""));
        }
    }

    /**
     * Sums unread rows from the local push cache for three fixed push categories.
     */
    private int publishPushUnreadCount(){
        PushCacheModel model = new PushCacheModel(this);
        int systemUnread = model.selectUnreadCount("系统公告");
        int orderUnread = model.selectUnreadCount("订单消息");
        int serverUnread = model.selectUnreadCount("相约团队");
        return systemUnread + orderUnread + serverUnread;
    }

    @Subscribe
    public void onEvent(UnreadMsgCountEventMessage eventMessage){
        // Only positive totals are handled, so a zero event leaves the badge as it is. The open
        // conversation's unread count is subtracted and the result clamped at 0. Example: a total
        // of 12 and 5 here gives 7, and 3 and 5 gives 0.
        if(eventMessage.totleNum > 0){
            int totleUnread = eventMessage.totleNum;
            int cUnread = mConversation != null ? mConversation.getUnreadCount() : 0;
            totleUnread -= cUnread;
            if(totleUnread < 0){
                totleUnread = 0;
            }
            setGobackBtnContent(totleUnread);
        }
    }

    /**
     * Each provider gets the context, the list view and this activity as its IMFunction callback.
     * firstLoadMessage calls this again after the load, so a fresh adapter is built over the same
     * live list.
     */
    private void initAdapter(){
        List<YWMessage> list = mMessageList.getList();
        mAdapter = new GroupChatAdapter(this, list);
        mAdapter.addProvider(new TextProvider(this, mListView, this));
        mAdapter.addProvider(new PictureProvider(this, mListView, this));
        mAdapter.addProvider(new AudioProvider(this, mListView, this));
        mAdapter.addProvider(new AddrProvider(this, mListView, this));
        mAdapter.addProvider(new EmojiProvider(this, mListView, this));
        mAdapter.addProvider(new GroupShareProvider(this, mListView, this));
        mAdapter.addProvider(new RedpackProvider(this, mListView, this));
        mAdapter.addProvider(new CustomEmojiProvider(this, mListView, this));
        mAdapter.addProvider(new NoFunctionProvider(this, mListView, this));
        mAdapter.addProvider(new ChatingHintProvider(this, mListView, this));
        mAdapter.addProvider(new UserCardProvider(this, mListView, this));
        mAdapter.addProvider(new ServiceShareProvider(this, mListView, this));
        mAdapter.addProvider(new TreasureShareProvider(this, mListView, this));
        mAdapter.addProvider(new ZeroShareProvider(this, mListView, this));

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy(){
        // Skipped after dismissal or removal, because those events set mConversation to null.
        if (mConversation != null) {
            // 将会话的未读数设置为0，并将与会话的所有消息在本地标为已读
            YWIMCoreHelper.getInstance().getIMCore().getConversationService().markReaded(mConversation);
            boolean isDestroy = false;
            // A conversation with no messages is deleted from the SDK after the listener is
            // detached, so an empty conversation is not left behind by opening the chat.
            if (mMessageList.size() == 0)
                isDestroy = true;
            mConversation.getMessageLoader().removeMessageListener(mMessageUpdateListener);
            if (isDestroy)
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().deleteConversation(mConversation);
        }
        // Cancels emoji downloads still running so their callbacks do not touch the adapter of a
        // closed screen.
        if(mDownloadEnojiMap != null){
            for(String key : mDownloadEnojiMap.keySet()){
                RequestCall call = mDownloadEnojiMap.get(key);
                call.cancel();
            }
        }
        // Read receipts for @ messages are sent here, and then the conversation list is told to
        // refresh through EventBus.
        requestSendAtMsgReadAckBatch();
        //刷新群聊列表
        EventBus.getDefault().post(new PublishConversationEventMessage(true));
        // The EmojiView is shared through the application, so it is detached and its listeners
        // cleared before this activity goes away.
        discardEmojiView();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //播放语音的话停止播放
        if (mPlayAudioUtil.isPlaying()) {//停止播放
            mPlayAudioUtil.stopPlaying();
            mAdapter.stopPlayAudio();
            mRecordAudioController.playBackgroudMusic();
        }
    }

    @Override
    public void finish() {
        // Every exit path, including login failure, missing login and leaving the group, returns
        // to MainActivity with the message tab selected.
        application.setMenuId(R.id.messageRadio);
        goTargetActivity(MainActivity.class);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears notifications for this group and records it as the current chat. onPause resets
        // the current id to an empty string.
        IMNotificationManager.cancelIMNotification("" + mGroupId);
        if(mGroupId >= 0){
            IMNotificationManager.setCurrentUserId(mGroupId + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMNotificationManager.setCurrentUserId("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes come from the launches in this class: 1 camera, 2 image picker, 3 map, 4
        // photo confirm, 6 emoji shop, 9 emoji editor, 11 red pack, 15 member picker, 16 share,
        // and REQCODE_GROUP_INFO.
        switch (requestCode) {
            case 1:
                // Camera result: the file's existence is checked instead of the result code. A
                // saved photo is sent to PhoneConfirmActivity, whose answer returns as request 4.
                if (mPhotoPath != null && new File(mPhotoPath).exists()) {
                    Intent gotoCutPhoto = new Intent(this, PhoneConfirmActivity.class);
                    gotoCutPhoto.putExtra("path", mPhotoPath);
                    startActivityForResult(gotoCutPhoto, 4);
                    changeInputWay(10);
                }
                break;
            case 2:
                if (data != null) {
                    onResultChooseImage(data);
                    changeInputWay(10);
                }
                break;
            case 3:
                if (data != null) {
                    onResultLocation(data);
                    changeInputWay(10);
                }
                break;
            case 4:
                // The confirmed path is used as both the file and the preview. The thumbnail size
                // is bounded by 720 and the byte size comes from the file.
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        int[] size = BitmapCondense.computThumSize(path, 720);
                        ImageInfo imageInfo = new ImageInfo(path, path, (int) (new File(path).length()), size[0], size[1], "jpg");
                        requestSendImageMessage(imageInfo);
                        changeInputWay(10);
                    }
                }
                break;
            case REQCODE_GROUP_INFO:
                if (resultCode == GroupSetActivity.RES_CODE_EXIT || resultCode == GroupSetActivity.RES_CODE_DISMISS)
                    finish();
                break;
            case 6:
            case 9:
                // The shop or editor may have changed the emoji sets, so the panel is rebuilt
                // while the selected index is kept.
                final int index = mEmojiView.getCurrentSelectEmojiIndex();
                mEmojiView.reset();
                mEmojiView.setCurrentSelectEmojiIndex(index);
                break;
            case 11:
                // Builds a red-pack body from the returned BonusInfo and sends it. Nothing is sent
                // without RESULT_OK and a BonusInfo.
                if (resultCode == RESULT_OK && data != null) {
                    BonusInfo bonusInfo = (BonusInfo) data.getSerializableExtra("bonus_info");
                    if (bonusInfo != null) {
                        RedpackMessageBody body = new RedpackMessageBody();
                        body.setRedId(bonusInfo.getReid());
                        body.setKey(bonusInfo.getKey());
                        body.setNote(bonusInfo.getNote());
                        body.setRedId(bonusInfo.getReid());
                        body.setContent(body.pack());
                        requestSendRedpackMessage(body);
                        changeInputWay(10);
                    }
                }
                break;
            case 15:
                if (resultCode == RESULT_OK && data != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("USER_INFO ");
                    if (userInfo != null) {
                        // Mentions are keyed by nickname, so choosing a member whose nickname is
                        // already in the draft is refused.
                        if (mAtMap.containsKey(userInfo.getNickname())) {
                            showMsg("该用户已存在");
                        } else {
                            mInputView.addAtText(userInfo.getNickname());
                            mAtMap.put(userInfo.getNickname(), userInfo);
                        }
                    }
                }
                break;
            case 16:
                // The id type depends on the target. A P2P target returns a String user id, and
                // anything else returns a long group id with 0 as the default. The "sent" message
                // appears whatever shareMessage did.
                if (resultCode == ShareActivity.REUCLT_SUCCESS && data != null) {
                    int extraType = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
                    if (extraType == ShareActivity.P2P_TYPE) {
                        String id = data.getStringExtra("RESULT_ID");
                        shareMessage((Message) mShareMessage, id);
                    } else {
                        long id = data.getLongExtra("RESULT_ID", 0);
                        shareMessage((Message) mShareMessage, id);
                    }
                    showMsg("已发送");
                }
                break;
        }
    }

    /**
     * Forwards to a group by creating a new message from the original. Sub-types 0, 1, 8, 17 and
     * 66 are rebuilt, and any other sub-type leaves msg null, so nothing is sent.
     */
    private void shareMessage(Message message, long groupId){
        YWMessage msg = null;
        switch (message.getSubType()){
            case 0:
                msg = YWMessageChannel.createTextMessage(message.getContent());
                break;
            case 1:
                // The group version sends images at BIG_IMAGE resolution, while the P2P overload
                // below uses the call without a resolution argument.
                msg = YWMessageChannel.createImageMessage(message.getContent(), message.getImagePreUrl(), message.getWidth(), message.getHeight(), message.getFileSize(), message.getMimeType(), YWEnum.SendImageResolutionType.BIG_IMAGE);
                break;
            case 8:
                msg = YWMessageChannel.createGeoMessage(message.getLatitude(), message.getLongitude(), message.getContent());
                break;
            case 17:
            case 66:
                msg = YWMessageChannel.createTribeCustomMessage(message.getMessageBody());
                break;
        }
        if(msg != null){
            YWIMCoreHelper.sendGroupMessage(groupId, msg);
        }
    }

    /**
     * Forwards to one user with the same sub-type mapping as the group overload. Custom bodies use
     * createCustomMessage instead of the tribe variant.
     */
    private void shareMessage(Message message, String userId){
        YWMessage msg = null;
        switch (message.getSubType()){
            case 0:
                msg = YWMessageChannel.createTextMessage(message.getContent());
                break;
            case 1:
                msg = YWMessageChannel.createImageMessage(message.getContent(), message.getImagePreUrl(), message.getWidth(), message.getHeight(), message.getFileSize(), message.getMimeType());
                break;
            case 8:
                msg = YWMessageChannel.createGeoMessage(message.getLatitude(), message.getLongitude(), message.getContent());
                break;
            case 17:
            case 66:
                msg = YWMessageChannel.createCustomMessage(message.getMessageBody());
                break;
        }
        if(msg != null){
            YWIMCoreHelper.sendP2pMessage(userId, msg);
        }
    }


    private void onResultChooseImage(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The picker returns pairs. The first path becomes the file path and the second
                // the preview path, and the thumbnail size and byte size are taken from the
                // second. Each pair is sent as its own message.
                ArrayList<Pair<String, String>> list = (ArrayList<Pair<String, String>>) bundle.getSerializable("paths");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        int[] size = BitmapCondense.computThumSize(list.get(i).getSecond(), 720);
                        ImageInfo imageInfo = new ImageInfo(list.get(i).getFirst(), list.get(i).getSecond(), (int) (new File(list.get(i).getSecond()).length()), size[0], size[1], "jpg");
                        requestSendImageMessage(imageInfo);
                    }
                }
            }
        }
    }

    public void onResultLocation(Intent data) {
        if (data != null) {
            Bundle Locationbundle = data.getExtras();
            if (Locationbundle != null) {
                // The map screen stores the coordinates as floats, which are widened to double.
                // Note the latitude-then-longitude order in the send call. Without an address
                // nothing is sent.
                double Lon = Locationbundle.getFloat("Lon");
                double Lat = Locationbundle.getFloat("Lat");
                String addr = Locationbundle.getString("addr");// 地址
                if (addr != null) {
                    requestSendLocationMessage(Lat, Lon, addr);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        // Binding has to happen before any view field is used below.
        ButterKnife.bind(this);
        mInputView.requestFocus();

        isEnableAt = true;
        // Mentions are spans that start with @ and end with U+2005, the four-per-em space. The
        // input view uses this pair to find and remove whole @ names.
        mInputView.setMatchStartAndEndChar('@', '\u2005');

        mSendBtn.setOnClickListener(this);
        mChangeChatTypeBtn.setOnClickListener(this);
        mEmojiBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mInputView.setOnClickListener(this);
        mInputView.setAtInputListener(this);

        mRedpackViewController = new RedpackViewController(this, this);
        mIMFloatHintViewController = new IMFloatHintViewController(this, mListView, mViewFlipper);

        mRecordAudioController = new RecordAudioController(this, mRootView, 1, 60);
        mRecordAudioController.setRecodListener(mRecordAudioListener);
        mPlayAudioUtil = new PlayAudioUtil(this);

        // The list intercepts touches while any panel or the keyboard is open (see
        // changeInputWay). A touch then returns to the normal state, and pulling at the top loads
        // older messages.
        mListView.setImListViewListener(new IMListView.IMListViewListener() {
            @Override
            public void intercept() {
                changeInputWay(10);
            }

            @Override
            public void loading() {
                loadMoreMessage();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // "Near bottom" means the first visible row is within the last 14 rows. Example:
                // with 100 items, a first visible index of 85 counts as not at bottom, and 86
                // counts as at bottom.
                if(firstVisibleItem <= totalItemCount - 15){
                    isListToBottom = false;
                }else{
                    isListToBottom = true;
                }
                if(mIMFloatHintViewController != null && mIMFloatHintViewController.isFloatViewShow()){
                    // Each floating hint hides itself once the row it points to reaches the top.
                    // The unread hint matches its position exactly, and the @ hint matches one row
                    // after its stored position.
                    if(mIMFloatHintViewController.getUnreadInfo() != null && mIMFloatHintViewController.getUnreadInfo().listPosition == firstVisibleItem){
                        mIMFloatHintViewController.hideChatNumHint();
                    }
                    if(mIMFloatHintViewController.getSomeoneCallInfo() != null && mIMFloatHintViewController.getSomeoneCallInfo().listPosition + 1 == firstVisibleItem){
                        mIMFloatHintViewController.hideSomeoneCallHint();
                    }
                }
            }
        });

        mIMFloatHintViewController.setHintViewClickListener(new IMFloatHintViewController.HintViewClickListener() {
            @Override
            public void onClickSomeoneCallView(final int position) {
                mIMFloatHintViewController.hideSomeoneCallHint();
                // Jumps to the @ message and flashes it after 200 ms. lightTheSelectChat needs the
                // row among the laid-out children, so the flash waits for the list to settle after
                // the jump.
                mListView.setSelectionFromTop(position, 1);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lightTheSelectChat(position);
                    }
                }, 200);
            }

            @Override
            public void onClickNumHintView(int position) {
                mIMFloatHintViewController.hideSomeoneCallHint();
                mListView.setSelectionFromTop(position, 0);
            }
        });

        mRecordBtn.setTouchStateListener(mRecordBtnTouchListener);

        mInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length is capped at 500 by deleting the excess, so pasting 503 characters leaves
                // 500. At exactly 500 the message shows but nothing is deleted, and the button
                // swap below is skipped for that change.
                if (s.length() >= 500) {
                    showMsg("最大输入500个文字或字符");
                    s.delete(500, s.length());
                } else if (P2pChatActivity.isEditEmpty(s.toString())) {
                    mSendBtn.setVisibility(View.GONE);
                    mChangeChatTypeBtn.setVisibility(View.VISIBLE);
                } else {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mChangeChatTypeBtn.setVisibility(View.GONE);

                }
            }
        });
        mIMBottomMenu = new IMBottomMenu(this);
        // Tag 20 marks text mode and tag 21 voice mode. onClickChangeChatType reads the tag to
        // decide which way to switch.
        mChangeChatTypeBtn.setTag(20);
        initButtomMenuItems();
        initEmojiView();
        initBottomPanel();
    }

    private void initBottomPanel(){
        // The more menu and emoji panel sit stacked in the same container. A height of 0 hides
        // both until a show method sets the menu height and makes one of them visible.
        mBottomContainer.addView(mIMBottomMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBottomContainer.addView(mEmojiView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBottomContainer.getLayoutParams().height = 0;
    }

    /**
     * Press-and-hold recording. A press stops any playback and background music and starts
     * recording. Sliding outside marks the recording to be cancelled on release. Release resumes
     * the music and either cancels or stops, which delivers the file to the record listener.
     */
    private RecordSpeexButton.TouchStateListener mRecordBtnTouchListener = new RecordSpeexButton.TouchStateListener() {
        private boolean isOutSide;
        @Override
        public void onDown() {
            if (mPlayAudioUtil.isPlaying()) {//停止播放
                mPlayAudioUtil.stopPlaying();
                mAdapter.stopPlayAudio();
            }
            isOutSide = false;
            mRecordAudioController.stopBackgroudMusic();
            mRecordAudioController.startRecording(RecordAudioUtil.getVoiceFilePath());
            mRecordAudioController.setIsUpCancle(false);
        }

        @Override
        public void onInSide() {
            isOutSide = false;
            mRecordAudioController.setIsUpCancle(false);
        }

        @Override
        public void onOutSide() {
            isOutSide = true;
            mRecordAudioController.setIsUpCancle(true);
        }

        @Override
        public void onUp() {
            mRecordAudioController.playBackgroudMusic();
            if(isOutSide){
                mRecordAudioController.cancle();
            }else{
                mRecordAudioController.stopRecording();
            }
        }
    };

    private RecordAudioController.RecorderAudioListener mRecordAudioListener = new RecordAudioController.RecorderAudioListener() {
        @Override
        public void onRecordFinish(String path, int duration) {
            // Recordings with a duration under 1 are discarded, and the button is disabled for
            // 1000 ms. Anything longer is sent as an amr audio message with its file size.
            if (duration < 1) {
                showMsg("录音时间太短");
                setSpeexBtnEnable(false);
                // 短暂禁用录音按钮，避免连续误触
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSpeexBtnEnable(true);
                    }
                }, 1000);
            } else {
                requestSendAudioMessage(new AudioInfo(duration, path, "amr", (int) new File(path).length()));
            }
        }
    };

    private void setSpeexBtnEnable(boolean isEnable) {
        mRecordBtn.isEnable(isEnable);
    }

    private void toSelectMember(){
        // At most 10 members can be mentioned in one draft. The picker is opened for selection
        // (action 1) for this group, and its result returns as request 15.
        if(mAtMap.size() >= 10){
            showMsg("最多可以@10个人");
            return;
        }
        Intent intent = new Intent(this, GroupMemberListActivity.class);
        intent.putExtra("GROUP_MEMBERS_ACTION", 1);
        intent.putExtra("GROUP_ID", mGroupId);
        startActivityForResult(intent, 15);
    }

    @Bind(R.id.iv_more_menu)
    ImageView mMoreBtn;

    private void initEmojiView(){
        // One EmojiView is kept by the application and reused by chat screens. It is built with
        // the application context because it outlives this activity, and it is removed from any
        // previous parent because a view can only have one parent.
        if(application.getEmojiView() == null){
            mEmojiView = new EmojiView(getApplicationContext());
            application.setEmojiView(mEmojiView);
        }else{
            mEmojiView = application.getEmojiView();
            ViewGroup parent = (ViewGroup) mEmojiView.getParent();
            if(parent != null){
                parent.removeView(mEmojiView);
            }
        }
        mEmojiView.setNomalEmojiClickListener(this);
        mEmojiView.setBigEmojiClickListener(this);
        mEmojiView.setNomalEmojiBackspaceClickedListener(this);
        mEmojiView.setShoppingClickListener(this);
        mEmojiView.setCustomEmojiClickListener(this);

        // Enables all emoji kinds and the shop entry, then rebuilds the panel while keeping the
        // selected set.
        mEmojiView.setIsOnlyNomal(false);
        mEmojiView.setShowShop(true);

        final int index = mEmojiView.getCurrentSelectEmojiIndex();
        mEmojiView.reset();
        mEmojiView.setCurrentSelectEmojiIndex(index);
    }

    /**
     * Clears every listener set in initEmojiView so the shared view holds no reference to this
     * activity, then detaches it from the container.
     */
    private void discardEmojiView(){
        mEmojiView.setNomalEmojiClickListener(null);
        mEmojiView.setBigEmojiClickListener(null);
        mEmojiView.setNomalEmojiBackspaceClickedListener(null);
        mEmojiView.setShoppingClickListener(null);
        mEmojiView.setCustomEmojiClickListener(null);
        if(mEmojiView.getParent() != null){
            ((ViewGroup)mEmojiView.getParent()).removeView(mEmojiView);
        }
    }

    /**
     * The order of the items fixes their positions in onItemClick below: 0 picker, 1 camera, 2
     * location, 3 red pack.
     */
    private void initButtomMenuItems() {
        if (mMenuItems == null)
            mMenuItems = new ArrayList<>();
        mMenuItems.clear();
        mMenuItems.add(new MenuItem(R.drawable.im_photo, R.string.photo));
        mMenuItems.add(new MenuItem(R.drawable.im_photograph, R.string.Photograph));
        mMenuItems.add(new MenuItem(R.drawable.im_location, R.string.location));
        mMenuItems.add(new MenuItem(R.drawable.im_redpack, R.string.redpack));
        mIMBottomMenu.setMenuItems(mMenuItems);
        mIMBottomMenu.setMenuOnClickListener(new IMBottomMenu.MenuItemOnClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Opens the image picker for up to 5 images with a 2 MB (2,097,152-byte)
                        // size limit. It only opens when external storage is available.
                        if (RootFile.checkSdCardState()) {
                            Intent intent = new Intent(GroupChatActivity.this, ChooseImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ImageCount", 5);
                            bundle.putBoolean("isOperate", true);
                            bundle.putString("ReturnClass", getClass().getName());
                            bundle.putLong("LIMIT_SIZE", 1024 * 1024 * 2);
                            bundle.putBoolean("NEED_TH", true);
                            intent.putExtras(bundle);//传需要传入的参数
                            startActivityForResult(intent, 2);//进行跳转
                        }
                        break;
                    case 1:
                        // The photo goes to a timestamped file under the external storage
                        // directory. mPhotoPath is stored so case 1 in onActivityResult can find
                        // the file, because the camera result carries no path.
                        if (RootFile.checkSdCardState()) {
                            String photoDirPath = Environment.getExternalStorageDirectory() + "/lorvinex/IM_photo/";
                            File photoDirFile = new File(photoDirPath);
                            if (!photoDirFile.exists())
                                photoDirFile.mkdirs();
                            String photoName = "LORVINEX_IM_PHOTO_" + System.currentTimeMillis() + ".jpg";
                            Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDirPath, photoName)));
                            startActivityForResult(photoIntent, 1);
                            mPhotoPath = photoDirPath + photoName;
                        } else {
                            showMsg("没有检测到SD卡，请插入SD卡");
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(GroupChatActivity.this, MapActivity.class);
                        // The map picker's answer returns as request 3 and is read by
                        // onResultLocation.
                        intent.putExtra("isreturn", false);
                        startActivityForResult(intent, 3);
                        break;
                    case 3:
                        Intent redpackIntent = new Intent(GroupChatActivity.this, CreateRedpackActivity.class);
                        // The red-pack screen is opened in mode 2 with this group's id, and its
                        // BonusInfo returns as request 11.
                        redpackIntent.putExtra("mode", 2);
                        redpackIntent.putExtra("group_id", mGroupId);
                        startActivityForResult(redpackIntent, 11);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loads the first page of mPageSize messages while the list is hidden. On success the adapter
     * is rebuilt, the list jumps to the end and becomes visible, and the floating hint is checked
     * 200 ms later. An error leaves the list hidden.
     */
    private void firstLoadMessage() {
        mListView.setVisibility(View.GONE);
        mConversation.getMessageLoader().loadMessage(mPageSize, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                initAdapter();
                mListView.setSelection(mMessageList.size());
                mListView.setVisibility(View.VISIBLE);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFloatHintView(mConversation);
                    }
                }, 200);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Loads older messages and keeps the reader's place. Without a conversation it just ends the
     * pull indicator.
     */
    private void loadMoreMessage() {
        if (mConversation == null) {
            mListView.loadComplete();
            return;
        }
        mLastSize = mMessageList.size();
        isLoadMore = true;
        mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                isLoadMore = false;
                mAdapter.notifyDataSetChanged();
                mListView.loadComplete();
                // Example: 20 messages before and 40 after. Index 19 is the last older message and
                // index 20 the first one shown before, and the selection moves to 21.
                if (mMessageList.size() != mLastSize) {
                    Message msg = (Message) mMessageList.getList().get(mMessageList.size() - mLastSize - 1);
                    Message msgB = (Message) mMessageList.getList().get(mMessageList.size() - mLastSize);
                    // A gap of at least 2 minutes (120,000 ms) between the two boundary messages
                    // uses only the header offset. A shorter gap adds 10 dp plus the text_size_10
                    // dimension to the offset.
                    if (msgB.getTimeInMillisecond() - msg.getTimeInMillisecond() >= 1000 * 60 * 2)
                        mListView.setSelectionFromTop(mMessageList.size() - mLastSize + 1, mListView.getHeaderSize());
                    else
                        mListView.setSelectionFromTop(mMessageList.size() - mLastSize + 1, (int) (10 * getResources().getDisplayMetrics().density) + getResources().getDimensionPixelOffset(R.dimen.text_size_10) + mListView.getHeaderSize());
                }
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                isLoadMore = false;
                mListView.loadComplete();
            }
        });
    }

    /**
     * Hints only appear for 10 or more unread messages. An unread @ message found in the loaded
     * list takes priority and shows the @ hint at one past its index. Otherwise the first unread
     * row is flashed if it is visible, or a count hint is shown.
     */
    private void showFloatHintView(YWConversation conversation){
        if(mUnreadNum >= 10){
            if(conversation.hasUnreadAtMsg()){
                YWMessage atMessage = conversation.getLatestUnreadAtMsg();
                List<YWMessage> msgList = mMessageList.getList();
                int count = msgList.size();
                for (int i = 0; i < count; i++) {
                    YWMessage tMessage = msgList.get(i);
                    if(atMessage.getMsgId() == tMessage.getMsgId()){
                        IMFloatHintViewController.SomeoneCallBean callBean = new IMFloatHintViewController.SomeoneCallBean();
                        callBean.listPosition = i + 1;
                        callBean.callUserId = atMessage.getAuthorUserId();
                        mIMFloatHintViewController.setSomeoneCallInfo(callBean);

                        mIMFloatHintViewController.showSomeoneCallHint();
                        return;
                    }
                }
            }
            // The first unread row is the list size minus the unread count, with a floor of 1.
            // Example: 30 loaded and 12 unread gives 18, and 30 loaded and 40 unread gives 1.
            int position = mMessageList.size() - mUnreadNum <= 0 ? 1 : mMessageList.size() - mUnreadNum;
            if(IMFloatHintViewController.isPositionVisible(position, mListView)){
                lightTheSelectChat(position);
            }else{
                IMFloatHintViewController.UnreadBean unreadBean = new IMFloatHintViewController.UnreadBean();
                unreadBean.listPosition = position;
                unreadBean.unreadNum = mUnreadNum;
                mIMFloatHintViewController.setUnreadInfo(unreadBean);
                mIMFloatHintViewController.showChatNumHint();
            }
        }
    }

    private void lightTheSelectChat(int position){
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        // Converts the adapter position to a child index among the visible rows. Rows that are not
        // laid out are skipped without animating.
        int targetIndex = position - firstVisiblePosition;

        if(targetIndex >= 0 && targetIndex < mListView.getChildCount()){
            final View target = mListView.getChildAt(targetIndex);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 2f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    int alpha = 0;
                    float scale = (float)arg0.getAnimatedValue();
                    // Over 1000 ms the value runs from 0 to 2, and alpha rises and then falls: 0.5
                    // gives 127, 1.0 gives 255, 1.5 gives 127, and 2 gives 0. The value is shifted
                    // into the top byte and applied over white.
                    if(scale == 0){
                        alpha = 0;
                    }else if(scale > 0 && scale <= 1f){
                        alpha = ((int)(scale * 255)) << 24;
                    }else if(scale > 1f && scale <= 2f){
                        alpha = ((int)((2f - scale) * 255)) << 24;
                    }
                    target.setBackgroundColor(0x00ffffff | alpha);
                }
            });

            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    private void requestSendAtMsgReadAckBatch(){
        // Clears the tribe conversation's unread-@ flags and then sends read receipts in one batch
        // for every @ message addressed to the current user in this conversation.
        if (mConversation != null && mConversation.hasUnreadAtMsg()) {
            ((TribeConversation)mConversation).setHasUnreadAtMsg(false);
            ((TribeConversation)mConversation).setLatestUnreadAtMessage(null);
            ((TribeConversation)mConversation).setLatestUnreadAtMsgId(-1);

            List<YWMessage> messages = mConversation.getUnreadAtMsgInConversation(String.valueOf(LorvinexConfig.getUserId()));
            if(messages != null && messages.size() > 0) {
                //将当前会话内所有@我的消息发送已读回执
                YWIMCoreHelper.sendAtMsgReadAckBatch(mConversation, messages);
            }
        }

    }

    private void requestSendMessage(YWMessage message) {
        // All outgoing messages pass this membership check. Local hints go through addLocalMessage
        // instead and are not blocked.
        if(!isJoinedGroup){
            showMsg("消息发送失败");
            return;
        }
        YWIMCoreHelper.sendGroupMessage(mGroupId, message);
    }

    private void requestSendTextMessage(String text) {
        // With mentions, each picked user becomes a tribe member record carrying id, nickname and
        // group id, and the text is sent as an @ message. Without mentions, a plain text message
        // is sent.
        if (mAtMap.size() > 0) {
            List<YWTribeMember> atList = new ArrayList<>();
            for (String key : mAtMap.keySet()) {
                UserInfo info = mAtMap.get(key);
                WXTribeMember member = new WXTribeMember(String.valueOf(info.getId()));
                member.setTribeNick(info.getNickname());
                member.setTribeId(mGroupId);
                atList.add(member);
            }
            requestSendMessage(YWMessageChannel.createTribeAtMessageWithNick(atList, text, 1));
            mAtMap.clear();
        } else {
            requestSendMessage(YWMessageChannel.createTextMessage(text));
        }
    }

    private void requestSendLocationMessage(double latitude, double longtitude, String address) {
        requestSendMessage(YWMessageChannel.createGeoMessage(latitude, longtitude, address));
    }

    private void requestSendAudioMessage(AudioInfo audioInfo) {
        requestSendMessage(YWMessageChannel.createAudioMessage(audioInfo.getFilePath(), audioInfo.getDuration(), audioInfo.getSize(), audioInfo.getMimeType()));
    }

    private void requestSendImageMessage(ImageInfo imageInfo) {
        requestSendMessage(YWMessageChannel.createImageMessage(imageInfo.getFilePath(), imageInfo.getPreFilePath(), imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getSize(), imageInfo.getMimeType(), YWEnum.SendImageResolutionType.BIG_IMAGE));
    }

    /**
     * 发送红包
     */
    private void requestSendRedpackMessage(RedpackMessageBody body) {
        body.setContent(body.pack());//设置完内容后需要重新生成包
        //发送消息
        requestSendMessage(YWMessageChannel.createTribeCustomMessage(body));
    }

    /**
     * 发送大表情消息
     */
    private void requestSendBigEmojiMessage(EmojiMessageBody body) {
        //设置完内容后需要重新生成包
        body.setContent(body.pack());
        requestSendMessage(YWMessageChannel.createTribeCustomMessage(body));
    }

    /**
     * 请求发送远端自定义表情消息
     * @param body 自定义表情消息体
     */
    private void requestSendCustomEmojiMessage(CustomEmojiMessageBody body) {
        //设置完内容后需要重新生成包
        body.setContent(body.pack());
        requestSendMessage(YWMessageChannel.createTribeCustomMessage(body));
    }

    /**
     * add the local message
     *
     * @param message the message
     */
    public void addLocalMessage(YWMessage message) {
        //提示信息标记为为本地消息
        ((Message) message).setFrom("local");
        // The "local" from-marker set above tags the hint. It then goes through the group send
        // path, bypassing the membership check in requestSendMessage.
        YWIMCoreHelper.sendGroupMessage(mGroupId, message);
    }

    /**
     * 添加红包提示消息
     */
    private void addRedpackHintMessage(ChatingHintMessageBody body) {
        addLocalMessage(YWMessageChannel.createTribeCustomMessage(body));
    }

    @Override
    public void onNomalEmojiClick(Emojicon emojicon) {
        EmojiView.input(mInputView, emojicon);
    }

    @Override
    public void onBigEmojiClick(String pgeName, String id) {
        final EmojiMessageBody body = new EmojiMessageBody();
        FaceIn face = new FaceIn(this, pgeName);
        // For gif packages the id sent is the file name of the gif path resolved from the id.
        // Otherwise the id is sent as given. Both carry the package name as the group.
        if (face.isGif()) {
            body.setGroup(pgeName);
            body.setId(face.getFaceGifPath(id).getName());
        } else {
            body.setGroup(pgeName);
            body.setId(id);
        }
        requestSendBigEmojiMessage(body);
    }

    @Override
    public void onCustomEmojiClick(String url) {
        // The special value "add_emoji" opens the collection editor, whose result returns as
        // request 9. Any other value is a URL looked up in the local data cache, and without a
        // cached entry nothing is sent.
        if(url.equals("add_emoji")){
            toEditCustomEmoji();
        }else{
            DataCacheModel model = new DataCacheModel(this);
            ContentValues values = model.select(url, "");
            if(values != null){
                String data = values.getAsString("data");
                EditCollectEmojiActivity.CustomEmojiInfo info = new EditCollectEmojiActivity.CustomEmojiInfo(url, data);
                final CustomEmojiMessageBody body = new CustomEmojiMessageBody();
                body.setUrl(info.mUrl);
                body.setThumbWidth(info.mThWidth);
                body.setThumbHeight(info.mThHeight);
                body.setImageType(info.mImageType);
                requestSendCustomEmojiMessage(body);
            }
        }
    }

    private void toEditCustomEmoji(){
        Intent intent = new Intent(this, EditCollectEmojiActivity.class);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onShopClick() {
        Intent intent = new Intent(this, EmoticonMallActivity.class);
        intent.putExtra("finishType", true);
        startActivityForResult(intent, 6);
    }

    @Override
    public void onNomalEmojiBackspaceClicked() {
        EmojiView.backspace(mInputView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more_menu:
                onClickMore();
                break;
            case R.id.iv_emoji:
                onClickEmoji();
                break;
            case R.id.et_input:
                onClickInputView();
                break;
            case R.id.btn_send_msg:     //发送按钮（文字消息）
                onClickSendBtn();
                break;
            case R.id.btn_chat_type:  //切换语音、文字输入方式
                onClickChangeChatType();
                break;
            default:
                break;
        }
    }

    private void onClickInputView(){
        mInputView.requestFocus();
        changeInputWay(11);
    }

    private void onClickChangeChatType(){
        // Tag 20 (text mode) switches to voice and tag 21 switches back to text with the keyboard.
        if((Integer)mChangeChatTypeBtn.getTag() == 20){
            setSpeechChat();
        }else if((Integer)mChangeChatTypeBtn.getTag() == 21){
            setTextChat(true);
        }
    }

    private void setSpeechChat(){
        // Voice mode hides the text input and emoji button, shows the record button and closes any
        // open panel or keyboard.
        mChangeChatTypeBtn.setTag(21);
        mChangeChatTypeBtn.setImageResource(R.drawable.sendtext);
        mInputView.setVisibility(View.GONE);
        mEmojiBtn.setVisibility(View.GONE);
        mRecordBtn.setVisibility(View.VISIBLE);

        changeInputWay(10);
    }

    private void setTextChat(boolean is){
        mChangeChatTypeBtn.setTag(20);
        mChangeChatTypeBtn.setImageResource(R.drawable.speex);
        mInputView.setVisibility(View.VISIBLE);
        mEmojiBtn.setVisibility(View.VISIBLE);
        mRecordBtn.setVisibility(View.GONE);

        // is is false when called from onClickMore, so switching back to text does not open the
        // keyboard while the more menu opens.
        if(is){
            changeInputWay(11);
        }
    }

    private void onClickEmoji(){
        // Pressing the emoji button again while the emoji panel is open switches to the keyboard
        // instead of closing the panel.
        if (mWay == 12) {
            changeInputWay(11);
        } else {
            changeInputWay(12);
        }
    }

    private void onClickMore(){
        // Pressing "more" again switches to the keyboard. Opening the menu also leaves voice mode
        // so the text input is visible.
        if (mWay == 13) {
            changeInputWay(11);
        } else {
            changeInputWay(13);
            setTextChat(false);
            mInputView.requestFocus();
        }
    }

    private void onClickSendBtn() {
        String msg = mInputView.getText().toString();
        // Whitespace-only input, as judged by P2pChatActivity.isEditEmpty, is not sent and the
        // input keeps its text.
        if (!P2pChatActivity.isEditEmpty(msg)) {
            requestSendTextMessage(msg);
            mInputView.setText("");
        }
    }

    /**
     * Moves between the four input states 10 normal, 11 keyboard, 12 emoji panel and 13 more menu.
     * Each branch closes what the current state has open and opens the target, then records the
     * new state. Requesting the state already open is a no-op, except for 10 and 11, which re-hide
     * or re-show the keyboard.
     */
    private void changeInputWay(int way) {
        switch (way) {
            case 10: //关闭（输入法、表情菜单、更多菜单）
                switch (mWay) {
                    case 10: //IM_NORMAL:
                        hideInputMethod();
                        break;
                    case 11: //IM_CHAT_INPUT
                        hideInputMethod();
                        break;
                    case 12: //IM_EMOJI_MENU
                        hideEmojiMenu();
                        break;
                    case 13: //IM_MORE_MENU
                        hideMoreMenu();
                        break;
                }
                break;
            case 11: //打开输入法
                switch (mWay) {
                    case 10: //IM_NORMAL:
                        // When the keyboard opens, the window switches to ADJUST_RESIZE so the
                        // layout shrinks above it. When the keyboard gives way to a panel,
                        // ADJUST_PAN is used instead.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        showInpunMethod();
                        break;
                    case 11: //IM_CHAT_INPUT
                        showInpunMethod();
                        break;
                    case 12: //IM_EMOJI_MENU
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        hideEmojiMenu();
                        showInpunMethod();
                        break;
                    case 13: //IM_MORE_MENU
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        hideMoreMenu();
                        showInpunMethod();
                        break;
                }
                break;
            case 12: //打开表情菜单
                switch (mWay) {
                    case 10: //IM_NORMAL:
                        showEmojiMenu();
                        break;
                    case 11: //IM_CHAT_INPUT
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        hideInputMethod();
                        showEmojiMenu();
                        break;
                    case 12: //IM_EMOJI_MENU
                        break;
                    case 13: //IM_MORE_MENU
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        hideMoreMenu();
                        showEmojiMenu();
                        break;
                }
                break;
            case 13: //打开更多菜单
                switch (mWay) {
                    case 10: //IM_NORMAL:
                        showMoreMenu();
                        break;
                    case 11: //IM_CHAT_INPUT
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        hideInputMethod();
                        showMoreMenu();
                        break;
                    case 12: //IM_EMOJI_MENU
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        hideEmojiMenu();
                        showMoreMenu();
                        break;
                    case 13: //IM_MORE_MENU
                        break;
                }
                break;
        }
        mWay = way;
        // Any state other than normal makes the list intercept touches. A tap on the messages then
        // closes the panel or keyboard through the intercept callback.
        if(mWay != 10){
            mListView.setInterceptEvent(true);
        }else{
            mListView.setInterceptEvent(false);
        }
    }

    /**
     * Opening either panel gives the shared container the im_emoji_menu_height dimension and shows
     * only the requested child.
     */
    private void showMoreMenu(){
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.im_emoji_menu_height);
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.VISIBLE);
    }
    /**
     * Both hide methods set the container height to 0 and hide both children, so either one closes
     * whichever panel is open.
     */
    private void hideMoreMenu(){
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = 0;
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.GONE);
    }
    private void showEmojiMenu(){
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.im_emoji_menu_height);
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.VISIBLE);
        mIMBottomMenu.setVisibility(View.GONE);
    }
    private void hideEmojiMenu(){
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = 0;
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.GONE);
    }

    private void showInpunMethod() {
        // Focus is requested first because showSoftInput acts on the focused view.
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, 0);
    }

    /**
     * Public because IMFunction requires it. It hides the keyboard using the input view's window
     * token and does not change mWay.
     */
    @Override
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((mInputView).getWindowToken(), 0);
    }
}
