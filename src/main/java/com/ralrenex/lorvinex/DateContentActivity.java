/*
 * Shows the details screen for one date. onCreate reads the date id from the intent and, through
 * the inner DateApi, requests the date plus the first page of comments, viewers and joiners. Every
 * reply carries a status s: 1 is success, 0 a system error, and a negative value a specific error.
 * Successful replies go to onDateLoaded or the on...Loaded list handlers, which fill lists that
 * DateDetailAdapter shows under a detail header. The packed roleFlags int (owner or other user in
 * the low byte, sign-up or agree mode in bits 8–15) decides which tabs, counts, menus and join
 * labels appear. A small mode machine (idle, emoji, input) coordinates the soft keyboard, emoji
 * panel and comment bar, and DateApi's busy flag allows one write request at a time.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.DateDetailAdapter;
import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ChatDateMsg;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.DateComment;
import com.ralrenex.entity.DateInfo;
import com.ralrenex.entity.DateJoinUser;
import com.ralrenex.entity.DateVisitor;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.until.DateUtil;
import com.ralrenex.until.LocationHelper;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.PrivacyUtils;
import com.ralrenex.until.ShareHelper;
import com.ralrenex.until.popup.PopupMenu;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.DateConfig;
import com.lorvinex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 约会内容界面
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class DateContentActivity extends BaseActivity2 implements
        AdapterView.OnItemClickListener, DateDetailAdapter.OnDetailItemListener,
        RefreshListView.RefreshListener {

    /**
     * Intent extra keys read in onCreate. If DATE_ID is missing, the -1 default skips every
     * request, so the content list stays hidden.
     */
    public static final String EXTRA_DATE_ID = "DATE_ID";
    /**
     * Read with a default of 0 and passed unchanged as the isRecord argument of the date request.
     */
    public static final String EXTRA_IS_RECORD = "IS_RECORD";
    /**
     * Selects the join mode. A value of 0 sets the agree bits in applyJoinType. Any other value,
     * including the -1 default, leaves sign-up mode. The value is also forwarded to the date
     * request.
     */
    public static final String EXTRA_DATE_TYPE = "DATE_TYPE";

    /**
     * Set as the activity result once the request sent by applyJoin succeeds; the same success
     * also marks the date ended.
     */
    public static final int RESULT_DATE_UPDATED = 0x333;

    /**
     * Values returned by getJoinAction and sent as the joinType argument of the join-toggle and
     * end requests: ACTION_NONE in agree mode, ACTION_JOIN in sign-up mode.
     */
    public static final int ACTION_NONE = 0x00;
    public static final int ACTION_JOIN = 0x01;
    private static final String TAG = "DateContentActivity";

    /**
     * roleFlags packs two fields. The low byte (ROLE_OTHER_MASK) is 0x00 for the signed-in user's
     * own date and 0xff for someone else's. Bits 8–15 (JOIN_AGREE_MASK) are 0xff00 in agree mode
     * and 0 in sign-up mode. Example: another user's date opened with type 0 gives 0xff00 | 0x0ff
     * = 0xffff.
     */
    private static final int ROLE_SELF = 0x000;
    private static final int ROLE_OTHER = 0x0ff;
    private static final int JOIN_NONE = 0x000;
    private static final int JOIN_AGREE = 0xff00;
    private static final int ROLE_OTHER_MASK = 0x0ff;
    private static final int JOIN_AGREE_MASK = 0xff00;
    /**
     * States for setMode: idle (no keyboard, emoji panel collapsed), emoji panel open, and
     * keyboard open for typing a comment.
     */
    private static final int MODE_IDLE = 10;
    private static final int MODE_EMOJI = 11;
    private static final int MODE_INPUT = 12;
    private RefreshListView refreshList;

    /**
     * Header label shown only when the date has ended (see setEndedView).
     */
    private TextView stateText;
    private ImageView emojiButton;
    EditText commentInput;
    private Button sendButton;
    /**
     * Count labels in the header that also work as sub-tabs: tapping one switches the adapter to
     * that list.
     */
    TextView commCountText;
    private TextView viewCountText;
    private TextView joinCountText;
    // 时间
    private TextView timeText;
    // 商铺信息
    private TextView busAddrText;
    // 商铺图片
    private ImageView busPicView;

    // 商铺名称
    private TextView busNameText;

    private ImageView carAuthIcon;
    private ImageView typeIcon;
    private TextView contentText;
    private TextView targetText;
    private TextView typeText;
    // 付费类型
    private TextView payText;
    private TextView distanceText;
    // 年龄
    private TextView ageText;
    // 性别图标
    private ImageView sexIcon;
    // 昵称
    private TextView nameText;
    // 加V图标
    private ImageView vIcon;
    // 用户头像
    ImageView headImage;
    // VIP标识
    private TextView vipText;
    private TextView signText;

    private View commTab;
    private View chatTab;
    private View joinTab;
    private ViewGroup tabsGroup;
    private ViewGroup inputGroup;
    private View detailHeader;
    private EmojiView emojiView;

    private View emptyView;
    private View loadingView;

    private ImageLoader imageLoader;
    /**
     * Date being shown. It is null until onDateLoaded stores the response, and bindDateData does
     * nothing while it is null.
     */
    Date.DateData dateData;

    /**
     * Wraps all network calls for this screen. It is created in initialize and used from onCreate
     * onward.
     */
    private DateApi dateApi;

    PopupMenu popupMenu;
    /**
     * Action sheet built lazily on first use and kept for later menu taps.
     */
    private ActionSheet ownerMenu;

    /**
     * Adapter showing the detail header followed by one of the three lists, chosen by its mode (20
     * joiners, 21 comments, 22 viewers, or 23).
     */
    DateDetailAdapter adapter;
    DisplayImageOptions displayOptions;

    /**
     * ended follows the date status, set by updateStatus and markEnded. joined follows is_joined,
     * set by updateJoinState, markJoined and markUnjoined. The view updates read both flags.
     */
    private boolean ended;
    private boolean joined;

    /**
     * Date id from the intent. It stays -1 if the extra is missing and is also written back into
     * dateData on load and before sharing.
     */
    int dateId;
    /**
     * Bit set described at ROLE_SELF. The join bits are set in onCreate before the first list
     * requests. The role bits are added only once the date has loaded.
     */
    private int roleFlags;

    /**
     * Current input state. setMode compares the requested state with this one to pick the
     * transition, then stores the new value.
     */
    private int mode = MODE_IDLE;
    /**
     * True while the comment bar replaces the tab bar, so the back key closes the bar before
     * leaving the screen.
     */
    private boolean inputVisible = false;
    /**
     * True when the next sent comment targets the date itself (touid 0). False when it replies to
     * replyTarget.
     */
    private boolean commentOnDate;

    /**
     * Backing lists passed to the adapter in refreshTabContent. The list handlers and
     * addLocalComment then change them in place and call notifyDataSetChanged.
     */
    ArrayList<DateComment.DateCommentInfo> comments = new ArrayList<DateComment.DateCommentInfo>();
    private ArrayList<UserInfo> viewers = new ArrayList<UserInfo>();
    private ArrayList<UserInfo> joiners = new ArrayList<UserInfo>();
    /**
     * Last page requested for each list. onCreate sets them to 1 and onLoadMore increments before
     * requesting, so the handlers can tell a first page (clear the list) from a later one (finish
     * the footer).
     */
    private int commPage = 0;
    private int viewPage = 0;
    private int joinPage = 0;
    /**
     * Set false when a page returns no items or fewer than 10. After that, onLoadMore sends no
     * more requests for that list, and its sub-tab hides the load-more footer.
     */
    private boolean hasMoreComments = true;
    private boolean hasMoreViewers = true;
    private boolean hasMoreJoiners = true;

    /**
     * Mode restored on pause and when back is pressed with the emoji panel open.
     */
    private final int defaultMode = MODE_IDLE;

    public DateContentActivity() {
        super();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_content;
    }

    @Override
    protected void initialize() {

        // shareCallback is a field initializer, so it already exists when this builds the
        // ShareHelper.
        this.shareHelper = new ShareHelper(this, shareCallback);

        dateApi = new DateApi();

        imageLoader = ImageLoader.getInstance();

        // Kept for showKeyboard and hideInputMethod, which need it every time the mode changes.
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化默认设置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Avatar options: one placeholder for loading, an empty URI and a failure, cached in
        // memory and on disk, scaled exactly to the view, with EXIF orientation applied.
        builder.showImageOnLoading(R.drawable.image_loading_bg).showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true);
        this.displayOptions = builder.build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives ShareHelper the result of activities it started before the normal handling runs.
        shareHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // The list receives item taps (used for comments) and load-more callbacks. Pull-to-refresh
        // is disabled further down.
        refreshList = (RefreshListView) this.findViewById(R.id.rl_content_view);
        refreshList.setonRefreshListener(this);
        refreshList.setOnItemClickListener(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header holding all the detail views and the count labels. It is inflated without a
        // parent and handed to the adapter as its first row.
        detailHeader = inflater.inflate(R.layout.item_date_cont_details, null);

        headImage = (ImageView) detailHeader.findViewById(R.id.iv_head);
        // The avatar and shop picture get touch listeners from separate classes that are given
        // this activity.
        headImage.setOnTouchListener(avatarTouchListener);

        this.vIcon = (ImageView) detailHeader.findViewById(R.id.iv_V);
        this.sexIcon = (ImageView) detailHeader.findViewById(R.id.iv_sex_icon);
        this.carAuthIcon = (ImageView) detailHeader
                .findViewById(R.id.iv_car_auth);
        this.typeIcon = (ImageView) detailHeader.findViewById(R.id.iv_type);
        this.busPicView = (ImageView) detailHeader.findViewById(R.id.iv_bus_pic);
        this.busPicView.setOnTouchListener(busPicTouchListener);

        this.vipText = (TextView) detailHeader.findViewById(R.id.qqVipText);

        this.nameText = (TextView) detailHeader.findViewById(R.id.tv_name);
        this.ageText = (TextView) detailHeader.findViewById(R.id.tv_age_text);

        this.distanceText = (TextView) detailHeader
                .findViewById(R.id.tv_distance);
        this.payText = (TextView) detailHeader.findViewById(R.id.tv_pay);
        this.typeText = (TextView) detailHeader.findViewById(R.id.tv_type);
        this.targetText = (TextView) detailHeader.findViewById(R.id.tv_target);
        this.contentText = (TextView) detailHeader
                .findViewById(R.id.tv_content);
        this.busNameText = (TextView) detailHeader
                .findViewById(R.id.tv_bus_name);
        this.busAddrText = (TextView) detailHeader
                .findViewById(R.id.tv_bus_addr);
        this.timeText = (TextView) detailHeader.findViewById(R.id.tv_time);
        this.stateText = (TextView) detailHeader
                .findViewById(R.id.iv_date_state);

        // The comment bar, send button and bottom tabs belong to the activity layout, not the
        // header, so they are looked up with this.findViewById.
        this.emojiButton = (ImageView) this.findViewById(R.id.iv_emoji);
        this.commentInput = (EditText) this.findViewById(R.id.et_comment);
        this.sendButton = (Button) this.findViewById(R.id.btn_send);

        this.commCountText = (TextView) detailHeader
                .findViewById(R.id.tab_item_comm);
        this.viewCountText = (TextView) detailHeader
                .findViewById(R.id.tab_item_view);
        this.joinCountText = (TextView) detailHeader
                .findViewById(R.id.tab_item_join);

        this.signText = (TextView) detailHeader
                .findViewById(R.id.dateSignText);

        this.commTab = this.findViewById(R.id.tab_comm);
        this.chatTab = this.findViewById(R.id.tab_chat);
        this.joinTab = this.findViewById(R.id.tab_join);
        this.tabsGroup = (ViewGroup) this.findViewById(R.id.group_tabs);
        this.inputGroup = (ViewGroup) this.findViewById(R.id.group_input);
        this.emojiView = (EmojiView) this
                .findViewById(R.id.group_emoji_container);

        this.commentInput.addTextChangedListener(new InputTextWatcher());

        // One listener serves every clickable view registered here and dispatches on the view id.
        TabClickListener listener = new TabClickListener();

        this.commTab.setOnClickListener(listener);
        this.chatTab.setOnClickListener(listener);
        this.joinTab.setOnClickListener(listener);
        this.commCountText.setOnClickListener(listener);
        this.viewCountText.setOnClickListener(listener);
        this.joinCountText.setOnClickListener(listener);
        this.emojiButton.setOnClickListener(listener);
        this.sendButton.setOnClickListener(listener);
        this.commentInput.setOnClickListener(listener);

        // Emoji taps and the panel's backspace go to listener classes that are given this
        // activity, so they can edit commentInput.
        this.emojiView.setNomalEmojiClickListener(new EmojiClickListener(this));
        this.emojiView
                .setNomalEmojiBackspaceClickedListener(new EmojiBackListener(this));

        this.adapter = new DateDetailAdapter(this, detailHeader);
        this.adapter.setOnDetailItemListener(this);

        // Placeholder rows the adapter shows while a list loads or when it is empty.
        emptyView = inflater.inflate(R.layout.item_empty, null);
        loadingView = inflater.inflate(R.layout.item_loading, null);
        adapter.setLoadingView(loadingView);
        adapter.setEmptyView(emptyView);

        this.refreshList.setAdapter(adapter);
        // Pull refresh is off, and onRefresh has no body.
        this.refreshList.disablePullRefresh();
        // The footer stays hidden until a sub-tab finds out whether its list can still page. The
        // list's parent is then hidden until bindDateData shows it after the date loads.
        this.refreshList.hideLoadMore();
        ((ViewGroup) refreshList.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // dateApi, used below, is created only in initialize, so initialize must already have run
        // by this point.
        super.onCreate(arg0);

        Intent intent = getIntent();
        // Intent extras with their defaults: -1 for id and type, 0 for the record flag.
        dateId = intent.getIntExtra(EXTRA_DATE_ID, -1);
        int isRecord = intent.getIntExtra(EXTRA_IS_RECORD, 0);
        int dateType = intent.getIntExtra(EXTRA_DATE_TYPE, -1);
        // Without an id nothing is requested, and the hidden content never appears.
        if (dateId != -1) {
            // The join bits must be set before the viewer and joiner requests, which pick their
            // endpoints from roleFlags. The role bits are not known yet and are not read by those
            // requests.
            applyJoinType(dateType);

            dateApi.fetchDate(dateId, isRecord, dateType);

            // Each counter is set to 1 before its first request, so the list handler clears its
            // list instead of appending.
            commPage = 1;
            dateApi.fetchComments(dateId, commPage);

            viewPage = 1;
            dateApi.fetchViewers(dateId, viewPage, roleFlags);

            joinPage = 1;
            dateApi.fetchJoiners(dateId, joinPage, roleFlags);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard or collapses the emoji panel when the screen leaves the foreground,
        // because defaultMode is idle.
        setMode(defaultMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first collapses the emoji panel, then closes the comment bar, and only after both
        // falls back to the inherited handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == MODE_EMOJI) {
            setMode(defaultMode);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && inputVisible == true) {
            hideInputBar();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 绑定数据
     */
    private void bindDateData() {

        if (dateData != null) {
            final String NAME_HOLDER = "名字为空";
            // These three updates must run first, because the view updates at the end of this
            // method read roleFlags, joined and ended.
            updateOwnership();

            updateJoinState();
            updateStatus();

            this.imageLoader.displayImage(this.dateData.getAvatar(),
                    this.headImage, this.displayOptions);

            // Index 0 of the auth flags controls the V badge and index 2 the car badge. No other
            // entry is used here.
            boolean[] auth = LorvinexConfig.getAuth(dateData.getAuth_flag());
            if (auth[0]) {
                this.vIcon.setVisibility(View.VISIBLE);
            } else {
                this.vIcon.setVisibility(View.GONE);
            }

            if (auth[2]) {
                this.carAuthIcon.setVisibility(View.VISIBLE);
            } else {
                this.carAuthIcon.setVisibility(View.GONE);
            }

            // The shown name comes from UserHelper, given the uid and nickname. An empty result
            // leaves the label as laid out and only logs.
            String name = UserHelper.getFriendGemo(dateData.getUid(),
                    dateData.getNickname());
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            } else {
                Log.e(TAG, NAME_HOLDER);
            }

            // VipConfig styles the VIP label and the name label for the date owner's isSvip value.
            VipConfig.initVip(this, vipText, nameText, dateData.getIsSvip());

            bindSex();

            // Age is derived from the birth year. A year of 0 or below leaves the age label
            // unchanged and reports through debugError.
            if (dateData.getBorn_year() > 0) {
                ageText.setText(DateUtil.getAge(dateData.getBorn_year()) + "");
            } else {
                debugError("年龄错误 ： " + dateData.getBorn_year());
            }
            LocationHelper helper = LocationHelper.getInstance();
            // Distance from the device's current location in LocationHelper to the date's
            // coordinates, formatted for display.
            int distance = LocationHelper.getDistance(helper.getLatitude(),
                    helper.getLongitude(), dateData.getLat(), dateData.getLon());
            this.distanceText.setText(LocationHelper.formatDistance(distance));
            // Fills the payment label from the date type.
            DateConfig.initType(this.payText, dateData.getType(), this.getApplicationContext());

            // Icon and title both come from the category code.
            this.typeIcon.setImageResource(DateConfig.getDateIcon(dateData.getCate()));
            this.typeText.setText(DateConfig.getDateTitle(dateData.getCate()));

            // Target label from the target code. If nothing maps, the label keeps its layout text.
            String targetTitle = DateConfig.getTarget(dateData.getTarget());
            if (!TextUtils.isEmpty(targetTitle)) {
                this.targetText.setText(targetTitle);
            } else {
                debugError("约会目标出错：" + dateData.getTarget());
            }

            // Each text field below is set only when non-empty. An empty value keeps the layout's
            // text and reports through debugError.
            if (!TextUtils.isEmpty(dateData.getRemark())) {
                this.contentText.setText(dateData.getRemark());
            } else {
                debugError("约会描述内容为空");
            }

            if (!TextUtils.isEmpty(dateData.getBus_name())) {
                this.busNameText.setText(dateData.getBus_name());
            } else {
                debugError("商铺名称为空");
            }

            if (!TextUtils.isEmpty(dateData.getBus_addr())) {
                this.busAddrText.setText(dateData.getBus_addr());
            } else {
                debugError("商铺地址为空");
            }

            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.CHINA);
            // Expiry is in seconds. Multiplying by 1000L keeps the product a long; for example,
            // 2,000,000,000 × 1000 would overflow an int.
            this.timeText.setText(format.format(new java.util.Date(dateData.getExpire() * 1000L)));

            // Shop picture options differ from displayOptions: an empty-URI image for missing or
            // failed pictures, memory cache only, and ARGB_8888 bitmaps.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.image_loading_bg)
                    .showImageForEmptyUri(R.drawable.empty_uri).showImageOnFail(R.drawable.empty_uri)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888);
            this.imageLoader.displayImage(dateData.getBus_pic(),
                    this.busPicView, builder.build());

            // Unlike the fields above, the signature is set even when empty.
            this.signText.setText(dateData.getSign());
            // These read the state settled above. refreshTabContent hands the lists to the adapter
            // before selectDefaultTab switches its mode, and the list's parent becomes visible
            // only after all of this.
            setEndedView(ended);
            updateJoinButton(joined);
            refreshTabContent();
            selectDefaultTab();
            ((ViewGroup) refreshList.getParent()).setVisibility(View.VISIBLE);
        }
    }

    private void bindSex() {

        // Sex code 1 picks the boy icon and background, 2 the girl ones. Any other value leaves
        // both unchanged and reports through debugError.
        switch (this.dateData.getSex()) {
            case 1:
                this.sexIcon.setImageResource(R.drawable.boy);
                ((ViewGroup) this.sexIcon.getParent())
                        .setBackgroundResource(R.drawable.boy_age_bg);
                break;

            case 2:
                this.sexIcon.setImageResource(R.drawable.girl);
                ((ViewGroup) this.sexIcon.getParent())
                        .setBackgroundResource(R.drawable.girl_age_bg);
                break;

            default:
                debugError("性别错误 : " + dateData.getSex());

        }
    }

    private void selectDefaultTab() {
        // Role and join mode decoded from roleFlags with the masks, as in the other view methods.
        boolean selfDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_SELF;
        boolean otherDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_OTHER;
        boolean alreadyJoined = (roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE;
        boolean notJoined = (roleFlags & JOIN_AGREE_MASK) == JOIN_NONE;

        // On the owner's own date, agree mode opens the joiner list and sign-up mode the comment
        // list. On someone else's date, only sign-up mode selects comments; agree mode keeps the
        // adapter mode 23 set by refreshTabContent.
        if (selfDate) { // 自己的约会
            if (alreadyJoined) {
                selectJoinTab();
            } else if (notJoined) {
                selectCommentTab();
            }
        } else if (otherDate) { // 别人的约会
            if (!alreadyJoined && notJoined) {
                selectCommentTab();
            }
        }
    }

    private void updateJoinState() {
        if (dateData != null) {
            // Only is_joined values 0 and 1 change joined. Other values keep the previous state.
            if (dateData.getIs_joined() == 0) {
                joined = false;
            } else if (dateData.getIs_joined() == 1) {
                joined = true;
            }
        }
    }

    private void applyJoinType(int joinType) {
        // Only 0 sets the agree bits. Any other value ORs in JOIN_NONE, which is 0 and leaves
        // roleFlags unchanged.
        if (joinType == 0) {
            roleFlags |= JOIN_AGREE;
        } else {
            roleFlags |= JOIN_NONE;
        }
    }

    private int getJoinAction() {
        // Example: roleFlags 0xffff has join bits 0xff00, giving ACTION_NONE (0). roleFlags 0x00ff
        // has join bits 0, giving ACTION_JOIN (1).
        int action = ACTION_JOIN;
        if ((roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
            action = ACTION_NONE;
        } else if ((roleFlags & JOIN_AGREE_MASK) == JOIN_NONE) {
            action = ACTION_JOIN;
        }
        return action;
    }

    private void updateOwnership() {
        if (dateData != null) {
            // Compares the signed-in user's id with the date's uid. For another user's date the
            // low byte becomes 0xff. For the owner, ROLE_SELF is 0, so the OR adds nothing.
            if (LorvinexConfig.getUserInfo().getId() == dateData.getUid()) {
                roleFlags |= ROLE_SELF;
            } else {
                roleFlags |= ROLE_OTHER;
            }
        }
    }

    /**
     * 更新状态
     */
    private void updateStatus() {
        if (dateData != null) {
            // Status 1 means the date is running and any value below 1 means ended. Values above 1
            // keep the previous ended flag.
            if (dateData.getStatus() == 1) {
                ended = false;
            } else if (dateData.getStatus() < 1) {
                ended = true;
            }
        }
    }

    private void refreshTabContent() {
        boolean selfDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_SELF;
        boolean otherDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_OTHER;
        boolean joined = (roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE;
        boolean noJoin = (roleFlags & JOIN_AGREE_MASK) == JOIN_NONE;

        // Four layouts. Owner in agree mode: agree counts, joiners and viewers. Owner in sign-up
        // mode: all three lists. Other user in agree mode: tabs hidden and adapter mode 23. Other
        // user in sign-up mode: comments and viewers only.
        if (selfDate) { // 自己的约会
            if (joined) {
                layoutAgreeMode();
                adapter.setJoiners(joiners);
                adapter.setViewers(viewers);
            } else if (noJoin) {
                bindOwnerCounts();
                adapter.setComments(comments);
                adapter.setViewers(viewers);
                adapter.setJoiners(joiners);
            }
        } else if (otherDate) { // 别人的约会
            if (joined) {
                hideTabs();
                // Mode 23 is not one of the three modes onLoadMore pages, so load-more requests
                // nothing in this layout.
                adapter.setMode(23);
                refreshList.hideLoadMore();
            } else if (noJoin) {
                bindViewerCounts();
                adapter.setComments(comments);
                adapter.setViewers(viewers);
            }
        }
    }

    /**
     * 应约模式的布局
     */
    private void layoutAgreeMode() {
        // Agree mode relabels the view label as the sent count and the join label as the agree
        // count, then hides the comment label and the bottom tab bar.
        this.viewCountText.setText("发送 " + dateData.getSend_num());

        this.joinCountText.setText("应约 " + dateData.getAgree_num());

        this.tabsGroup.setVisibility(View.GONE);
        this.commCountText.setVisibility(View.GONE);
        // Fresh LayoutParams copy the size and margins but none of the old rules. This lets the
        // join label anchor to the parent's left and the view label sit to its right, filling the
        // space left by the hidden comment label.
        RelativeLayout.LayoutParams lpJoin = (RelativeLayout.LayoutParams) this.joinCountText
                .getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                lpJoin.width, lpJoin.height);
        lp.topMargin = lpJoin.topMargin;
        lp.leftMargin = lpJoin.leftMargin;
        lp.rightMargin = lpJoin.rightMargin;
        lp.bottomMargin = lpJoin.bottomMargin;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.joinCountText.setLayoutParams(lp);

        RelativeLayout.LayoutParams lpView = (RelativeLayout.LayoutParams) this.viewCountText
                .getLayoutParams();
        lp = new RelativeLayout.LayoutParams(lpView.width, lpView.height);
        lp.topMargin = lpView.topMargin;
        lp.leftMargin = lpView.leftMargin;
        lp.rightMargin = lpView.rightMargin;
        lp.bottomMargin = lpView.bottomMargin;
        lp.addRule(RelativeLayout.RIGHT_OF, this.joinCountText.getId());
        this.viewCountText.setLayoutParams(lp);
    }

    private void hideTabs() {
        ((ViewGroup) this.commCountText.getParent()).setVisibility(View.GONE);
        this.commTab.setVisibility(View.GONE);
        this.chatTab.setVisibility(View.GONE);

    }

    private void bindOwnerCounts() {
        // Owner in sign-up mode shows the comment, view and sign-up counts, then hides the chat
        // and join tabs, so of the three bottom tabs only the comment tab remains.
        this.commCountText.setText("评论 " + dateData.getComm_num());
        this.viewCountText.setText("看过 " + dateData.getView_num());
        this.joinCountText.setText("报名 " + dateData.getJoin_num());
        this.chatTab.setVisibility(View.GONE);
        this.joinTab.setVisibility(View.GONE);
    }

    private void bindViewerCounts() {
        this.commCountText.setText("评论 " + dateData.getComm_num());
        this.viewCountText.setText("看过 " + dateData.getView_num());
        this.joinCountText.setText("报名 " + dateData.getJoin_num());
        // On someone else's date the sign-up count is shown but its click listener is removed, so
        // the joiner list cannot be opened from it.
        this.joinCountText.setOnClickListener(null);
        // The join tab shows when the date's target is 0 or equals the viewer's sex. Example:
        // target 2 with a viewer of sex 1 hides it, while target 0 always shows it.
        if (dateData.getTarget() != 0
                && dateData.getTarget() != LorvinexConfig.getUserInfo()
                        .getSex()) {
            this.joinTab.setVisibility(View.GONE);
        } else {
            this.joinTab.setVisibility(View.VISIBLE);
        }
    }

    private void setEndedView(boolean ended) {
        // Ended dates show the state label and lose the join tab. In agree mode the container
        // around the bottom tabs is hidden as well, and the owner in agree mode also loses the
        // menu button.
        if (ended) {
            stateText.setVisibility(View.VISIBLE);
            if (this.joinTab != null) {
                this.joinTab.setVisibility(View.GONE);
                if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
                    ((ViewGroup) tabsGroup.getParent())
                            .setVisibility(View.GONE);
                }
            }
            if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE
                    && (this.roleFlags & ROLE_OTHER_MASK) == ROLE_SELF) {
                findViewById(R.id.btn_menu).setVisibility(View.GONE);
            }
        } else {
            stateText.setVisibility(View.GONE);
        }
    }

    private void updateJoinButton(boolean joined) {

        // Four icon and label combinations, chosen by joined and the join bits. Joined shows the
        // disabled icon with "agreed" or "signed up" text. Not joined shows the enabled icon with
        // "agree" or "sign up" text.
        if (joined) { // 已经报名
            if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
                ((ImageView) this.joinTab.findViewById(R.id.iv_tab_join))
                        .setImageResource(R.drawable.date_join_disenable);
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setTextColor(getResources().getColor(
                                R.color.textcontent));
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setText("已应约");
            } else if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_NONE) {
                ((ImageView) this.joinTab.findViewById(R.id.iv_tab_join))
                        .setImageResource(R.drawable.date_join_disenable);
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setTextColor(getResources().getColor(
                                R.color.textcontent));
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setText("已报名");
            }
        } else { // 还没报名
            if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
                ((ImageView) this.joinTab.findViewById(R.id.iv_tab_join))
                        .setImageResource(R.drawable.date_join_enable);
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setTextColor(getResources().getColor(
                                R.color.screen_text_color));
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setText("应约");
            } else if ((this.roleFlags & JOIN_AGREE_MASK) == JOIN_NONE) {
                ((ImageView) this.joinTab.findViewById(R.id.iv_tab_join))
                        .setImageResource(R.drawable.date_join_enable);
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setTextColor(getResources().getColor(
                                R.color.screen_text_color));
                ((TextView) this.joinTab.findViewById(R.id.tv_tab_join))
                        .setText("报名");
            }
        }

    }

    private InputMethodManager inputMethodManager;

    /**
     * Text of the comment being sent. It is kept after the input is cleared so addLocalComment can
     * insert it once the server accepts it.
     */
    private String pendingComment;

    @Override
    public void onLoadMore() {
        // 20: 报名列表, 21: 评论列表, 22: 看过列表
        switch (adapter.getMode()) {
            case 20:
                if (hasMoreJoiners) {
                    // Each page counter is incremented before its request, so the handler's page
                    // == 1 check treats the reply as a continuation. If a list has no more pages,
                    // nothing is sent.
                    dateApi.fetchJoiners(dateId, ++joinPage, roleFlags);
                }
                break;

            case 21:
                if (hasMoreComments) {
                    dateApi.fetchComments(dateId, ++commPage);
                }
                break;

            case 22:
                if (hasMoreViewers) {
                    dateApi.fetchViewers(dateId, ++viewPage, roleFlags);
                }
                break;

        }

    }

    @Override
    public void onRefresh() {

    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping et_comment only reopens the keyboard. The hint and reply target keep
            // whatever the last comment or reply action set.
            switch (v.getId()) {
                case R.id.tab_comm:
                    showCommentInput();
                    break;

                case R.id.tab_chat:
                    openChat();
                    break;

                case R.id.tab_join:
                    onJoinClick();
                    break;

                case R.id.iv_emoji:
                    toggleEmoji();
                    break;

                case R.id.et_comment:
                    showReplyInput();
                    break;

                case R.id.btn_send:
                    sendComment();
                    break;

                case R.id.tab_item_comm:
                    selectCommentTab();
                    break;

                case R.id.tab_item_view:
                    selectViewTab();
                    break;

                case R.id.tab_item_join:
                    selectJoinTab();
                    break;
            }
        }
    }

    /**
     * Highlights newTab with the screen text color and triangle background, and resets oldTab to
     * the shallow color on a transparent background. When there is no previous tab, only the new
     * one is styled.
     */
    private void switchTab(TextView oldTab, TextView newTab) {
        if (oldTab != null || newTab != null) {
            if (oldTab == null && newTab != null) {
                newTab.setTextColor(getResources().getColor(
                        R.color.screen_text_color));
                newTab.setBackgroundResource(R.drawable.triangle);
            } else {
                oldTab.setTextColor(getResources().getColor(
                        R.color.text_shallow_content));
                oldTab.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
                newTab.setTextColor(getResources().getColor(
                        R.color.screen_text_color));
                newTab.setBackgroundResource(R.drawable.triangle);
            }
        }

    }

    /**
     * Count label currently highlighted. It is null until the first sub-tab is selected, which
     * switchTab handles.
     */
    private TextView currentTab;

    public void onClickGoBack(View view) {
        // Closes the keyboard or emoji panel before finishing.
        this.setMode(MODE_IDLE);
        this.finish();
    }

    public void onClickMenu(View view) {
        // Does nothing before the date loads. The owner in agree mode gets the end-date action
        // sheet and in sign-up mode a popup rebuilt on each tap. Other users get a report action
        // sheet in agree mode or the cached report popup in sign-up mode.
        if (dateData != null) {
            this.setMode(MODE_IDLE);
            boolean selfDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_SELF;
            boolean otherDate = (roleFlags & ROLE_OTHER_MASK) == ROLE_OTHER;
            boolean joined = (roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE;
            boolean noJoin = (roleFlags & JOIN_AGREE_MASK) == JOIN_NONE;

            if (selfDate) {
                if (joined) {
                    getOwnerMenu().show();
                } else if (noJoin) {
                    getEndPopup().show();
                }
            } else if (otherDate) {
                if (joined) {
                    getReportMenu().show();
                } else if (noJoin) {

                    getViewerPopup().show();
                }
            }

        }
    }

    private void showCommentInput() {
        // Prepares a comment on the date itself. commentOnDate true makes sendComment send touid
        // 0.
        this.commentInput.setHint("评论几句");
        commentOnDate = true;
        showInputBar();
        this.setMode(MODE_INPUT);
    }

    private void openChat() {

        // Builds a UserInfo from the date owner's fields so the privacy check can decide whether
        // chat is allowed.
        UserInfo userInfo = new UserInfo();
        userInfo.setId(dateData.getUid());
        userInfo.setAvatar(dateData.getAvatar());
        userInfo.setNickname(dateData.getNickname());
        userInfo.setIsSvip(dateData.getIsSvip());
        userInfo.setOpt_flag(dateData.getOpt_flag());

        // 处理私信获取权限
        if (!PrivacyUtils.isChatLimited(this, userInfo)) {
            Intent intent = new Intent(this, P2pChatActivity.class);
            intent.putExtra("USER_ID", userInfo.getId());
            this.startActivity(intent);
            finish();
        }

    }

    private void onJoinClick() {
        // Sends the join toggle with getJoinAction. The reply's ac field decides in
        // handleJoinResult whether the user joined or left. The call is dropped while another
        // write request is pending.
        dateApi.cancelJoin(dateId, this.getJoinAction());
    }

    private void toggleEmoji() {
        // The emoji button toggles between the panel and idle. Going idle from the panel collapses
        // it.
        if (this.mode == MODE_EMOJI) {
            this.setMode(MODE_IDLE);
        } else {
            this.setMode(MODE_EMOJI);
        }

    }

    private void sendComment() {
        // Whitespace-only input sends nothing. The field is cleared at once and the text kept in
        // pendingComment. A reply is sent only when replyTarget is set.
        String comment = this.commentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            this.commentInput.setText("");
            pendingComment = comment;
            if (commentOnDate) {
                dateApi.sendComment(dateId, pendingComment, 0);
            } else if (replyTarget != null) {
                dateApi.sendComment(dateId, pendingComment,
                        replyTarget.getUid());

            }
        }
    }

    private void showReplyInput() {
        this.setMode(MODE_INPUT);
    }

    final void applyJoin() {
        // Refuses locally when the date has ended. Otherwise it sends the request whose success
        // sets RESULT_DATE_UPDATED and marks the date ended.
        if (ended) {
            showMsg("当前约会已经结束");
        } else {
            dateApi.joinDate(dateId, this.getJoinAction());
        }
    }

    final void shareDate() {
        if (dateData != null) {
            // Writes the intent's id into dateData before packing it into a chat message string
            // for the share screen.
            dateData.setId(this.dateId);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("dataKey", ChatDateMsg.createParamChatDate(dateData)
                    .toMessage());

            this.startActivity(intent);
        }
    }

    final void reportDate() {
        // The report screen receives the date id and type 1.
        Intent intent = new Intent(this, ReportActvity.class);
        intent.putExtra("ID", dateId);
        intent.putExtra("TYPE", 1);
        this.startActivity(intent);
    }

    /**
     * Comment tapped most recently. When the sent comment is a reply, addLocalComment reads its
     * uid and nickname.
     */
    DateComment.DateCommentInfo replyTarget;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list's position 0 is the detail header, so comment indices are shifted by one. A tap
        // on a comment at position 3 reads comments[2]. Rows only map to comments on the comment tab.
        if (adapter.getMode() != 21 || position < 1 || position > comments.size()) {
            return;
        }
        // Tapping your own comment offers to delete it. Tapping anyone else's switches the bar to
        // reply mode with that user's name in the hint.
        replyTarget = comments.get(position - 1);
        if (replyTarget.getUid() == LorvinexConfig.getUserId()) {
            ActionSheet actionSheet = new ActionSheet(this);
            actionSheet.setAdapter(new OptionListAdapter(this, new String[] {
                    "删除"
            }, true));
            actionSheet.setOnOptionClickListener(new CommentDeleteListener(this));

            actionSheet.build();
            actionSheet.show();
        } else {
            commentOnDate = false;
            commentInput.setHint("回复 " + replyTarget.getNickname());
            showInputBar();
            this.setMode(MODE_INPUT);
        }

    }

    @Override
    public void onJoinUserClick(int position) {
        // The position is used directly as an index into joiners.
        UserInfo userInfo = joiners.get(position);
        Intent intent = new Intent(this, P2pChatActivity.class);
        intent.putExtra("USER_ID", userInfo.getId());
        startActivity(intent);
    }

    private void selectCommentTab() {
        // Each selector restyles the labels, switches the adapter mode only when it differs, shows
        // the footer only if that list can still page, and remembers the label for the next
        // switch.
        switchTab(currentTab, commCountText);
        if (adapter.getMode() != 21) {
            adapter.setMode(21);
        }

        if (hasMoreComments) {
            refreshList.showLoadMore();
        } else {
            this.refreshList.hideLoadMore();
        }
        currentTab = commCountText;
    }

    private void selectViewTab() {
        switchTab(currentTab, viewCountText);
        if (adapter.getMode() != 22) {
            adapter.setMode(22);
        }
        if (hasMoreViewers) {
            refreshList.showLoadMore();
        } else {
            this.refreshList.hideLoadMore();
        }
        currentTab = viewCountText;

    }

    private void selectJoinTab() {
        switchTab(currentTab, joinCountText);
        if (adapter.getMode() != 20) {
            adapter.setMode(20);
        }
        if (hasMoreJoiners) {
            refreshList.showLoadMore();
        } else {
            this.refreshList.hideLoadMore();
        }
        currentTab = joinCountText;
    }

    /**
     * Created when the activity is constructed, so they already exist when initView attaches them.
     */
    private View.OnTouchListener avatarTouchListener = new AvatarTouchListener(this);

    private View.OnTouchListener busPicTouchListener = new BusPicTouchListener(this);

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Sends every request for this screen through the shared ApiClient and routes replies back to
     * the activity through its inner callback classes.
     */
    public class DateApi {

        /**
         * True when a write request may go out. joinDate, sendComment and cancelJoin set it false
         * before sending, and their callbacks set it true again on success, error or disconnect.
         * The date and list fetches ignore it.
         */
        private boolean busy;
        private ApiClient service = ApiClient.getInstance();
        /**
         * Creation time in seconds, sent with every comment page request this instance makes.
         */
        private int requestTime;

        public DateApi() {
            busy = true;
            requestTime = (int) (System.currentTimeMillis() / 1000);
        }

        public void fetchDate(int dateId, int isRecord, int dateType) {
            debugInfo("获取约会");
            this.service.getDateInfo(dateType, dateId, isRecord,
                    new DateFetchCallback());
        }

        public void fetchComments(int dateId, int page) {
            debugInfo("获取评论列表");
            this.service.getComments(dateId, page, requestTime, new CommentListCallback());
        }

        public void fetchViewers(int dateId, int page, int joinType) {
            // In agree mode this asks for agree users with first argument 0; in sign-up mode it
            // asks for visitors. Both replies end in onViewersLoaded.
            if ((joinType & JOIN_AGREE_MASK) == JOIN_AGREE) {
                this.service.getAgreeUsers(0, dateId, page, new ViewerListCallback());
            } else if ((joinType & JOIN_AGREE_MASK) == JOIN_NONE) {
                this.service
                        .getVisitors(dateId, page, new VisitorListCallback());
            }
        }

        public void fetchJoiners(int dateId, int page, int joinType) {
            // In agree mode this asks for agree users with first argument 1; in sign-up mode it
            // asks for sign-up users. Both replies end in onJoinersLoaded.
            if ((joinType & JOIN_AGREE_MASK) == JOIN_AGREE) {
                this.service.getAgreeUsers(1, dateId, page, new JoinerListCallback());
            } else if ((joinType & JOIN_AGREE_MASK) == JOIN_NONE) {
                this.service.getJoinUsers(dateId, page,
                        new JoinerListCallbackAlt());
            }
        }

        public void joinDate(int dateId, int joinType) {
            // Sends endDate with the join action. JoinCallback ends the date on screen when the
            // reply succeeds.
            if (busy) {
                busy = false;
                this.service.endDate(joinType, dateId, new JoinCallback());
            }
        }

        public void sendComment(int dateId, String comment, int touid) {
            if (busy) {
                busy = false;

                this.service.sendComment(dateId, comment,
                        touid, new CommentSendCallback());
            }
        }

        public void cancelJoin(int dateId, int joinType) {
            // Sends toggleJoin. JoinStateCallback reads the resulting action from the reply.
            if (busy) {
                busy = false;
                this.service.toggleJoin(joinType, dateId,
                        new JoinStateCallback());
            }
        }

        private class DateFetchCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) { }

            @Override
            public void onSucces(Object response) {

                DateInfo dateInfo = (DateInfo) response;
                int s = dateInfo.getS();
                // s == 1 passes the inner data object to onDateLoaded. 0 or negative values only
                // show a message.
                if (s == 1) {

                    onDateLoaded(dateInfo.getD().getData());

                } else if (s == 0) {

                    showSystemError();

                } else if (s < 0) {

                    showDateError(s);
                }
            }

            @Override
            public void onNetDisconnect() { }

        }

        private class CommentSendCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) {
                busy = true;
            }

            @Override
            public void onSucces(Object response) {
                // busy is released before parsing, so a later send is possible whatever the
                // status.
                busy = true;
                NoticeRespone noticeRespone = (NoticeRespone) response;
                int s = noticeRespone.s;
                if (s == 1) {
                    // The server's comment id goes into the local copy of the new comment.
                    addLocalComment(noticeRespone.getD().getCommid());
                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    // size is the length limit the server returns with the too-long or too-short
                    // errors. It is 0 when the reply has no data.
                    int size = 0;
                    if (noticeRespone.getD() != null) {
                        size = noticeRespone.getD().getSize();
                    }
                    showCommentSendError(s, size);
                }
            }

            @Override
            public void onNetDisconnect() {
                busy = true;
            }

        }

        private class JoinCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) {
                busy = true;
            }

            @Override
            public void onSucces(Object response) {
                busy = true;
                BaseEntity baseEntity = (BaseEntity) response;
                int s = baseEntity.s;
                if (s == 1) {
                    // Tells the calling screen the date changed, then shows the ended state.
                    setResult(DateContentActivity.RESULT_DATE_UPDATED);
                    markEnded();
                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showEndDateError(s);
                }
            }

            @Override
            public void onNetDisconnect() {
                busy = true;
            }

        }

        private class CommentListCallback implements ResponseCallback2 {

            @Override
            public void onError(String a_errorCode) {
            }

            @Override
            public void onSucces(Object a_object) {
                DateComment dateComment = (DateComment) a_object;
                int s = dateComment.getS();
                if (s == 1) {
                    // A success without data counts as an empty page, which ends paging for
                    // comments.
                    if (dateComment.getD() == null) {
                        onCommentsLoaded(null);
                    } else {
                        onCommentsLoaded(dateComment.getD().getData());
                    }

                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showCommentError(s);
                }
            }

            @Override
            public void onNetDisconnect() {
            }
        }

        private class ViewerListCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) { }

            @Override
            public void onSucces(Object response) {

                DateJoinUser dateJoinUser = (DateJoinUser) response;
                int s = dateJoinUser.s;

                // Agree users requested for the viewer slot. Their negative statuses use the join
                // error messages.
                if (s == 1) {
                    if (dateJoinUser.getD() == null) {
                        onViewersLoaded(null);
                    } else {
                        onViewersLoaded(dateJoinUser.getD().getData());
                    }

                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showJoinError(s);
                }

            }

            @Override
            public void onNetDisconnect() { }

        }

        private class VisitorListCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) { }

            @Override
            public void onSucces(Object response) {

                DateVisitor dateJoinUser = (DateVisitor) response;
                int s = dateJoinUser.getS();
                // Visitor replies use their own error messages, which cover fewer codes than the
                // date errors.
                if (s == 1) {
                    if (dateJoinUser.getD() == null) {
                        onViewersLoaded(null);
                    } else {
                        onViewersLoaded(dateJoinUser.getD().getData());
                    }

                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showVisitorError(s);
                }

            }

            @Override
            public void onNetDisconnect() { }

        }

        private class JoinerListCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSucces(Object response) {

                DateJoinUser dateJoinUser = (DateJoinUser) response;
                int s = dateJoinUser.s;
                // Agree users for the joiner slot. Handling matches the sign-up endpoint's
                // callback.
                if (s == 1) {
                    if (dateJoinUser.getD() == null) {
                        onJoinersLoaded(null);
                    } else {
                        onJoinersLoaded(dateJoinUser.getD().getData());
                    }

                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showJoinError(s);
                }

            }

            @Override
            public void onNetDisconnect() {
            }

        }

        private class JoinerListCallbackAlt implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSucces(Object response) {

                DateJoinUser dateJoinUser = (DateJoinUser) response;
                int s = dateJoinUser.getS();
                // Same handling as JoinerListCallback, for the sign-up user endpoint.
                if (s == 1) {
                    if (dateJoinUser.getD() == null) {
                        onJoinersLoaded(null);
                    } else {
                        onJoinersLoaded(dateJoinUser.getD().getData());
                    }

                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showJoinError(s);
                }

            }

            @Override
            public void onNetDisconnect() {
            }

        }

        private class JoinStateCallback implements ResponseCallback2 {

            @Override
            public void onError(String errorMsg) {
                busy = true;
            }

            @Override
            public void onSucces(Object response) {
                busy = true;

                NoticeRespone noticeRespone = (NoticeRespone) response;

                int s = noticeRespone.s;
                if (s == 1) {
                    // A success without data maps to -1, which handleJoinResult ignores.
                    if (noticeRespone.getD() == null) {
                        handleJoinResult(-1);
                    } else {
                        handleJoinResult(noticeRespone.getD().getAc());
                    }
                } else if (s == 0) {
                    showSystemError();
                } else if (s < 0) {
                    showDateStatusError(s);
                }
            }

            @Override
            public void onNetDisconnect() {
                busy = true;
            }

        }

    }

    private void onDateLoaded(Date.DateData a_DateData) {
        Log.d(TAG, "获取约会成功");
        // The response's id is replaced with the one from the intent before binding.
        this.dateData = a_DateData;
        // 设置该约会的id
        this.dateData.setId(this.dateId);
        bindDateData();
    }

    private void onCommentsLoaded(List<DateComment.DateCommentInfo> a_commentInfos) {
        Log.d(TAG, "获取评论返回");
        // Page 1 replaces the list. Later pages append and end the footer's loading state.
        if (commPage == 1) {
            comments.clear();
        } else {
            this.refreshList.loadMoreComplete();
        }
        if (a_commentInfos != null && a_commentInfos.size() > 0) {
            comments.addAll(a_commentInfos);
            adapter.notifyDataSetChanged();
            Log.d(TAG, "comms.size : " + a_commentInfos.size());
        }

        // A page under 10 items marks the end. Example: 10 items keeps paging, while 7 items or a
        // null list stops paging and hides the footer.
        if (a_commentInfos == null || a_commentInfos.size() < 10) {
            hasMoreComments = false;
            this.refreshList.hideLoadMore();
            Log.d(TAG, "评论为空");
        }
        Log.d(TAG, "isCommMore : " + hasMoreComments);
    }

    private void onViewersLoaded(List<UserInfo> a_infos) {

        Log.d(TAG, "获取浏览的人返回");
        // Same page rules as onCommentsLoaded, applied to viewers.
        if (viewPage == 1) {
            viewers.clear();
        } else {
            this.refreshList.loadMoreComplete();
        }
        if (a_infos != null && a_infos.size() > 0) {
            viewers.addAll(a_infos);
            adapter.notifyDataSetChanged();
            Log.d(TAG, "views.size : " + a_infos.size());
        }

        if (a_infos == null || a_infos.size() < 10) {
            hasMoreViewers = false;
            this.refreshList.hideLoadMore();
            Log.d(TAG, "浏览的人为空");
        }
    }

    private void onJoinersLoaded(List<UserInfo> a_infos) {

        Log.d(TAG, "获取报名的人返回");
        // Same page rules as onCommentsLoaded, applied to joiners.
        if (joinPage == 1) {
            joiners.clear();
        } else {
            this.refreshList.loadMoreComplete();
        }
        if (a_infos != null && a_infos.size() > 0) {
            joiners.addAll(a_infos);
            adapter.notifyDataSetChanged();
            Log.d(TAG, "joins.size : " + a_infos.size());
        }

        if (a_infos == null || a_infos.size() < 10) {
            hasMoreJoiners = false;
            this.refreshList.hideLoadMore();
            Log.d(TAG, "报名的人为空");
        }
    }

    private void markEnded() {
        // Only the ended view changes. joined and the join label stay as they were.
        ended = true;
        setEndedView(ended);
    }

    private void addLocalComment(int commId) {

        // Builds the new comment from the signed-in user's profile, pendingComment and the current
        // time in seconds, so it appears without reloading the list.
        UserInfo userInfo = LorvinexConfig.getUserInfo();

        DateComment.DateCommentInfo dateCommentInfo = new DateComment.DateCommentInfo();
        dateCommentInfo.setUid(userInfo.getId());
        dateCommentInfo.setAvatar(userInfo.getAvatar());
        dateCommentInfo.setAuth_flag(userInfo.getAuth_flag());
        dateCommentInfo.setNickname(userInfo.getNickname());
        dateCommentInfo.setMsg(pendingComment);
        dateCommentInfo.setIsSvip(userInfo.getIsSvip());
        dateCommentInfo.setSex(userInfo.getSex());
        dateCommentInfo.setCommid(commId);
        dateCommentInfo.setBorn_year(userInfo.getBorn_year());
        dateCommentInfo.setTime((int) (System.currentTimeMillis() / 1000));
        // Reply fields are filled only for replies. replyTarget is the comment tapped before
        // sending.
        if (!commentOnDate) {
            dateCommentInfo.setTouid(replyTarget.getUid());
            dateCommentInfo.setTonickname(replyTarget.getNickname());
        }
        // Newest comment first. Position 1 in the list is the first comment row, just below the
        // header.
        comments.add(0, dateCommentInfo);
        adapter.notifyDataSetChanged();
        if (adapter.getMode() == 21) {
            this.refreshList.smoothScrollToPosition(1);
        }
        // Bumps the local count by one so the label matches without a reload, then closes the bar
        // and returns to idle.
        dateData.setComm_num(dateData.getComm_num() + 1);
        this.commCountText.setText("评论 " + dateData.getComm_num());
        hideInputBar();
        this.setMode(MODE_IDLE);
    }

    private void handleJoinResult(int action) {
        // ac 1 means joined and 2 means left. Any other value except -1 only redraws the button
        // with the unchanged state.
        if (action != -1) {
            if (action == 1) {
                // 加入成功
                markJoined();
            } else if (action == 2) {
                // 取消成功
                markUnjoined();
            }
            this.updateJoinButton(joined);
        }
    }

    private void markJoined() {
        joined = true;

        // Updates the local copy so the labels match without a reload. The text prefix follows the
        // join mode.
        dateData.setIs_joined(1);
        dateData.setJoin_num(dateData.getJoin_num() + 1);
        if ((roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
            this.joinCountText.setText("应约 " + dateData.getJoin_num());
            showMsg("应约成功");
        } else if ((roleFlags & JOIN_AGREE_MASK) == JOIN_NONE) {
            this.joinCountText.setText("报名 " + dateData.getJoin_num());
            showMsg("报名成功");
        }

    }

    private void markUnjoined() {
        joined = false;

        dateData.setIs_joined(0);
        // Mirrors markJoined with a decrement by one.
        dateData.setJoin_num(dateData.getJoin_num() - 1);
        if ((roleFlags & JOIN_AGREE_MASK) == JOIN_AGREE) {
            this.joinCountText.setText("应约 " + dateData.getJoin_num());
            showMsg("取消应约");
        } else if ((roleFlags & JOIN_AGREE_MASK) == JOIN_NONE) {
            this.joinCountText.setText("报名 " + dateData.getJoin_num());
            showMsg("取消报名");
        }
    }

    PopupMenu popupMenuView;
    /**
     * Field initializers, so they exist before initialize builds ShareHelper and before any popup
     * is created.
     */
    ShareHelper.ShareCallback shareCallback = new DateShareCallback(this);
    ShareHelper shareHelper;
    PopupMenu.PopupMenuListener popupListener = new DatePopupItemListener(this);

    private ActionSheet getOwnerMenu() {
        // Built on first call and reused. Its single option is handled by EndDateOptionListener.
        if (ownerMenu == null) {
            OptionListAdapter optionAdapter = new OptionListAdapter(this, new String[] {
                "结束约会"
            }, true);
            ownerMenu = new ActionSheet(this);
            ownerMenu.setAdapter(optionAdapter);
            ownerMenu.setTitle("操作");
            ownerMenu.build();
            ownerMenu.setOnOptionClickListener(new EndDateOptionListener(this));
        }
        return ownerMenu;
    }

    private PopupMenu getEndPopup() {
        // Rebuilt on every call so the text follows the current ended flag; once ended, the text
        // is hidden. Tag 0 is set here and tag 1 on the report popup, and both use the same
        // popupListener.
        popupMenuView = new PopupMenu(this);
        popupMenuView.create();
        popupMenuView.setOnItemClickListener(popupListener);
        if (ended) {
            popupMenuView.getMenuText().setVisibility(View.GONE);
        } else {
            popupMenuView.getMenuText().setText("结束约会");
        }

        popupMenuView.getMenuText().setTag(0);
        return popupMenuView;
    }

    private ActionSheet getReportMenu() {
        if (ownerMenu == null) {
            OptionListAdapter optionAdapter = new OptionListAdapter(DateContentActivity.this, new String[] {
                "举报约会"
            }, true);
            ownerMenu = new ActionSheet(DateContentActivity.this);
            ownerMenu.setAdapter(optionAdapter);
            ownerMenu.setTitle("操作");
            ownerMenu.build();
            ownerMenu.setOnOptionClickListener(new ReportDateOptionListener(this));
        }
        return ownerMenu;
    }

    private PopupMenu getViewerPopup() {
        // Built once and reused, because its text and tag do not depend on state.
        if (popupMenuView == null) {
            popupMenuView = new PopupMenu(this);
            popupMenuView.create();
            popupMenuView.getMenuText().setText("举报约会");
            popupMenuView.getMenuText().setTag(1);
            popupMenuView.setOnItemClickListener(popupListener);
        }

        return popupMenuView;
    }

    private void setMode(int mode) {
        // Transition table keyed first on the requested mode, then on the current one. this.mode
        // is updated at the end, before any delayed emoji expansion runs.
        switch (mode) {
            case MODE_IDLE:
                // Going idle hides the keyboard, or collapses the panel when it was open.
                switch (this.mode) {
                    case MODE_IDLE:
                        hideInputMethod();
                        break;

                    case MODE_EMOJI:
                        collapseEmojiPanel();
                        break;

                    case MODE_INPUT:
                        hideInputMethod();
                        break;
                }
                break;

            case MODE_EMOJI:
                switch (this.mode) {
                    case MODE_IDLE:
                        expandEmojiPanel();
                        break;

                    case MODE_EMOJI:
                        break;

                    case MODE_INPUT:
                        hideInputMethod();
                        // 等输入法收起后再展开表情面板
                        runDelayed(new Runnable() {

                            @Override
                            public void run() {
                                expandEmojiPanel();
                            }
                        }, 50);
                        break;
                }
                break;

            case MODE_INPUT:
                // Opening input collapses the panel first when coming from emoji mode. The
                // keyboard is requested in every case.
                switch (this.mode) {
                    case MODE_IDLE:
                        showKeyboard();
                        break;

                    case MODE_EMOJI:
                        collapseEmojiPanel();
                        showKeyboard();
                        break;

                    case MODE_INPUT:
                        showKeyboard();
                        break;
                }
                break;

        }
        this.mode = mode;
    }

    private void runDelayed(Runnable runnable, long delay) {
        // A Handler created this way uses the calling thread's Looper, here the UI thread, so the
        // runnable runs there after delay milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(runnable, delay);
    }

    private void showKeyboard() {
        // Focus is moved first so the keyboard has a target view.
        commentInput.requestFocus();
        inputMethodManager.showSoftInput(commentInput, 0);
    }

    @Override
    public void hideInputMethod() {
        inputMethodManager.hideSoftInputFromWindow(
                commentInput.getWindowToken(), 0);
    }

    private void showInputBar() {
        // The comment bar and the tab bar share one slot, so only one of them is visible at a
        // time.
        tabsGroup.setVisibility(View.GONE);
        inputGroup.setVisibility(View.VISIBLE);
        inputVisible = true;
    }

    private void hideInputBar() {
        tabsGroup.setVisibility(View.VISIBLE);
        inputGroup.setVisibility(View.GONE);
        // Also drops any unsent text.
        this.commentInput.setText("");
        inputVisible = false;
    }

    final void expandEmojiPanel() {
        // The panel is shown or hidden by height alone: the dimension height opens it and 0
        // collapses it.
        ViewGroup.LayoutParams lp = emojiView.getLayoutParams();
        lp.height = getResources().getDimensionPixelOffset(
                R.dimen.emoji_container_height);

        emojiView.setLayoutParams(lp);
    }

    private void collapseEmojiPanel() {
        ViewGroup.LayoutParams lp = emojiView.getLayoutParams();
        lp.height = 0;
        emojiView.setLayoutParams(lp);
    }

    /**
     * The show...Error methods below map negative status codes to messages. Codes not listed show
     * nothing.
     */
    private void showSystemError() {
        showMsg("系统错误");
    }

    private void showDateError(int s) {
        switch (s) {
            case -6:
                showMsg("该约会已经发送过了");
                break;
            case -5:
                showMsg("fields有误");
                break;
            case -4:
                showMsg("指定约会不存在");
                break;
            case -3:
                showMsg("约会id有误");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showCommentError(int s) {
        switch (s) {
            case -5:
                showMsg("fields字段有误");
                break;
            case -4:
                showMsg("fields字段有误");
                break;
            case -3:
                showMsg("约会id有误");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showVisitorError(int s) {
        switch (s) {
            case -4:
                showMsg("fields字段有误");
                break;
            case -3:
                showMsg("约会id有误");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showJoinError(int s) {
        switch (s) {
            case -4:
                showMsg("fields字段有误");
                break;
            case -3:
                showMsg("约会id有误");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    /**
     * leng is the bound returned with the response, shown for codes -7 and -6.
     */
    private void showCommentSendError(int s, int leng) {
        switch (s) {
            case -8:
                showMsg("评论内容存在屏蔽关键词");
                break;
            case -7:
                showMsg("超过限制，不能超过：" + leng);
                break;
            case -6:
                showMsg("评论长度过少，不能少于：" + leng);
                break;
            case -5:
                showMsg("touid错误");
                break;
            case -4:
                showMsg("id错误");
                break;
            case -3:
                showMsg("当前用户被锁定");
                break;
            case -2:
                showMsg("sesskey过期 ");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showDateStatusError(int s) {
        switch (s) {
            case -7:
                showMsg("该约会只限妹子");
                break;
            case -6:
                showMsg("该约会只限男生");
                break;
            case -5:
                showMsg("约会已过期");
                break;
            case -4:
                showMsg("非法的约会ID");
                break;
            case -3:
                showMsg("用户被锁定");
                // Besides the message, -3 also calls intentLockUser.
                intentLockUser();
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

    private void showEndDateError(int s) {
        switch (s) {
            case -4:
                showMsg("不能结束其他用户约会");
                break;
            case -3:
                showMsg("约会的id有误");
                break;
            case -2:
                showMsg("sesskey过期");
                break;
            case -1:
                showMsg("没有登录");
                break;
        }
    }

}
