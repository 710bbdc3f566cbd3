/*
 * Renders chat message rows for a ListView and runs the long-press action popup shared by those
 * rows. getView reuses or inflates a row from the subclass's getItemResId layout. It fills the
 * avatar and group-member details through an asynchronous user lookup, then the timestamp and the
 * send state, and finally asks the subclass's getContentView for the message body. getType maps an
 * SDK message subtype, and for custom messages the parsed custom body type, to a public TYPE_
 * constant; the long-press handler uses that constant to pick the popup's buttons and width.
 * mOnTouchListener records the last touch point, which showPopupWindow uses to place the popup and
 * its tail. One popup and one selected message (mSelectItem) serve every row, so each long-press
 * overwrites the selection before any popup button acts on it.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Role;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.CustomMessageBoty;
import com.ralrenex.entity.conversation.MessageBodyFactory;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.IMFunction;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * Subclasses supply the per-owner row layout, the provider type and the content view; this base
 * class binds the shared header, timestamp and send-state parts around that content.
 */
public abstract class ViewProvider {

    private static final String TAG = "ViewProvider";
    /**
     * Pixel widths read from dimension resources in the constructor. undatePopupWindow adds
     * mUnitFloatBtn60 for each delete, copy or forward button shown and mUnitFloatBtn90 for the
     * collect button.
     */
    private int mUnitFloatBtn80;
    private int mUnitFloatBtn60;
    private int mUnitFloatBtn90;
    protected LorvinexBaseActivity mActivity;
    protected ImageLoader mLoader;
    /**
     * Display options from the application with a radius argument of 10, applied to every avatar
     * loaded in setUserBasic.
     */
    private DisplayImageOptions mDisplayHeadOptions;
    /* 对方 */
    public static final int OTHERS = 1001;
    /* 自己 */
    public static final int SELF = 1000;
    /* 单聊 */
    public static final int MODE_P2P = 2000;
    /* 群聊 */
    public static final int MODE_GROUP = 2001;
    /* 图片自己 */
    public static final int TYPE_IMAGE_SELF = 0;
    /* 图片对方 */
    public static final int TYPE_IMAGE_OTHERS = 1;
    /* 文字自己 */
    public static final int TYPE_TEXT_SELF = 2;
    /* 文字对方 */
    public static final int TYPE_TEXT_OTHERS = 3;
    /* 语音自己 */
    public static final int TYPE_AUDIO_SELF = 4;
    /* 语音对方 */
    public static final int TYPE_AUDIO_OTHERS = 5;
    /* 位置自己 */
    public static final int TYPE_ADDR_SELF = 6;
    /* 位置对方 */
    public static final int TYPE_ADDR_OTHERS = 7;
    /* emoji自己 */
    public static final int TYPE_EMOJI_SELF = 8;
    /* emoji对方 */
    public static final int TYPE_EMOJI_OTHERS = 9;
    /* 群消息分享自己 */
    public static final int TYPE_GROUP_SHARE_SELF = 10;
    /* 群消息分享对方 */
    public static final int TYPE_GROUP_SHARE_OTHERS = 11;
    /* 红包自己 */
    public static final int TYPE_REDPACK_SELF = 12;
    /* 红包对方 */
    public static final int TYPE_REDPACK_OTHERS = 13;
    /* 聊天提示文本（历史提示、群聊系统消息） */
    public static final int TYPE_CHATING_HINT = 14;
    /* 不支持的消息 */
    public static final int TYPE_NO_FUNCTION = 15;
    /** 自定义表情 */
    public static final int TYPE_CUSTOM_EMOJI_SELF = 18;
    public static final int TYPE_CUSTOM_EMOJI_OTHERS = 19;

    /** 用户卡片 */
    public static final int TYPE_USER_CARD_SELF = 20; // 用户卡片显示   注意需要根据OTHERS和SELF使用不同的布局资源
    public static final int TYPE_USER_CARD_OTHER = 21;
    /** 变身服务分享 */
    public static final int TYPE_SERVICE_SHARE_SELF = 22; // 变身服务卡片   注意需要根据OTHERS和SELF使用不同的布局资源
    public static final int TYPE_SERVICE_SHARE_OTHER = 23;
    /** 0元购分享 */
    public static final int TYPE_ZERO_SHARE_SELF = 24; // 0元购分享  注意需要根据OTHERS和SELF使用不同的布局资源
    public static final int TYPE_ZERO_SHARE_OTHER = 25;
    /** 夺宝分享 */
    public static final int TYPE_TREASURE_SHARE_SELF = 26; // 夺宝分享  注意需要根据OTHERS和SELF使用不同的布局资源
    /**
     * Highest row-type value (27); TYPE_COUNT is derived from it, so a new row type above 27 must
     * become the base of that sum.
     */
    public static final int TYPE_TREASURE_SHARE_OTHER = 27;
    /** view的种类总数 */
    public static final int TYPE_COUNT = TYPE_TREASURE_SHARE_OTHER + 1;


