/*
 * Shows another user's profile and the actions that can be taken on them. onCreate reads the
 * target uid, fallback coordinates and fix time from the intent, classifies the relation, and asks
 * ApiClient for the user's info. UserInfoCallback passes a successful reply to showUser, which
 * patches in missing location data and calls bindUserInfo to fill the views that initView looked
 * up. bindUserInfo ends with applyRelationViews, which reads the relationState that updateRelation
 * set in onCreate. Tab clicks open chat, gift, date, QQ, settings or gift-list screens, and
 * onActivityResult sends the returned gift or date messages through ChatCenter.
 */
package com.ralrenex.lorvinex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.lorvinex.otherData.OtherGroupListAdapter;
import com.ralrenex.Adapter.PhotoAdapter;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.entity.ChatPrivateDateMsg;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.LastQQ;
import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.myview.XyScrollView;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.until.DateUtil;
import com.ralrenex.until.LocationHelper;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.PrivacyUtils;
import com.ralrenex.until.ScoreUtils;
import com.ralrenex.until.ViewUtils;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.qq.OtherQQActivity;
import com.lorvinex.config.ServiceAccount;
import com.lorvinex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;

import java.util.HashMap;

public class OthersDataActivity extends BaseActivity2 {

	/**
	 * Intent extra keys read by this screen; IS_SHOW_NOTICE and IS_SHOW_HI carry ints, and
	 * IS_SHOW_ADD_FRIEND carries a boolean.
	 */
	public static final String UID = "UID", IS_SHOW_ADD_FRIEND = "IS_SHOW_ADD_FRIEND",
			IS_SHOW_NOTICE = "isShowNotice";
	public static final String IS_SHOW_HI = "isShowHi";
	/* 经纬度和定位时间 */
	public static final String LAT = "LAT", LON = "LON", TIME = "TIME";
	public static final int REQUEST_OTHERS_DATA = 1620;

	ListView groupListView;
	LinearLayout vipLayout, charmLayout;
	/** 标题 */
	private TextView titleText;
	/** 头像 */
	private RoundImageView headImage;
	private ImageView sexIcon, vImage;
	private View chatTab, giftTab, dateTab, addFriendTab, groupGift, groupQq;
	LinearLayout hiTab, showNoticeTab;
	RelativeLayout actionTitleLayout, actionBgLayout, headLayout, groupLayout;
	XyScrollView scrollView;
	/** 性别，年龄 */
	private TextView ageText;
	private TextView constellationText;
	private TextView ideAuthText;
	private TextView carAuthText;
	private TextView charmText, distTimeText, lorviNexNumText;
	private TextView groupNumText, userTimeText;
	/** 照片 */
	private GridViewForScrollView picsGrid;
	/** 签名 */
	private TextView signText;
	/** 各种信息 */
	private TextView emotionText, areaText, heightText, weightText, jobText,
			incomeText, giftNumText;
	TextView charmLvText, charmExpTitleText, richLvText, richExpTitleText;
	private TextView qqVipText;
	private TextView qqNumText;
	private TextView qqContentText;
	private ImageView qqHeadImage;
	private TextView qqDistTimeText;
	private ProgressBar charmProgressBar, richProgressBar;

	private ApiClient userRequestManager;
	UserInfo userInfo;
	/**
	 * Target user id from the UID extra, or -1 when it is absent; with -1 no request is made and
	 * the page stays unfilled.
	 */
	private int uid;
	/**
	 * Fallback coordinates from the intent, used only when the server returns 0,0 for both.
	 */
	private float lat, lon;
	/**
	 * Fallback fix time in seconds, since it is stored into location_time, which bindUserInfo
	 * multiplies by 1000 to get milliseconds.
	 */
	private int time;

	private final int MAX_PHOTOS = 10;
	/**
	 * Only the value 1 makes bindUserInfo show the notice tab.
	 */
	private int showNotice = 0;
	/** 1：好友；2：陌生人；3：官方；4：自己 */
	private int relationState;

	/**
	 * When true, a stranger's page swaps the chat tab's container for the add-friend tab.
	 */
	private boolean showAddFriend = false;
	DisplayImageOptions imageOptions;
	ImageView themeImage;
	/**
	 * Any value of 1 or more switches the bottom bar to the hi tab only.
	 */
	int showHi = 0;

