/*
 * Shows one post with its images, link card, praise and reward rows, and a paged comment list
 * under an input bar that switches between the soft keyboard and an emoji panel. onCreate either
 * fetches the post by id or renders a post passed in the intent. Both paths end in refreshUI,
 * which fills the detail header, and a first comment request whose pages feed resGetQQComms. The
 * inner Request class issues the HTTP calls and routes each response to a res* method, while
 * isReturn allows only one add-comment or delete-post call at a time. Comment drafts are saved per
 * post and reply target through CommentWindow, and finish hands the possibly updated post back to
 * the caller.
 */
package com.ralrenex.lorvinex.qq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.QQConfig;
import com.ralrenex.config.QQConfig.OnQQPraiseListener;
import com.ralrenex.config.QQConfig.OnRedPackListener;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.QQ.QQInfo;
import com.ralrenex.entity.QQComment;
import com.ralrenex.entity.QQComment.QQCommentInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.RefreshListView.OnRefreshListener;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.CommentWindow;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.QQImageAdapter.OnClickRedPackListener;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;
import com.ralrenex.lorvinex.treasure.TreasureDetailActivity;
import com.ralrenex.lorvinex.vip.VipConfig;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.lorvinex.zero.OnePinServiceActivity;
import com.ralrenex.lorvinex.zero.OnePinStatusActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the comment list's refresh listener, where only load-more does any work. It is also the
 * list's item click listener, which starts a reply or opens a delete menu, and its long-click
 * listener, which offers deletion to the post's author or the comment's author.
 */