    /**
     * 定义对外开放的消息类型
     */
    public static final int TYPE_IMAGE = 100; // 图片消息(包括原生的，自带的，自定义的)
    /**
     * These 100-series values are what getType returns, and they are what undatePopupWindow
     * switches on; they do not overlap the 0–27 row-type values.
     */
    public static final int TYPE_TEXT = 101; // 文本消息
    public static final int TYPE_AUDIO = 102;//语音消息
    public static final int TYPE_ADDR = 103;//位置消息
    public static final int TYPE_EMOJI = 104;//emoji表情
    public static final int TYPE_GROUP_SHARE = 105;//群消息分享
    public static final int TYPE_REDPACK = 106;//红包分享
    public static final int TYPE_VOIP_CALL = 107;// 音视频通话
    public static final int TYPE_CUSTOM_EMOJI = 108;//自定义表情
    public static final int TYPE_USER_CARD = 109;//名片
    public static final int TYPE_SERVICE_SHARE = 110;// 变身服务分享
    public static final int TYPE_ZERO_SHARE = 111;// 0元购分享
    public static final int TYPE_TREASURE_SHARE = 112;// 夺宝分享

    /** 音视频通话自己 */
    public static final int TYPE_VOIP_CALL_SELF = 16;
    /** 音视频通话对方 */
    public static final int TYPE_VOIP_CALL_OTHERS = 17;

    /**
     * Tail image of the popup; showPopupWindow resets its left padding on each show and adds
     * padding when the popup is pushed left, so the tail stays under the touch point.
     */
    @Bind(R.id.del_popup_tail)
    ImageView mDeltail;
    /**
     * When false, getView skips the whole send-state block, so the progress, failure and state
     * views keep whatever the layout or an earlier bind left in them.
     */
    private boolean isStateViewShow = true;

    protected IMFunction mIMFunction;
    protected ListView mRootView;
    protected LayoutInflater mInflater;

    /**
     * Created once in the constructor and reused for every row; its width is reset by
     * undatePopupWindow on each long-press.
     */
    private PopupWindow mPopupWindow;
    /**
     * Set by the long-press handler and read later by the copy, forward, delete and collect
     * buttons, so it always refers to the most recently long-pressed message.
     */
    private YWMessage mSelectItem;

    @Bind(R.id.btnCollectEmoji_im)
    Button mCollectBtn;
    @Bind(R.id.btncopy_im)
    Button mCopyBtn;
    @Bind(R.id.btnDelete_im)
    Button mDeleteBtn;
    @Bind(R.id.btnRetransmission_im)
    Button mTanspondBtn;

    /**
     * Updated on every touch by mOnTouchListener; MotionEvent.getX/getY are relative to the
     * touched view, and showPopupWindow treats them that way when it adds the view's screen
     * location.
     */
    float mTouchX;
    float mTouchY;

    /**
     * Horizontal and vertical padding applied to the visible timestamp label in setTime.
     */
    private int mTimeLeftPad;
    private int mTimeTopPad;
    private int mUnitFloatBtnHeight;