	/**
	 * Registered in initialize and unregistered in onDestroy; the two calls must stay paired or
	 * unregistering throws.
	 */
	private BlacklistReceiver blacklistReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_others_data;
	}

	@Override
	protected void initialize() {
		showHi = getIntent().getIntExtra(OthersDataActivity.IS_SHOW_HI, 0);
		showNotice = getIntent().getIntExtra(OthersDataActivity.IS_SHOW_NOTICE, 0);
		// Blacklist changes arrive as a global broadcast, so this screen can react while it is
		// open.
		IntentFilter intentFilter = new IntentFilter("com.lorvinex.BLACKLIST");
		blacklistReceiver = new BlacklistReceiver();
		registerReceiver(blacklistReceiver, intentFilter);

		userRequestManager = ApiClient.getInstance();
		// The same placeholder drawable covers the loading, failed and empty-URI cases, so a
		// missing avatar or theme never leaves a blank view; the result is cached in memory and on
		// disk.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.image_loading_bg);
		b.showImageOnFail(R.drawable.image_loading_bg);
		b.showImageOnLoading(R.drawable.image_loading_bg);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY);
		b.considerExifParams(true);
		imageOptions = b.build();
	}

	@Override
	protected void initView() {
		scrollView = (XyScrollView) findViewById(R.id.scrollView);
		/** header 相关 */
		themeImage = (ImageView) findViewById(R.id.meaSureImageView);
		ViewUtils.adjustHeight(themeImage, -40);
		titleText = (TextView) findViewById(R.id.tv_title);
		headImage = (RoundImageView) findViewById(R.id.iv_head);
		sexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
		ageText = (TextView) findViewById(R.id.tv_age_text);
		vImage = (ImageView) findViewById(R.id.iv_V);
		constellationText = (TextView) findViewById(R.id.tv_constellation);
		ideAuthText = (TextView) findViewById(R.id.tv_ide_auth);
		carAuthText = (TextView) findViewById(R.id.tv_car_auth);
		charmText = (TextView) findViewById(R.id.tv_charm);
		distTimeText = (TextView) findViewById(R.id.tv_dist_time);
		lorviNexNumText = (TextView) findViewById(R.id.tv_LorviNex_num);
		signText = (TextView) findViewById(R.id.tv_sign);
		emotionText = (TextView) findViewById(R.id.tv_emotion);
		areaText = (TextView) findViewById(R.id.tv_area);
		heightText = (TextView) findViewById(R.id.tv_height);
		weightText = (TextView) findViewById(R.id.tv_weight);
		jobText = (TextView) findViewById(R.id.tv_job);
		incomeText = (TextView) findViewById(R.id.tv_income);
		giftNumText = (TextView) findViewById(R.id.tv_gift_num);
		charmLvText = (TextView) findViewById(R.id.charmLvText);
		charmExpTitleText = (TextView) findViewById(R.id.charmExpTitll);

		groupNumText = (TextView) findViewById(R.id.groupNum);
		userTimeText = (TextView) findViewById(R.id.userTimeText);

		richLvText = (TextView) findViewById(R.id.richLvText);
		richExpTitleText = (TextView) findViewById(R.id.richExpTitle);

		qqVipText = (TextView) findViewById(R.id.qqVipText);
		qqNumText = (TextView) findViewById(R.id.tv_qq_num);
		qqContentText = (TextView) findViewById(R.id.tv_qq_content);
		qqHeadImage = (ImageView) findViewById(R.id.iv_qq_head);
		qqDistTimeText = (TextView) findViewById(R.id.tv_qq_dist_time);

		vipLayout = (LinearLayout) findViewById(R.id.vipLayout);
		charmLayout = (LinearLayout) findViewById(R.id.charmLayout);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		hiTab = (LinearLayout) findViewById(R.id.tab_hi);
		showNoticeTab = (LinearLayout) findViewById(R.id.tabShowNotice);

		groupListView = (ListView) findViewById(R.id.groupListView);
		groupLayout = (RelativeLayout) findViewById(R.id.groupLayout);

		chatTab = findViewById(R.id.tab_chat);
		giftTab = findViewById(R.id.tab_gift);
		dateTab = findViewById(R.id.tab_data);
		findViewById(R.id.attenLayout).setVisibility(View.GONE); // NewOtherDataActivity's 关注; no follow action here
		addFriendTab = findViewById(R.id.tab_add_friend);
		groupGift = findViewById(R.id.group_gift);
		groupQq = findViewById(R.id.group_qq);
		picsGrid = (GridViewForScrollView) findViewById(R.id.gv_pics);

		// One listener serves every tab and routes by view id, so a new tab needs both a
		// setOnClickListener here and a case in TabClickListener.
		TabClickListener l = new TabClickListener();
		groupGift.setOnClickListener(l);
		groupQq.setOnClickListener(l);
		chatTab.setOnClickListener(l);
		giftTab.setOnClickListener(l);
		dateTab.setOnClickListener(l);
		addFriendTab.setOnClickListener(l);
		hiTab.setOnClickListener(l);

		actionBgLayout = (RelativeLayout) findViewById(R.id.actionBgLayout);
		actionTitleLayout = (RelativeLayout) findViewById(R.id.action_title);
		charmProgressBar = (ProgressBar) findViewById(R.id.charmProgress);
		richProgressBar = (ProgressBar) findViewById(R.id.richProgress);

		scrollView.setOnScrollListener(new OthersScrollListener(this));

		// The hi mode hides the chat, date and gift tabs; bindUserInfo does not show them again.
		if (showHi >= 1) {
			hiTab.setVisibility(View.VISIBLE);

			chatTab.setVisibility(View.GONE);
			dateTab.setVisibility(View.GONE);
			giftTab.setVisibility(View.GONE);
		} else {
			hiTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks run in order: the own id wins over the official-account test, then the friend map
	 * decides. A null friend map, or a uid missing from it, counts as a stranger.
	 */
	private void updateRelation(int uid) {
		if (uid == LorvinexConfig.getUserId()) {
			relationState = 4;// 自己
		} else if (UserHelper.isSystemAcount(uid)) {
			relationState = 3;// 官方
		} else {
			HashMap<Integer, Friend> friends = UserHelper.getFriendMap();
			if (friends != null && friends.get(uid) != null) {
				relationState = 1;// 好友
			} else {
				relationState = 2;// 陌生人
			}
		}
	}

	/**
	 * Relation 1 (friend) leaves the views unchanged. This runs at the end of bindUserInfo, so its
	 * texts and visibilities override the ones bound from the profile.
	 */
	private void applyRelationViews() {
		switch (relationState) {
		case 2:// 与陌生人的关系
			// A stranger gets the add-friend tab only when the caller asked for it through
			// IS_SHOW_ADD_FRIEND.
			if (showAddFriend) {
				addFriendTab.setVisibility(View.VISIBLE);
				((ViewGroup) chatTab.getParent()).setVisibility(View.GONE);
			}
			break;
		case 3:// 与官方的关系
			dateTab.setVisibility(View.GONE);
			giftTab.setVisibility(View.GONE);
			findViewById(R.id.btn_menu).setVisibility(View.GONE);
			((ViewGroup) emotionText.getParent()).setVisibility(View.GONE);
			((ViewGroup) heightText.getParent()).setVisibility(View.GONE);
			((ViewGroup) weightText.getParent()).setVisibility(View.GONE);
			((ViewGroup) incomeText.getParent()).setVisibility(View.GONE);

			((ViewGroup) ideAuthText.getParent()).setVisibility(View.VISIBLE);
			ideAuthText.setText("官方认证");

			charmLayout.setVisibility(View.GONE);

			groupGift.setVisibility(View.GONE);

			((TextView) findViewById(R.id.tv_job_line)).setText("公司");
			jobText.setText(R.string.lorvinex_describe);
			charmText.setText("官方认证");

			// showDistance clears distTimeText first, so the official account's fixed coordinates
			// and the appended time replace the distance and time that bindUserInfo wrote earlier.
			showDistance(ServiceAccount.lat, ServiceAccount.lon);
			distTimeText.append(" | 2分钟");
			break;
		case 4:// 自己
			((ViewGroup) chatTab.getParent()).setVisibility(View.GONE);
			addFriendTab.setVisibility(View.GONE);
			findViewById(R.id.btn_menu).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = getIntent().getIntExtra(UID, -1);

		lat = getIntent().getFloatExtra(LAT, 0);
		lon = getIntent().getFloatExtra(LON, 0);
		time = getIntent().getIntExtra(TIME, 0);

		showAddFriend = getIntent().getBooleanExtra(IS_SHOW_ADD_FRIEND, false);
		// Relation is decided before the request so it is ready when the asynchronous reply
		// reaches applyRelationViews.
		updateRelation(uid);
		if (uid != -1) {
			loadUser(uid);
		}
	}

	/**
	 * A user without SVIP (value 0) has the hide-see flag forced off, so the request passes 1.
	 * Only an SVIP with the flag set passes 0.
	 */
	private void loadUser(int uid) {
		if (LorvinexConfig.getUserInfo().getIsSvip() == 0) {
			LorvinexConfig.setBooleanByKey(
					LorvinexConfig.keyVipHideSee(), false);
		}
		userRequestManager.requestUserInfo(uid, LorvinexConfig
				.getBooleanByKey(LorvinexConfig
						.keyVipHideSee()) ? 0 : 1,
				new UserInfoCallback());
	}

	/**
	 * A null user is ignored, so the page keeps its layout defaults. Example: server 0,0 with
	 * intent 31.2,121.4 gives 31.2,121.4. Server 0,0 with intent 0,121.4 keeps 0,0, because both
	 * intent values must be nonzero.
	 */
	private void showUser(UserInfo user) {
		if (user != null) {// 显示用户
			this.userInfo = user;
			if (userInfo.getLat() == 0 && userInfo.getLon() == 0
					&& lat != 0 && lon != 0) {
				userInfo.setLat(lat);
				userInfo.setLon(lon);
			}
			if (userInfo.getLocation_time() == 0 && time != 0) {
				userInfo.setLocation_time(time);
			}
			bindUserInfo();
		}
	}

	private void bindUserInfo() {
		if (userInfo != null) {
			titleText.setText(UserHelper.getFriendGemo(userInfo.getId(),
					userInfo.getNickname()));
			PhotoAdapter adapter = new PhotoAdapter(this,
					R.layout.item_content_pic, userInfo.getOther_photos(), true);
			picsGrid.setAdapter(adapter);

			// Only sex values 1 and 2 set the icon, the badge background and the date tab's
			// pronoun; any other value leaves the layout as inflated.
			switch (userInfo.getSex()) {
			case 1:
				((ViewGroup) sexIcon.getParent()).setVisibility(View.VISIBLE);
				sexIcon.setImageResource(R.drawable.boy);
				((ViewGroup) sexIcon.getParent())
						.setBackgroundResource(R.drawable.boy_age_bg);
				((TextView) dateTab.findViewById(R.id.tv_date)).setText("约他");
				break;
			case 2:
				((ViewGroup) sexIcon.getParent()).setVisibility(View.VISIBLE);
				sexIcon.setImageResource(R.drawable.girl);
				((ViewGroup) sexIcon.getParent())
						.setBackgroundResource(R.drawable.girl_age_bg);
				((TextView) dateTab.findViewById(R.id.tv_date)).setText("约她");
				break;
			}
			// Age stays -1 unless born_year is positive. The age badge's container is made visible
			// whenever an age is computed, even when sex matched neither case.
			int age = -1;
			if (userInfo.getBorn_year() > 0) {
				age = DateUtil.getAge(userInfo.getBorn_year());
			}
			if (age != -1) {
				((ViewGroup) sexIcon.getParent()).setVisibility(View.VISIBLE);
				ageText.setText(age + "");
			} else {
				debugError("年龄错误 ： " + age);
			}

			// isSvip 1 or any value of 2 or more shows the VIP row; 0 or a negative value hides
			// it.
			if (userInfo.getIsSvip() != 1) {
				if (userInfo.getIsSvip() < 2) {
					vipLayout.setVisibility(View.GONE);
				} else {
					vipLayout.setVisibility(View.VISIBLE);
				}
			} else {
				vipLayout.setVisibility(View.VISIBLE);
			}
			VipConfig
					.initVip(this, qqVipText, null, userInfo.getIsSvip());
			String constellation = null;
			if (userInfo.getBorn_month() > 0 && userInfo.getBorn_day() > 0) {
				constellation = DateUtil.getConstellation(userInfo.getBorn_month(),
						userInfo.getBorn_day());
			}
			if (!TextUtils.isEmpty(constellation)) {
				constellationText.setText(constellation);
			} else {
				debugError("星座错误");
				constellationText.setVisibility(View.GONE);
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!TextUtils.isEmpty(userInfo.getAvatar())) {
				imageLoader.displayImage(userInfo.getAvatar(), headImage,
						imageOptions);
			}

			if (TextUtils.isEmpty(userInfo.getTheme())) {
				userInfo.setTheme("drawable://" + R.drawable.app_head_icon);
			}
			imageLoader.displayImage(userInfo.getTheme(), themeImage,
					imageOptions, new ThemeImageLoadingListener(this));
			// Index 0 of the auth flags drives the V badge, index 1 the title row and index 2 the
			// car row. The title and car rows also need non-empty text, or they are hidden.
			boolean[] auth = LorvinexConfig.getAuth(userInfo
					.getAuth_flag());

			if (auth[0]) {
				vImage.setVisibility(View.VISIBLE);
			} else {
				vImage.setVisibility(View.GONE);
			}
			if (auth[1] && !TextUtils.isEmpty(userInfo.getTitle())) {
				((ViewGroup) ideAuthText.getParent())
						.setVisibility(View.VISIBLE);
				ideAuthText.setText(userInfo.getTitle());
			} else {
				((ViewGroup) ideAuthText.getParent()).setVisibility(View.GONE);
			}
			if (auth[2] && !TextUtils.isEmpty(userInfo.getCar_name())) {
				((ViewGroup) carAuthText.getParent())
						.setVisibility(View.VISIBLE);
				carAuthText.setText(userInfo.getCar_name());
			} else {
				((ViewGroup) carAuthText.getParent()).setVisibility(View.GONE);
			}

			ScoreUtils.setProgress(userInfo.getCharm(), 100,
					1, new CharmLevelCallback(this));

			ScoreUtils.setProgress(userInfo.getAsset(), 100,
					1, new AssetLevelCallback(this));

			// Seconds become milliseconds with a long multiply. Example: 1500000000 gives
			// 1500000000000L, which would overflow if multiplied as an int.
			showLocationTime(userInfo.getLat(), userInfo.getLon(),
					userInfo.getLocation_time() * 1000L);
			int id = userInfo.getId();
			// A non-positive id hides the whole row rather than showing 0.
			if (id > 0) {
				lorviNexNumText.setText(id + "");
			} else {
				hideParent(lorviNexNumText);
			}
			if (!TextUtils.isEmpty(userInfo.getSign())) {
				signText.setText(userInfo.getSign());
			} else {
				hideParent(signText);
			}
			emotionText.setText(userInfo.getMarriageText());
			if (!TextUtils.isEmpty(userInfo.getCity())) {
				areaText.setText(userInfo.getCity());
			} else {
				debugError("地区为空");
			}
			if (userInfo.getHeight() > 0) {
				heightText.setText(userInfo.getHeight() + "cm");
			} else {
				hideParent(heightText);
			}
			if (userInfo.getWeight() > 0) {
				weightText.setText(userInfo.getWeight() + "kg");
			} else {
				hideParent(weightText);
			}
			if (userInfo.getRegtime() > 0) {
				userTimeText.setText(DateUtil.formatDate("yyyy-MM-dd",
						userInfo.getRegtime()));
			}
			// The group list and its click listeners are set only when the count is positive;
			// otherwise the whole group section is hidden.
			if (userInfo.getGroup_num() > 0) {
				groupLayout.setVisibility(View.VISIBLE);

				groupLayout.setOnClickListener(new GroupClickListener(this));

				groupNumText.setText(userInfo.getGroup_num() + "");
				OtherGroupListAdapter adapter2 = new OtherGroupListAdapter(
						this, userInfo.getGroup());

				groupListView.setAdapter(adapter2);
				groupListView.setDividerHeight(0);
				groupListView.setOnItemClickListener(new GroupItemClickListener(this));
			} else {
				groupLayout.setVisibility(View.GONE);
			}

			jobText.setText(userInfo.getProfessionText());
			String income = userInfo.getIncomeText();
			if (income != null) {
				incomeText.setText(income);
			} else {
				debugError("设置收入出错");
			}
			giftNumText.setText(userInfo.getReveive_gift_num() + "");
			headImage.setOnClickListener(new HeadClickListener(this));
			// Must come after the profile binding so that the official-account texts and the
			// hidden rows take effect.
			applyRelationViews();
			// 设置广播是否显示
			if (showNotice == 1) {
				showNoticeTab.setVisibility(View.VISIBLE);
				showNoticeTab.setOnClickListener(new NoticeClickListener(this));
			}

			// Without a last QQ entry the QQ group is hidden. Otherwise an empty picture reflows
			// the content via layoutQqContent, and an empty description leaves the layout text
			// unchanged.
			LastQQ qq = userInfo.getLast_qq();
			if (qq == null) {
				hideGroupQq();
			} else {
				qqNumText.setText(userInfo.getQq_num() + "");
				if (!TextUtils.isEmpty(qq.getPic())) {
					imageLoader.displayImage(qq.getPic(), qqHeadImage,
							application.getDisPlayOption());
				} else {
					layoutQqContent();
					qqHeadImage.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(qq.getDescription())) {
					qqContentText.setText(qq.getDescription());
				}
				showQqLocationTime(qq.getLat(), qq.getLon(), qq.getTime());
			}
		}
	}

	/** 没有QQ头像时重新排列QQ内容和距离时间 */
	private void layoutQqContent() {
		// With the head image gone, the content's container is set to wrap its height and sit
		// right of the QQ number, centered vertically. The content text gets fresh wrap-content
		// params, and the distance/time line is placed below it with a fixed top margin.
		qqHeadImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ((ViewGroup) qqContentText
				.getParent()).getLayoutParams();
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.setMargins(getResources().getDimensionPixelSize(
				R.dimen.others_line_space), 0, 0, 0);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.addRule(RelativeLayout.RIGHT_OF, qqNumText.getId());

		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		qqContentText.setLayoutParams(p2);

		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p3.addRule(RelativeLayout.BELOW, qqContentText.getId());
		p3.setMargins(0, getResources().getDimensionPixelSize(
				R.dimen.others_QQ_content_space), 0, 0);
		qqDistTimeText.setLayoutParams(p3);
	}

	/**
	 * Distance must come first, because showDistance clears the text and showTime appends to it.
	 */
	private void showLocationTime(float lat, float lon, long time) {
		showDistance(lat, lon);
		showTime(time);
	}

	/**
	 * Distance is measured from the device's last known position in LocationHelper to the given
	 * point. An empty formatted result leaves the text empty, so showTime then writes the time
	 * without a separator.
	 */
	private void showDistance(float lat, float lon) {
		LocationHelper l = LocationHelper.getInstance();
		int distance = LocationHelper.getDistance(l.getLat(), l.getLon(), lat, lon);
		String dist = LocationHelper.formatDistance(distance);
		distTimeText.setText("");
		if (!TextUtils.isEmpty(dist)) {
			distTimeText.append(dist);
		}
	}

	/**
	 * A non-positive time adds nothing. With a distance already present the result reads "distance
	 * | time", otherwise just the time.
	 */
	private void showTime(long time) {
		if (time > 0) {
			String t = DateUtil.formatPassedTime(time);
			if (!TextUtils.isEmpty(t)) {
				if (TextUtils.isEmpty(distTimeText.getText())) {
					distTimeText.setText("");
					distTimeText.append(t);
				} else {
					distTimeText.append(" | " + t);
				}
			}
		}
	}

	private void showQqLocationTime(float lat, float lon, long time) {
		showQqDistance(lat, lon);
		showQqTime(time);
	}

	/**
	 * Unlike showDistance, a distance of 0 or less is skipped here, leaving the QQ line empty for
	 * showQqTime.
	 */
	private void showQqDistance(float lat, float lon) {
		LocationHelper l = LocationHelper.getInstance();
		debugInfo("lat = " + lat);
		debugInfo("lon = " + lon);

		int distance = LocationHelper.getDistance(l.getLat(), l.getLon(), lat, lon);
		qqDistTimeText.setText("");
		if (distance > 0) {
			qqDistTimeText.append(LocationHelper.formatDistance(distance));
		}
	}

	/**
	 * The QQ time is passed through as received, without the seconds-to-milliseconds step used for
	 * the profile time. The formatted string is appended even when empty.
	 */
	private void showQqTime(long time) {
		if (time > 0) {
			String t = DateUtil.formatQqTime(time);
			if (TextUtils.isEmpty(qqDistTimeText.getText())) {
				qqDistTimeText.setText("");
				qqDistTimeText.append(t);
			} else {
				qqDistTimeText.append(" | " + t);
			}
		}
	}

	/**
	 * Reached only from TabClickListener after the null-profile and privacy checks pass.
	 */
	private void onTabClicked(int id) {
		switch (id) {
		case R.id.tab_chat:
			openChat();
			break;
		case R.id.tab_gift:
			openGift();
			break;
		case R.id.tab_data:
			openDate();
			break;
		}
	}

	private void hideGroupQq() {
		groupQq.setVisibility(View.GONE);
	}

	private void showGroupQq() {
		groupQq.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the row containing the view, so its label disappears along with the value.
	 */
	private void hideParent(View view) {
		((ViewGroup) view.getParent()).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 comes from the settings screen. The title is recomputed from the current
		// profile whatever the result code, so userInfo must already be loaded.
		if (requestCode == 10) {
			titleText.setText(UserHelper.getFriendGemo(userInfo.getId(),
					userInfo.getNickname()));
		} else if (requestCode == SelectPrivateActivity.REQUEST_CHAT_DATE && data != null) {
			ChatCenter chatCenter = (ChatCenter) ServiceLocator.getInstance(application).getService(
					ChatCenter.SERVICE_KEY);
			ChatPrivateDateMsg chatDateMsg = (ChatPrivateDateMsg) data
					.getSerializableExtra("chatDateMsg");
			chatCenter.sendMessage(
					userInfo,
					chatDateMsg.toSendMessage(),
					new DateMsgSendCallback(this));
		}
		// This check runs after the request-code branch, independently of it, and tests the result
		// code. A RESULT_OK reply with data, including one from the date picker, also passes its
		// MSG extra back to this screen's caller and finishes the screen.
		if (resultCode == GiftshopActivity.REQUEST_CODE && data != null) {
			ChatCenter chatCenter = (ChatCenter) ServiceLocator.getInstance(application).getService(
					ChatCenter.SERVICE_KEY);
			ChatGiftMsg gift = (ChatGiftMsg) data.getSerializableExtra("Gift");

			chatCenter.sendMessage(userInfo, gift.toMessage(),
					new GiftMsgSendCallback(this));
		} else if (resultCode == RESULT_OK && data != null) {
			String msg = data.getStringExtra("MSG");
			Intent intent = new Intent();
			intent.putExtra("MSG", msg);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The object must be a Chat, or the cast throws before anything is sent. The chat screen is
	 * then opened for the loaded user's id.
	 */
	public void forwardChat(Object object) {
		Intent intent = new Intent();
		intent.setAction("SEND_CHAT_ACTION");
		// The chat is sent by local broadcast before P2pChatActivity starts, and this page then
		// finishes.
		intent.putExtra("chat", (Chat) object);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		Intent _intent = new Intent(this, P2pChatActivity.class);
		_intent.putExtra("USER_ID", userInfo.getId());
		startActivity(_intent);
		finish();
	}

	/**
	 * Same settings screen as openSetting, but it also passes isClearMsg; both use request 10, so
	 * onActivityResult refreshes the title afterwards.
	 */
	public void onClickMenu(View view) {
		if (userInfo != null) {
			Intent intent = new Intent(this, SetFriendActivity.class);
			intent.putExtra("TITLE", "设置资料");
			intent.putExtra("isClearMsg", true);
			intent.putExtra("USER", userInfo);
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.anim_nochange);
		}
	}

	/**
	 * Uses the uid from the intent rather than the profile's id, and does nothing until the
	 * profile has loaded.
	 */
	private void openGiftList() {
		if (userInfo == null) return;
		Intent intent = new Intent(OthersDataActivity.this,
				TagiftActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("sex", userInfo.getSex());
		startActivity(intent);
	}

	private void openQq() {
		if (userInfo != null) {
			Intent intent = new Intent(this, OtherQQActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
		}
	}

	private void openChat() {
		if (userInfo != null) {
			// An open P2pChatActivity is finished before a new one starts, so only one chat screen
			// stays in the activity map.
			if (application.getActivityMap().get(P2pChatActivity.class.getSimpleName()) != null) {
				application.getActivityMap().get(
						P2pChatActivity.class.getSimpleName()).finish();
			}
			Intent intent = new Intent(this, P2pChatActivity.class);
			intent.putExtra("USER_ID", userInfo.getId());
			// Forwards this screen's own lookType extra, defaulting to false, to the chat screen.
			intent.putExtra("lookType",
					getIntent().getBooleanExtra("lookType", false));
			startActivity(intent);
		}
	}

	private void openSetting() {
		if (userInfo != null) {
			Intent intent = new Intent(this, SetFriendActivity.class);
			intent.putExtra("TITLE", "设置资料");
			intent.putExtra("USER", userInfo);
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.anim_nochange);
		}
	}

	/**
	 * Needs no loaded profile, only the intent uid, so the gift shop can open before the reply
	 * arrives. Any exception from starting it is printed and swallowed.
	 */
	private void openGift() {
		try {
			Intent intent = new Intent(OthersDataActivity.this,
					GiftshopActivity.class);
			intent.putExtra("toUid", uid);
			startActivityForResult(intent, 291);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.anim_nochange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its result comes back under REQUEST_CHAT_DATE, which onActivityResult turns into a date
	 * message.
	 */
	private void openDate() {
		if (userInfo != null) {
			try {
				Intent intent = new Intent(this, DateTimeActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sex", userInfo.getSex());
				startActivityForResult(intent, SelectPrivateActivity.REQUEST_CHAT_DATE);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.anim_nochange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success, code 1 binds the payload, codes below 1 show an error message, and codes above 1
	 * are ignored. Network errors and disconnects are ignored too, so the page stays unfilled.
	 */
	private class UserInfoCallback implements ResponseCallback2 {

		@Override
		public void onSucces(Object object) {
			OtherUser user = (OtherUser) object;

			int status = user.getS();
			
			if (status == 1) {
				showUser(user.getD());
			} else if (status < 1) {
				showErrorCode(status);
			}
		}

		@Override
		public void onError(String msg) {
		}

		@Override
		public void onNetDisconnect() {
		}
	}

	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Chat, gift and date share one gate: a loaded profile that PrivacyUtils does not
			// restrict. The QQ, add-friend, hi and gift-list actions bypass that check.
			switch (v.getId()) {
			case R.id.tab_chat:
			case R.id.tab_gift:
			case R.id.tab_data:
				if (userInfo != null
						&& !PrivacyUtils.isRestricted(
								OthersDataActivity.this,
								userInfo)) {
					onTabClicked(v.getId());
				}
				break;
			case R.id.group_qq:
				openQq();
				break;
			case R.id.tab_add_friend:
				openSetting();
				break;
			case R.id.tab_hi:
				// Opens the hi input screen through a Class-and-request-code overload with request
				// 1; onActivityResult handles its reply only through the shared RESULT_OK branch.
				OthersDataActivity.this.startActivityForResult(
						EncountersInputActivity.class, 1);
				break;
			case R.id.group_gift:
				openGiftList();
				break;
			}
		}
	}

	/** 点资料页群组列表的一项：打开该群的资料 */
	static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		/**
		 * Held strongly for as long as the list keeps the listener.
		 */
		private final OthersDataActivity activity;

		GroupItemClickListener(OthersDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, com.ralrenex.lorvinex.group.GroupInfoActivity.class);
			// Expects each row view's tag to hold a Long group id; any other tag type fails the
			// cast.
			intent.putExtra("GROUP_ID", ((Long) view.getTag()).longValue());
			activity.startActivity(intent);
		}
	}

	/**
	 * Only 1 (blocked) and 2 (unblocked) are handled. Unblocking restores the QQ group only if the
	 * loaded profile has a last QQ entry, matching the rule in bindUserInfo.
	 */
	class BlacklistReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int res = intent.getIntExtra("BLACKLIST", -1);
			if (res == 1) {// 拉黑
				hideGroupQq();
			} else if (res == 2) {// 取消拉黑
				if (userInfo != null && userInfo.getLast_qq() != null) {
					showGroupQq();
				} else {
					hideGroupQq();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(blacklistReceiver);
	}

	/**
	 * Only codes -1 through -4 and 0 produce a message; any other value is ignored silently.
	 */
	private void showErrorCode(int code) {
		switch (code) {
		case -1:
			showMsg("没有登录");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -3:
			showMsg("用户不存在");
			break;
		case -4:
			showMsg("fields字段非法");
			break;
		case 0:
			showMsg("系统错误");
			break;
		}
	}

}
