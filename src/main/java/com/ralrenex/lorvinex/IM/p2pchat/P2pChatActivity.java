/*
 * Drives a one-to-one chat screen on the Alibaba mobile IM SDK. After the app login check and, if
 * needed, an IM login, onCreateSucceed opens or creates the conversation with the peer from the
 * USER_ID extra, binds its live MessageList to a P2pChatAdapter and loads the first page. Outgoing
 * text, voice, image, location, red packet and emoji messages are built through YWMessageChannel
 * and funnel into requestSendMessage, while the registered message listener redraws the list as
 * items arrive or change. The bottom area switches among the keyboard, an emoji panel and a
 * feature menu through changeInputWay, which keeps the single mWay state. Results from pickers,
 * camera, share and red packet screens come back through onActivityResult, and onDestroy unhooks
 * the listener, cancels emoji downloads and detaches the shared emoji view.
 */
package com.ralrenex.lorvinex.IM.p2pchat;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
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
import com.ralrenex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.emojicon.EmojiconEditText;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.LastDate;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.ChatingHintMessageBody;
import com.ralrenex.entity.conversation.CustomEmojiMessageBody;
import com.ralrenex.entity.conversation.CustomMessageBoty;
import com.ralrenex.entity.conversation.EmojiMessageBody;
import com.ralrenex.entity.conversation.MessageBodyFactory;
import com.ralrenex.entity.conversation.RedpackMessageBody;
import com.ralrenex.entity.conversation.ZeroShareMessageBody;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.UnreadMsgCountEventMessage;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.FaceIn;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.IMBottomMenu;
import com.ralrenex.myview.IMPullView.IMListView;
import com.ralrenex.myview.RecordSpeexButton;
import com.ralrenex.myview.LorviNexProgressDialog;
import com.ralrenex.myview.emoji.EmojiView;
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
import com.ralrenex.lorvinex.IM.IMSetUserActivity;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.IM.RecordAudioController;
import com.ralrenex.lorvinex.IM.RedpackViewController;
import com.ralrenex.lorvinex.SeeMapActivity;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.bean.AudioInfo;
import com.ralrenex.lorvinex.IM.bean.ImageInfo;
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
import com.ralrenex.lorvinex.IM.provider.ZeroShareProvider;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.emoticon.EmoticonMallActivity;
import com.ralrenex.lorvinex.order6.MakeOrderActivity;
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

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.util.AsyncExecutor;

/**
 * Serves as the IMFunction host for every message provider, so taps on rendered messages (play,
 * view, collect, forward, delete, resend) come back into the methods below. It is also the
 * listener for every EmojiView callback and the click handler for the input bar.
 */
public class P2pChatActivity extends LorvinexBaseActivity implements EmojiView.NomalEmojiOnClickListener, EmojiView.BigEmojiOnClickListener, EmojiView.NomalEmojiBackspaceClickedListener, EmojiView.EmojiShopClickedListener, EmojiView.CustomEmojiOnClickListener, View.OnClickListener, IMFunction {
    final public static boolean IM_DEBUG = true;
    final private static String TAG = "P2pChatActivity";
    final public static String EXTRA_UNREAD_MESSAGE_NUM = "UNREAD_MESSAGE_NUM";
    final public static String EXTRA_CLEAR_MSG = "CLEAR_MSG";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The location
     * picker is started with the literal 3, which equals REQCODE_LPCATION, so its result reaches
     * that case.
     */
    final public static int REQCODE_PHOTO = 1;
    final public static int REQCODE_CHOOSE = 2;
    final public static int REQCODE_LPCATION = 3;
    final public static int REQCODE_CROPIMAGE = 4;
    final public static int REQCODE_IM_SET_FRIEND = 5;
    final public static int REQCODE_EMOJI_SHOP = 6;
    final public static int REQCODE_EDIT_EMOJI = 9;
    final public static int REQCODE_VIEW_USER_DATE = 10;
    final public static int REQCODE_CREATE_REDPACK = 11;

    final public static int REQCODE_SELECT_MEMBER = 15;
    final public static int REQCODE_SELECT_SHARE = 16;

    /**
     * 聊天模式
     */
    private int mChatType;

    /**
     * 文本
     */
    final public static int CHAT_TYPY_TEXT = 20;
    /**
     * 语音
     */
    final public static int CHAT_TYPE_SPEECH = 21;

    /**
     * 初始状态
     */
    final public static int WAY_NONE = 10;

    /**
     * 键盘状态
     */
    final public static int WAY_INPUT_METHOD = 11;
    /**
     * emoji菜单状态
     */
    final public static int WAY_EMOJI = 12;
    /**
     * 多功能菜单
     */
    final public static int WAY_MORE = 13;


    /** 距离底部多少项自动到底部 */
    final public static int SCROLL_OUT_COUNT = 15;
    /** 多少未读消息时显示悬浮窗 */
    final public static int SHOW_CHAT_HINT_LINIT_NUM = 10;

    /**
     * Root layout of the screen, handed to RecordAudioController and used as the parent the red
     * packet overlay is shown over.
     */
    @Bind(R.id.root_view)
    RelativeLayout mRootView;

