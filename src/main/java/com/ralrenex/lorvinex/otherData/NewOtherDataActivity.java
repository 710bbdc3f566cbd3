/*
 * Shows another user's profile page for the user id passed in the "userId" intent extra. initView
 * binds the views and calls requestUserInfo. That request's callback can arrive with a cached
 * response (isCache true) as well as a fresh one. Each successful call stores the UserInfo and
 * fills the screen through initData, initAngelData (only when is_server is 1), initNormalData and
 * initPage, in that order. initPage builds a looping photo carousel: a Timer advances it through
 * mHandler, and the touch listener and page listener share timerIndex, isAutoSroll and isNextTime
 * with that timer. Follow state is kept in the attenLayout tag and updated through EventBus
 * AttentionEventMessage events, while the chat and share actions start other activities whose
 * results come back in onActivityResult.
 */
package com.ralrenex.lorvinex.otherData;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.Adapter.GridPicAdapter;
import com.ralrenex.config.ServiceConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckRelationship;
import com.ralrenex.entity.OtherUser;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.XyScrollView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.sql.UserInfoModel;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.DownloadVoice;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.customerchat.CustomerServerChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.angle.AuthListActivity;
import com.ralrenex.lorvinex.angle.OtherServiceListActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.group.GroupInfoActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.qq.OtherQQActivity;
import com.ralrenex.lorvinex.rental.RentalPagerAdapter;
import com.ralrenex.lorvinex.userData.DataSetUserActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewOtherDataActivity extends LorvinexBaseActivity {
	public static final String UID = "userId";
	/**
	 * Target user id; it stays 0 when the extra is missing, and initView then shows an error and
	 * finishes the screen.
	 */
	int userId = 0;
	GridView gridView;
	LinearLayout angleInfoLayout, userInfoLayout, serviceListLayout;
	View btn_menu;
	ImageView userHead, meaSureImageView, mQQHead, mSexIcon, mV, attenIcon;
	TextView userName, userTimeText;
	RelativeLayout headLayout;
	RelativeLayout actionBgLayout;
	RelativeLayout groupLayout;

	/** 轮播图下方的指示点 */
	ImageView[] mGuideImageViews;
	ImageView mGuideCurSelect;

	XyScrollView scrollView;
	View authLayout;

	TextView mUserDistAndTime;
	TextView mQQNum, mQQDistAndTime, mQQContent;
	View mQQView;
	UserInfo userInfo;

	ListView groupListView;
	TextView groupNum;

	View bottomMenu;
	TextView xyIdText, mEmotion, mArea;
	RentalPagerAdapter pageAdapter;
	ViewPager rentalPager;
	/**
	 * Carousel pages. With more than one photo it holds 100 copies of the photo list, so the pager
	 * can be swiped a long way in either direction.
	 */
	List<View> pageViews = new ArrayList<View>();
	ViewGroup viewGroup;
	/**
	 * Position of the selected photo within the real photo list, that is the pager position modulo
	 * the photo count.
	 */
	int currentIndex = 0;
	/**
	 * Ticks every 3 seconds while the carousel has more than one page. It is cancelled and
	 * replaced on each initPage call and cancelled in onDestroy.
	 */
	Timer timer;
	/**
	 * Request code for DataSetUserActivity. Its result only causes the displayed name to be
	 * re-read.
	 */
	private final int SET_FRIEND_REQUEST_CODE = 10;
	TextView mAgeText;
	TextView funsNum;
	LinearLayout chatLayout;

	/** 关注按钮 */
	LinearLayout attenLayout;

	/** 关注文字 */
	TextView attenText;

	// ------服务相关

	/** 安哥状态 */
	TextView angelStatusText;

	/** 显示更多服务按钮 */
	TextView serviceMoreBtn;

	/** 安哥接单数描述 */
	TextView descAddrText;

	/** 安哥签名 */
	TextView descSignText;

	/** 安哥可以认证的头像标识 */
	ImageView authImage;

	/** 安哥认证 */
	TextView idAuthText;

	/** 加入相约按钮 */
	TextView joinXyBtn;

	// ------接单列表相关

	/** 最新评价 */
	View angelCommentLayout;

	/** 查看更多评论 */
	View angelCommentBtn;

	/** 评论的人 头像 */
	ImageView angelCommentHead;

	/** 评论的人 名字 */
	TextView angelCommentName;

	/** 评论的人 内容 */
	TextView angelCommentDesText;

	/** 评论的 时间 */
	TextView angelCommentTime;

	/** 评论的人 星级评论 */
	RatingBar angelCommentRatingBar;

	View shareBtn;

	TextView vipText;

	LinearLayout joinXyLayout, vipLayout;

	/**
	 * 动态分类按钮集合
	 */
	LinearLayout serviceCateLayout;

	/**
	 * 分享时使用的用户头像
	 */
	Bitmap shareBitmap;

	/**
	 * Created in initialize and used by the share paths that build link shares from userInfo and
	 * shareBitmap.
	 */
	private ShareUntil shareUntil;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_others_data;
	}

	@Override
	protected void initialize() {
		// A missing extra yields 0, which initView treats as an invalid id.
		userId = getIntent().getIntExtra(UID, 0);
		shareUntil = new ShareUntil(this, new ShareUntil.ShareLister() {

			@Override
			public void Share(int shareber) {
			}
		});
	}

	@Subscribe
	public void onEvent(AttentionEventMessage attentionEventMessage) {
		// Events for other users are ignored. A follow change posted by requestAttention, or by
		// any other sender of this event, updates this button the same way a server check does.
		if (userId == attentionEventMessage.getUserId()) {
			resIsAtten(attentionEventMessage.getIsAttention());
		}

	}

	private void onClickQQ() {

		// Does nothing until requestUserInfo has stored a profile.
		if (userInfo != null) {
			Intent intent = new Intent(NewOtherDataActivity.this, OtherQQActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
		}

	}

	public void initPage() {
		// Clears the pages, dots and index first, so a second callback (cached, then fresh)
		// rebuilds the carousel instead of adding duplicates.
		pageViews.clear();
		viewGroup.removeAllViews();
		currentIndex = 0;
		List<UserInfo.ImagePhotos> tempList = new ArrayList<UserInfo.ImagePhotos>();
		final int pagesize = userInfo.getPhotos().size();
		// With 3 photos, tempList gets 300 entries. With 1 photo it gets a single entry, and with
		// none it stays empty, so no timer is started.
		if (pagesize > 1) {
			for (int i = 0; i < 100; i++) {
				for (int j = 0; j < userInfo.getPhotos().size(); j++) {
					tempList.add(userInfo.getPhotos().get(j));
				}
			}
		} else {
			tempList.addAll(userInfo.getPhotos());
		}
		for (int i = 0; i < tempList.size(); i++) {
			View view = getLayoutView(R.layout.qq_image_item);
			ImageView imageView = (ImageView) view.findViewById(R.id.QQItemImage);
			ImageView typeIcon = (ImageView) view.findViewById(R.id.imageTypeIcon);
			imageLoader.displayImage(tempList.get(i).getExtra() + "@400w_400h_1", imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag carries the photo, so the shared click listener can tell which item was
			// tapped. Type 3 gets a video badge and opens VideoViewActivity; type 2 gets a
			// recording badge and plays the URL through DownloadVoice; every other type has no
			// badge.
			typeIcon.setTag(tempList.get(i));
			if (tempList.get(i).getType() == 3) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.medio_icon);
			} else if (tempList.get(i).getType() == 2) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.recording_icon);
			} else {
				typeIcon.setVisibility(View.GONE);
			}
			typeIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfo.ImagePhotos imagePhotos = (UserInfo.ImagePhotos) v.getTag();
					if (imagePhotos != null && imagePhotos.getType() == 3) {
						Intent intent = new Intent(that, VideoViewActivity.class);
						intent.putExtra("path", imagePhotos.getUrl());
						startActivity(intent);
					} else if (imagePhotos != null && imagePhotos.getType() == 2) {
						DownloadVoice.getInstance().play(imagePhotos.getUrl());
					}
				}
			});
			pageViews.add(view);
		}

		// One dot per real photo, not per page, so the dot count equals the photo count while the
		// pager may hold 100 times as many pages.
		mGuideImageViews = new ImageView[userInfo.getPhotos().size()];
		for (int i = 0; i < userInfo.getPhotos().size(); i++) {
			mGuideCurSelect = new ImageView(that);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			// 10dp right margin between dots, converted to pixels for the current screen.
			ll.setMargins(0, 0, (int) BitmapCondense.DIPtoPX(that, 10), 0);
			mGuideCurSelect.setLayoutParams(ll);
			mGuideImageViews[i] = mGuideCurSelect;
			// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
			if (i == 0) {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
			} else {
				mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
			}
			viewGroup.addView(mGuideImageViews[i]);
		}
		// The dots are hidden when there are zero or one photo, since there is nothing to page
		// through.
		if (pagesize <= 1) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}
		pageAdapter.notifyDataSetChanged();
		// Starting at pagesize * 50 lands in the middle of the 100 copies and on a multiple of
		// pagesize, so position % pagesize is 0 and the first dot matches. For example, with 3
		// photos the pager starts at page 150.
		rentalPager.setCurrentItem(pagesize > 1 ? pagesize * 50 : 0);
		if (pageViews.size() > 1) {

			// Any previous timer is cancelled before a new one is made, so repeated initPage calls
			// never leave two timers advancing the pager.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// The timer thread only posts message 1; mHandler moves the pager on the main
					// thread. When isNextTime is set by a finger release, that one tick is
					// skipped, so the pager does not jump right after the user swiped.
					if (isAutoSroll) {
						if (isNextTime) {
							isNextTime = false;
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}, 3000, 3000);
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	@Override
	protected void initView() {
		if (userId == 0) {
			showMsg("ID错误");
			finish();
		} else {
			rentalPager = (ViewPager) findViewById(R.id.rentalPager);
			viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
			pageAdapter = new RentalPagerAdapter(pageViews);
			rentalPager.setAdapter(pageAdapter);
			rentalPager.setOnPageChangeListener(new GuidePageChangeListener());
			rentalPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A press or drag pauses auto-scroll. Release or cancel resumes it and sets
					// isNextTime, which makes the next timer tick a no-op.
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						isAutoSroll = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						isAutoSroll = true;
						isNextTime = true;
					}
					// Returning false leaves the event to the ViewPager, so manual swiping still
					// works.
					return false;
				}
			});

			gridView = id(R.id.gv_pics);
			angleInfoLayout = id(R.id.angleInfoLayout);
			userInfoLayout = id(R.id.userInfoLayout);
			btn_menu = id(R.id.btn_menu);
			userName = id(R.id.tv_title);
			userHead = id(R.id.iv_head);
			actionBgLayout = id(R.id.actionBgLayout);
			headLayout = id(R.id.headLayout);
			meaSureImageView = id(R.id.meaSureImageView);
			scrollView = id(R.id.scrollView);
			authLayout = id(R.id.authLayout);
			mV = id(R.id.iv_V);
			mUserDistAndTime = id(R.id.tv_dist_time);
			groupLayout = id(R.id.groupLayout);
			groupNum = id(R.id.groupNum);
			groupListView = id(R.id.groupListView);
			bottomMenu = id(R.id.group_bottom_tab);
			xyIdText = id(R.id.tv_LorviNex_num);
			mEmotion = id(R.id.tv_emotion);
			mArea = id(R.id.tv_area);
			userTimeText = (TextView) id(R.id.userTimeText);
			mQQView = id(R.id.group_qq);
			mQQNum = id(R.id.tv_qq_num);
			mQQHead = id(R.id.iv_qq_head);
			mQQContent = id(R.id.tv_qq_content);
			mQQDistAndTime = id(R.id.tv_qq_dist_time);
			mSexIcon = id(R.id.iv_sex_icon);
			mAgeText = id(R.id.tv_age_text);
			vipLayout = id(R.id.vipLayout);
			vipText = id(R.id.qqVipText);
			funsNum = id(R.id.tv_constellation);
			chatLayout = id(R.id.tab_chat);
			attenLayout = id(R.id.attenLayout);
			attenText = id(R.id.attenText);
			attenIcon = id(R.id.attenIcon);

			serviceListLayout = id(R.id.serviceListLayout);
			angelStatusText = id(R.id.angelStatusText);
			serviceMoreBtn = id(R.id.serviceMoreBtn);
			descAddrText = id(R.id.descAddrText);
			descSignText = id(R.id.descSignText);
			authImage = id(R.id.authImage);
			idAuthText = id(R.id.idAuthText);
			joinXyBtn = id(R.id.joinXyBtn);

			// ----
			angelCommentLayout = id(R.id.angelCommentLayout);
			angelCommentBtn = id(R.id.angelCommentBtn);
			angelCommentHead = id(R.id.angelCommentHead);
			angelCommentName = id(R.id.angelCommentName);
			angelCommentDesText = id(R.id.angelCommentDesText);
			angelCommentTime = id(R.id.angelCommentTime);
			angelCommentRatingBar = id(R.id.angelCommentRatingBar);
			joinXyLayout = id(R.id.joinXyLayout);
			shareBtn = id(R.id.shareBtn);

			serviceCateLayout = id(R.id.serviceCateLayout);

			SimpleOnClickListener mSimpleOnClickListener = new SimpleOnClickListener();
			mQQView.setOnClickListener(mSimpleOnClickListener);
			authLayout.setOnClickListener(mSimpleOnClickListener);
			btn_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Needs a loaded profile and a logged-in user. The result, under
					// SET_FRIEND_REQUEST_CODE, refreshes the shown name.
					if (userInfo != null && UserHelper.isLogin(that)) {
						Intent intent = new Intent(that, DataSetUserActivity.class);
						intent.putExtra("USER_INFO ", userInfo);
						startActivityForResult(intent, SET_FRIEND_REQUEST_CODE);
					}
				}
			});

			serviceMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The service list is copied into an ArrayList so it can be put as an intent
					// extra.
					if (userInfo != null && userInfo.getService() != null) {
						Intent intent = new Intent(that, OtherServiceListActivity.class);
						ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
						serviceInfos.addAll(userInfo.getService());
						intent.putExtra("extraTag", serviceInfos);
						startActivity(intent);
					}
				}
			});

			joinXyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserHelper.isLogin(that)) {
						goTargetActivity(AngleActivity.class);
					}
				}
			});

			angelCommentBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转评论列表，传用户ID
					Intent intent = new Intent(that, AngleCommentActivity.class);
					intent.putExtra("uid", userId);
					startActivity(intent);
				}
			});
			// The request starts only after every view is bound, because its callback writes to
			// all of them.
			requestUserInfo();
		}
	}

	public void initData(boolean isCache) {
		if (userInfo != null) {
			// On one's own profile, the settings menu and bottom bar are hidden and the share
			// button is shown. The id compared here is the one requestUserInfo overwrote with
			// userId.
			if (userInfo.getId() == LorvinexConfig.getUserInfo().getId()) {
				btn_menu.setVisibility(View.GONE);
				bottomMenu.setVisibility(View.GONE);
				shareBtn.setVisibility(View.VISIBLE);
			}
			// The relationship check is skipped for cached responses, so it is sent once, when the
			// fresh response arrives.
			if (!isCache)
				requestIsAtten();
			userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
			// The loaded avatar bitmap is kept as shareBitmap for the weixin share calls. It stays
			// null until loading completes.
			imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1", userHead, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							shareBitmap = loadedImage;
						}
					});
			// A non-empty special_pic shows both the auth row and the V badge; otherwise both are
			// hidden.
			if (!TextUtils.isEmpty(userInfo.getSpecial_pic())) {
				authLayout.setVisibility(View.VISIBLE);
				mV.setVisibility(View.VISIBLE);
			} else {
				authLayout.setVisibility(View.GONE);
				mV.setVisibility(View.GONE);
			}
			funsNum.setText("粉丝:" + userInfo.getFans_num());
			// 用户描述
			if (TextUtils.isEmpty(userInfo.getIntroduce())) {
				((ViewGroup) descSignText.getParent()).setVisibility(View.GONE);
			} else {
				((ViewGroup) descSignText.getParent()).setVisibility(View.VISIBLE);
				descSignText.setText(TextUtils.isEmpty(userInfo.getIntroduce()) ? "未设置" : userInfo.getIntroduce());
			}
			// 安哥认证的东西
			if (TextUtils.isEmpty(userInfo.getPost())) {
				idAuthText.setText("");
			} else {
				idAuthText.setText("相约认证:" + userInfo.getPost());
			}

			scrollView.setOnScrollListener(new XyScrollView.OnScrollListener() {
				@Override
				public void onScroll(int x, int y, int oldX, int oldY) {
					// Returns early when the bar is already in the state the position asks for, so
					// the fade animation is not restarted on every scroll event. Past 100 pixels
					// the bar fades in; at or below that it fades out.
					if ((actionBgLayout.getVisibility() == View.VISIBLE && y > 100)
							|| (actionBgLayout.getVisibility() == View.GONE && y <= 0)) {
						return;
					}
					int animaID;
					if (y > 100) {
						animaID = android.R.anim.fade_in;
						actionBgLayout.setVisibility(View.VISIBLE);
					} else {
						animaID = android.R.anim.fade_out;
						actionBgLayout.setVisibility(View.GONE);
					}
					Animation animation = AnimationUtils.loadAnimation(that, animaID);
					actionBgLayout.setAnimation(animation);

				}
			});

			// 性别
			switch (userInfo.getSex()) {
			case 1:
				((ViewGroup) mSexIcon.getParent()).setVisibility(View.VISIBLE);
				mSexIcon.setImageResource(R.drawable.boy);
				((ViewGroup) mSexIcon.getParent()).setBackgroundResource(R.drawable.boy_age_bg);
				break;
			case 2:
				((ViewGroup) mSexIcon.getParent()).setVisibility(View.VISIBLE);
				mSexIcon.setImageResource(R.drawable.girl);
				((ViewGroup) mSexIcon.getParent()).setBackgroundResource(R.drawable.girl_age_bg);
				break;
			default:

				break;
			}
			// -1 marks an unknown age. Only a born_year above 0 is passed to ComputingTime.getAge,
			// and any age other than -1 makes the badge container visible.
			int age = -1;
			if (userInfo.getBorn_year() > 0) {
				age = ComputingTime.getAge(userInfo.getBorn_year());
			}
			if (age != -1) {
				((ViewGroup) mSexIcon.getParent()).setVisibility(View.VISIBLE);
				mAgeText.setText(age + "");
			} else {
				debugError("年龄错误 ： " + age);
			}

			// An empty theme is replaced with a fixed drawable URI, so the header image always has
			// something to load.
			if (TextUtils.isEmpty(userInfo.getTheme())) {
				userInfo.setTheme("drawable://2130839899");
			}
			imageLoader.displayImage(userInfo.getTheme(), meaSureImageView, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap sentBitmap) {
					// The loaded header bitmap is handed to the scroll view together with the
					// header views it works with.
					scrollView.setImageBitMap(sentBitmap, meaSureImageView, headLayout);

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});

			// 设置用户的属性
			setUserDistanceAndTime(userInfo.getLat(), userInfo.getLon(), userInfo.getLocation_time() * 1000L);
			// Each photo item is given the owner's avatar before being handed to GridPicAdapter.
			for (UserInfo.ImagePhotos imagePhotos : userInfo.getPhotos()) {
				imagePhotos.setAvatar(userInfo.getAvatar());
			}

			final GridPicAdapter gridPicAdapter = new GridPicAdapter(this, userInfo.getPhotos());
			gridView.setAdapter(gridPicAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					UserInfo.ImagePhotos clickImage = gridPicAdapter.getItem(position);
					// Type 3 opens the video player and type 2 tells the adapter which row to
					// play; other types open the image viewer.
					if (clickImage.getType() == 3) {
						Intent toPlay = new Intent(that, VideoViewActivity.class);
						debugError("path = " + clickImage.getUrl());
						toPlay.putExtra("path", clickImage.getUrl());
						startActivity(toPlay);
					} else if (clickImage.getType() == 2) {
						gridPicAdapter.setPlayIndex(position);
					} else {
						// 将图片url添加到集合中
						ArrayList<String> urlLists = new ArrayList<String>();
						// Only type-1 items are collected, so videos and recordings are left out
						// of the viewer list. The tapped URL is passed separately as
						// "defaulefile".
						for (int i = 0; i < userInfo.getPhotos().size(); i++) {
							if (userInfo.getPhotos().get(i).getType() == 1) {
								urlLists.add(userInfo.getPhotos().get(i).getUrl());
							}
						}
						Intent intent = new Intent(that, GlanceImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("files", urlLists);
						bundle.putString("defaulefile", clickImage.getUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

			});

			userHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the image viewer with the avatar URL as its only file; nothing happens
					// if the avatar is empty.
					if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
						// 将图片url添加到集合中
						ArrayList<String> urlLists = new ArrayList<String>();
						urlLists.add(userInfo.getAvatar());
						Intent intent = new Intent(that, GlanceImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("files", urlLists);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			chatLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserHelper.isLogin(that) && userInfo != null) {
						// System accounts open CustomerServerChatActivity without an id. Other
						// users open a P2P chat with "USER_ID", and this screen is finished.
						if (UserHelper.isSystemAcount(userInfo.getId())) {
							Intent intent = new Intent(that, CustomerServerChatActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(that, P2pChatActivity.class);
							intent.putExtra("USER_ID", userInfo.getId());
							startActivity(intent);
							finish();
						}
					}
				}
			});

			// 关注按钮点击事件
			attenLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserHelper.isLogin(that)) {
						// The tag is written by resIsAtten. Before any relationship result has
						// arrived it is null, which counts as not followed.
						final int isAtten = v.getTag() == null ? 0 : (Integer) v.getTag();
						// Unfollowing (isAtten 1) asks for confirmation first. Following is sent
						// at once.
						if (isAtten == 1) {
							LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(that);
							builder.setMessage("确定取消关注吗？");
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestAttention(isAtten);
								}
							});
							builder.create().show();
						} else {
							requestAttention(isAtten);
						}
					}
				}
			});

			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inviteCampaign();

				}
			});
		}

	}

	/**
	 * 弹窗分享
	 */
	private void inviteCampaign() {
		// Shows a grid of six share targets. Each choice runs its share path, and the menu is then
		// dismissed.
		final GridShareMenu menu = new GridShareMenu(this);

		menu.addShareTarget(ShareTarget.weixin_friend, ShareTarget.weixin_friend_circle, ShareTarget.XY_friend,
				ShareTarget.XY_qq, ShareTarget.weibo, ShareTarget.copy_link);

		menu.setOnMenuItemClickListener(new GridShareMenu.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClickListener(ShareTarget target) {
				switch (target) {
				case weixin_friend:
					shareToWeixinFriend();
					break;
				case weixin_friend_circle:
					shareToWeixinCircle();
					break;
				case XY_friend:
					shareToXYFriend();
					break;
				case XY_qq:
					shareToXYqq();
					break;
				case weibo:
					shareToWeibo();
					break;
				case copy_link:
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// copy_link puts the profile's share-page link, carrying userId, on the
					// clipboard and shows a confirmation message.
					clipboardManager.setText("http://share.datingapp.example/index.php?c=server&a=index&uid=" + userId);
					showMsg("复制成功");
					break;
				default:
					break;
				}
				menu.dismiss();
			}
		});
		menu.create();
		menu.show();
	}

	private static final int REQ_CODE_SHARE = 6243;

	private void shareToWeixinFriend() {
		// The boolean argument is false here for a friend share and true in shareToWeixinCircle
		// for the circle share. Both send shareBitmap, which may still be null if the avatar has
		// not loaded.
		shareUntil.WXShare(shareBitmap, false, userInfo.getSign(),
				"http://share.datingapp.example/index.php?c=server&a=index&uid=" + userInfo.getId(),
				userInfo.getNickname());
	}

	private void shareToWeixinCircle() {
		shareUntil.WXShare(shareBitmap, true, userInfo.getSign(),
				"http://share.datingapp.example/index.php?c=server&a=index&uid=" + userInfo.getId(),
				userInfo.getNickname());
	}

	private void shareToXYFriend() {

		Intent intent = new Intent(this, ShareActivity.class);
		// Opens a contact picker. The chosen P2P or group target comes back in onActivityResult
		// under REQ_CODE_SHARE, and a user card message is sent there.
		startActivityForResult(intent, REQ_CODE_SHARE);
	}

	private void shareToXYqq() {
		Intent shareQQIntent = new Intent(this, EditQQActivity.class);
		// editFlag 5 together with the userInfo extra is what EditQQActivity receives for this
		// share path.
		shareQQIntent.putExtra("editFlag", 5);
		shareQQIntent.putExtra("userInfo", userInfo);
		startActivity(shareQQIntent);
	}

	private void shareToWeibo() {
		shareUntil.SinalShare(userInfo.getSign(), userInfo.getAvatar() + "@200w_200h_1",
				"http://share.datingapp.example/index.php?c=server&a=index&uid=" + userInfo.getId(),
				userInfo.getNickname());
	}

	/**
	 * 取消关注或者关注接口
	 * 
	 * @param isAtten
	 *            1为当前已关注（执行取消关注），其他为当前未关注（执行关注）
	 */
	public void requestAttention(final int isAtten) {
		// The same setAttention call is used to follow and to unfollow. The button is not changed
		// here; it changes through the event posted on success.
		UserHttpManage.getInstance().setAttention(userId, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) response;
				if (baseEntity.getS() != 1) {
					showMsg(baseEntity.getErr_str());
				} else {
					int type;
					// After an unfollow the event carries type 2, after a follow type 1. onEvent
					// passes this to resIsAtten, where only 1 shows "已关注", so 2 shows the follow
					// state.
					if (isAtten == 1) {
						type = 2;
						showMsg("取消成功");
					} else {
						showMsg("关注成功");
						type = 1;
					}
					EventBus.getDefault().post(new AttentionEventMessage(type, userId));
				}
			}
		});
	}

	public void initAngelData() {
		descAddrText.setText("共计接单：" + userInfo.getOrder_num() + "笔");
		if (userInfo.getServer_status() == 1) {
			// 正常
			angelStatusText.setText("正常");
			angelStatusText.setEnabled(true);
		} else if (userInfo.getServer_status() == -1) {
			// 冻结
			angelStatusText.setText("冻结");
			angelStatusText.setEnabled(false);
		}
		// The status text is set above, but the view is then hidden in every case.
		angelStatusText.setVisibility(View.GONE);

		// Both containers are cleared, so a second callback rebuilds the tabs and lists instead of
		// adding to them.
		serviceListLayout.removeAllViews();// 移除所有的服务

		serviceCateLayout.removeAllViews();

		if (userInfo.getService() == null || userInfo.getService().size() == 0) {
			serviceMoreBtn.setVisibility(View.GONE);

		} else {

			serviceMoreBtn.setVisibility(View.GONE);

			/**
			 * 获取服务分类
			 */
			TreeMap<Integer, List<ServiceInfo>> map = new TreeMap<Integer, List<ServiceInfo>>();

			// 分类按出现顺序的集合
			List<Integer> keyList = new ArrayList<Integer>();
			// Groups services by category. keyList records categories in order of first
			// appearance, while the TreeMap is only used for lookup. For example, categories [5,
			// 2, 5] give keyList [5, 2] and map {2: [b], 5: [a, c]}.
			for (int i = 0; i < userInfo.getService().size(); i++) {
				if (map.get(userInfo.getService().get(i).getCategory()) == null) {
					List<ServiceInfo> lists = new ArrayList<ServiceInfo>();
					lists.add(userInfo.getService().get(i));
					map.put(userInfo.getService().get(i).getCategory(), lists);
					keyList.add(userInfo.getService().get(i).getCategory());
				} else {
					map.get(userInfo.getService().get(i).getCategory()).add(userInfo.getService().get(i));
				}
			}

			// Counts tabs actually added, so only the first category that matches a configured
			// AngleCate is shown expanded. Categories missing from the dynamic config get no tab.
			int index = 0;

			for (int key : keyList) {
				List<AngleCate> angleCates = LorvinexConfig.getDynamicConfig().getCate();
				for (int i = 0; i < angleCates.size(); i++) {
					if (key == angleCates.get(i).getId()) {
						addCate(angleCates.get(i), map.get(key), index == 0);
						index++;
					}
				}
			}

		}

		// 评论
		if (userInfo.getOrder_comment() == null) {
			angelCommentLayout.setVisibility(View.GONE);
		} else {
			angelCommentLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(userInfo.getOrder_comment().getAvatar(), angelCommentHead, options);
			angelCommentName.setText(UserHelper.getFriendGemo(userInfo.getOrder_comment().getCuid(), userInfo
					.getOrder_comment().getNickname()));
			angelCommentDesText.setText(userInfo.getOrder_comment().getMsg());
			angelCommentTime.setText(ComputingTime.getInitTime("yyyy-MM-dd", userInfo.getOrder_comment().getTime()));
			// Stored points are tenths of a star; for example 45 becomes a 4.5 rating.
			float point = userInfo.getOrder_comment().getPoint() / 10.0f;
			angelCommentRatingBar.setRating(point);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued page messages, so no page switch runs after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 添加分类
	 * 
	 * @param angleCate
	 * @param list
	 * @param isShow
	 */
	public void addCate(AngleCate angleCate, List<ServiceInfo> list, boolean isShow) {
		// A null list adds neither a tab nor a service list.
		if (list != null) {
			View titleView = getLayoutView(R.layout.service_cate_item_layout);
			final TextView textView = (TextView) titleView.findViewById(R.id.itemText);
			final View itemLine = titleView.findViewById(R.id.itemLine);
			RelativeLayout widthLayout = (RelativeLayout) titleView.findViewById(R.id.widthLayout);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// 得到屏幕宽
			int width = metric.widthPixels;

			// Each tab is one fifth of the screen width; for example, 1080 pixels gives tabs 216
			// pixels wide.
			widthLayout.getLayoutParams().width = width / 5;
			textView.setText(angleCate.getName());
			textView.setTextColor(getResources().getColor(R.color.home_tab_selected));
			itemLine.setVisibility(View.VISIBLE);
			titleView.setTag(angleCate);
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AngleCate angleCate = (AngleCate) v.getTag();
					// Hides every category list, greys every title and hides every underline, then
					// re-shows the one whose key matches the tapped category id.
					for (int key : serviceViewMap.keySet()) {
						ServiceViewUitl serviceView = serviceViewMap.get(key);
						serviceView.getLayoutView().setVisibility(View.GONE);
						((TextView) serviceView.getTextTitle()).setTextColor(getResources().getColor(
								R.color.text_deep_content));
						serviceView.getItemLine().setVisibility(View.INVISIBLE);
						if (key == angleCate.getId()) {
							serviceView.getLayoutView().setVisibility(View.VISIBLE);
							serviceView.getItemLine().setVisibility(View.VISIBLE);
							((TextView) serviceView.getTextTitle()).setTextColor(getResources().getColor(
									R.color.home_tab_selected));
						}
					}
				}
			});
			serviceCateLayout.addView(titleView);

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(ll);
			linearLayout.setVisibility(View.VISIBLE);
			// Tabs other than the first start grey, with their underline invisible and their
			// service list hidden.
			if (!isShow) {
				textView.setTextColor(getResources().getColor(R.color.text_deep_content));
				linearLayout.setVisibility(View.GONE);
				itemLine.setVisibility(View.INVISIBLE);
			}
			for (final ServiceInfo serviceInfo : list) {
				View view = getLayoutView(R.layout.data_item_service_layout);
				TextView serviceName = (TextView) view.findViewById(R.id.serviceName);
				TextView isDiscount = (TextView) view.findViewById(R.id.isDiscount);
				TextView serviceActionBtn = (TextView) view.findViewById(R.id.serviceActionBtn);
				TextView servicePriceText = (TextView) view.findViewById(R.id.servicePriceText);
				TextView serviceWeigth = (TextView) view.findViewById(R.id.serviceWeigth);
				final ImageView imageView = (ImageView) view.findViewById(R.id.isOnLineImage);
				ImageView serviceImage = (ImageView) view.findViewById(R.id.serviceImage);
				TextView orderNumText = (TextView) view.findViewById(R.id.orderNumText);
				RatingBar serviceRatingBar = (RatingBar) view.findViewById(R.id.serviceRatingBar);
				// The stored price is divided by 100 before display, and the unit text next to it
				// starts with 元.
				servicePriceText.setText(serviceInfo.getPrice() / 100 + "");
				serviceWeigth.setText("元/" + serviceInfo.getUnit());
				// Points are tenths of a star, the same scale as the order comment rating.
				float point = serviceInfo.getPoint() / 10f;
				serviceRatingBar.setRating(point);
				if (serviceInfo.getDiscount() == 100 && serviceInfo.getDiscount() != 0) {
					isDiscount.setVisibility(View.GONE);
				} else {
					isDiscount.setVisibility(View.GONE);
				}
				// Services with no orders hide both the order count and the rating.
				if (serviceInfo.getOrder_num() == 0) {
					orderNumText.setVisibility(View.GONE);
					serviceRatingBar.setVisibility(View.GONE);
				} else {
					orderNumText.setVisibility(View.VISIBLE);
					serviceRatingBar.setVisibility(View.VISIBLE);
					orderNumText.setText("(" + serviceInfo.getOrder_num() + "人下单)");
				}

				serviceName.setText(serviceInfo.getTitle());

				// The action button goes through ServiceConfig.goServiceInfo, while tapping the
				// rest of the row opens ServiceInfoActivity with "extraId". Both use the same
				// service id.
				serviceActionBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ServiceConfig.goServiceInfo(that, serviceInfo.getId());
					}
				});
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(that, ServiceInfoActivity.class);
						intent.putExtra("extraId", serviceInfo.getId());
						startActivity(intent);
					}
				});
				// The first photo's background image is shown, if the service has any photos.
				if (serviceInfo.getPhotoList().size() > 0) {
					imageLoader.displayImage(serviceInfo.getPhotoList().get(0).getBgImage(), serviceImage, options);
				}
				FontManger.changeFonts((ViewGroup) view, that);
				linearLayout.addView(view);
			}
			serviceListLayout.addView(linearLayout);
			ServiceViewUitl serviceViewUitl = new ServiceViewUitl();
			serviceViewUitl.setTextTitle(textView);
			serviceViewUitl.setLayoutView(linearLayout);
			serviceViewUitl.setItemLine(itemLine);
			// Registers the title, list and underline under the category id, so the tab click
			// handler can switch between categories.
			serviceViewMap.put(angleCate.getId(), serviceViewUitl);
		}
	}

	/**
	 * Category id to that category's tab title, underline and service list. addCate fills it and
	 * the tab clicks read it.
	 */
	Map<Integer, ServiceViewUitl> serviceViewMap = new HashMap<Integer, ServiceViewUitl>();

	public void requestIsAtten() {
		// 判断是否关注
		UserHttpManage.getInstance().checkRelationship(userId, null, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				CheckRelationship checkAttention = (CheckRelationship) response;
				// Only a successful response (s == 1) updates the button; failures leave it as it
				// was.
				if (checkAttention.getS() == 1) {
					resIsAtten(checkAttention.getD().getIsAttention());
				}
			}
		});
	}

	public void resIsAtten(int isAtten) {
		// Stores the value in attenLayout's tag, which the follow button's click handler reads to
		// choose between follow and unfollow.
		if (isAtten == 1) {
			attenText.setText("已关注");
			attenIcon.setImageResource(R.drawable.atten_false);
		} else {
			attenText.setText("关注");
			attenIcon.setImageResource(R.drawable.atten_true);
		}
		attenLayout.setTag(isAtten);
	}

	public void initNormalData() {
		xyIdText.setText(userInfo.getId() + "");
		// Any isSvip value of 1 or more shows the VIP row.
		if (userInfo.getIsSvip() == 1 || userInfo.getIsSvip() >= 2) {
			vipLayout.setVisibility(View.VISIBLE);
		} else {
			vipLayout.setVisibility(View.GONE);
		}
		// The join button is hidden when the logged-in viewer already has is_server 1.
		if (UserHelper.isLogin() && LorvinexConfig.getUserInfo().getIs_server() == 1) {
			joinXyLayout.setVisibility(View.GONE);
		} else {
			joinXyLayout.setVisibility(View.VISIBLE);
		}

		VipConfig.initVip(this, vipText, null, userInfo.getIsSvip());

		mArea.setText(userInfo.getCity());
		if (userInfo.getTribe() == null) {
			groupLayout.setVisibility(View.GONE);
		} else {
			groupLayout.setVisibility(View.VISIBLE);
			groupNum.setText(userInfo.getTribe().getNum() + "");
			OtherGroupListAdapter adapter = new OtherGroupListAdapter(this, userInfo.getTribe().getTribes());
			groupListView.setAdapter(adapter);
			groupListView.setDividerHeight(0);
			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(that, GroupInfoActivity.class);
					// Expects each group row view, built by OtherGroupListAdapter, to carry its
					// group id as a Long tag.
					intent.putExtra("GROUP_ID", ((Long) view.getTag()).longValue());
					startActivity(intent);
				}
			});
		}
		// System accounts never show the settings menu, even when viewed by someone else.
		if (UserHelper.isSystemAcount(userId)) {
			btn_menu.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances one page and wraps to 0 at the end of pageViews. timerIndex follows manual
			// swipes too, because onPageSelected writes it.
			timerIndex++;
			if (timerIndex >= pageViews.size()) {
				timerIndex = 0;
			}
			rentalPager.setCurrentItem(timerIndex, true);
		}
	};

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pagePosition) {
			// Syncs the timer's index with the selected page, then maps the page to its photo; for
			// example, page 151 with 3 photos selects dot 1.
			timerIndex = pagePosition;
			currentIndex = pagePosition % userInfo.getPhotos().size();
			for (int i = 0; i < mGuideImageViews.length; i++) {
				// Marks the current dot as selected and every other dot as unselected.
				mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
				if (currentIndex != i)
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
			}
		}
	}

	private class SimpleOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Listener shared by the QQ row and the auth row. The codeLayout and authLayout ids
			// both open AuthListActivity for this user.
			switch (v.getId()) {
			case R.id.codeLayout:
			case R.id.authLayout:
				Intent intent = new Intent(that, AuthListActivity.class);
				intent.putExtra("extraId", userId);
				startActivity(intent);
				break;
			case R.id.group_qq:
				onClickQQ();
				break;
			}
		}
	}

	private void removeQQLayout() {
		mQQView.setVisibility(View.GONE);
	}

	private void addQQLayout() {
		mQQView.setVisibility(View.VISIBLE);
	}

	/**
	 * Last pager position, written by onPageSelected and advanced by mHandler.
	 */
	int timerIndex = 0;
	/**
	 * Cleared while a finger is on the pager; the timer posts nothing while it is false.
	 */
	boolean isAutoSroll = true;
	/**
	 * Set on finger release, so the first timer tick afterwards is skipped.
	 */
	boolean isNextTime = false;

	private void setQQDistanceAndTime(float lat, float lon, long t, int is_show_loc) {
		setQQDistance(lat, lon, is_show_loc);
		setQQTime(t);
	}

	private void setQQTime(long t) {
		if (t > 0) {
			String time = ComputingTime.converTime(t);
			if (TextUtils.isEmpty(mQQDistAndTime.getText())) {
				mQQDistAndTime.setText("");
				mQQDistAndTime.append(time);
			} else {
				mQQDistAndTime.append(" | " + time);
			}
		}
	}

	private void setQQDistance(float lat, float lon, int is_show_loc) {
		LocationUtil locationUtil = LocationUtil.getLocationUtil();
		debugInfo("lat = " + lat);
		debugInfo("lon = " + lon);

		float lastLat = locationUtil.getGcjlat();
		float lastLon = locationUtil.getGcjlon();

		int distance = LocationUtil.GetDistance(lastLat, lastLon, lat, lon);
		mQQDistAndTime.setText("");
		if (distance > 0 && is_show_loc == 1) {
			mQQDistAndTime.append(LocationUtil.formatDistance(distance));
		}
	}

	private void setQQPicGone() {
		mQQHead.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mQQContent.getParent();
		RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
		parentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		parentParams.setMargins(getResources().getDimensionPixelSize(R.dimen.others_line_space), 0, 0, 0);
		parentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		parentParams.addRule(RelativeLayout.RIGHT_OF, mQQNum.getId());

		RelativeLayout.LayoutParams contParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mQQContent.setLayoutParams(contParams);

		RelativeLayout.LayoutParams distParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		distParams.addRule(RelativeLayout.BELOW, mQQContent.getId());
		distParams
				.setMargins(0, getResources().getDimensionPixelSize(R.dimen.others_QQ_content_space), 0, 0);
		mQQDistAndTime.setLayoutParams(distParams);
	}

	public void requestUserInfo() {
		int is_record_visit = 0;
		// Asks the server to record a visit only when a logged-in user views someone else's
		// profile.
		if (UserHelper.isLogin() && userId != LorvinexConfig.getUserId()) {
			is_record_visit = 1;
		}
		UserHttpManage.getInstance().requestOtherUserInfo(userId, is_record_visit, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				OtherUser otherUser = (OtherUser) response;
				if (otherUser.getS() != 1) {
					// A failed cached response is ignored silently; only a failed fresh response
					// shows the server's error message.
					if (!isCache)
						showMsg(otherUser.getErr_str());
				} else {
					userInfo = otherUser.getD();

					// A success without data ends the screen with an error message.
					if (userInfo == null) {
						showMsg("获取资料失败");
						finish();
					} else {
						// Forces the profile's id to the requested id, which initData's
						// own-profile check and the share links rely on.
						userInfo.setId(userId);
						initData(isCache);
						// Service details are only built for users with is_server 1; for everyone
						// else the section is hidden.
						if (userInfo.getIs_server() == 1) {
							angleInfoLayout.setVisibility(View.VISIBLE);
							initAngelData();
						} else {
							angleInfoLayout.setVisibility(View.GONE);
						}
						initNormalData();

						// initPage runs last, once userInfo is final, because it reads the photo
						// list that initData has already given avatars.
						initPage();
						// Only fresh responses touch local storage: they are compared with the
						// stored row, with any exception from the comparison only logged, and the
						// user item is then written through UserCententManager.
						if (!isCache) {
							UserInfoModel userInfoModel = new UserInfoModel(that);
							ContentValues values = userInfoModel.select(userId);

							if (values != null) {
								try {
									userInfoModel.equalsValues(otherUser.getD(), values);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							UserCententManager.setUserInfoItem(userInfo.getId(),
									UserInfoModel.decodeContentValues(userInfo));
						}
					}
				}

			}
		});
	}

	private void setUserDistanceAndTime(float lat, float lon, long t) {
		setUserDistance(lat, lon);
		setUserTime(t);
	}

	private void setUserDistance(float lat, float lon) {
		LocationUtil locationUtil = LocationUtil.getLocationUtil();
		float lastLat = locationUtil.getGcjlat();
		float lastLon = locationUtil.getGcjlon();

		// Distance is measured from LocationUtil's stored GCJ coordinates to the user's position
		// and formatted by LocationUtil.
		String distance = LocationUtil.formatDistance(LocationUtil.GetDistance(lastLat, lastLon, lat, lon));
		// The text is reset before appending, so repeated callbacks do not pile up distances.
		mUserDistAndTime.setText("");
		if (!TextUtils.isEmpty(distance)) {
			mUserDistAndTime.append(distance);
		}

	}

	private void setUserTime(long t) {
		if (t > 0 ) {
			String time = ComputingTime.calculateInvalidTime(t);
			if (!TextUtils.isEmpty(time)) { 
				// The time is appended after the distance with " | " in between. When no distance
				// text is shown, the time appears on its own.
				if (TextUtils.isEmpty(mUserDistAndTime.getText())) {
					mUserDistAndTime.setText("");
					mUserDistAndTime.append(time);
				} else {
					mUserDistAndTime.append(" | " + time);
				}
			} 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SET_FRIEND_REQUEST_CODE) {
			// Re-reads the display name from UserHelper.getFriendGemo after DataSetUserActivity
			// returns, whatever its result code.
			userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
		} else if (requestCode == REQ_CODE_SHARE) {
			if (resultCode == ShareActivity.REUCLT_SUCCESS && data != null) {
				// A P2P target comes back as a String id, and any other type as a long group id.
				// The card is built for the matching channel before sending.
				int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
				if (type == ShareActivity.P2P_TYPE) {
					String returnId = data.getStringExtra("RESULT_ID");
					YWIMCoreHelper.sendP2pMessage(returnId, makeUserCardMessage(true));
				} else {
					long returnId = data.getLongExtra("RESULT_ID", 0l);
					YWIMCoreHelper.sendGroupMessage(returnId, makeUserCardMessage(false));
				}

				showMsg("已发送");
			}
		}
	}

	private YWMessage makeUserCardMessage(boolean isP2p) {
		UserCardMessageBody body = new UserCardMessageBody();
		body.setUid(userInfo.getId());
		body.setAvatar(userInfo.getAvatar());
		body.setNickName(userInfo.getNickname());
		body.setDescription(userInfo.getSign());
		// The body packs itself into its own content before being wrapped as a P2P custom message
		// or a tribe custom message.
		body.setContent(body.pack());
		if (isP2p) {
			return YWMessageChannel.createCustomMessage(body);
		} else {
			return YWMessageChannel.createTribeCustomMessage(body);
		}
	}
}