@SuppressLint("ClickableViewAccessibility")
public class QQContentActivity extends LorvinexBaseActivity implements
        OnRefreshListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * Input states kept in mInputWay: keyboard shown, emoji panel shown, or neither.
     * changeInputWay moves between them and records the new state only after acting on the old
     * one.
     */
    private static final int WAY_INPUT = 1;
    private static final int WAY_EMOJI = 2;
    private static final int WAY_NONE = 3;

    /**
     * Sentinel stored in lastId once a page comes back empty. onLeadMore compares against it to
     * stop asking for more comments.
     */
    private static final int MAX_PAGE = Integer.MAX_VALUE;

    /**
     * finish sets this result code whenever mQQInfo exists. The result intent carries the post
     * under QQINFO_KEY and echoes back the list position the caller passed under QQINFO_POSITION,
     * or 0 if none was passed.
     */
    public static final int RESULT_CODE = 0x111;
    public static final String QQINFO_KEY = "qqInfo";
    public static final String QQINFO_POSITION = "position";
    /**
     * Intent extras for the two ways to open this screen: a serialized post under QQ, or only its
     * id under QQID. In onCreate a positive id takes precedence over a passed object.
     */
    public static final String QQ = "QQ";// 传递整个qq对象
    public static final String QQID = "qqid";// 只传递文章Id

    private RefreshListView mListView;
    /**
     * Static, so both values outlive this activity. resDelQQ sets the flag and the deleted post's
     * id just before finishing, and nothing in this class resets them.
     */
    public static boolean IS_DELETE = false;
    public static int DELETE_QQ_ID = 0;
    private View mEmptyView;
    private View mLoadingView;

    /**
     * Header view inflated from its own layout and handed to QQContentAdapter. Every detail widget
     * below is looked up inside it rather than in the activity layout.
     */
    private View mQQDetailView;
    private ImageView mHead;
    private ImageView mV;
    private ImageView mSexIcon;
    private ImageView mAuthCar;
    private TextView mName;
    private TextView mTime;
    private TextView mAge;
    private TextView mQQContent;
    private TextView tv_qq_content_tiel;
    private TextView mAddr;
    private TextView mDistance;
    private TextView mCommView;
    private GridViewForScrollView mPics;
    private LinearLayout priaseLayout;
    private TextView priaseText;
    private ImageView priaseIcon;
    private Button priaseInfoText;// 赞多少人
    private RelativeLayout qqLinkLayout;// QQ的链接布局
    private ImageView qqLinkImage;// QQ 的链接图片
    private TextView qqLinkTitle;// QQ的链接标题
    private ImageView iv_addr;
    private LinearLayout commLayout;
    private LinearLayout qqPraiseLayout;
    private TextView qqVipText;
    private TextView qqLinkDes;

    private LinearLayout qqRewardLayout;
    private ImageView qqRewardNumImage;
    private TextView qqRewardNumText;
    private LinearLayout qqRewardInfoLayout;
    private Button qqRewardBtn;

    private ScreenMenu mScreenMenu;
    private QQContentAdapter mAdapter;

    /**
     * Comments shown in the list. Comments added here go to index 0 and paged results are appended
     * at the end, so the last element's commid is the cursor for the next page. The adapter
     * receives this same list object.
     */
    private ArrayList<QQCommentInfo> mQQComms = new ArrayList<QQComment.QQCommentInfo>();
    /**
     * Paging cursor sent with each comment request. It is 0 for the first page, then the commid of
     * the last loaded comment, or MAX_PAGE once the server returns nothing more.
     */
    private int lastId = 0;

    private EmojiView mEmojiContainer;

    private ImageView mEmoji;

    private EditText mInputView;
    private Button mSendBtn;
    private InputMethodManager mIMM;
    private Request mRequest;

    private QQInfo mQQInfo;
    /**
     * 输入方式
     */
    private int mInputWay = WAY_INPUT;
    /**
     * Comment last tapped or long-pressed. It is the reply target when sending, and the item
     * removed from the lists after a delete succeeds.
     */
    private QQCommentInfo mSelectedComm;
    /**
     * Text of the last comment sent. The input box is cleared on send, so resAddQQComm reads the
     * text from here to build the local copy once the request returns.
     */
    private String mCommMsg;
    /**
     * Guard so the line-count check in the global layout listener runs on the first layout pass
     * only.
     */
    private boolean isInitContext = false;

    View btnMenu;
    /**
     * Post id from the intent, where 0 means none was given. The fetch callback also writes it
     * onto the post it receives.
     */
    int qqid;

    private View rewardLine;
    private TextView buyText;

    private QQConfig mQQConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qq_content;
    }

    @Override
    protected void initialize() {
        // Creates the helpers that later callbacks use. mRequest must exist before onCreate issues
        // its first request.
        mQQConfig = new QQConfig();
        mRequest = new Request();
        mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    protected void initView() {
        // All lookups and listener setup sit in one try block. An exception part way through is
        // printed and the remaining wiring is skipped.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because these views are given to the adapter as its
            // empty, loading and header rows instead of being attached here.
            mEmptyView = inflater.inflate(R.layout.item_empty, null);
            mLoadingView = inflater.inflate(R.layout.item_loading, null);
            mQQDetailView = inflater.inflate(R.layout.item_qq_details, null);

            mHead = (ImageView) mQQDetailView.findViewById(R.id.iv_head);
            mV = (ImageView) mQQDetailView.findViewById(R.id.iv_V);
            mSexIcon = (ImageView) mQQDetailView.findViewById(R.id.iv_sex_icon);
            mAuthCar = (ImageView) mQQDetailView.findViewById(R.id.iv_car_auth);
            mName = (TextView) mQQDetailView.findViewById(R.id.tv_name);
            mTime = (TextView) mQQDetailView.findViewById(R.id.tv_time);
            mAge = (TextView) mQQDetailView.findViewById(R.id.tv_age_text);
            mQQContent = (TextView) mQQDetailView
                    .findViewById(R.id.tv_qq_content);
            tv_qq_content_tiel = (TextView) mQQDetailView.findViewById(R.id.tv_qq_content_tiel);
            mAddr = (TextView) mQQDetailView.findViewById(R.id.tv_addr);
            mDistance = (TextView) mQQDetailView.findViewById(R.id.tv_distance);
            mCommView = (TextView) mQQDetailView.findViewById(R.id.tv_comm);
            mPics = (GridViewForScrollView) mQQDetailView.findViewById(R.id.gv_pics);
            priaseLayout = (LinearLayout) mQQDetailView.findViewById(R.id.priaseLayout);
            priaseText = (TextView) mQQDetailView.findViewById(R.id.priaseText);
            priaseInfoText = (Button) mQQDetailView
                    .findViewById(R.id.priaseInfoText);
            qqLinkLayout = (RelativeLayout) mQQDetailView.findViewById(R.id.qqLinkLayout);
            qqLinkImage = (ImageView) mQQDetailView.findViewById(R.id.qqLinkImage);
            qqLinkTitle = (TextView) mQQDetailView.findViewById(R.id.qqLinkTitle);
            priaseIcon = (ImageView) mQQDetailView.findViewById(R.id.praiseIcon);
            qqPraiseLayout = (LinearLayout) mQQDetailView
                    .findViewById(R.id.qqPraiseLayout);// 点赞的布局
            qqVipText = (TextView) mQQDetailView.findViewById(R.id.qqVipText);
            iv_addr = (ImageView) mQQDetailView.findViewById(R.id.iv_addr);
            qqLinkDes = (TextView) mQQDetailView.findViewById(R.id.qqLinkDes);
            commLayout = (LinearLayout) mQQDetailView.findViewById(R.id.commLayout);

            qqRewardLayout = (LinearLayout) mQQDetailView.findViewById(R.id.qqRewardLayout);
            qqRewardNumImage = (ImageView) mQQDetailView
                    .findViewById(R.id.qqRewardNumImage);
            qqRewardNumText = (TextView) mQQDetailView.findViewById(R.id.qqRewardNumText);
            qqRewardInfoLayout = (LinearLayout) mQQDetailView
                    .findViewById(R.id.qqRewardInfoLayout);

            qqRewardBtn = (Button) mQQDetailView.findViewById(R.id.qqRewardBtn);
            rewardLine = mQQDetailView.findViewById(R.id.rewardLine);

            buyText = (TextView) mQQDetailView.findViewById(R.id.buyText);

            btnMenu = findViewById(R.id.btn_menu);

            // One shared listener dispatches on view id for the emoji button, the input box, the
            // send button and the comment row.
            SimpleOnCliclListener listener = new SimpleOnCliclListener();

            mEmojiContainer = (EmojiView) findViewById(R.id.group_emoji_container);
            mEmoji = (ImageView) findViewById(R.id.iv_emoji);
            mInputView = (EditText) findViewById(R.id.et_message);
            // Focus goes to the input box at setup. The keyboard itself is shown only through
            // changeInputWay.
            mInputView.requestFocus();
            mSendBtn = (Button) findViewById(R.id.btn_send);

            mEmoji.setOnClickListener(listener);
            mInputView.setOnClickListener(listener);
            mSendBtn.setOnClickListener(listener);
            commLayout.setOnClickListener(listener);

            // After layout, a description longer than eight lines is clamped to eight and the
            // toggle label is shown, with its click handling supplied by QQConfig.addonclick. A
            // post flagged as expanded shows the full text with the 收起 label instead. Eight lines
            // or fewer hide the toggle. For example, a 12-line description on an unexpanded post
            // shows 8 lines and the 全文 label.
            mQQContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Later layout passes return here at once, so text set by a later
                            // refreshUI call is not measured again.
                            if (!isInitContext) {
                                isInitContext = true;
                                if (mQQContent.getLineCount() > 8
                                        && mQQContent.getVisibility() != View.GONE) {
                                    mQQContent.setMaxLines(8);
                                    tv_qq_content_tiel.setVisibility(View.VISIBLE);
                                    tv_qq_content_tiel.setText(mQQConfig.addcolcor("全文", QQContentActivity.this));
                                    mQQConfig.addonclick(tv_qq_content_tiel, mQQContent, mQQInfo, QQContentActivity.this);
                                    if (mQQInfo.isIsdevelop()) {
                                        mQQContent.setSingleLine(false);
                                        tv_qq_content_tiel.setText(mQQConfig.addcolcor("收起", QQContentActivity.this));
                                    } else {
                                        mQQContent.setMaxLines(8);
                                        tv_qq_content_tiel.setText(mQQConfig.addcolcor("全文", QQContentActivity.this));
                                    }
                                } else {
                                    tv_qq_content_tiel.setVisibility(View.GONE);
                                    mQQContent.setSingleLine(false);
                                }

                            }
                        }
                    });

            // Emoji panel taps insert into or delete from the comment box through EmojiView's
            // static helpers, so emoji and typed text share one EditText.
            mEmojiContainer
                    .setNomalEmojiClickListener(new EmojiView.NomalEmojiOnClickListener() {
                        @Override
                        public void onNomalEmojiClick(Emojicon emojicon) {
                            EmojiView.input(mInputView, emojicon);
                        }
                    });
            mEmojiContainer
                    .setNomalEmojiBackspaceClickedListener(new EmojiView.NomalEmojiBackspaceClickedListener() {
                        @Override
                        public void onNomalEmojiBackspaceClicked() {
                            EmojiView.backspace(mInputView);
                        }
                    });

            mListView = (RefreshListView) findViewById(R.id.lv_content);
            // Of the refresh callbacks, only onLeadMore does work; onRefresh is empty.
            mListView.setonRefreshListener(this);

            // The adapter receives the detail header view. The click handlers map list position p
            // to mQQComms index p - 1, and resAddQQComm scrolls to position 1 for the newest
            // comment.
            mAdapter = new QQContentAdapter(this, mQQDetailView);
            mAdapter.setEmptyView(mEmptyView);
            mAdapter.setLoadingView(mLoadingView);
            mListView.setAdapter(mAdapter);
            mListView.removeHeaderView();

            mListView.setOnItemClickListener(this);
            mListView.setOnItemLongClickListener(this);
            // Every edit is stored as a draft keyed by post id and the current toUid. The
            // top-level comment (toUid 0) and each reply target therefore keep separate drafts.
            // The text is trimmed before it is stored.
            mInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    String inputText = s.toString().trim();
                    // mQQInfo can still be null here while a fetch by id is pending. No draft is
                    // saved in that window.
                    if (mQQInfo != null) {
                        CommentWindow.putText(mQQInfo.getQqid(), toUid, inputText);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the entry path from the intent extras. With a positive QQID the post is fetched, and
     * everything else waits for qqInfoListener. Otherwise a passed post is drawn at once and
     * marked with isQQInfo, which lets refreshUI fetch full praise and reward lists, and its first
     * comment page is requested with lastId 0. With neither extra, it shows an id error and
     * finishes. mRequest and mAdapter must already exist when this code runs after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQQInfo = (QQInfo) getIntent().getSerializableExtra(QQ);
        qqid = getIntent().getIntExtra(QQID, 0);
        debugError("qqid = " + qqid);
        if (qqid > 0) {
            mRequest.getQQInfo(qqid);
        } else {
            if (mQQInfo != null) {
                isQQInfo = true;
                refreshUI();
                // The adapter gets the live mQQComms list before the request, so resGetQQComms
                // only has to append and notify.
                mAdapter.setComms(mQQComms);
                mRequest.getQQComms(mQQInfo.getQqid(), lastId);
            }

            if (qqid == 0 && mQQInfo == null) {
                showMsg("ID错误");
                finish();
            }
        }
    }

    /**
     * Stores the trimmed text as a draft only when it is non-empty. The text watcher has already
     * stored every edit, so this repeats the last one under the current post and toUid.
     */
    @Override
    protected void onDestroy() {
        String text = mInputView.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            CommentWindow.putText(mQQInfo.getQqid(), toUid, text);
        }
        super.onDestroy();
    }

    /**
     * Returns the current post so the caller can update its row, including the comment count,
     * purchase flag, view count and money changed on this screen. If the post was never loaded, no
     * result is set.
     */
    @Override
    public void finish() {
        if (mQQInfo != null) {
            Intent intent = new Intent();
            intent.putExtra(QQINFO_KEY, mQQInfo);
            intent.putExtra(QQINFO_POSITION,
                    getIntent().getIntExtra(QQINFO_POSITION, 0));
            setResult(RESULT_CODE, intent);
        }

        super.finish();
    }

    /**
     * Gives the text view a background drawable and a long-press handler. The handler opens
     * DialogActivity with the trimmed text under the dialogtext extra and returns true, so the
     * long press is consumed.
     */
    private void qqContentCopy(final TextView qqContentText) {
        qqContentText.setBackgroundResource(R.drawable.qq_comment_text_bg);
        OnLongClickListener onlongclick = new OnLongClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                Intent mshare = new Intent(QQContentActivity.this,
                        DialogActivity.class);
                mshare.putExtra("dialogtext", qqContentText.getText().toString()
                        .trim());
                startActivity(mshare);
                return true;
            }
        };
        qqContentText.setOnLongClickListener(onlongclick);
    }

    /**
     * Fills the whole detail header from mQQInfo and rebinds every click handler on it. It does
     * nothing while mQQInfo is null. It runs again after a successful payment to redraw the
     * counts, and each run simply replaces the earlier listeners.
     */
    private void refreshUI() {
        if (mQQInfo != null) {
            // Restores the top-level draft (reply target 0) into the input box and moves the
            // cursor to its end. An empty draft leaves the box unchanged.
            String commText = CommentWindow.getText(mQQInfo.getQqid(), 0);
            if (!TextUtils.isEmpty(commText)) {
                mInputView.setText(commText);
                mInputView.setSelection(commText.length());
            }
            ImageLoader loader = ImageLoader.getInstance();
            // A size suffix is appended to the avatar URL before loading. Touches on the header
            // then go to headOnTouchListener, which opens the author's profile.
            loader.displayImage(mQQInfo.getAvatar() + "@200w_200h_1",
                    mHead, application.getNumRadiusOptions(5));
            mHead.setOnTouchListener(headOnTouchListener);

            // The name comes from UserHelper.getFriendGemo using the uid and nickname. An empty
            // result keeps the old text and only logs.
            String name = UserHelper.getFriendGemo(mQQInfo.getUid(),
                    mQQInfo.getNickname());
            if (!TextUtils.isEmpty(name)) {
                mName.setText(name);
            } else {
                debugError("名字为空");
            }
            VipConfig.initVip(this, qqVipText, mName, mQQInfo.getIsvip());
            setSex(mQQInfo.getSex());

            // Age is computed from the birth year only when the year is positive. Zero or negative
            // years leave the field as it was.
            if (mQQInfo.getBorn_year() > 0) {
                mAge.setText("" + ComputingTime.getAge(mQQInfo.getBorn_year()));
            } else {
                debugError("年龄错误 ： " + mQQInfo.getBorn_year());
            }

            // The auth flag is expanded into a boolean array. Index 0 toggles mV and index 2
            // toggles mAuthCar; index 1 is not read here.
            boolean[] auth = LorvinexConfig.getAuth(mQQInfo.getAuth_flag());


            if (auth[0]) {
                mV.setVisibility(View.VISIBLE);
            } else {
                mV.setVisibility(View.GONE);
            }

            if (auth[2]) {
                mAuthCar.setVisibility(View.VISIBLE);
            } else {
                mAuthCar.setVisibility(View.GONE);
            }

            String time = ComputingTime
                    .calculateTime(mQQInfo.getTime());
            mTime.setText(time);

            // Only a non-empty description gets the text and the copy handler. The link types
            // further down may hide this view instead.
            if (!TextUtils.isEmpty(mQQInfo.getDescription())) {
                qqContentCopy(mQQContent);
                mQQContent.setText(mQQInfo.getDescription());
            } else {
                debugError("圈圈内容为空");
            }


            // The image grid is shown only when the content exists and its URL list exists and is
            // non-empty. Otherwise the grid is hidden.
            if (mQQInfo == null) {
                mPics.setVisibility(View.GONE);
            } else if ((mQQInfo.getContent() != null)
                    && (mQQInfo.getContent().getUrls() != null)
                    && (mQQInfo.getContent().getUrls().size() > 0)) {
                mPics.setVisibility(View.VISIBLE);
                QQImageAdapter qqImageAdapter = new QQImageAdapter(this,
                        mQQInfo.getContent().getUrls(), mQQInfo.getType(),
                        mQQInfo.getContent().getDuration(), mQQInfo.getAvatar());

                // Images are blurred for a type 11 post that has not been bought, unless the
                // viewer is its author.
                if ((mQQInfo.getType() == 11) && (mQQInfo.getIs_buy() == 0)) {
                    if (mQQInfo.getUid() != LorvinexConfig.getUserId()) {
                        qqImageAdapter.setIsBlur(true);
                    }
                }

                // Tapping a red-pack image checks login, then starts payment through
                // QQConfig.qqRedPack. When isPay is 1, the post is marked bought, its view count
                // rises by one and its money by image count times the configured price, and
                // refreshUI redraws the header without blur. For example, 3 images at a price of
                // 50 add 150 to money.
                qqImageAdapter
                        .setOnClickRedPackListener(new OnClickRedPackListener() {

                            @Override
                            public void onClickRedPack() {
                                if (UserHelper.isLogin(that)) {
                                    mQQConfig.qqRedPack(that, mQQInfo,
                                            new OnRedPackListener() {

                                                @Override
                                                public void onRedPay(int isPay) {
                                                    if (isPay == 1) {
                                                        mQQInfo.setIs_buy(1);
                                                        mQQInfo.setView(mQQInfo
                                                                .getView() + 1);
                                                        mQQInfo.setMoney(mQQInfo
                                                                .getMoney()
                                                                + mQQInfo
                                                                .getContent()
                                                                .getUrls()
                                                                .size()
                                                                * LorvinexConfig
                                                                .getDynamicConfig()
                                                                .getQq_price());
                                                        refreshUI();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                mPics.setAdapter(qqImageAdapter);
            } else {
                mPics.setVisibility(View.GONE);
            }

            // For type 11, the author sees neither the menu button nor the reward row, while other
            // viewers see both. buyText shows the view count and the income, using integer
            // division by 100, so money 250 reads as 2 before the 元 unit. Zero views hide buyText.
            if (mQQInfo.getType() == 11) {
                if (mQQInfo.getUid() == LorvinexConfig.getUserId()) {
                    btnMenu.setVisibility(View.GONE);
                    qqRewardLayout.setVisibility(View.GONE);
                    rewardLine.setVisibility(View.GONE);
                } else {
                    btnMenu.setVisibility(View.VISIBLE);
                    qqRewardLayout.setVisibility(View.VISIBLE);
                    rewardLine.setVisibility(View.VISIBLE);
                }

                if (mQQInfo.getView() == 0) {
                    buyText.setVisibility(View.GONE);
                } else {
                    buyText.setVisibility(View.VISIBLE);
                    buyText.setText(mQQInfo.getView() + "人看了照片，共收入"
                            + mQQInfo.getMoney() / 100 + "元");
                }
            } else {
                buyText.setVisibility(View.GONE);
                qqRewardLayout.setVisibility(View.GONE);
                rewardLine.setVisibility(View.GONE);
            }


            // Location and distance appear only when is_show_loc is 1. LocationUtil.GetDistance
            // measures from the coordinates LocationUtil currently holds to the post's lat and
            // lon, and formatDistance turns the result into text. The other branch hides the
            // address, its icon and the distance.
            if (mQQInfo.getIs_show_loc() == 1) {
                if (!TextUtils.isEmpty(mQQInfo.getLocation())) {
                    mAddr.setText(mQQInfo.getLocation());
                } else {
                    debugError("地址为空");
                }
                LocationUtil locationUtil = LocationUtil.getLocationUtil();
                float lastLat = locationUtil.getGcjlat();
                float lastLon = locationUtil.getGcjlon();
                int distance = LocationUtil.GetDistance(lastLat, lastLon,
                        mQQInfo.getLat(), mQQInfo.getLon());
                mDistance.setText(LocationUtil.formatDistance(distance));
            } else {
                mDistance.setVisibility(View.GONE);
                mAddr.setVisibility(View.GONE);
                iv_addr.setVisibility(View.GONE);
            }
            // The conditional binds as count <= 0 ? "评论" : ("" + count), so a zero or negative
            // count shows the label instead of a number.
            mCommView.setText(mQQInfo.getComm_num() <= 0 ? "评论" : ""
                    + mQQInfo.getComm_num());

            // A null praise object leaves the praise row and label untouched. A count of 0 hides
            // the layout listing who praised; otherwise QQConfig.MSpannble fills that button and
            // the label shows the number.
            if (mQQInfo.getPraise() != null) {
                if (mQQInfo.getPraise().getNum() == 0) {
                    qqPraiseLayout.setVisibility(View.GONE);
                    priaseText.setText("赞");
                } else {
                    mQQConfig.MSpannble(priaseInfoText, mQQInfo.getPraise(), 20,
                            this);
                    priaseText.setText("" + mQQInfo.getPraise()
                            .getNum());
                }
            }
            // The praise handler requires login and lets QQConfig.qqPraise update mQQInfo. The
            // callback ignores its isPraised argument and redraws the praiser list, count label
            // and icon from mQQInfo.
            priaseLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (UserHelper.isLogin(that)) {
                        QQConfig.qqPraise(mQQInfo,
                                new OnQQPraiseListener() {

                                    @Override
                                    public void onPraise(int isPraised) {
                                        mQQConfig.MSpannble(
                                                priaseInfoText,
                                                mQQInfo.getPraise(),
                                                20, QQContentActivity.this);
                                        if (mQQInfo
                                                .getPraise()
                                                .getNum() > 0) {
                                            qqPraiseLayout
                                                    .setVisibility(View.VISIBLE);
                                            priaseText
                                                    .setText(""
                                                            + mQQInfo
                                                            .getPraise()
                                                            .getNum());
                                        } else {
                                            qqPraiseLayout
                                                    .setVisibility(View.GONE);
                                            priaseText.setText("赞");
                                        }

                                        if (mQQInfo.getIs_praised() == 1) {
                                            priaseIcon
                                                    .setImageResource(R.drawable.priase_true);
                                        } else {
                                            priaseIcon
                                                    .setImageResource(R.drawable.priase_false);
                                        }
                                    }
                                });
                    }
                }
            });

            // The reward row label shows the view count when it is positive, and the 打赏 label
            // otherwise.
            if (mQQInfo.getView() > 0) {
                qqRewardNumText.setText("" + mQQInfo.getView());
            } else {
                qqRewardNumText.setText("打赏");
            }

            // A reward tap needs login and then refuses two cases with a message: the viewer's own
            // post, and a post already bought. Otherwise it runs the same payment flow and counter
            // updates as the red-pack images.
            qqRewardLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UserHelper.isLogin(that)) {
                        if (mQQInfo.getUid() == LorvinexConfig.getUserId()) {
                            that.showMsg("不能打赏自己的圈圈");
                        } else if (mQQInfo.getIs_buy() == 1) {
                            that.showMsg("您已经支付过了");
                        } else {
                            mQQConfig.qqRedPack(that, mQQInfo,
                                    new OnRedPackListener() {

                                        @Override
                                        public void onRedPay(int isPay) {
                                            if (isPay == 1) {
                                                mQQInfo.setIs_buy(1);
                                                mQQInfo.setView(mQQInfo
                                                        .getView() + 1);
                                                mQQInfo.setMoney(mQQInfo
                                                        .getMoney()
                                                        + mQQInfo
                                                        .getContent()
                                                        .getUrls()
                                                        .size()
                                                        * LorvinexConfig
                                                        .getDynamicConfig()
                                                        .getQq_price());
                                                refreshUI();
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
            /**
             * 针对连接进行圈圈的解析
             */
            if (mQQInfo.getType() == 5) {
                // Type 5 fills the link card with the icon (when present) and the title. A tap
                // opens WebActivity with the link under url, and an empty description hides the
                // text view.
                qqLinkLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mQQInfo.getContent().getIcon())) {
                    loader.displayImage(mQQInfo.getContent().getIcon() + "@200w_200h_1", qqLinkImage);
                }
                qqLinkTitle.setText(mQQInfo.getContent().getTitle());
                qqLinkLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QQContentActivity.this,
                                WebActivity.class);
                        intent.putExtra("url", mQQInfo.getContent()
                                .getLink());
                        startActivity(intent);

                    }
                });
                if (TextUtils.isEmpty(mQQInfo.getDescription())) {
                    mQQContent.setVisibility(View.GONE);
                } else {
                    mQQContent.setText(mQQInfo.getDescription());
                }
            }else if (mQQInfo.getType() == 6) {
                // 群组的连接
                qqLinkLayout.setVisibility(View.VISIBLE);
                // The group card shows the icon, name and group description. A tap opens
                // GroupInfoActivity with the group id under GROUP_ID.
                loader.displayImage(mQQInfo.getContent().getIcon() + "@200w_200h_1", qqLinkImage);
                qqLinkTitle.setText(mQQInfo.getContent().getName());
                if (TextUtils.isEmpty(mQQInfo.getDescription())) {
                    mQQContent.setVisibility(View.GONE);
                } else {
                    mQQContent.setText(mQQInfo.getDescription());
                }
                qqLinkDes.setVisibility(View.VISIBLE);
                qqLinkDes.setText(mQQInfo.getContent().getGdesc());
                qqLinkLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QQContentActivity.this,
                                GroupInfoActivity.class);
                        intent.putExtra("GROUP_ID",
                                mQQInfo.getContent().getGid());
                        startActivity(intent);

                    }
                });
            } else if (mQQInfo.getType() == 7) {
                // 个人名片
                qqLinkLayout.setVisibility(View.VISIBLE);
                // User card details arrive later from UserCententManager, and a null user leaves
                // the visible card unfilled. The tap handler reads the uid from the post content,
                // not from the loaded user, so a tap works before the load finishes.
                UserCententManager.getMessageManager(this).getUserInfoItem(mQQInfo.getContent().getUid(), new UserCententManager.OnUserRequest() {

                    @Override
                    public void onUser(UserInfo user) {
                        if (user != null) {
                            if (!TextUtils.isEmpty(user.getAvatar())) {
                                imageLoader.displayImage(user.getAvatar() + "@100w_100h_1", qqLinkImage);
                            }
                            qqLinkDes.setVisibility(View.VISIBLE);
                            qqLinkDes.setText(user.getSign());
                            qqLinkTitle.setText(UserHelper.getFriendGemo(user.getId(), user.getNickname()));
                        }
                    }
                });
                qqLinkLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(that, OtherDataActivity.class);
                        intent.putExtra("userId", mQQInfo.getContent().getUid());
                        startActivity(intent);
                    }
                });
            } else if (mQQInfo.getType() == 8) {
                // 服务链接
                qqLinkLayout.setVisibility(View.VISIBLE);
                // The service card shows the icon, name and content text. A tap opens
                // ServiceInfoActivity with the service id under extraId.
                if (!TextUtils.isEmpty(mQQInfo.getContent().getIcon())) {
                    loader.displayImage(mQQInfo.getContent().getIcon() + "@100w_100h_1", qqLinkImage);
                }
                qqLinkDes.setVisibility(View.VISIBLE);
                qqLinkDes.setText(mQQInfo.getContent().getContent());
                qqLinkTitle.setText(mQQInfo.getContent().getName());
                qqLinkLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(that, ServiceInfoActivity.class);
                        intent.putExtra("extraId", mQQInfo.getContent().getServiceId());
                        startActivity(intent);
                    }
                });
            } else if (mQQInfo.getType() == 9) {
                // Type 9 fills the card the same way as type 8. On tap, a non-zero groupon id
                // opens OnePinStatusActivity with that id; zero opens OnePinServiceActivity with
                // the groupon service id under extra_tuan_id.
                qqLinkLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mQQInfo.getContent().getIcon())) {
                    loader.displayImage(mQQInfo.getContent().getIcon() + "@100w_100h_1", qqLinkImage);
                }
                qqLinkDes.setVisibility(View.VISIBLE);
                qqLinkDes.setText(mQQInfo.getContent().getContent());
                qqLinkTitle.setText(mQQInfo.getContent().getName());
                qqLinkLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mQQInfo.getContent().getGrouponId() != 0) {
                            Intent intent = new Intent(that, OnePinStatusActivity.class);
                            intent.putExtra("extraId", mQQInfo.getContent().getGrouponId());
                            that.startActivity(intent);
                        } else {
                            Intent intent = new Intent(that, OnePinServiceActivity.class);
                            intent.putExtra("extra_tuan_id", mQQInfo.getContent().getGrouponServiceId());
                            that.startActivity(intent);
                        }
                    }
                });
            }else if (mQQInfo.getType() == 10) {
                // Type 10 fills the same card fields. The treasure id is cast to long before it
                // goes under TREASURE_ID, so the extra is stored as a long.
                qqLinkLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mQQInfo.getContent().getIcon())) {
                    loader.displayImage(mQQInfo.getContent().getIcon() + "@100w_100h_1", qqLinkImage);
                }
                qqLinkDes.setVisibility(View.VISIBLE);
                qqLinkDes.setText(mQQInfo.getContent().getContent());
                qqLinkTitle.setText(mQQInfo.getContent().getName());
                qqLinkLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(that, TreasureDetailActivity.class);
                        intent.putExtra("TREASURE_ID", (long) mQQInfo.getContent().getTreasureId());
                        startActivity(intent);
                    }
                });
            }

            // The praise and reward icons are set from is_praised and is_reward on every refresh.
            if (mQQInfo.getIs_praised() == 1) {
                priaseIcon.setImageResource(R.drawable.priase_true);
            } else {
                priaseIcon.setImageResource(R.drawable.priase_false);
            }

            if (mQQInfo.getIs_reward() == 0) {
                qqRewardNumImage.setBackgroundResource(R.drawable.reward_false);
            } else {
                qqRewardNumImage.setBackgroundResource(R.drawable.reward_true);
            }

            // Runs only for a post passed in the intent. When more than five praises exist, the
            // full list is requested under the praise field and drawn into the praiser button.
            // Responses with a status other than 1, null data, a null first item or a null praise
            // are ignored, and disconnects and errors do nothing.
            if (isQQInfo) {
                if (mQQInfo.getPraise() != null && mQQInfo.getPraise().getNum() > 5) {// 是不是超过了点赞的限制
                    QQHttpManage.getInstance().requestUserQQInfo(
                            mQQInfo.getQqid(), "praise",
                            new OnHttpResponseListener() {

                                @Override
                                public void onSucces(Object response, boolean isCache) {
                                    QQ qq = (QQ) response;
                                    debugInfo(qq.toString());
                                    if (qq.getS() == 1) {
                                        if (qq.getD() != null) {
                                            if (qq.getD().getData().get(0) != null) {
                                                if (qq.getD().getData().get(0)
                                                        .getPraise() != null) {
                                                    QQConfig mQQConfig = new QQConfig();
                                                    mQQInfo.setPraise(qq.getD()
                                                            .getData()
                                                            .get(0).getPraise());
                                                    mQQConfig.MSpannble(
                                                            priaseInfoText,
                                                            mQQInfo.getPraise(),
                                                            20, QQContentActivity.this);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNetDisconnect() {

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                }
                // getReward() is null-checked here, like getPraise() above.
                if (mQQInfo.getReward() != null && mQQInfo.getReward().getNum() > 5) {
                    // The reward list follows the same flow when more than five rewards exist; it
                    // is requested under reward and drawn into qqRewardBtn.
                    QQHttpManage.getInstance().requestUserQQInfo(
                            mQQInfo.getQqid(), "reward",
                            new OnHttpResponseListener() {

                                @Override
                                public void onSucces(Object response, boolean isCache) {
                                    QQ qq = (QQ) response;
                                    debugInfo(qq.toString());
                                    if (qq.getS() == 1) {
                                        if (qq.getD() != null) {
                                            if (qq.getD().getData().get(0) != null) {
                                                if (qq.getD().getData().get(0)
                                                        .getReward() != null) {
                                                    QQConfig mQQConfig = new QQConfig();
                                                    mQQInfo.setReward(qq.getD()
                                                            .getData()
                                                            .get(0).getReward());
                                                    mQQConfig.MSpannble(
                                                            qqRewardBtn,
                                                            mQQInfo.getReward(),
                                                            20, QQContentActivity.this);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNetDisconnect() {

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set only on the intent-object path in onCreate. It gates the extra praise and reward fetches
     * in refreshUI.
     */
    boolean isQQInfo = false;

    /**
     * Gives the avatar press feedback. Down and move pass -70 to ChangeViewLight, while cancel and
     * up pass 0, and up also opens OtherDataActivity for the post's author. Returning true
     * consumes every event.
     */
    private View.OnTouchListener headOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ChangeViewLight.changeLight((ImageView) v, -70);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ChangeViewLight.changeLight((ImageView) v, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    ChangeViewLight.changeLight((ImageView) v, 0);
                    Intent intent = new Intent(QQContentActivity.this, OtherDataActivity.class);
                    int uid = mQQInfo.getUid();
                    intent.putExtra("userId", uid);
                    QQContentActivity.this.startActivity(intent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ChangeViewLight.changeLight((ImageView) v, -70);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Sex 1 and 2 each pick an icon and a matching background on the icon's parent, which must be
     * a ViewGroup. Any other value only logs and changes nothing.
     */
    private void setSex(int sex) {
        switch (sex) {
            case 1:
                mSexIcon.setImageResource(R.drawable.boy);
                ((ViewGroup) mSexIcon.getParent())
                        .setBackgroundResource(R.drawable.boy_age_bg);
                break;
            case 2:
                mSexIcon.setImageResource(R.drawable.girl);
                ((ViewGroup) mSexIcon.getParent())
                        .setBackgroundResource(R.drawable.girl_age_bg);
                break;
            default:
                debugError("性别错误 : " + sex);
                break;
        }
    }

    /**
     * Builds a one-item menu whose item 0 deletes the post. It is cached in mScreenMenu, which
     * getOthersMenu shares, so whichever builder runs first creates the menu that both reuse.
     */
    private ScreenMenu getSelfMenu() {
        if (mScreenMenu == null) {
            SelectAdapter adapter = new SelectAdapter(this,
                    new String[]{"删除"}, true);
            mScreenMenu = new ScreenMenu(this);
            mScreenMenu.setAdapter(adapter);
            mScreenMenu.setTitle("操作");
            mScreenMenu.create();
            mScreenMenu.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position) {
                        case 0:
                            onClickDelete();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return mScreenMenu;
    }

    /**
     * One-item menu whose item 0 opens the report screen. It uses the same cache as getSelfMenu.
     */
    private ScreenMenu getOthersMenu() {
        if (mScreenMenu == null) {
            SelectAdapter adapter = new SelectAdapter(this,
                    new String[]{"举报"}, true);
            mScreenMenu = new ScreenMenu(this);
            mScreenMenu.setAdapter(adapter);
            mScreenMenu.setTitle("操作");
            mScreenMenu.create();
            mScreenMenu.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position) {
                        case 0:
                            onClickReport();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return mScreenMenu;
    }

    /**
     * Back closes an open emoji panel and consumes the key. With the keyboard shown or nothing
     * open, the key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mInputWay == WAY_EMOJI)) {
            changeInputWay(WAY_NONE);
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * Requests the next page unless lastId holds MAX_PAGE. The cursor is the commid of the last
     * loaded comment, and with none loaded lastId keeps its current value. For example, loaded
     * commids 90, 85 and 80 send 80.
     */
    @Override
    public void onLeadMore() {
        if (lastId != MAX_PAGE) {
            if (mQQComms.size() > 0) {
                lastId = mQQComms.get(mQQComms.size() - 1).getCommid();
            }
            mRequest.getQQComms(mQQInfo.getQqid(), lastId);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Closes any input panel and the keyboard, then finishes, which also sets the result with the
     * post.
     */
    public void onClickGoBack(View view) {
        changeInputWay(WAY_NONE);
        hideInputMethod();
        finish();
    }

    /**
     * The author gets the delete menu, except on a type 11 post, where the tap does nothing. Any
     * other viewer gets the report menu.
     */
    public void onClickMenu(View view) {
        changeInputWay(WAY_NONE);
        if (mQQInfo.getUid() == LorvinexConfig.getUserId()) {
            if (mQQInfo.getType() != 11) {// 非付费圈圈
                getSelfMenu().show();
            }
        } else {
            getOthersMenu().show();
        }
    }

    /**
     * Has no effect while another add-comment or delete request is running, because Request.delQQ
     * checks isReturn.
     */
    private void onClickDelete() {
        mRequest.delQQ(mQQInfo.getQqid());
    }

    /**
     * Reports this post through XyReportActivity, passing a ReportUtil with the post id and type
     * value 2 under the arguments extra.
     */
    private void onClickReport() {
        Intent intent = new Intent(this, XyReportActivity.class);
        ReportUtil reportUtil = new ReportUtil();
        reportUtil.setId(mQQInfo.getQqid());
        reportUtil.setType(2);
        intent.putExtra("arguments", reportUtil);
        startActivity(intent);
    }

    /**
     * Toggles the emoji panel. The keyboard hide request is sent first in either direction.
     */
    private void onClickEmoji() {
        hideInputMethod();
        if (mInputWay == WAY_EMOJI) {
            changeInputWay(WAY_NONE);
        } else {
            changeInputWay(WAY_EMOJI);
        }
    }

    /**
     * Switches to a top-level comment by setting isCommQQ and the hint, then shows the keyboard.
     * toUid keeps its value here; commentClick is what resets it.
     */
    private void onClickInputView() {
        if (UserHelper.isLogin(that)) {
            isCommQQ = true;
            mInputView.setHint("评论几句");
            changeInputWay(WAY_INPUT);
        }
    }

    /**
     * Sends the trimmed text when the user is logged in and the text is non-empty. The box is
     * cleared at once and the text kept in mCommMsg for resAddQQComm. A top-level comment sends
     * toId 0, and a reply sends the selected comment's author uid. In reply mode with no selected
     * comment, nothing is sent.
     */
    private void onClickSendMsgBtn() {
        if (UserHelper.isLogin(that)) {
            String msg = mInputView.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) {
                mInputView.setText("");
                mCommMsg = msg;
                if (isCommQQ) {
                    mRequest.addComm(mQQInfo.getQqid(), mCommMsg, 0);
                } else {
                    if (mSelectedComm != null) {
                        mRequest.addComm(mQQInfo.getQqid(), mCommMsg, mSelectedComm.getUid());
                    }
                }
            }
        }
    }

    /**
     * 记录被回复的人的ID
     */
    int toUid = 0;

    /**
     * Tapping one's own comment opens the delete menu. Tapping another user's comment starts a
     * reply: the hint names the author, toUid is set, and that reply's saved draft is loaded (or
     * the box cleared) before the keyboard opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (UserHelper.isLogin(that)) {
            mSelectedComm = mQQComms.get(position - 1);
            if (mSelectedComm.getUid() == LorvinexConfig.getUserId()) {
                deleteComment(position, false);
            } else {
                isCommQQ = false;
                mInputView.setHint("回复 " + mSelectedComm.getNickname());
                toUid = mSelectedComm.getUid();
                String text = CommentWindow.getText(mQQInfo.getQqid(), toUid);
                if (!TextUtils.isEmpty(text)) {
                    mInputView.setText(text);
                    mInputView.setSelection(text.length());
                } else {
                    mInputView.setText("");
                }
                changeInputWay(WAY_INPUT);
            }
        }
    }

    /**
     * Shows a one-item delete menu whose choice sends deleteQQComment for mSelectedComm. The
     * position argument is not read. On status 1 the shared listener removes the comment from
     * mQQComms and from the post's preview comments, decrements comm_num, updates the label and
     * refreshes the list. mSelectedComm is read when the response arrives, not when the menu
     * opened.
     */
    public void deleteComment(final int position, boolean isUser) {
        ScreenMenu deleteMenu = new ScreenMenu(this);
        deleteMenu.setAdapter(new SelectAdapter(this,
                new String[]{"删除"}, true));

        OnHttpResponseListener deleteListener = new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {

                BaseEntity baseEntoty = (BaseEntity) response;
                if (baseEntoty.getS() == 1) {
                    mQQComms.remove(mSelectedComm);
                    if (mQQInfo.getComments() != null) {
                        if (mQQInfo.getComments().size() > 0) {
                            // The comment is removed from the post's preview list by matching
                            // comment id, while mQQComms removes it by object. The preview list is
                            // only touched when it is non-empty.
                            for (int i = 0; i < mQQInfo.getComments().size(); i++) {
                                if (mQQInfo.getComments().get(i).getCommid() == mSelectedComm.getCommid()) {
                                    mQQInfo.getComments().remove(i);
                                    break;
                                }
                            }
                        }

                    }
                    // The count can reach 0 or below, and the label then shows the word instead of
                    // a number.
                    mQQInfo.setComm_num(mQQInfo.getComm_num() - 1);
                    mCommView.setText(mQQInfo.getComm_num() <= 0 ? "评论"
                            : "" + mQQInfo.getComm_num());
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNetDisconnect() {

            }

            @Override
            public void onError(String error) {

            }
        };

        deleteMenu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position1, long id1) {
                if (position1 == 0) {

                    if (isUser) {
                        QQHttpManage.getInstance().deleteQQComment(
                                mSelectedComm.getCommid(), deleteListener);
                    } else {
                        QQHttpManage.getInstance().deleteQQComment(
                                mSelectedComm.getCommid(), deleteListener);
                    }
                }
            }
        });

        deleteMenu.create();
        deleteMenu.show();
    }

    /**
     * A long press offers deletion when the viewer wrote either the post or the comment. Returning
     * true consumes the long press, so no click is also delivered.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (UserHelper.isLogin(that)) {
            mSelectedComm = mQQComms.get(position - 1);
            if ((mQQInfo.getUid() == LorvinexConfig.getUserId())
                    || (mSelectedComm.getUid() == LorvinexConfig.getUserId())) {
                deleteComment(position, true);
            }
        }
        return true;
    }

    /**
     * Handles every page response. It first stops the load-more indicator. A null or empty page
     * sets lastId to MAX_PAGE and drops the footer; otherwise the page is appended and the list
     * refreshed.
     */
    private void resGetQQComms(List<QQCommentInfo> qqComms) {
        mListView.onLeadMoreComplete();
        if ((qqComms == null) || (qqComms.size() == 0)) {
            lastId = MAX_PAGE;
            mListView.removeFooterView();
        } else {
            mQQComms.addAll(qqComms);
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isCommQQ = true;

    /**
     * Builds the new comment locally from the current user's profile and mCommMsg rather than
     * reloading it. The device clock supplies the time in whole seconds. For a reply, the target
     * uid and nickname come from mSelectedComm.
     */
    private void resAddQQComm(NoticeRespone.NoticeResponeD data) {
        QQCommentInfo commentInfo = new QQCommentInfo();

        UserInfo currentUserInfo = LorvinexConfig.getUserInfo();
        commentInfo.setUid(currentUserInfo.getId());
        commentInfo.setAvatar(currentUserInfo.getAvatar());
        commentInfo.setNickname(currentUserInfo.getNickname());
        commentInfo.setAuth_flag(currentUserInfo.getAuth_flag());
        commentInfo.setMsg(mCommMsg);
        // the response body may be missing on success
        if (data != null) {
            commentInfo.setCommid(data.getCommid());
        }
        commentInfo.setSex(currentUserInfo.getSex());
        commentInfo.setBorn_year(currentUserInfo.getBorn_year());
        commentInfo.setTime((int) (System.currentTimeMillis() / 1000));

        if (!isCommQQ) {
            commentInfo.setTouid(mSelectedComm.getUid());
            commentInfo.setTonickname(mSelectedComm.getNickname());
        }

        // The new comment goes to the front of both the post's preview list and mQQComms, and
        // getComments() must be non-null here. The list then scrolls to position 1, the row for
        // mQQComms index 0.
        mQQInfo.setComm_num(mQQInfo.getComm_num() + 1);
        mQQInfo.getComments().add(0, commentInfo);
        mCommView.setText(mQQInfo.getComm_num() + "");
        mQQComms.add(0, commentInfo);
        mAdapter.notifyDataSetChanged();
        mListView.smoothScrollToPosition(1);

        changeInputWay(WAY_NONE);

        // Removes the draft for this target. touid stays 0 for a top-level comment, which matches
        // the key used when the draft was saved.
        CommentWindow.remove(mQQInfo.getQqid(), commentInfo.getTouid());

    }

    /**
     * Sets the static delete markers, then finishes, which also sets the result with the post.
     */
    private void resDelQQ() {
        showMsg("圈圈已删除");
        IS_DELETE = true;
        DELETE_QQ_ID = mQQInfo.getQqid();
        finish();
    }

    /**
     * Moves the input area from mInputWay to the requested state, doing only the needed
     * transitions. Entering input hides an open emoji panel and shows the keyboard. Entering emoji
     * from input hides the keyboard and shows the panel 50 ms later. Entering none closes
     * whichever is open. mInputWay is assigned last, so the inner switches see the old state.
     */
    private void changeInputWay(int way) {
        switch (way) {
            case WAY_INPUT:
                switch (mInputWay) {
                    case WAY_INPUT:
                        showInpunMethod();
                        break;
                    case WAY_EMOJI:
                        hideEmojiView();
                        showInpunMethod();
                        break;
                    case WAY_NONE:
                        showInpunMethod();
                        break;

                    default:
                        break;
                }
                break;
            case WAY_EMOJI:
                switch (mInputWay) {
                    case WAY_INPUT:
                        hideInputMethod();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showEmojiView();
                            }
                        }, 50);
                        break;
                    case WAY_EMOJI:
                        break;
                    case WAY_NONE:
                        showEmojiView();
                        break;

                    default:
                        break;
                }
                break;
            case WAY_NONE:
                switch (mInputWay) {
                    case WAY_INPUT:
                        hideInputMethod();
                        break;
                    case WAY_EMOJI:
                        hideEmojiView();
                        break;
                    case WAY_NONE:
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        mInputWay = way;
    }

    /**
     * Posts through a new Handler bound to the calling thread's looper; in this class it is called
     * on the main thread.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(r, delayMillis);
    }

    /**
     * Focus is requested before showSoftInput so that the keyboard targets the input box.
     */
    private void showInpunMethod() {
        mInputView.requestFocus();
        mIMM.showSoftInput(mInputView, 0);
    }

    public void hideInputMethod() {
        mIMM.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
    }

    /**
     * The panel is shown and hidden by setting its layout height to the emoji_container_height
     * dimension or to 0, not by changing visibility.
     */
    private void showEmojiView() {
        ViewGroup.LayoutParams lp = mEmojiContainer.getLayoutParams();
        lp.height = getResources().getDimensionPixelOffset(
                R.dimen.emoji_container_height);
        mEmojiContainer.setLayoutParams(lp);
    }

    private void hideEmojiView() {
        ViewGroup.LayoutParams lp = mEmojiContainer.getLayoutParams();
        lp.height = 0;
        mEmojiContainer.setLayoutParams(lp);
    }

    /**
     * In-flight flag shared by addComm and delQQ. It goes false when either request starts and
     * true again in any of that request's callbacks, so another add-comment or delete started
     * meanwhile is dropped.
     */
    private boolean isReturn = true;

    /**
     * Generic message shown for responses with status 0.
     */
    private void errorSystem() {
        showMsg("服务器异常，请稍后重试");
    }

    private class SimpleOnCliclListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_emoji:
                    onClickEmoji();
                    break;
                case R.id.et_message:
                    onClickInputView();
                    break;
                case R.id.btn_send:
                    onClickSendMsgBtn();
                    break;
                case R.id.commLayout:
                    commentClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 评论的点击
     */
    public void commentClick() {
        // Acts only once the post is loaded. It loads the top-level draft, or clears the box and
        // sets the comment hint, and does not open the keyboard itself.
        if (mQQInfo != null) {
            String commText = CommentWindow.getText(mQQInfo.getQqid(), 0);
            if (!TextUtils.isEmpty(commText)) {
                mInputView.setText(commText);
                mInputView.setSelection(commText.length());
            } else {
                mInputView.setText("");
                mInputView.setHint("评论几句");
            }
            // Resets the reply target so that later drafts are saved as top-level comments.
            // isCommQQ is reset here as well.
            toUid = 0;
            isCommQQ = true;
        }
    }

    /**
     * Wraps the QQHttpManage singleton and attaches one listener per call. Each listener writes
     * back into the activity's fields and res* methods.
     */
    private class Request {

        private QQHttpManage mHttpManage;

        public Request() {
            mHttpManage = QQHttpManage.getInstance();
        }

        /**
         * page carries the lastId cursor, not a page number.
         */
        public void getQQComms(int id, int page) {
            mHttpManage
                    .requestQQComment(id, page, new GetQQCommListener());
        }

        public void addComm(int id, String msg, int toId) {
            if (isReturn) {
                isReturn = false;
                mHttpManage
                        .addQQComment(id, msg, toId, new AddQQCommListener());
            }
        }

        public void delQQ(int id) {
            if (isReturn) {
                isReturn = false;
                mHttpManage.deleteUserQQ(id, new DelQQListener());
            }
        }

        /**
         * Shows a progress dialog that each of the three callbacks dismisses. The field argument
         * +is_show_loc is passed to requestUserQQInfo unchanged.
         */
        public void getQQInfo(int id) {
            progressDialog.DialogCreate().setMessage("请稍后");
            mHttpManage.requestUserQQInfo(id, "+is_show_loc", qqInfoListener);
        }

        private OnHttpResponseListener qqInfoListener = new OnHttpResponseListener() {

            // On status 1, the first returned post replaces mQQInfo, gets the intent id written
            // back and is drawn. Only a non-cached response sets up the adapter and requests the
            // first comment page with lastId 0, so a cached response followed by a live one loads
            // comments once. Other statuses show the server's message, and status -3 also closes
            // the screen.
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                QQ qq = (QQ) response;
                int status = qq.getS();
                if (status == 1) {
                    mQQInfo = qq.getD().getData().get(0);
                    mQQInfo.setQqid(qqid);
                    refreshUI();
                    if (!isCache) {
                        mAdapter.setComms(mQQComms);
                        lastId = 0;
                        mRequest.getQQComms(mQQInfo.getQqid(), lastId);
                    }
                } else {
                    showMsg(qq.getErr_str());
                    if (status == -3) {
                        finish();
                    }
                }
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }
        };

        /**
         * Status 1 passes the data, or null when the body has none, to resGetQQComms. Status 0
         * shows the generic server error, a negative status shows the server's message, and other
         * positive values are ignored.
         */
        private class GetQQCommListener implements OnHttpResponseListener {
            @Override
            public void onSucces(Object response, boolean isCache) {
                QQComment qqComment = (QQComment) response;
                int status = qqComment.s;
                if (status == 1) {
                    if (qqComment.getD() == null) {
                        resGetQQComms(null);
                    } else {
                        resGetQQComms(qqComment.getD().getData());
                    }
                } else if (status == 0) {
                    errorSystem();
                } else if (status < 0) {
                    showMsg(qqComment.getErr_str());
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }

        }

        /**
         * isReturn is reset first in every callback, so the next send is allowed whatever the
         * outcome. Status handling follows the same 1, 0 or negative pattern, and success goes to
         * resAddQQComm.
         */
        private class AddQQCommListener implements OnHttpResponseListener {
            @Override
            public void onSucces(Object response, boolean isCache) {
                isReturn = true;
                NoticeRespone qqResponse = (NoticeRespone) response;
                int status = qqResponse.s;
                if (status == 1) {
                    if (qqResponse.getD() == null) {
                        resAddQQComm(null);
                    } else {
                        resAddQQComm(qqResponse.getD());
                    }
                } else if (status == 0) {
                    errorSystem();
                } else if (status < 0) {
                    showMsg(qqResponse.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                isReturn = true;
            }

            @Override
            public void onNetDisconnect() {
                isReturn = true;
            }
        }

        /**
         * Follows the same pattern as the add-comment listener: isReturn is reset in every
         * callback, and status 1 goes to resDelQQ, which finishes the activity.
         */
        private class DelQQListener implements OnHttpResponseListener {
            @Override
            public void onSucces(Object response, boolean isCache) {
                isReturn = true;
                BaseEntity base = (BaseEntity) response;
                int status = base.getS();
                if (status == 1) {
                    resDelQQ();
                } else if (status == 0) {
                    errorSystem();
                } else if (status < 0) {
                    showMsg(base.getErr_str());
                }
            }

            @Override
            public void onError(String error) {
                isReturn = true;
            }

            @Override
            public void onNetDisconnect() {
                isReturn = true;
            }
        }

    }
}