    /**
     * 改变 wayTag标记
     */
    private void changeInputWay(int way) {
        // Moves from the current mWay to the requested way by tearing down what is shown now and
        // bringing up the target. Each inner switch is keyed on the old state, so asking for emoji
        // while in emoji, or more while in more, falls into default and changes nothing visible.
        // Keyboard to keyboard just shows the keyboard again.
        switch (way) {
            case WAY_NONE:
                switch (mWay) {
                    case WAY_NONE:
                        hideInputMethod();
                        break;
                    case WAY_INPUT_METHOD:
                        hideInputMethod();
                        break;
                    case WAY_EMOJI:
                        hideEmojiMenu();
                        break;
                    case WAY_MORE:
                        hideMoreMenu();
                        break;
                    default:
                        break;
                }
                break;
            case WAY_INPUT_METHOD:
                switch (mWay) {
                    case WAY_NONE:
                        // Resize mode is set before the keyboard is raised so the window shrinks
                        // above it and the input bar stays visible. It is set on every entry to
                        // the keyboard except when the keyboard was already the active way.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        showInpunMethod();
                        break;
                    case WAY_INPUT_METHOD:
                        showInpunMethod();
                        break;
                    case WAY_EMOJI:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideEmojiMenu();
                        showInpunMethod();
                        break;
                    case WAY_MORE:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideMoreMenu();
                        showInpunMethod();
                        break;
                    default:
                        break;
                }
                break;
            case WAY_EMOJI:
                switch (mWay) {
                    case WAY_NONE:
                        showEmojiMenu();
                        break;
                    case WAY_INPUT_METHOD:
                        // Pan mode is set before the keyboard drops and a panel opens in its
                        // place, so the window is panned rather than resized while the
                        // fixed-height bottom panel takes over the space.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideInputMethod();
                        showEmojiMenu();
                        break;
                    case WAY_MORE:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideMoreMenu();
                        showEmojiMenu();
                        break;
                    default:
                        break;
                }
                break;
            case WAY_MORE:
                switch (mWay) {
                    case WAY_NONE:
                        showMoreMenu();
                        break;
                    case WAY_INPUT_METHOD:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideInputMethod();
                        showMoreMenu();
                        break;
                    case WAY_EMOJI:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        hideEmojiMenu();
                        showMoreMenu();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        mWay = way;
        // Any open keyboard or panel makes the list intercept touches. The list's intercept
        // callback in initListener then calls changeInputWay(WAY_NONE), so tapping the messages
        // closes whatever is open.
        if(mWay!=WAY_NONE)
            mListView.setInterceptEvent(true);
        else
            mListView.setInterceptEvent(false);
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // The emoji view and the menu share mBottomContainer. Opening a panel gives the container
        // the im_emoji_menu_height dimension and shows exactly one child. Closing sets the height
        // to 0 with both children gone, which is the state initBottomPanel starts from.
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.im_emoji_menu_height);
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.VISIBLE);

    }
    /**
     * 隐藏更多菜单
     */
    private void hideMoreMenu() {
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = 0;
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.GONE);
    }

    /**
     * 显示表情布局
     */
    private void showEmojiMenu() {
        // Uses the same container sizing as showMoreMenu, with the emoji child visible instead of
        // the menu.
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.im_emoji_menu_height);
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.VISIBLE);
        mIMBottomMenu.setVisibility(View.GONE);

    }
    /**
     * 隐藏表情布局
     */
    private void hideEmojiMenu() {
        // Identical to hideMoreMenu, so either one collapses the shared container whichever panel
        // was open.
        ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
        params.height = 0;
        mBottomContainer.setLayoutParams(params);
        mEmojiView.setVisibility(View.GONE);
        mIMBottomMenu.setVisibility(View.GONE);
    }

    /**
     * 显示输入法
     */
    private void showInpunMethod() {
        // Focus is moved to the edit text before showSoftInput, which targets the view passed to
        // it.
        mInputView.requestFocus();
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(mInputView, 0);
    }

    /***
     * 隐藏输入法
     */
    @Override
    public void hideInputMethod() {
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the input's window token, so the keyboard is hidden for this window whichever view
        // holds focus.
        inputMethod.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
    }

    /**文本框*/
    @Bind(R.id.et_input) EmojiconEditText  mInputView;
    /**切换聊天模式按钮 有声和文本*/
    @Bind(R.id.btn_chat_type) ImageButton mChangeChatTypeBtn;
    /**返回*/
    @Bind(R.id.btn_go_back) Button mGobackBtn;

    /**服务状态布局*/
    @Bind(R.id.view_service_hint)View mDateView;

    /** 输入布局1 */
    @Bind(R.id.btn_speex) RecordSpeexButton mRecordBtn;
    /** 表情按钮 */
    @Bind(R.id.iv_emoji)ImageView mEmojiBtn;
    /** 底部菜单栏按钮 */
    @Bind(R.id.iv_more_menu) ImageView mMoreBtn;
    /** 发送按钮 */
    @Bind(R.id.btn_send_msg) Button mSendBtn;
    /** 适配列表 */
    @Bind(R.id.list_view) IMListView mListView;

    /**
     * Chat title, showing the peer name from UserHelper.getFriendGemo. It falls back to a
     * placeholder until the user info request answers.
     */
    @Bind(R.id.tv_im_title) TextView mTitle;
    /** 提示 */
    @Bind(R.id.vf_chat_num_hint)ViewFlipper mViewFlipper;

    /** 底部布局 */
    @Bind(R.id.group_choice) FrameLayout mBottomContainer;
    /** 底部菜单栏 */
    private IMBottomMenu mIMBottomMenu;
    /** 底部菜单栏item */
    private ArrayList<IMBottomMenu.MenuItem> mMenuItems;

    /**
     * Emoji panel instance kept on the application object and reused by each chat screen; see
     * initEmojiView and discardEmojiView.
     */
    private EmojiView mEmojiView;
    /**
     *输入方式：<h1>WAY_NONE</h1>, <br/>
     *WAY_INPUT_METHOD,<br/>
     *WAY_EMOJI, <br/>
     *WAY_MORE
     */
    private int mWay = WAY_NONE;
    /**
     * Number of messages asked for on the first load. onCreateSucceed raises it to the unread
     * count when that is larger, capped at 100.
     */
    private int mPageSize = 20;

    /** 当前mConversation对应的用户 ID */
    private String mUserId;
    /** 当前mConversation对应的用户 */
    private UserInfo mUserInfo;
    /** 当前mConversation*/
    private YWConversation mConversation;
    /** 当前mConversation 信息列表*/
    private MessageList mMessageList;
    /** 当前mConversation开始时的未读消息数量*/
    private int mUnreadNum;
    /** 信息适配器 */
    private P2pChatAdapter mAdapter;
    /**服务信息*/
    private Date mDate;

    /**服务描述*/
    private ImageView mDateIcon;
    /**服务描述*/
    private TextView mDateTitle;
    /**
     * Children of mDateView, looked up in initView and filled by initDateView. The close icon
     * hides the card and turns the service hint off for this user.
     */
    private TextView mDateContent;
    private Button  mDateDetailBtn;
    private ImageView  mCloseDate;
    /** 悬浮窗 */
    private IMFloatHintViewController mIMFloatHintViewController;
    /**
     * Shows the red packet overlay over mRootView. onBackPressed dismisses it before leaving the
     * screen.
     */
    private RedpackViewController mRedpackViewController;
    /** 图片录制路径 */
    private String mPhotoPath;
    /** 语音录制 */
    private RecordAudioController mRecordAudioController;
    /** 播放工具 */
    private PlayAudioUtil mPlayAudioUtil;

    /** 是否清空消息 */
    private boolean isClearMsgs;
    /** 是否是下拉刷新 */
    private boolean isLoadMore;
    /**
     * List size just before loadMoreMessage, used after loading to find the boundary between older
     * and already shown messages.
     */
    private int mLastSize;
    /** 当前是否在底部 */
    private boolean isListToBottom = true;

    /** 是否是服务 */
    private boolean isServer = true;
    /** 正在下载表情 */
    private HashMap<String, RequestCall> mDownloadEnojiMap = new HashMap<String, RequestCall>();

    /**
     * Voice message now playing. playSpeech compares it by reference, so a second tap on the same
     * message stops it, and SimplePlayAudioListener clears it when playback stops.
     */
    private YWMessage mPlayingMessage;
    /** 分享准备分享的信息*/
    private YWMessage mShareMessage;

    /**
     * EventBus delivery of a hint body, which is added to this chat only as a local message
     * through addRedpackHintMessage.
     */
    @Subscribe
    public void onEvent(ChatingHintMessageBody msgBody) {
        addRedpackHintMessage(msgBody);
    }

    /**
     * Callbacks from the conversation's message loader, registered in onCreateSucceed and removed
     * in onDestroy. Both redraw the adapter, and they follow the tail only while isListToBottom is
     * true, so a user reading older messages stays where they are.
     */
    private IYWMessageListener mMessageUpdateListener = new IYWMessageListener() {
        @Override
        public void onInputStatus(byte b) {

        }

        @Override
        public void onItemUpdated() {
            // While isLoadMore is set, updates skip both the redraw and the jump to the bottom.
            // loadMoreMessage's callback clears the flag, redraws and positions the list itself.
            if (!isLoadMore&&mAdapter!=null) {
                mAdapter.notifyDataSetChanged();
                if(isListToBottom)
                    mListView.toBottom();
            }
        }

        @Override
        public void onItemComing() {
            // New items always redraw, even during a load-more.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                if (isListToBottom)
                    mListView.toBottom();

            }
        }
    };

    /**
     * Receives the finished recording. Anything under one second is rejected and the record button
     * is disabled for 1000 ms. Otherwise the file is sent as an audio message with type amr and
     * its byte length as size.
     */
    private RecordAudioController.RecorderAudioListener mRecordAudioListener = new RecordAudioController.RecorderAudioListener() {
        @Override
        public void onRecordFinish(String voiceFilePath, int seconds) {
            if (seconds < 1) {
                showMsg("录音时间太短");
                setSpeexBtnEnable(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        setSpeexBtnEnable(true);
                    }
                }, 1000);
            } else {
                requestSendAudioMessage(new AudioInfo(seconds, voiceFilePath, "amr", (int) new File(voiceFilePath).length()));
            }
        }
    };

    /**
     * Tells the providers that every message action is available in this chat.
     */
    @Override
    public boolean isEnableAllFunction() {
        return true;
    }

    @Override
    public void delete(YWMessage message) {
        // Deletion goes through the conversation's message loader, and the adapter is then redrawn
        // from the same list it was built over.
        if(mConversation!=null&&mMessageList!=null){
            mConversation.getMessageLoader().deleteMessage(message);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void collectEmoji(YWMessage message) {
        // Adds a received picture to the custom emoji collection. Subtype 1 images need the
        // original file on disk: it is taken from the image loader's disk cache, or loaded with
        // disk caching on and looked up again, then uploaded. Subtype 66 custom emoji bodies
        // already carry a URL, thumb size and type, so they are stored directly.
        if(message!=null) {
            if (message.getSubType() == 1) {
                YWImageMessageBody body = (YWImageMessageBody) message.getMessageBody();
                final String picUrl = body.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                File picFile = DiskCacheUtils.findInCache(picUrl, ImageLoader.getInstance().getDiskCache());
                if (picFile == null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance().loadImage(picUrl, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The cache is checked again after loading. If the file is still
                            // absent, the failure toast is shown and nothing is uploaded.
                            File picFile = DiskCacheUtils.findInCache(picUrl, ImageLoader.getInstance().getDiskCache());
                            if (picFile == null) {
                                P2pChatActivity.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMsg("表情收藏失败");
                                    }
                                });
                            } else {
                                uploadPic(picFile);
                            }
                        }
                    });
                } else {
                    uploadPic(picFile);
                }
            } else if (message.getSubType() == 66) {
                CustomMessageBoty body = MessageBodyFactory.getCustomMessageBody(message.getMessageBody());
                String url = ((CustomEmojiMessageBody) body).getUrl();
                String iamgeType = ((CustomEmojiMessageBody) body).getImageType();
                int thumbWeight = ((CustomEmojiMessageBody) body).getThumbWidth();
                int thumbHeight = ((CustomEmojiMessageBody) body).getThumbHeight();
                startCollectCustomEmoji(new EditCollectEmojiActivity.CustomEmojiInfo(url, thumbWeight, thumbHeight, iamgeType));
            }
        }
    }


    /**
     * Uploads the cached file to the media service under the configured remote custom face
     * directory, with the file's own name as alias. On completion the returned URL and the local
     * path go to compressAndSaveEmoji. A failure only shows a toast, posted to the UI thread, and
     * cancel and progress are ignored.
     */
    private void uploadPic(final File picFile) {
        MediaService mediaService=AlibabaSDK.getService(MediaService.class);
        UploadListener listener = new UploadListener() {

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {

            }

            @Override
            public void onUploadComplete(final UploadTask uploadTask) {
                compressAndSaveEmoji(uploadTask.getResult().url, picFile.getAbsolutePath());
            }

            @Override
            public void onUploadFailed(final UploadTask uploadTask, final FailReason failReason) {
                P2pChatActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        showMsg("表情收藏失败");
                    }
                });
            }

            @Override
            public void onUploading(UploadTask uploadTask) {

            }
        };
        String dir = LorvinexConfig.getRemoteCustomfaceMediaDir();
        UploadOptions options = new UploadOptions.Builder().dir(dir).aliases(picFile.getName()).build();
        mediaService.upload(picFile,"lorvinex", options, listener);
    }

    private void compressAndSaveEmoji(final String emojiUrl, final String filePath){
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() throws Exception {
                // The local copy is named by the MD5 name generator applied to the remote URL, so
                // the same emoji URL always maps to the same cache file name.
                String newFilePath = RootFile.getCacheFiles().getAbsolutePath() + "/" + new Md5FileNameGenerator().generate(emojiUrl);
                // The pair returned by computThumSize for this file, with 720 as its second
                // argument, becomes the stored thumb width and height.
                int size[] = BitmapCondense.computThumSize(filePath, 720);
                // The stored image type is gif for GIF files and jpg for every other format.
                String suffix = BitmapCondense.isGif(filePath) ? "gif" : "jpg";
                BitmapCondense.copy(newFilePath,filePath);
                final EditCollectEmojiActivity.CustomEmojiInfo info = new EditCollectEmojiActivity.CustomEmojiInfo(emojiUrl, size[0], size[1], suffix);
                // addCustomEmoji and the emoji view reset run back on the UI thread through post,
                // because this body runs on AsyncExecutor's background thread.
                P2pChatActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        startCollectCustomEmoji(info);
                    }
                });

            }
        });

    }
    // 0 为已经存在   1为收藏成功   -1为数量上限
    private void startCollectCustomEmoji(EditCollectEmojiActivity.CustomEmojiInfo info) {
        // Codes 0 and -1 only show a notice. On 1 the emoji view is rebuilt so the new emoji
        // appears, with the selected tab index saved before reset and restored after it.
        int num = EditCollectEmojiActivity.addCustomEmoji(getApplicationContext(), info);
        switch (num) {
            case 0:
                showMsg("表情已存在");
                break;
            case -1:
                showMsg("表情数量达到上限");
                break;
            case 1:
                int index = mEmojiView.getCurrentSelectEmojiIndex();
                mEmojiView.reset();
                mEmojiView.setCurrentSelectEmojiIndex(index);
                showMsg("表情收藏成功");
                break;
        }
    }

    @Override
    public void longClickHead(View v, UserInfo userId) {

    }

    @Override
    public void playSpeech(YWMessage message) {
        // Toggles playback. Tapping the message that is playing stops it and resumes background
        // music. Tapping another message stops the current clip and goes on to start the new one.
        if (mPlayAudioUtil.isPlaying()) {
            if (mPlayingMessage == message) {
                mPlayAudioUtil.stopPlaying();
                mAdapter.stopPlayAudio();
                mRecordAudioController.playBackgroudMusic();
                return;
            }
            mPlayAudioUtil.stopPlaying();
        }
        YWAudioMessageBody messageBody = (YWAudioMessageBody) message.getMessageBody();
        // The clip is marked read and saved before the path check, so a message with no playable
        // path is still recorded as read.
        messageBody.setHasRead(YWMessageType.ReadState.read);
        mConversation.getMessageLoader().updateMessageTODB(message);
        String path = messageBody.getContent();
        if (TextUtils.isEmpty(path)) {
            showMsg("语音播放失败");
        } else {
            mPlayingMessage = message;
            mRecordAudioController.stopBackgroudMusic();
            mPlayAudioUtil.startPlaying(path, new SimplePlayAudioListener(message));
            List<YWMessage> messageList = mMessageList.getList();
            // The adapter was built over this same list, so the index found here is the row the
            // adapter marks as playing.
            final int index = messageList.indexOf(message);
            mAdapter.startPlayAudio(index);
        }
    }

    @Override
    public void redpackDetail(int redpackId) {
        gotoRedpackDetail(redpackId);
    }

    private void gotoRedpackDetail(int redpackId) {
        Intent bonusIntent = new Intent(this, BonusInfoActivity.class);
        bonusIntent.putExtra("reid", redpackId);
        startActivity(bonusIntent);
    }

    private void gotoSubmitDateOrder() {
        // Opens order creation for the service shown in the date card, only when
        // VipConfig.checkDate allows it. It reads mUserInfo and mDate, and is reached only from
        // the detail button that initDateView wires when mDate is set.
        if(VipConfig.checkDate(this)){
            Intent intent = new Intent(this, MakeOrderActivity.class);
            MakeOrderActivity.Extras extras = new MakeOrderActivity.Extras(intent);
            extras.setServerId(mUserInfo.getId());
            extras.setServerAvatar(mUserInfo.getAvatar());
            extras.setServerNickname(mUserInfo.getNickname());
            extras.setServiceId(mDate.getId());
            extras.setServiceTitle(mDate.getLocalData().text);
            extras.setServiceLogo(mDate.getLocalData().largeResId);
            extras.setUnitPrice(mDate.getPrice());
            startActivity(intent);
        }
    }

    private void gotoZero(ZeroShareMessageBody body){
        Intent intent;
        // A positive gsid opens the service screen keyed by it. Zero or a negative value opens the
        // status screen keyed by gid instead.
        if(body.getGsid()>0){
            intent = new Intent(this, OnePinServiceActivity.class);
            intent.putExtra("extra_tuan_id", body.getGsid());
        }else {
            intent = new Intent(this, OnePinStatusActivity.class);
            intent.putExtra("extraId", body.getGid());
        }
        startActivity(intent);
    }

    private void gotoTreasure(long orderId) {
        Intent intent = new Intent(this, TreasureDetailActivity.class);
        intent.putExtra("TREASURE_ID", orderId);
        startActivity(intent);
    }

    @Override
    public void reSendChat(YWMessage chat) {
        // The failed message is removed through the loader first, and then the same message object
        // is sent again through requestSendMessage.
        if(mConversation!=null&&mMessageList!=null){
            if(mConversation.getMessageLoader()!=null){
                mConversation.getMessageLoader().deleteMessage(chat);
                requestSendMessage(chat);
            }
        }
    }

    @Override
    public void rollBackChat(YWMessage chat) {

    }

    @Override
    public void startDownloadEmoji(YWMessage emoji) {
        // Downloads a big emoji file into the path EmojiProvider gives for its body and redraws
        // the list when it lands. Each in-flight call is kept in mDownloadEnojiMap by URL so
        // onDestroy can cancel it, and the entry is removed on success or error.
        if (emoji != null) {
            EmojiMessageBody emojiBody = (EmojiMessageBody) MessageBodyFactory.getCustomMessageBody(emoji.getMessageBody());
            final String url = EmojiProvider.getEmojiUrl(emojiBody);
            File file = new File(EmojiProvider.getEmojiPath(emojiBody));
            RequestCall requestCall = OkHttpUtils.get().url(url).build();
            requestCall.execute(new FileCallBack(file.getParent(), file.getName()) {
                @Override
                public void inProgress(float progress, long total) {

                }

                @Override
                public void onError(Call call, Exception e) {
                    showMsg("表情下载失败");
                    mDownloadEnojiMap.remove(url);
                }

                @Override
                public void onResponse(File response) {
                    mAdapter.notifyDataSetChanged();
                    mDownloadEnojiMap.remove(url);
                }
            });
            mDownloadEnojiMap.put(url, requestCall);
        }
    }

    @Override
    public void startDownloadPic(YWMessage chat) {

    }

    @Override
    public void transpond(YWMessage message) {
        // The message is held in mShareMessage until the share picker answers with
        // REQCODE_SELECT_SHARE, which then forwards it to the chosen user or group.
        mShareMessage = message;
        Intent intent = new Intent(this, ShareActivity.class);
        startActivityForResult(intent, REQCODE_SELECT_SHARE);
    }

    /**
     * 不支持
     */
    @Override
    public void viewGroup(YWMessage imgUrl) {
    }

    @Override
    public void viewMap(YWMessage message) {
        // Passes the geo body's longitude, latitude and address to the map viewer.
        final YWGeoMessageBody messageBody = (YWGeoMessageBody) message.getMessageBody();
        Intent intent = new Intent(this, SeeMapActivity.class);
        intent.putExtra("LONGITUDE", messageBody.getLongitude());
        intent.putExtra("LATITUDE", messageBody.getLatitude());
        intent.putExtra("LOCATION_ADDR", messageBody.getAddress());
        startActivity(intent);
    }

    @Override
    public void viewPictures(YWMessage imgUrl) {
        // Builds a gallery of every picture in the conversation in list order and works out the
        // clicked one's slot by message id. For example, with messages text, image A, custom emoji
        // B of type 4 and image C, a tap on C yields the list A, B, C and select_index 2.
        ArrayList<String> images = new ArrayList<String>();
        List<YWMessage> messageList = mMessageList.getList();
        int target = -1;
        int index = 0;
        for (YWMessage tempMessage : messageList) {
            // Subtypes 1 and 4 hold image bodies and count as pictures, as do subtype 66 custom
            // bodies of type 4. Other messages are skipped and do not advance index.
            if (tempMessage.getSubType() == 1||tempMessage.getSubType()==4) {
                YWImageMessageBody body = (YWImageMessageBody) tempMessage.getMessageBody();
                images.add(body.getContent(YWEnum.ShowImageResolutionType.BIG_IMAGE));
                index++;
                if (imgUrl.getMsgId() == tempMessage.getMsgId()) {
                    target = index - 1;
                }
            }else if(tempMessage.getSubType()== 66){
                CustomMessageBoty body= MessageBodyFactory.getCustomMessageBody(tempMessage.getMessageBody());
                if(body.getType()== 4){
                    String url=  ((CustomEmojiMessageBody) body).getUrl();
                    images.add(url);
                    index++;
                    if (imgUrl.getMsgId() == tempMessage.getMsgId()) {
                        target = index - 1;
                    }
                }
            }
        }
        if (images.size() > 0) {

            // defaulefile is filled only for subtype 1, with the original content, and subtype 66,
            // with the URL; for other subtypes it stays empty. select_index is left out when the
            // clicked message was not found.
            String currenPath = "";
            Intent intent = new Intent(this, GlanceImageActivity.class);
            intent.putStringArrayListExtra("files", images);
            if (imgUrl.getSubType() == 1) {
                currenPath = ((YWImageMessageBody) imgUrl.getMessageBody()).getOriContent();
            } else if (imgUrl.getSubType() == 66) {
                CustomEmojiMessageBody body = (CustomEmojiMessageBody) MessageBodyFactory.getCustomMessageBody(imgUrl.getMessageBody());
                currenPath = body.getUrl();
            }
            intent.putExtra("defaulefile", currenPath);
            if (target != -1) {
                intent.putExtra("select_index", target);
            }
            startActivity(intent);
        }
    }

    @Override
    public void viewRedpack(YWMessage message) {
        RedpackMessageBody body = (RedpackMessageBody) MessageBodyFactory.getCustomMessageBody(message.getMessageBody());
        mRedpackViewController.show(mRootView, body);
    }

    /**
     * @see #REQCODE_VIEW_USER_DATE
     */
    @Override
    public void viewUserData(String userId) {
        Intent intent = new Intent(this, OtherDataActivity.class);
        // The id string is parsed as an integer. On return, onActivityResult reloads the user and
        // refreshes the title.
        intent.putExtra("userId",Integer.valueOf(userId));
        startActivityForResult(intent, REQCODE_VIEW_USER_DATE);

    }

    @Override
    public void viewService(YWMessage message) {
    }

    @Override
    public void viewZero(YWMessage message) {
    }

    @Override
    public void viewTreasure(YWMessage message) {
    }

    public void onClickMenuBtn(View v) {
        // Fetches the peer's info first and opens the settings screen only when it is found,
        // closing any panel before leaving. The settings result can set isClearMsgs.
        UserCententManager.getMessageManager(this).getUserInfoItem(Integer.valueOf(mUserId), new UserCententManager.OnUserRequest() {
                    @Override
                    public void onUser(UserInfo userInfo) {
                        if (userInfo != null) {
                            changeInputWay(WAY_NONE);
                            Intent intent = new Intent(P2pChatActivity.this, IMSetUserActivity.class);
                            intent.putExtra("USER_INFO ", userInfo);
                            startActivityForResult(intent, REQCODE_IM_SET_FRIEND);
                        }
                    }
                }
        );
    }

    /**返回*/
    public void onClickGoBack(View v) {
        finish();
    }

    /**
     * Shows the login wait dialog with back enabled. Pressing back while it is up detaches the
     * listener, cancels the dialog and finishes the screen.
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
     * Undoes showProgress. The listener is removed and back disabled before cancel, so a later
     * back press no longer finishes the activity through the dialog.
     */
    private void hideProgress() {
        progressDialog.setOnDialogListener(null);
        progressDialog.setEnbleBack(false);
        progressDialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an app login the screen finishes at once. Otherwise the peer id comes from the
        // USER_ID extra and must be positive. If the IM core is not logged in, a login with
        // credentials read from LorvinexConfig runs under the progress dialog; onCreateSucceed
        // runs only after it succeeds, and a failure finishes the screen.
        if(!UserHelper.isLogin(this)){
            finish();
        }else{
            int friendUserId = getIntent().getIntExtra("USER_ID", -1);
            if (friendUserId > 0) {
                mUserId = String.valueOf(friendUserId);
                YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
                if (imCore.getLoginState() != YWLoginState.success) {
                    showProgress();
                    YWIMCoreHelper.login(LorvinexConfig.getUserId()+"", LorvinexConfig.getStringByKey("YX_PAS" + LorvinexConfig.getUserId()), new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            hideProgress();
                            Log.d("P2pChatActivity", mUserId + "登陆成功");
                            onCreateSucceed();
                        }

                        @Override
                        public void onError(int i, String s) {
                            hideProgress();
                            Log.d("P2pChatActivity", mUserId + " 登陆失败");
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
    }
    /**
     * Needs the views from initView and mDate from initialize to be set already. Finds or creates
     * the conversation with mUserId, sizes the first page from the unread count, sets the title,
     * hooks the message listener, builds the adapter and starts the first load. It then marks the
     * conversation read and refreshes the back button count.
     */
    private void onCreateSucceed(){
        YWIMCore imCore = YWIMCoreHelper.getInstance().getIMCore();
        mConversation = imCore.getConversationService().getConversationByUserId(mUserId);
        if (mConversation == null) {
            YWConversationCreater conversationCreater = YWIMCoreHelper.getInstance().getIMCore().getConversationService().getConversationCreater();
            mConversation = conversationCreater.createConversationIfNotExist(mUserId);
        }
        mUnreadNum = getIntent().getIntExtra(EXTRA_UNREAD_MESSAGE_NUM, -1);

        // Example: 50 unread makes the first page 50 messages, 300 unread is capped at 100, and 5
        // unread or a missing extra (-1) keeps the default 20.
        if (mUnreadNum > mPageSize) {
            mPageSize = mUnreadNum;
            if (mPageSize > 100) {
                mPageSize = 100;
            }
        }
        // When the caller passed no UserInfo, the title shows a placeholder until the async lookup
        // returns the peer.
        mUserInfo = (UserInfo)getIntent().getSerializableExtra("USER_INFO ");
        if(mUserInfo!=null){
            mTitle.setText(UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname()));
        }else{
            mTitle.setText("好友");
            UserCententManager.getMessageManager(application).getUserInfoItem(Integer.valueOf(mUserId), new UserCententManager.OnUserRequest() {
                @Override
                public void onUser(UserInfo userInfo) {
                    if(userInfo!=null){
                        mUserInfo =userInfo;
                        mTitle.setText(UserHelper.getFriendGemo(mUserInfo.getId(), mUserInfo.getNickname()));
                    }
                }
            });
        }

        mConversation.getMessageLoader().addMessageListener(mMessageUpdateListener);
        mMessageList = ((Conversation) mConversation).getMessageList();
        mMessageList.getList();
        initAdapter();
        firstLoadMessage();
        // The red packet controller is keyed by the numeric peer id, so mUserId must parse as an
        // integer here.
        mRedpackViewController.setId(Integer.valueOf(mUserId));

        YWIMCoreHelper.getInstance().getIMCore().getConversationService().markReaded(mConversation);
        publishTotleUnreadCount();
        // A date passed in the intent is shown directly and also turns the per-user service flag
        // on. Without one, the last date is requested from the server only while that flag is on,
        // and the card's close icon turns the flag off.
        if (mDate != null) {
            LorvinexConfig.setShowImService(LorvinexConfig.getUserId(), true);
            initDateView();
        } else if (LorvinexConfig.isShowImService(LorvinexConfig.getUserId())) {
            requestDate();
        }
    }

    /**
     * The back button count is the IM unread total across all conversations plus the unread push
     * items of three cached push categories. A missing IM core or conversation service contributes
     * 0.
     */
    private void publishTotleUnreadCount(){
        int totleUnreadCount=0;
        YWIMCore ywimCore = YWIMCoreHelper.getInstance().getIMCore();
        if (ywimCore != null && ywimCore.getConversationService() != null) {
            totleUnreadCount=ywimCore.getConversationService().getAllUnreadCount();
        }
        int pushUnread = publishPushUnreadCount();
        totleUnreadCount+=pushUnread;
        setGobackBtnContent(totleUnreadCount);
    }

    /**
     * Zero shows the plain message label, and any other count is formatted into goback_message
     * with counts over 99 shown as 99+. Example: 7 gives 7 and 150 gives 99+.
     */
    private void setGobackBtnContent(int unreadCount) {
        if (unreadCount == 0) {
            mGobackBtn.setText(getString(R.string.message));
        } else {
            mGobackBtn.setText(getString(R.string.goback_message, (unreadCount > 99 ? "99+" : (unreadCount + ""))));
        }
    }

    /**
     * Sums the push cache's unread counts for three fixed category names.
     */
    private int publishPushUnreadCount() {
        PushCacheModel cacheModel = new PushCacheModel(this);
        int sysNews = cacheModel.selectUnreadCount("系统公告");
        int oderNews = cacheModel.selectUnreadCount("订单消息");
        int serverNews = cacheModel.selectUnreadCount("相约团队");
        int pushUnread = sysNews + oderNews + serverNews;
        return pushUnread;
    }

    /**
     * Takes the total unread from the event minus this conversation's own unread, floored at 0.
     * Example: a total of 12 with 5 here shows 7, and a total of 3 with 5 here shows 0. A total of
     * 0 or less leaves the button as it is.
     */
    @Subscribe
    public void onEvent(UnreadMsgCountEventMessage message) {
        if (message.totleNum > 0) {
            int totleUnread = message.totleNum;
            int cUnread = mConversation.getUnreadCount();
            totleUnread = totleUnread - cUnread;
            if(totleUnread < 0) {
                totleUnread = 0;
            }

            setGobackBtnContent(totleUnread);
        }
    }

    /**
     * The adapter renders straight from the conversation's MessageList, so loader changes show
     * after notifyDataSetChanged. Each provider gets this activity as IMFunction, so row actions
     * call back here. It runs again after the first load, replacing the adapter.
     */
    private void initAdapter() {
        List<YWMessage> messages = mMessageList.getList();
        mAdapter = new P2pChatAdapter(this, (List)messages);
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

    /**
     * Only a response with status at least 1, whose first data entry has a non-zero is_sale, sets
     * mDate and shows the card. A missing list or entry throws inside the try and leaves date
     * null, so nothing is shown.
     */
    private void requestDate() {
        AngelHttpManage.getInstance().getLastDate(Integer.valueOf(mUserId), null, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                LastDate lastDate = (LastDate) response;
                if (lastDate.getS() >= 1) {
                    Date date = null;
                    try {
                        date = lastDate.getD().getData().get(0);
                    } catch (Exception e) {

                    }
                    if (date != null && date.getIs_sale() != 0) {
                        mDate = date;
                        initDateView();
                    }
                }
            }
        });
    }

    /**
     * A null mDate hides the card. Otherwise the icon and title come from the date's local data,
     * the price divided by 100 forms the per-hour label, and the detail button opens order
     * creation.
     */
    private void initDateView () {
        if (mDate == null) {
            mDateView.setVisibility(View.GONE);
        } else {
            mDateView.setVisibility(View.VISIBLE);
            mDateIcon.setImageResource(mDate.getLocalData().smallResId);
            mDateTitle.setText(mDate.getLocalData().text);
            String content = (mDate.getPrice() / 100) + "元/小时";
            mDateContent.setText(content);
            mDateDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSubmitDateOrder();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the chat read one last time and unhooks the loader listener. When the settings
        // screen asked to clear messages and the list is now empty, the whole conversation is
        // deleted.
        if (mConversation != null) {
            YWIMCoreHelper.getInstance().getIMCore().getConversationService().markReaded(mConversation);
            mConversation.getMessageLoader().removeMessageListener(mMessageUpdateListener);
            if (isClearMsgs && mMessageList.size() == 0) {
                YWIMCoreHelper.getInstance().getIMCore().getConversationService().deleteConversation(mConversation);
            }
        }

        if (mDownloadEnojiMap != null) {
            // Cancels every emoji download still recorded in the map.
            for (String key : mDownloadEnojiMap.keySet()) {
                RequestCall call = mDownloadEnojiMap.get(key);
                call.cancel();
            }
        }

        // Detaches the shared emoji view and clears its listeners before the activity goes away.
        discardEmojiView();

        // Posted on every destroy, including screens that never reached onCreateSucceed.
        EventBus.getDefault().post(new PublishConversationEventMessage(true));
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, whether from the back button, a failed login or the progress dialog,
        // selects the message tab and calls goTargetActivity for MainActivity before closing.
        application.setMenuId(R.id.messageRadio);
        goTargetActivity(MainActivity.class);
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any voice clip, clears the playing row and resumes background
        // music, the same steps as a second tap in playSpeech.
        if (mPlayAudioUtil.isPlaying()) {
            mPlayAudioUtil.stopPlaying();
            mAdapter.stopPlayAudio();
            mRecordAudioController.playBackgroudMusic();
        }
    }

    private void onClickChangeChatType() {
        // Toggles between text and voice input; switching back to text also opens the keyboard.
        if (mChatType == CHAT_TYPY_TEXT) {
            setSpeechChat();
        } else if (mChatType == CHAT_TYPE_SPEECH) {
            setTextChat(true);
        }
    }

    private void onClickEmoji() {
        // Pressing the emoji button while its panel is open goes back to the keyboard rather than
        // closing everything.
        if (mWay == WAY_EMOJI) {
            changeInputWay(WAY_INPUT_METHOD);
        } else {
            changeInputWay(WAY_EMOJI);
        }
    }

    private void onClickMore() {
        // Pressing the menu button while the menu is open returns to the keyboard. Opening the
        // menu forces text mode without raising the keyboard and gives the input focus.
        if (mWay == WAY_MORE) {
            changeInputWay(WAY_INPUT_METHOD);
        } else {
            changeInputWay(WAY_MORE);
            setTextChat(false);
            mInputView.requestFocus();
        }
    }

    private void onClickSendBtn() {
        String msg = mInputView.getText().toString();
        // Blank or whitespace-only text is not sent. Otherwise the field is cleared and the text
        // is sent.
        if (!isEditEmpty(msg)) {
            mInputView.setText("");
            requestSendTextMessage(msg);
        }
    }

    private void onClickInputView() {
        mInputView.requestFocus();
        changeInputWay(WAY_INPUT_METHOD);
    }

    private void toEditCustomEmoji () {
        Intent intent = new Intent(this, EditCollectEmojiActivity.class);
        startActivityForResult(intent, REQCODE_EDIT_EMOJI);
    }

    /**
     * Shared send path for the requestSend methods and reSendChat, each delivered to mUserId
     * through YWIMCoreHelper.
     */
    private void requestSendMessage(YWMessage message) {
        YWIMCoreHelper.sendP2pMessage(mUserId, message);
    }

    private void requestSendTextMessage(String content) {
        YWMessage message = YWMessageChannel.createTextMessage(content);
        requestSendMessage(message);
    }

    private void requestSendLocationMessage (double latitude, double longtitude, String content) {
        YWMessage message = YWMessageChannel.createGeoMessage(latitude, longtitude, content);
        requestSendMessage(message);
    }

    private void requestSendAudioMessage (AudioInfo info) {
        // The audio message is built from the recorded file path, duration in seconds, byte size
        // and mime type held in AudioInfo.
        YWMessage message = YWMessageChannel.createAudioMessage(info.getFilePath(), info.getDuration(), info.getSize(), info.getMimeType());
        requestSendMessage(message);
    }

    private void requestSendImageMessage (ImageInfo info) {
        YWMessage message = YWMessageChannel.createImageMessage(info.getFilePath(), info.getPreFilePath(), info.getWidth(), info.getHeight(), info.getSize(), info.getMimeType(), YWEnum.SendImageResolutionType.BIG_IMAGE);
        requestSendMessage(message);
    }

    private void requestSendRedpackMessage (RedpackMessageBody body) {
        // Custom bodies get their packed form stored as content before createCustomMessage wraps
        // them. The same pack-then-create step is used for every custom body below.
        body.setContent(body.pack());
        YWMessage message = YWMessageChannel.createCustomMessage(body);
        requestSendMessage(message);
    }

    private void requestSendBigEmojiMessage (EmojiMessageBody body) {
        body.setContent(body.pack());
        YWMessage message = YWMessageChannel.createCustomMessage(body);
        requestSendMessage(message);
    }

    private void requestSendCustomEmojiMessage (CustomEmojiMessageBody body) {
        body.setContent(body.pack());
        YWMessage message = YWMessageChannel.createCustomMessage((CustomMessageBoty) body);
        requestSendMessage(message);
    }

    /**
     * 添加本地消息，并不会存入服务器
     */
    public void addLocalMessage (YWMessage message) {
        ((Message)message).setIsLocal(true);
        // Goes through the same p2p send call as normal messages, with the local flag set on the
        // message first.
        YWIMCoreHelper.sendP2pMessage(mUserId, message);
    }

    private void addRedpackHintMessage (ChatingHintMessageBody body) {
        // The hint body is packed and handed to addLocalMessage, so it is marked local.
        body.setContent(body.pack());
        YWMessage message = YWMessageChannel.createCustomMessage((CustomMessageBoty) body);
        addLocalMessage(message);
    }

    @Override
    public void onNomalEmojiClick(Emojicon emojicon) {
        // Small emoji are inserted into the text field rather than sent as messages.
        EmojiView.input(mInputView, emojicon);
    }

    @Override
    public void onBigEmojiClick(String pkgName, String facename) {
        // For GIF packs the message id is the file name of the face's GIF path; for other packs it
        // is the face name itself. The group is the pack name in both cases.
        EmojiMessageBody body = new EmojiMessageBody();
        FaceIn faceIn = new FaceIn(this, pkgName);
        if (faceIn.isGif()) {
            body.setGroup(pkgName);
            body.setId(faceIn.getFaceGifPath(facename).getName());
        } else {
            body.setGroup(pkgName);
            body.setId(facename);
        }

        body.setContent(body.pack());
        requestSendBigEmojiMessage(body);
    }

    @Override
    public void onCustomEmojiClick(String url) {
        // add_emoji is the entry that opens the collection editor. Any other value is a collected
        // emoji URL whose cached record in DataCacheModel supplies thumb size and type. Without a
        // cached record nothing is sent.
        if (url.equals("add_emoji")) {
            toEditCustomEmoji();
        } else {
            DataCacheModel cacheModel = new DataCacheModel(this);
            ContentValues values = cacheModel.select(url, "");
            if (values != null) {
                String data = values.getAsString("data");
                EditCollectEmojiActivity.CustomEmojiInfo info = new EditCollectEmojiActivity.CustomEmojiInfo(url, data);

                CustomEmojiMessageBody body = new CustomEmojiMessageBody();
                body.setUrl(info.mUrl);
                body.setThumbWidth(info.mThWidth);
                body.setThumbHeight(info.mThHeight);
                body.setImageType(info.mImageType);
                requestSendCustomEmojiMessage(body);
            }
        }
    }

    @Override
    public void onShopClick() {
        // The mall is opened with finishType true, and its return rebuilds the emoji view in
        // onActivityResult.
        Intent intent = new Intent(this, EmoticonMallActivity.class);
        intent.putExtra("finishType", true);
        startActivityForResult(intent, REQCODE_EMOJI_SHOP);
    }

    @Override
    public void onNomalEmojiBackspaceClicked() {
        EmojiView.backspace(mInputView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any notification for this peer and marks it as the current chat while the screen
        // is in front. onPause resets the current id to empty.
        IMNotificationManager.cancelIMNotification(mUserId);
        if(!TextUtils.isEmpty(mUserId))
        IMNotificationManager.setCurrentUserId(mUserId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMNotificationManager.setCurrentUserId("");
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Most cases send what the child screen returned and then close panels with
        // changeInputWay(WAY_NONE). Cases with missing data do nothing.
        switch (requestCode) {
            case REQCODE_PHOTO:
                // The camera writes to the file chosen at launch and may return no intent data, so
                // success is judged by the file at mPhotoPath existing. The photo then goes to the
                // confirm screen, whose result arrives as REQCODE_CROPIMAGE.
                if (mPhotoPath != null && new File(mPhotoPath).exists()) {
                    Intent intent1 = new Intent(this, PhoneConfirmActivity.class);
                    intent1.putExtra("path", mPhotoPath);
                    startActivityForResult(intent1, REQCODE_CROPIMAGE);
                    changeInputWay(WAY_NONE);
                }
                break;
            case REQCODE_CHOOSE:
                if (data != null) {
                    onResultChooseImage(data);
                    changeInputWay(WAY_NONE);
                }
                break;
            case REQCODE_LPCATION:
                if (data != null) {
                    onResultLocation(data);
                    changeInputWay(WAY_NONE);
                }
                break;
            case REQCODE_CROPIMAGE:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        // The confirmed photo is sent with the same path as both file and preview,
                        // and with the thumb size computThumSize returns for it with 720.
                        int size[] = BitmapCondense.computThumSize(path, 720);
                        ImageInfo info = new ImageInfo(path, path, (int) new File(path).length(), size[0], size[1], "jpg");
                        requestSendImageMessage(info);
                        changeInputWay(WAY_NONE);
                    }
                }
                break;
            case REQCODE_IM_SET_FRIEND:
                // The title is reloaded from the user info after settings. The clear flag read
                // below is acted on only in onDestroy.
                UserCententManager.getMessageManager(this).getUserInfoItem(Integer.valueOf(mUserId), new UserCententManager.OnUserRequest() {
                    @Override
                    public void onUser(UserInfo userInfo) {
                       if(userInfo!=null){
                           mTitle.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
                       }
                    }
                });
                if (data != null) {
                    isClearMsgs = data.getBooleanExtra(EXTRA_CLEAR_MSG, false);
                }
                break;
            case REQCODE_EMOJI_SHOP:
            case REQCODE_EDIT_EMOJI:
                // Returning from the shop or editor rebuilds the emoji view while keeping the
                // selected tab index.
                int index = mEmojiView.getCurrentSelectEmojiIndex();
                mEmojiView.reset();
                mEmojiView.setCurrentSelectEmojiIndex(index);
                break;
            case REQCODE_VIEW_USER_DATE:
                UserCententManager.getMessageManager(application).getUserInfoItem(Integer.valueOf(mUserId), new UserCententManager.OnUserRequest() {
                    @Override
                    public void onUser(UserInfo userInfo) {
                        if(userInfo!=null){
                            mTitle.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
                        }
                    }
                });
                break;
            case REQCODE_CREATE_REDPACK:
                // Only an OK result with a bonus_info extra builds a red packet body from its id,
                // key and note and sends it.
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
                        changeInputWay(WAY_NONE);
                    }
                }
                break;
            case REQCODE_SELECT_SHARE:
                // ShareActivity answers with REUCLT_SUCCESS. extraType selects the p2p overload
                // with a string RESULT_ID or the group overload with a long RESULT_ID, and
                // defaults to p2p when absent.
                if (resultCode == ShareActivity.REUCLT_SUCCESS && data != null) {
                    int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
                    if(type==ShareActivity.P2P_TYPE){
                        String userId = data.getStringExtra("RESULT_ID");
                        shareMessage((Message) mShareMessage, userId);
                    }else{
                        long groupId = data.getLongExtra("RESULT_ID", 0);
                        shareMessage((Message) mShareMessage, groupId);
                    }

                    showMsg("已发送");
                }
                break;
        }
    }

    /**
     * Rebuilds the held message as a new one of the same kind: subtype 0 is text, 1 is image, 8 is
     * location, and 66 or 17 are custom bodies through the tribe variant. Any other subtype leaves
     * newMessage null, and nothing is sent.
     */
    private void shareMessage(Message message, long groupId) {
        YWMessage newMessage = null;
        switch (message.getSubType()){
            case 0:
                newMessage=YWMessageChannel.createTextMessage(message.getContent());
                break;
            case 1:
                newMessage=YWMessageChannel.createImageMessage(message.getContent(),message.getImagePreUrl(),message.getWidth(),message.getHeight(),message.getFileSize(), message.getMimeType(), YWEnum.SendImageResolutionType.BIG_IMAGE);
                break;
            case 8:
                // createGeoMessage takes latitude first, matching requestSendLocationMessage.
                newMessage=YWMessageChannel.createGeoMessage(message.getLatitude(), message.getLongitude(),message.getContent());
                break;
            case 66:
                newMessage=YWMessageChannel.createTribeCustomMessage(message.getMessageBody());
                break;
            case 17:
                newMessage=YWMessageChannel.createTribeCustomMessage(message.getMessageBody());
                break;
        }
        if(newMessage!=null){
            YWIMCoreHelper.sendGroupMessage(groupId, newMessage);
        }
    }

    /**
     * Uses the same subtype mapping as the group overload, with plain custom messages and a p2p
     * send to userId.
     */
    private void shareMessage(Message message, String userId) {
        YWMessage newMessage = null;
        switch (message.getSubType()){
            case 0:
                newMessage=YWMessageChannel.createTextMessage(message.getContent());
                break;
            case 1:
                newMessage=YWMessageChannel.createImageMessage(message.getContent(),message.getImagePreUrl(),message.getWidth(),message.getHeight(),message.getFileSize(), message.getMimeType(), YWEnum.SendImageResolutionType.BIG_IMAGE);
                break;
            case 8:
                newMessage=YWMessageChannel.createGeoMessage(message.getLatitude(), message.getLongitude(),message.getContent());
                break;
            case 66:
                newMessage=YWMessageChannel.createCustomMessage(message.getMessageBody());
                break;
            case 17:
                newMessage=YWMessageChannel.createCustomMessage(message.getMessageBody());
                break;
        }
        if(newMessage!=null){
            YWIMCoreHelper.sendP2pMessage(userId, newMessage);
        }
    }

    /**
     * 收到图片返回
     */
    private void onResultChooseImage(Intent data) {
        // The paths pairs give the image file as the first item and the preview file as the
        // second; byte size and thumb dimensions are taken from the second. Each pair is sent as a
        // separate image message, in list order.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<Pair<String, String>> path = (ArrayList<Pair<String, String>>) bundle.getSerializable("paths");
                if (path != null) {
                    for (int i = 0; i < path.size(); i++) {
                        int size[] = BitmapCondense.computThumSize(path.get(i).getSecond(), 720);
                        ImageInfo info = new ImageInfo(path.get(i).getFirst(), path.get(i).getSecond(), (int) new File(path.get(i).getSecond()).length(), size[0], size[1], "jpg");
                        requestSendImageMessage(info);
                    }
                }
            }
        }
    }
    /**
     * 收到地理位置返回
     */
    public void onResultLocation(Intent data) {
        if (data != null) {
            Bundle LocationBundle = data.getExtras();
            if (LocationBundle != null) {
                // Lon and Lat arrive as floats and are widened to double. Nothing is sent when
                // addr is missing.
                double Lon = LocationBundle.getFloat("Lon");
                double Lat = LocationBundle.getFloat("Lat");
                String Addrstr = LocationBundle.getString("addr");
                if (Addrstr != null) {
                    requestSendLocationMessage(Lat, Lon, Addrstr);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_chat;
    }

    @Override
    protected void initialize() {
        // Reads an optional DATE_INFO extra. onCreateSucceed uses it to choose between showing the
        // card directly and asking the server.
        mDate = (Date)getIntent().getSerializableExtra("DATE_INFO");
    }

    @Override
    protected void initView() {
        // Binds views, builds the helpers and panels, then wires listeners. initButtomMenuItems
        // and initEmojiView must run before initBottomPanel, which adds both mIMBottomMenu and
        // mEmojiView to the container.
        ButterKnife.bind(this);
        mInputView.requestFocus();
        mDateIcon=(ImageView) ButterKnife.findById(mDateView,R.id.iv_service_icon);
        mDateTitle=(TextView) ButterKnife.findById(mDateView,R.id.tv_service_title);
        mDateContent=(TextView) ButterKnife.findById(mDateView,R.id.tv_service_content);
        mDateDetailBtn=(Button) ButterKnife.findById(mDateView,R.id.btn_detail);
        mCloseDate=(ImageView) ButterKnife.findById(mDateView,R.id.iv_service_close);

        mRedpackViewController=new RedpackViewController(this, this);
        mIMFloatHintViewController=new IMFloatHintViewController(this,mListView,mViewFlipper);

        mRecordAudioController = new RecordAudioController(this, mRootView, 1, 60);
        mRecordAudioController.setRecodListener(mRecordAudioListener);

        mPlayAudioUtil=new PlayAudioUtil(this);
        // Starts in text mode without opening the keyboard.
        setTextChat(false);

        mIMBottomMenu=new IMBottomMenu(this);
        initButtomMenuItems();
        initEmojiView();
        initBottomPanel();
        initListener();
    }

    private void initBottomPanel() {
        mBottomContainer.addView(mIMBottomMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mBottomContainer.addView(mEmojiView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The container starts collapsed at height 0, and the show methods give it a height when a
        // panel opens.
        mBottomContainer.getLayoutParams().height=0;
    }

    private void initListener() {
        mSendBtn.setOnClickListener(this);
        mChangeChatTypeBtn.setOnClickListener(this);
        mEmojiBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mInputView.setOnClickListener(this);
        mCloseDate.setOnClickListener(this);

        // intercept fires when the list takes a touch while a panel or keyboard is open (see
        // changeInputWay). loading is the list's load-more trigger.
        mListView.setImListViewListener(new IMListView.IMListViewListener() {
            @Override
            public void intercept() {
                changeInputWay(WAY_NONE);
            }
            @Override
            public void loading() {
                loadMoreMessage();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStateCHANGED) {

            }
            @Override
            public void onScroll(AbsListView viewonScroll, int first, int visible, int totalItem) {
                // The list counts as at the bottom when the first visible row lies within
                // SCROLL_OUT_COUNT rows of the end. Example: with 40 rows, a first row of 26 gives
                // true (26 > 25) and a first row of 25 gives false.
                if (first > totalItem - SCROLL_OUT_COUNT) {
                    isListToBottom = true;
                } else {
                    isListToBottom = false;
                }
                if (mIMFloatHintViewController != null && mIMFloatHintViewController.isFloatViewShow()) {
                    // The unread hint is hidden once the first unread position stored in it
                    // becomes the top visible row.
                    if (mIMFloatHintViewController.getUnreadInfo() != null && mIMFloatHintViewController.getUnreadInfo().listPosition == first) {
                        mIMFloatHintViewController.hideChatNumHint();
                    }
                }
            }
        });
        mIMFloatHintViewController.setHintViewClickListener(new IMFloatHintViewController.HintViewClickListener() {
            @Override
            public void onClickSomeoneCallView(int position) {
            }
            @Override
            public void onClickNumHintView(int position) {
                mIMFloatHintViewController.hideChatNumHint();
                // Tapping the count hint hides it and jumps to the first unread position it holds.
                mListView.setSelectionFromTop(position, 0);
            }
        });

        mInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged (Editable s) {
                // Text of 500 characters or more shows the notice and is cut back to 500. Below
                // that, the send button replaces the mode switch only when the text has non-blank
                // content.
                if (s.length() >= 500) {
                    showMsg("最大输入500个文字或字符");
                    s.delete(500, s.length());
                } else{
                    showSendBtn (!isEditEmpty(s.toString()));
                }
            }
        });

        mRecordBtn.setTouchStateListener(new RecordSpeexButton.TouchStateListener() {
            // Tracks whether the finger is outside the button. A release outside cancels the
            // recording, and a release inside stops it normally.
            private boolean isOutSide;
            @Override
            public void onDown() {
                // Pressing down stops any playing clip and the background music, then starts
                // recording to a new voice file path.
                if (mPlayAudioUtil.isPlaying()) {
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
                if (isOutSide) {
                    mRecordAudioController.cancle();
                } else {
                    mRecordAudioController.stopRecording();
                }
            }
        });
    }

    private void setSpeexBtnEnable(boolean flag){
        mRecordBtn.isEnable(flag);
    }

    /**
     * Trims before the emptiness check, so spaces-only text counts as empty. The argument must not
     * be null.
     */
    public static boolean isEditEmpty(String edit){
        return TextUtils.isEmpty(edit.trim());
    }

    /**
     * Items are cleared and re-added, so repeated calls do not duplicate them. The cases below
     * handle album, camera, red packet and location, the same order the items are added in.
     */
    private void initButtomMenuItems() {
        if(mMenuItems==null)
            mMenuItems=new ArrayList<IMBottomMenu.MenuItem>();
        mMenuItems.clear();
        mMenuItems.add(new IMBottomMenu.MenuItem(R.drawable.im_photo, R.string.photo));
        mMenuItems.add(new IMBottomMenu.MenuItem(R.drawable.im_photograph, R.string.Photograph));
        mMenuItems.add(new IMBottomMenu.MenuItem(R.drawable.im_redpack, R.string.redpack));
        mMenuItems.add(new IMBottomMenu.MenuItem(R.drawable.im_location, R.string.location));

        mIMBottomMenu.setMenuItems(mMenuItems);
        mIMBottomMenu.setMenuOnClickListener(new IMBottomMenu.MenuItemOnClickListener() {
            @Override
            public void onItemClick(int tag) {
                try {
                    // A blacklisted peer blocks every menu action with a notice. An exception from
                    // the contact check is swallowed, and the action goes ahead.
                    if (YWIMCoreHelper.getInstance().getIMCore().getContactService().isBlackContact(mUserId, LorvinexConfig.getOpenIMAppkey())) {
                        showMsg("您已将对方加入黑名单");
                        return;
                    }
                } catch (Exception e) {

                }
                switch (tag) {
                    case 0:
                        if (RootFile.checkSdCardState()) {
                            Intent intent = new Intent(P2pChatActivity.this, ChooseImageActivity.class);
                            Bundle bundle = new Bundle();
                            // The album picker is asked for up to 5 images, with a LIMIT_SIZE of
                            // 2097152 bytes (2 × 1024 × 1024). Its paths result is read by
                            // onResultChooseImage.
                            bundle.putInt("ImageCount", 5);
                            bundle.putBoolean("isOperate", true);
                            bundle.putString("ReturnClass", getClass().getName());
                            bundle.putLong("LIMIT_SIZE", 2097152L);
                            bundle.putBoolean("NEED_TH", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQCODE_CHOOSE);
                        } else {
                            showMsg(getString(R.string.No_sd_msg));
                        }
                        break;
                    case 1:
                        if (RootFile.checkSdCardState()) {
                            String path = Environment.getExternalStorageDirectory() + "/lorvinex/IM_photo";
                            File parentDir = new File(path);
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            // Photo names carry the current millis, so each capture gets its own
                            // file. mPhotoPath is what the REQCODE_PHOTO case later checks.
                            String fileName = "LORVINEX_IM_PHOTO_" + System.currentTimeMillis() + ".jpg";
                            File pFile = new File(path, fileName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pFile));
                            startActivityForResult(intent, REQCODE_PHOTO);
                            mPhotoPath = pFile.getAbsolutePath();
                        } else {
                            showMsg(getString(R.string.No_sd_msg));
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(P2pChatActivity.this, CreateRedpackActivity.class);
                        intent.putExtra("mode", 1);
                        startActivityForResult(intent, REQCODE_CREATE_REDPACK);
                        break;
                    case 3:
                        Intent intent1 = new Intent(P2pChatActivity.this, MapActivity.class);
                        intent1.putExtra("isreturn", false);
                        // The literal 3 equals REQCODE_LPCATION, so the picked location is handled
                        // by that case.
                        startActivityForResult(intent1, 3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initEmojiView() {
        // The emoji view lives on the application and is created once. Later screens take it over,
        // first removing it from any old parent, because a view can have only one parent. Its
        // listeners are then pointed at this activity and the view is reset, keeping the selected
        // tab index.
        if (application.getEmojiView() == null) {
            mEmojiView = new EmojiView(getApplicationContext());
            application.setEmojiView(mEmojiView);
        } else {
            mEmojiView = application.getEmojiView();
            ViewGroup parent = (ViewGroup) mEmojiView.getParent();
            if (parent != null)
                parent.removeView(mEmojiView);
        }
        mEmojiView.setNomalEmojiClickListener(this);
        mEmojiView. setBigEmojiClickListener(this);
        mEmojiView.setNomalEmojiBackspaceClickedListener(this);
        mEmojiView.setShoppingClickListener(this);
        mEmojiView.setCustomEmojiClickListener(this);
        mEmojiView.setIsOnlyNomal(false);
        mEmojiView.setShowShop(true);
        int index = mEmojiView.getCurrentSelectEmojiIndex();
        mEmojiView.reset();
        mEmojiView.setCurrentSelectEmojiIndex(index);
    }

    /**
     * Clears all five listeners and removes the shared view from this screen's container, so the
     * application-held view keeps no reference to this activity and can be added elsewhere.
     */
    private void discardEmojiView(){
        mEmojiView.setNomalEmojiClickListener(null);
        mEmojiView. setBigEmojiClickListener(null);
        mEmojiView.setNomalEmojiBackspaceClickedListener(null);
        mEmojiView.setShoppingClickListener(null);
        mEmojiView.setCustomEmojiClickListener(null);
        if (mEmojiView.getParent() != null) {
            ((ViewGroup) mEmojiView.getParent()).removeView(mEmojiView);
        }
    }

    /**
     * The send button and the mode switch share one slot, and exactly one of them is visible.
     */
    private void showSendBtn (boolean is) {
        if (is) {
            mSendBtn.setVisibility(View.VISIBLE);
            mChangeChatTypeBtn.setVisibility(View.GONE);
        } else {
            mSendBtn.setVisibility(View.GONE);
            mChangeChatTypeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text mode shows the input and emoji button and hides the record and send buttons.
     * isChangeStystem also opens the keyboard, which initView and onClickMore leave closed.
     */
    private void setTextChat(boolean isChangeStystem) {
        mChatType = CHAT_TYPY_TEXT;
        mChangeChatTypeBtn.setImageResource(R.drawable.speex);
        mSendBtn.setVisibility(View.GONE);
        mInputView.setVisibility(View.VISIBLE);
        mEmojiBtn.setVisibility(View.VISIBLE);
        mRecordBtn.setVisibility(View.GONE);
        if (isChangeStystem) {
            changeInputWay(WAY_INPUT_METHOD);
        }
    }

    /**
     * Voice mode hides the text input and emoji button, shows the record button and closes any
     * keyboard or panel.
     */
    private void setSpeechChat() {
        mChatType = CHAT_TYPE_SPEECH;
        mChangeChatTypeBtn.setVisibility(View.VISIBLE);
        mChangeChatTypeBtn.setImageResource(R.drawable.sendtext);
        mInputView.setVisibility(View.GONE);
        mEmojiBtn.setVisibility(View.GONE);
        mRecordBtn.setVisibility(View.VISIBLE);
        mSendBtn.setVisibility(View.GONE);
        changeInputWay(WAY_NONE);
    }

    /**
     * Bound to one message. A finished or stopped clip resets mPlayingMessage and resumes
     * background music, and the adapter update is posted to the UI thread.
     */
    private class SimplePlayAudioListener implements PlayAudioUtil.OnPlayFinishListener {

        private YWMessage mMessage;

        public SimplePlayAudioListener(YWMessage message) {
            this.mMessage = message;
        }

        @Override
        public void onStop(String filePath) {
            mRecordAudioController.playBackgroudMusic();
            mPlayingMessage = null;
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.stopPlayAudio();
                }
            });

        }
    }

    private void firstLoadMessage() {
        // The list stays hidden until the first page arrives. Then the adapter is rebuilt over the
        // filled list, the selection moves to the last row, and 200 ms later the unread hint is
        // considered.
        mListView.setVisibility(View.GONE);
        mConversation.getMessageLoader().loadMessage(mPageSize, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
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
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * Remembers the size, sets isLoadMore so listener updates are held off, and asks the loader
     * for older messages. Both success and error clear the flag and end the list's loading state.
     */
    private void loadMoreMessage() {
        mLastSize = mMessageList.size();
        isLoadMore = true;
        mConversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                isLoadMore = false;
                mAdapter.notifyDataSetChanged();
                mListView.loadComplete();
                // Older messages come in at the front, so mMessageList.size() - mLastSize is the
                // index of the first previously shown message. Example: 20 before and 40 after
                // puts item1 at 19, the newest loaded one, and item2 at 20, the old top, and the
                // selection goes to position 21.
                if (mMessageList.size() != mLastSize) {
                    Message item1 = (Message) mMessageList.getList().get(mMessageList.size() - mLastSize - 1);
                    Message item2 = (Message) mMessageList.getList().get(mMessageList.size() - mLastSize);
                    long time = item2.getTimeInMillisecond() - item1.getTimeInMillisecond();
                    // A gap of two minutes (120000 ms) or more offsets the row by the header size
                    // alone. A shorter gap also adds 10 dp, converted with the display density,
                    // plus the text_size_10 dimension.
                    if (time >= 2 * 60 * 1000) {
                        mListView.setSelectionFromTop(mMessageList.size() - mLastSize + 1, mListView.getHeaderSize());
                    } else {
                        int margin = (int) (getResources().getDisplayMetrics().density * 10f);
                        int otherPix = getResources().getDimensionPixelOffset(R.dimen.text_size_10);
                        mListView.setSelectionFromTop(mMessageList.size() - mLastSize + 1, mListView.getHeaderSize() + otherPix + margin);
                    }

                }
            }

            @Override
            public void onError(int i, String s) {
                isLoadMore = false;
                mListView.loadComplete();
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    private void showFloatHintView(YWConversation conversation) {
        // The hint is shown only for 10 or more unread messages, with the count capped at 100. Its
        // position is the list size minus the unread count, or 1 when that is zero or less.
        // Example: 120 messages and 30 unread give position 90; 100 messages and 150 unread cap to
        // 100 and give 1.
        if (mUnreadNum >= SHOW_CHAT_HINT_LINIT_NUM) {
            if (mUnreadNum >= 100) {
                mUnreadNum = 100;
            }
            IMFloatHintViewController.UnreadBean unreadBean = new IMFloatHintViewController.UnreadBean();
            unreadBean.listPosition = (mMessageList.size() - mUnreadNum) <= 0 ? 1 : (mMessageList.size() - mUnreadNum);
            unreadBean.unreadNum = mUnreadNum;
            mIMFloatHintViewController.setUnreadInfo(unreadBean);
            mIMFloatHintViewController.showChatNumHint();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji or menu panel first, then an open red packet overlay. Only
        // after that does it leave through the normal back handling, which ends in the overridden
        // finish.
        if (mWay == WAY_EMOJI || mWay == WAY_MORE) {
            changeInputWay(WAY_NONE);
        } else if (mRedpackViewController.isShow()) {
            mRedpackViewController.dismiss();
        } else {
            super.onBackPressed();
        }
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
            case R.id.btn_send_msg:
                onClickSendBtn();
                break;
            case R.id.btn_chat_type:
                onClickChangeChatType();
                break;
            case R.id.iv_service_close:
                // Closing the service card also turns the per-user flag off, so onCreateSucceed
                // stops requesting the last date for later chats unless a date is passed in.
                mDateView.setVisibility(View.GONE);
                LorvinexConfig.setShowImService(LorvinexConfig.getUserId(), false);
                break;
        }
    }
}