    /**
     * Handles the avatar and the resend icon from each row, plus the four popup buttons inflated
     * in the constructor; the row views carry their data in their tags.
     */
    private View.OnClickListener mOperateBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_iv_head:
                    Role mRole = (Role) v.getTag();
                    if (null != mRole) {
                        mIMFunction.viewUserData(mRole.getId()+ "");
                    } else {
                        mActivity.showMsg("该用户不存在");
                    }
                    break;
                case R.id.im_iv_send_fail:
                    // The tag was set to this row's message in getView, so a tap resends exactly
                    // the message shown in that row.
                    YWMessage mMsg = (YWMessage) v.getTag();
                    mIMFunction.reSendChat(mMsg);
                    break;
                case R.id.btnCollectEmoji_im: // 收藏
                    // The popup is closed before collectEmoji is called with the current
                    // selection.
                    mPopupWindow.dismiss();
                    mIMFunction.collectEmoji(mSelectItem);
                    break;
                case R.id.btncopy_im: // 拷贝
                    if (null == mSelectItem) {
                        return;
                    }
                    // The popup stays open when the message has no text, because dismiss is only
                    // reached after a non-empty copy.
                    String mContent = mSelectItem.getContent();
                    if (!TextUtils.isEmpty(mContent)) {
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mContent);
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.btnRetransmission_im: // 转发
                    if (null == mSelectItem) {
                        return;
                    }
                    mIMFunction.transpond(mSelectItem);
                    mPopupWindow.dismiss();
                    break;
                case R.id.btnDelete_im: // 删除
                    if (null == mSelectItem) {
                        return;
                    }
                    mIMFunction.delete(mSelectItem);
                    mPopupWindow.dismiss();
                    break;
            }
        }

    };

    protected View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // While functions are disabled the long press is still consumed, so nothing happens
            // and no click follows.
            if (!mIMFunction.isEnableAllFunction()) {
                return true; // 因为判断true表明不执行onClick事件，所以返回true
            }
            // Content views carry their YWMessage (set in getView), and avatars carry a UserInfo
            // once the user lookup has finished; an avatar pressed before that has no UserInfo tag
            // and is ignored.
            Object obj = v.getTag();

            if (obj instanceof YWMessage) {
                mSelectItem = (YWMessage) obj;
                int mType = getType(mSelectItem);
                // The buttons and width are set before showing, because showPopupWindow reads the
                // popup width to centre it on the touch point.
                undatePopupWindow(mType, mSelectItem);
                if (mType == ViewProvider.TYPE_TEXT) {
                    // Text rows anchor to the content view's parent, so the popup's vertical
                    // offset is computed against that parent's height instead of the bubble's.
                    showPopupWindow((ViewGroup) v.getParent());//最外面的布局view
                } else {
                    showPopupWindow(v);
                }
            } else if (obj instanceof UserInfo) {
                UserInfo mUser = (UserInfo) obj;
                mIMFunction.longClickHead(v, mUser);
            }
            return true; // 因为判断true表明不执行onClick事件，所以返回true
        }

    };

    /**
     * Returns false so the touch still reaches click and long-click handling; the listener only
     * records coordinates.
     */
    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            return false;
        }
    };

    @SuppressLint("InflateParams")
    public ViewProvider(IMFunction mIMFinction, ListView mRootView, LorvinexBaseActivity mActivity) {
        this.mIMFunction = mIMFinction;
        this.mActivity = mActivity;
        // The inflater is built from the activity's system service and used for both the popup and
        // every row inflated in getView.
        this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRootView = mRootView;
        // 初始化加载器
        this.mLoader = ImageLoader.getInstance();
        // 头像配置
        mDisplayHeadOptions = mActivity.application.getNumRadiusOptions(10);// 头像的圆角

        // Timestamp padding in whole pixels, read once here and reused for every visible time
        // label.
        this.mTimeLeftPad = mActivity.getResources().getDimensionPixelSize(R.dimen.chat_time_left_pad);
        this.mTimeTopPad = mActivity.getResources().getDimensionPixelSize(R.dimen.chat_time_top_pad);

        // Inflated with a null parent because the view becomes the PopupWindow's content, not part
        // of the list.
        View mView = mInflater.inflate(R.layout.popup_im_msg, null);// 弹出窗口

        // Injects mDeltail and the four buttons from the popup layout; it must run before the
        // setOnClickListener calls below, which would otherwise act on null fields.
        ButterKnife.bind(this, mView);

        mCopyBtn.setOnClickListener(mOperateBtnClickListener);
        mDeleteBtn.setOnClickListener(mOperateBtnClickListener);
        mTanspondBtn.setOnClickListener(mOperateBtnClickListener);
        mCollectBtn.setOnClickListener(mOperateBtnClickListener);

        this.mUnitFloatBtnHeight = mActivity.getResources().getDimensionPixelOffset(R.dimen.im_function_floatbtn_height);
        mUnitFloatBtn60 = mActivity.getResources().getDimensionPixelSize(R.dimen.im_function_floatbtn_60);
        mUnitFloatBtn80 = mActivity.getResources().getDimensionPixelSize(R.dimen.im_function_floatbtn_80);
        mUnitFloatBtn90 = mActivity.getResources().getDimensionPixelSize(R.dimen.im_function_floatbtn_90);

        // Starts one button wide and one button tall; only the width changes later, in
        // undatePopupWindow.
        mPopupWindow = new PopupWindow(mView, mUnitFloatBtn60, mUnitFloatBtnHeight);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // A fully transparent background, so only the popup layout's own visuals are drawn.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable((Color.parseColor("#00000000"))));


    }

    /**
     * Lets the host close the shared popup; it only acts if the popup is currently showing.
     */
    public void dismissPopupView() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Example: touchX 300 and popup width 240 give popLeft 180, centring the popup on the touch.
     * Anchor height 200, touchY 50 and popup height 80 give popTop -230, so the popup's bottom
     * edge sits at the touch point above the anchor's bottom.
     */
    private void showPopupWindow(View mView) {

        int popLeft = (int) mTouchX - mPopupWindow.getWidth() / 2;
        int popTop = -(int) (mView.getHeight() - mTouchY + mPopupWindow.getHeight());//popuwindow的高度
        // The right limit keeps a 50-pixel margin from the screen's right edge.
        int right = BitmapCondense.getScreenWidth(mActivity) - 50;
        // Resets the tail shift from the previous show, so a popup that is not pushed left has its
        // tail back at the default spot.
        mDeltail.setPadding(0, 0, 0, 0);

        int[] location = new int[2];
        mView.getLocationOnScreen(location);

        // 超出右边界时左移弹窗，并移动尾巴指向触摸点
        if (location[0] + mTouchX + (mPopupWindow.getWidth() / 2) >= right) {

            int mShutDistance = (int) ((location[0] + mTouchX + (mPopupWindow.getWidth() / 2)) - right);

            popLeft = popLeft - mShutDistance;
            mDeltail.setPadding(mShutDistance, 0, 0, 0);
        }
        // showAsDropDown offsets from the anchor's bottom-left corner, which is why popTop is
        // negative.
        mPopupWindow.showAsDropDown(mView, popLeft, popTop);
    }

    /**
     * Chooses which buttons are visible for the message type and sizes the popup to the sum of
     * their widths. For example, an image that can be forwarded and collected gets 60+60+90 units.
     * Types with no case here, such as TYPE_CHATING_HINT and TYPE_NO_FUNCTION, leave the buttons
     * and width from the previous long-press.
     */
    private void undatePopupWindow(int mType, YWMessage mMsg) {

        switch (mType) {
            case TYPE_TEXT: // 文本
                mDeleteBtn.setVisibility(View.VISIBLE);
                mCopyBtn.setVisibility(View.VISIBLE);
                // Delete and copy are always shown for text, so the width starts at two units;
                // forwarding adds a third.
                int mCount = mUnitFloatBtn60 * 2;
                if (isCanTanspond(mMsg)) {
                    mTanspondBtn.setVisibility(View.VISIBLE);
                    mCount = mCount + mUnitFloatBtn60;
                } else {
                    mTanspondBtn.setVisibility(View.GONE);
                }
                mCollectBtn.setVisibility(View.GONE);
                mPopupWindow.setWidth(mCount);
                break;
            case TYPE_ADDR: // 位置
            case TYPE_USER_CARD: // 用户卡片
                mDeleteBtn.setVisibility(View.VISIBLE);
                // Location and user-card messages start with only the delete button; forwarding
                // adds one unit of width.
                mCount = mUnitFloatBtn60;
                if (isCanTanspond(mMsg)) {
                    mTanspondBtn.setVisibility(View.VISIBLE);
                    mCount = mCount + mUnitFloatBtn60;
                } else {
                    mTanspondBtn.setVisibility(View.GONE);
                }
                mCollectBtn.setVisibility(View.GONE);
                mCopyBtn.setVisibility(View.GONE);
                mPopupWindow.setWidth(mCount);
                break;
            case TYPE_EMOJI: // emoji消息
            case TYPE_REDPACK: // 红包消息
            case TYPE_AUDIO: // 语音
            case TYPE_GROUP_SHARE: // 群分享消息

            case TYPE_VOIP_CALL: // 音视频通话

            case TYPE_SERVICE_SHARE: // 变身服务分享
            case TYPE_ZERO_SHARE: // 0元购分享
            case TYPE_TREASURE_SHARE: // 夺宝
                // These types get delete only, so the popup is exactly one unit wide.
                mDeleteBtn.setVisibility(View.VISIBLE);
                mCount = mUnitFloatBtn60;
                mCollectBtn.setVisibility(View.GONE);
                mTanspondBtn.setVisibility(View.GONE);
                mCopyBtn.setVisibility(View.GONE);
                mPopupWindow.setWidth(mCount);
                break;

            case TYPE_IMAGE: // 图片消息
            case ViewProvider.TYPE_CUSTOM_EMOJI: // 自定义emoji
                mDeleteBtn.setVisibility(View.VISIBLE);
                // Delete plus optional forward (one unit) and optional collect (the wider unit);
                // copy is never offered for images.
                mCount = mUnitFloatBtn60;
                if (isCanTanspond(mMsg)) {
                    mTanspondBtn.setVisibility(View.VISIBLE);
                    mCount = mCount + mUnitFloatBtn60;
                } else {
                    mTanspondBtn.setVisibility(View.GONE);
                }
                if (isCanCollect(mMsg)) {
                    mCollectBtn.setVisibility(View.VISIBLE);
                    mCount = mCount + mUnitFloatBtn90;
                } else {
                    mCollectBtn.setVisibility(View.GONE);
                }
                mCopyBtn.setVisibility(View.GONE);
                mPopupWindow.setWidth(mCount);
                break;
        }
        // Applies the new width to the shared popup, which matters if it is already on screen.
        mPopupWindow.update();
    }


    /**
     * 执行Message转换为CustomMessageBody操作，
     * 用户卡片消息带有真实数据时，按真实数据重新解析
     */
    public static CustomMessageBoty getCustomMessageBody(Message msgImpl) {
        // Both branches handle a user card the same way: if getRealData is non-empty, it is
        // wrapped in a fresh YWMessageBody and parsed again, and the result of that second parse
        // is returned instead of the card.
        CustomMessageBoty customMessageBody = null;
        if (!(msgImpl.getMessageBody() instanceof CustomMessageBoty)) {
            // A plain SDK body is converted through the factory, which picks the custom subclass.
            customMessageBody = MessageBodyFactory.getCustomMessageBody(msgImpl.getMessageBody());// 初始化自定义的实例
            if (customMessageBody instanceof UserCardMessageBody) {//用户卡片
                String mContent = ((UserCardMessageBody) customMessageBody).getRealData();
                if (!TextUtils.isEmpty(mContent)) {
                    YWMessageBody mMsg = new YWMessageBody();
                    mMsg.setContent(mContent);
                    customMessageBody = MessageBodyFactory.getCustomMessageBody(mMsg);// 初始化自定义的实例
                }
            }
        } else {
            // Already converted, for example by an earlier getType call that stored the custom
            // body back into the message.
            customMessageBody = (CustomMessageBoty) msgImpl.getMessageBody();
            if (customMessageBody instanceof UserCardMessageBody) {//用户卡片
                String mContent = ((UserCardMessageBody) customMessageBody).getRealData();
                if (!TextUtils.isEmpty(mContent)) {
                    YWMessageBody mMsg = new YWMessageBody();
                    mMsg.setContent(mContent);
                    customMessageBody = MessageBodyFactory.getCustomMessageBody(mMsg);// 初始化自定义的实例
                }
            }
        }
        return customMessageBody;
    }

    /**
     * 是否可以收藏
     */
    private boolean isCanCollect(YWMessage mMsg) {
        // Collection is allowed in every send state except sending and failed, for example after
        // the message is sent or read.
        if (mMsg.getHasSend() != YWMessageType.SendState.sending
                && mMsg.getHasSend() != YWMessageType.SendState.failed) {
            return true;
        }

        return false;
    }

    /**
     * 是否可以转发
     */
    private boolean isCanTanspond(YWMessage mMsg) {
        // Same rule as isCanCollect: only messages that are neither still sending nor failed can
        // be forwarded.
        if (mMsg.getHasSend() != YWMessageType.SendState.sending
                && mMsg.getHasSend() != YWMessageType.SendState.failed) {
            return true;
        }

        return false;
    }

    public static int getOwner(String mId) {
        // Compares the current user's id, converted to a string, with mId; a null or empty mId
        // yields OTHERS.
        if (!TextUtils.isEmpty(mId) && String.valueOf(LorvinexConfig.getUserId()).equals(mId)) {
            return SELF;
        }
        return OTHERS;
    }

    /**
     * Maps SDK subtypes to the 100-series public types; any subtype or custom type not listed
     * falls to TYPE_NO_FUNCTION. For subtypes 17 and 66 the call also replaces the message's body
     * with the parsed custom body, so repeated calls take the already-converted branch of
     * getCustomMessageBody.
     */
    public static int getType(YWMessage chat) {
        switch (chat.getSubType()) {
            case -4:
            case -3:
            case -1:
                return TYPE_CHATING_HINT;
            case 0:
                return TYPE_TEXT;
            case 1:
            case 4:
                return TYPE_IMAGE;
            case 2:
                return TYPE_AUDIO;
            case 8:
                return TYPE_ADDR;
            case 17:
            case 66:
                // The cast requires the message to be the SDK's Message implementation; another
                // YWMessage type would throw ClassCastException here.
                Message msgImpl = (Message) chat;
                // 自定义消息
                CustomMessageBoty customMessageBody = getCustomMessageBody(msgImpl);

                msgImpl.setMessageBody((YWMessageBody) customMessageBody);
                switch (customMessageBody.getType()) {
                    case -2:
                        return TYPE_CHATING_HINT;
                    case 1:
                        return TYPE_REDPACK;
                    case 2:
                        return TYPE_EMOJI;
                    case 3:
                        return TYPE_GROUP_SHARE;
                    case 4:
                        return TYPE_CUSTOM_EMOJI;
                    case 6: // 用户卡片
                        return TYPE_USER_CARD;
                }
                // An unmatched custom type leaves this switch and falls through to
                // TYPE_NO_FUNCTION.
                break;
        }
        return TYPE_NO_FUNCTION;
    }

    public abstract int getProviderType();

    /**
     * Returns the row layout for SELF or OTHERS; getView inflates a new row whenever a recycled
     * row's owner differs, because the two layouts have different child views.
     */
    protected abstract int getItemResId(int owner);

    /**
     * Receives the holder's current content view for reuse and must not return null; getView
     * stores the returned view back into the holder and tags it with the message.
     */
    protected abstract View getContentView(final int pos, final int owner, View view, Message msg);

    /**
     * Binding order is header and user info, then timestamp, then subclass content, then send
     * state. A null chat is logged and produces a null row.
     */
    public View getView(int pos, View view, ViewGroup parent, YWMessage chat, boolean isDisplayTime, int owner, int mode) {
        if (chat == null) {
            Log.e(TAG, "getView", new NullPointerException("chat 为空"));
            return null;
        }
        ProviderViewHolder mHolder;
        // Recycled rows are reused only when their holder's owner matches, since SELF rows hold
        // state views and OTHERS rows may hold name and role views.
        if (view == null || ((ProviderViewHolder) view.getTag()).mOwner != owner) {
            view = mInflater.inflate(this.getItemResId(owner), mRootView, false);
            mHolder = new ProviderViewHolder();
            mHolder.mHead = (ImageView) view.findViewById(R.id.im_iv_head);
            mHolder.mHead.setOnClickListener(this.mOperateBtnClickListener);

            mHolder.mTime = (TextView) view.findViewById(R.id.im_tv_time);
            mHolder.mContentView = view.findViewById(R.id.im_content);
            // 如果是自己的层
            if (owner == SELF) {
                mHolder.mProgress = (ImageView) view.findViewById(R.id.im_iv_progress);
                mHolder.mSendFail = (ImageView) view.findViewById(R.id.im_iv_send_fail);
                mHolder.mChatState = (TextView) view.findViewById(R.id.im_tv_state);
                mHolder.mSendFail.setOnClickListener(this.mOperateBtnClickListener);
            } else if (owner == OTHERS && mode == MODE_GROUP) {
                // 如果是对方的层,并且是群聊
                mHolder.mName = (TextView) view.findViewById(R.id.im_tv_name); // 用户昵称
                mHolder.mRole = (TextView) view.findViewById(R.id.im_tv_role); // 用户角色
                mHolder.mAge = (TextView) view.findViewById(R.id.im_tv_age); // 用户年龄
                mHolder.mSex = (ImageView) view.findViewById(R.id.im_iv_sex); // 用户性别
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ProviderViewHolder) view.getTag();
        }

        mHolder.mOwner = owner;
        // Starts an asynchronous user lookup whose callback writes into this holder when it
        // completes.
        this.setUserBasic(chat, mHolder, owner, mode);
        this.setTime(chat, mHolder.mTime, isDisplayTime);
        View mContentView = getContentView(pos, owner, mHolder.mContentView, (Message) chat);
        if (mContentView == null) {
            Log.e(TAG, "getContentView() 方法不能返回空");
            throw new NullPointerException("getContentView() 方法不能返回空");
        }
        mHolder.mContentView = mContentView;

        // 给条目内容层设置标签，主要用于 ListView 点击的时候的回调函数携带整此条目的数据，当然也可以附带该条目的某个内容
        mHolder.mContentView.setTag(chat);
        // The avatar gets the long-click listener, which acts on it only once setUserBasic has
        // tagged it with a UserInfo.
        mHolder.mHead.setOnLongClickListener(mOnLongClickListener);

        //如果是自己，设置发送状态
        if (owner == SELF && isStateViewShow) {
            mHolder.mSendFail.setTag(chat);

            // 发送条目的状态控制
            switch (chat.getHasSend()) {
                case sending:
                    setSendNow(mHolder);
                    break;
                case sended:
                    setSendOk(mHolder, mode);
                    break;
                case failed:
                    setSendFail(mHolder);
                    break;
                case readed:
                    setReadOk(mHolder, mode);
                    break;
            }
        }
        return view;
    }

    /**
     * 设置发送状态显示
     *
     * @param isEnbale
     */
    protected void setStateViewEnable(boolean isEnbale) {
        isStateViewShow = isEnbale;
    }

    /**
     * 设置用户的基本资料
     */
    private void setUserBasic(YWMessage chat, final ProviderViewHolder mHolder, final int owner, final int mode) {
        // The callback may run after getView has returned, so it fills the holder captured here.
        final UserCententManager mMessageManager = UserCententManager.getMessageManager(this.mActivity);
        // The author id must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        mMessageManager.getUserInfoItem(Integer.valueOf(chat.getAuthorUserId()), new UserCententManager.OnUserRequest() {

            @Override
            public void onUser(UserInfo user) {
                if (null != user) {
                    mHolder.mHead.setTag(user);
                    mLoader.displayImage(user.getAvatar() + "@100w_100h_1", mHolder.mHead, mDisplayHeadOptions);
                    if (owner == OTHERS && mode == MODE_GROUP) {
                        ((ViewGroup) mHolder.mName.getParent()).setVisibility(View.VISIBLE);
                        setName(mHolder.mName, user);
                        setRole(mHolder.mRole, user);
                        // The age and sex row is made visible only when a birth year or a sex
                        // value is positive; otherwise its visibility is not changed here.
                        if (user.getBorn_year() > 0 || user.getSex() > 0) {
                            ((ViewGroup) mHolder.mAge.getParent()).setVisibility(View.VISIBLE);
                            setAge(mHolder.mAge, user);
                            setSex(mHolder.mSex, user);
                        }
                    }
                }
            }

        });
    }

    /**
     * 设置消息时间是否显示
     *
     * @param msg
     * @param time
     * @param mIsVisible
     */
    private void setTime(YWMessage msg, TextView time, boolean mIsVisible) {
        // The message time is multiplied by 1000L, so for example 60 becomes 60000 milliseconds,
        // and the product is computed as a long before being compared with the current time.
        if (mIsVisible) {
            time.setVisibility(View.VISIBLE);
            time.setText(ComputingTime.TimeCompute(msg.getTime() * 1000L, System.currentTimeMillis()));
            time.setTextColor(this.mActivity.getResources().getColor(R.color.white));
            time.setPadding(this.mTimeLeftPad, this.mTimeTopPad, this.mTimeLeftPad, this.mTimeTopPad);
            time.setBackgroundResource(R.drawable.group_hint_nomal_bg);
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * 用户名称
     *
     * @param mName 用户名称控件
     * @param mUser 用户信息
     */
    private void setName(TextView mName, UserInfo mUser) {
        // The same friend-name text is used either way; only the colour depends on getIsSvip being
        // positive.
        if (mUser.getIsSvip() > 0) {
            mName.setTextColor(this.mActivity.getResources().getColor(R.color.vip_name_color));
            mName.setText(UserHelper.getFriendGemo(mUser.getId(), mUser.getNickname()));
        } else {
            mName.setTextColor(this.mActivity.getResources().getColor(R.color.textcontent));
            mName.setText(UserHelper.getFriendGemo(mUser.getId(), mUser.getNickname()));
        }
    }

    /**
     * 用户角色
     *
     * @param mRole 用户角色控件
     * @param mUser 用户信息
     */
    private void setRole(TextView mRole, UserInfo mUser) {
        // Role values other than 0, 1 and 2 leave the label's visibility and text as they were.
        switch (mUser.getRole()) {
            case 0: // 普通成员
                mRole.setVisibility(View.GONE);
                break;
            case 1: // 管理员
                mRole.setVisibility(View.VISIBLE);
                mRole.setBackgroundResource(R.drawable.group_admin_bg);
                mRole.setText("管理员");
                break;
            case 2: // 群主
                mRole.setVisibility(View.VISIBLE);
                mRole.setBackgroundResource(R.drawable.group_master_bg);
                mRole.setText("群主");
                break;
        }
    }

    /**
     * 用户年龄
     *
     * @param mAge  用户年龄控件
     * @param mUser 用户信息
     */
    private void setAge(TextView mAge, UserInfo mUser) {
        // Concatenating with an empty string passes a String to setText, so the age is not treated
        // as a resource id.
        mAge.setText("" + ComputingTime.getAge(mUser.getBorn_year()));
    }

    /**
     * Sex values other than 1 and 2 leave the icon and its parent's background unchanged.
     */
    private void setSex(ImageView mSex, UserInfo mUser) {
        int mSexValue = mUser.getSex();
        switch (mSexValue) {
            case 1: // 男
                mSex.setImageResource(R.drawable.boy);
                ((ViewGroup) mSex.getParent()).setBackgroundResource(R.drawable.boy_age_bg);
                break;
            case 2: // 女
                mSex.setImageResource(R.drawable.girl);
                ((ViewGroup) mSex.getParent()).setBackgroundResource(R.drawable.girl_age_bg);
                break;
        }
    }

    /**
     * 设置发送中
     */
    private void setSendNow(ProviderViewHolder mHolder) {
        // Hides the state text and the failure icon, then shows and starts the progress animation.
        mHolder.mChatState.setVisibility(View.GONE);
        mHolder.mSendFail.setVisibility(View.GONE);
        mHolder.mProgress.setVisibility(View.VISIBLE);
        // The cast requires the progress view's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        AnimationDrawable mDrawable = (AnimationDrawable) mHolder.mProgress.getDrawable();
        mDrawable.start();
    }

    /**
     * 是否已读
     *
     * @param mHolder
     */
    private void setReadOk(ProviderViewHolder mHolder, int mode) {
        // Only P2P messages are handled; in group mode the read state changes none of the views.
        // The label text and background are set while the label stays hidden.
        if (mode == MODE_P2P) {
            mHolder.mSendFail.setVisibility(View.GONE);
            mHolder.mProgress.setVisibility(View.GONE);
            mHolder.mChatState.setVisibility(View.GONE);
            mHolder.mChatState.setBackgroundResource(R.drawable.msg_send_color);
            mHolder.mChatState.setText("已读");
        }
    }

    /**
     * 设置发送成功
     *
     * @param mHolder
     */
    private void setSendOk(ProviderViewHolder mHolder, int mode) {
        // Both modes hide the progress, failure and state views; P2P also prepares the label's
        // text and background.
        if (mode == MODE_P2P) {
            mHolder.mSendFail.setVisibility(View.GONE);
            mHolder.mProgress.setVisibility(View.GONE);
            mHolder.mChatState.setVisibility(View.GONE);
            mHolder.mChatState.setBackgroundResource(R.drawable.msg_read_color);
            mHolder.mChatState.setText("送达");
        } else if (mode == MODE_GROUP) {
            mHolder.mSendFail.setVisibility(View.GONE);
            mHolder.mProgress.setVisibility(View.GONE);
            mHolder.mChatState.setVisibility(View.GONE);
        }
    }

    /**
     * 设置发送失败
     *
     * @param mHolder
     */
    private void setSendFail(ProviderViewHolder mHolder) {
        // Shows the failure icon, whose tag is the message, so tapping it goes to reSendChat
        // through mOperateBtnClickListener.
        mHolder.mProgress.setVisibility(View.GONE);
        mHolder.mChatState.setVisibility(View.GONE);
        mHolder.mSendFail.setVisibility(View.VISIBLE);
    }

    /**
     * Stored as the row view's tag. mOwner is the reuse key checked in getView, and the SELF-only
     * or group-only fields stay null in rows that never looked them up.
     */
    private class ProviderViewHolder {
        /** 拥有者 */
        public int mOwner;

        /** 正在发送的进度条 */
        public ImageView mProgress;

        /** 发送状态 */
        public TextView mChatState;

        /** 发送失败的红色惊叹号按钮 */
        public ImageView mSendFail;

        /** 消息时间 */
        public TextView mTime;

        /** 用户的头像 */
        public ImageView mHead;

        /** 消息内容 */
        public View mContentView;

        /** 用户昵称 */
        public TextView mName;

        /** 用户性别 */
        public ImageView mSex;

        /** 用户年龄 */
        public TextView mAge;

        /** 用户角色 */
        public TextView mRole;

    }
}
