/*
 * Builds and fills the header of another user's profile: a looping photo pager with dot indicators
 * and auto-advance, profile facts, date-service rows, fan and follow counters, and a follow
 * button. The host calls getHeadView first to inflate and bind the views, supplies setUserInfo and
 * setReferLayout, then initView, which rebuilds the pager and reattaches listeners; onDestory
 * stops the timer and handler and unregisters from EventBus. Follow state lives in the attenLayout
 * tag: resIsAtten writes it, fed by requestIsAtten or an AttentionEventMessage, and the click
 * handler reads it to pick follow or unfollow. A background Timer only posts messages, and
 * mHandler turns pages on the main thread.
 */
package com.ralrenex.lorvinex.otherData;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.config.VipConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CheckRelationship;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.DownloadVoice;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.home.AttentionActivity;
import com.ralrenex.lorvinex.order6.MakeOrderActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.rental.RentalPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherHeadView {

	
	/**
	 * Shows pageViews through pageAdapter; the adapter holds that same list, so initPage refills
	 * it in place and then notifies the adapter.
	 */
	ViewPager rentalPager;
	RentalPagerAdapter pageAdapter;
	
	
	ImageView userHead;
	TextView userName;
	LinearLayout ageLayout;
	ImageView sexImage;
	TextView ageText;
	TextView jobText;
	TextView heightText;
	TextView weigthText;
	TextView cityText;
	TextView friendDistance;
	
	LinearLayout dateLayout;
	
	TextView fansNum;
	TextView attenNum;
	TextView qqNum;
	
	
	View attenLayout;
	ImageView attenIcon;
	TextView attenText;
	View  fansLayout;
	View attenNumLayout;
	//下划线列表布局
	ViewGroup viewGroup;
	//下划线数组
	ImageView[] mGuideImageViews;
	//选中图片
	ImageView mGuideCurSelect;
	//宿主Activity
	LorvinexBaseActivity activity;
	//pager布局
	List<View> pageViews = new ArrayList<View>();
	//当前页索引
	int currentIndex = 0;
	//定时器
	Timer timer;
	//定时器切换页面
	int timerIndex = 0;
	//测量图片
	ImageView meaSureImageView;
	
	/**
	 * Read by the timer thread on every tick; cleared while a finger is on the pager or a voice
	 * clip plays, and set again on release or when playback stops.
	 */
	boolean isAutoSroll = true;//是否自动滚动
	/**
	 * Disabled while a finger is down on the pager or the single-photo image and re-enabled on up
	 * or cancel; it must be set before the first touch, since both touch listeners call it without
	 * a null check.
	 */
	ReferLayout referLayout;
	/**
	 * Set on touch release so the next timer tick is swallowed, giving a full interval after a
	 * manual swipe before auto-advance resumes.
	 */
	boolean isNextTime = false;
	
	
	/**
	 * Must be set before initView, onResume or any click, as most methods dereference it without a
	 * null check.
	 */
	UserInfo userInfo;
	
	View headView;
	/**
	 * Registers with EventBus at once, so onDestory must be called for every instance to
	 * unregister it.
	 */
	public OtherHeadView(LorvinexBaseActivity activity) {
		this.activity = activity;
		EventBus.getDefault().register(this);
	}
	
	
	public void setReferLayout(ReferLayout referLayout) {
		this.referLayout = referLayout;
	}

	public void onDestory(){
		EventBus.getDefault().unregister(this);
		// The timer is cancelled before the handler queue is cleared, so no tick can post a page
		// change after the queue has been emptied.
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public void onResume(){
		// Hides the follow button when the viewed profile belongs to the logged-in user.
		if (UserHelper.isLogin()&&userInfo.getId()==LorvinexConfig.getUserId()) {//自己禁止查看自己的关注
			attenLayout.setVisibility(View.GONE);
		}else{
			attenLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}
	
	public View getHeadView(){
		// Each call inflates a fresh layout and rebinds every view field; initView and
		// initListener rely on these bindings, so this must run first.
		headView = activity.getLayoutView(R.layout.other_data_head);
		rentalPager = (ViewPager) headView.findViewById(R.id.rentalPager);
		viewGroup  = (ViewGroup) headView.findViewById(R.id.viewGroup);
		pageAdapter = new RentalPagerAdapter(pageViews);
		rentalPager.setAdapter(pageAdapter);
		// Keeps timerIndex, currentIndex and the dot indicators in step with the visible page.
		rentalPager.setOnPageChangeListener(new GuidePageChangeListener()); 
		//触摸时暂停自动滚动并禁用外层ReferLayout
		rentalPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN or MOVE pauses auto-scroll; UP or CANCEL resumes it and sets isNextTime so
				// the pending tick is skipped.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					isAutoSroll = false;
					referLayout.setEnabled(false);
				}else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					isAutoSroll = true;	
					isNextTime = true;
					referLayout.setEnabled(true);
				}
				// Returning false leaves the event unconsumed, so the ViewPager still performs its
				// own swiping.
				return false;
			}
		});
		userHead = (ImageView) headView.findViewById(R.id.userHead);
		userName = (TextView) headView.findViewById(R.id.userName);
		ageLayout =  (LinearLayout) headView.findViewById(R.id.ageLayout);
		sexImage = (ImageView) headView.findViewById(R.id.sexImage);
		ageText = (TextView) headView.findViewById(R.id.ageText);
		friendDistance = (TextView) headView.findViewById(R.id.friendDistance);
		
		attenLayout = headView.findViewById(R.id.attenLayout);
		attenIcon = (ImageView) headView.findViewById(R.id.attenIcon);
		attenText = (TextView) headView.findViewById(R.id.attenText);
		jobText = (TextView) headView.findViewById(R.id.jobText);
		heightText = (TextView) headView.findViewById(R.id.heightText);
		weigthText = (TextView) headView.findViewById(R.id.weigthText);
		cityText = (TextView) headView.findViewById(R.id.cityText);
		
		fansNum = (TextView) headView.findViewById(R.id.fansNum);
		attenNum = (TextView) headView.findViewById(R.id.attenNum);
		qqNum = (TextView) headView.findViewById(R.id.qqNum);
		dateLayout = (LinearLayout) headView.findViewById(R.id.dateLayout);
		fansLayout = headView.findViewById(R.id.fansLayout);
		attenNumLayout = headView.findViewById(R.id.attenNumLayout);
		meaSureImageView = (ImageView) headView.findViewById(R.id.meaSureImageView);
		meaSureImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE) {
					referLayout.setEnabled(false);
				}else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					referLayout.setEnabled(true);
				}
				return false;
			}
		});
		
		return headView;
	}
	
	/**
	 * isCache marks data that came from cache; only fresh data triggers the network check of
	 * follow status.
	 */
	public void initView(boolean isCache) {
		initPage();
		activity.imageLoader.displayImage(userInfo.getAvatar()+"@200w_200h_1",
				userHead, activity.options);
		userName.setText(UserHelper.getFriendGemo(userInfo.getId(), userInfo.getNickname()));
		ageText.setText(ComputingTime.getAge(userInfo.getBorn_year())+"");
		sexImage.setImageResource(userInfo.getSex()==1?R.drawable.boy:R.drawable.girl);
		ageLayout.setBackgroundResource(userInfo.getSex()==1?R.drawable.boy_age_bg:R.drawable.girl_age_bg);
		String time = "-";//格式化上次时间
		// location_time is in seconds; the long literal keeps the times-1000 conversion out of int
		// range, which any value above about 2,147,483 seconds would exceed.
		if (userInfo.getLocation_time()>0) {
			time = ComputingTime.calculateInvalidTime(userInfo.getLocation_time()*1000l);
		}
		// The text reads "distance | time", with time left as "-" when no location time exists.
		int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil().getGcjlat(),
				LocationUtil.getLocationUtil().getGcjlon(),userInfo.getLat(),userInfo.getLon());
		friendDistance.setText(LocationUtil.formatDistance(distance)+" | " + time);
		// A zero latitude or longitude counts as no location, so the line is hidden even though
		// its text was set.
		if (userInfo.getLat()==0f||userInfo.getLon()==0f) {
			friendDistance.setVisibility(View.GONE);
		}else{
			friendDistance.setVisibility(View.VISIBLE);
		}
		// A value of 0 means unset for profession, height and weight, and hides that field.
		if (userInfo.getProfession() == 0) {
			jobText.setVisibility(View.GONE);
		} else {
			jobText.setVisibility(View.VISIBLE);
			jobText.setText(userInfo.getProfessionText());
		}

		if (userInfo.getHeight() == 0) {
			heightText.setVisibility(View.GONE);
		} else {
			heightText.setVisibility(View.VISIBLE);
			heightText.setText(userInfo.getHeight() + "cm");
		}

		if (userInfo.getWeight()==0) {
			weigthText.setVisibility(View.GONE);
		}else{
			weigthText.setVisibility(View.VISIBLE);
			weigthText.setText(userInfo.getWeight()+"kg");
		}
		// This placeholder string stands for an unset city.
		if (userInfo.getCity().equals("未设置")) {
			cityText.setVisibility(View.GONE);
		}else{
			cityText.setVisibility(View.VISIBLE);
			cityText.setText(userInfo.getCity());
		}
		
		fansNum.setText(""+userInfo.getFans_num());
		attenNum.setText(""+userInfo.getAtten_num());
		qqNum.setText(""+userInfo.getQq_num());
		
		if (!isCache) {
			requestIsAtten();
		}
		// Rebuilds the date rows and reattaches the click listeners on each call.
		addDateItem(userInfo.getDate());
		initListener();
	}
	public void addDateItem(List<Date> lists){
		// Clears old rows first, so repeated calls never stack duplicates; a null or empty list
		// hides the section.
		dateLayout.removeAllViews();
		if (lists==null||lists.size()==0) {
			dateLayout.setVisibility(View.GONE);
			return;
		}else{
			dateLayout.setVisibility(View.VISIBLE);
		}
		// Indexed by tag id: ids 0 and 1 map to resource 0, so they get no icon, and id 4, for
		// example, gets the movie icon.
		final int[] icons = {0,0,R.drawable.ic_food_date_small,R.drawable.ic_daze_date_small,
				R.drawable.ic_movie_date_small,R.drawable.ic_coffee_date_small,
				R.drawable.ic_photography_date_small,R.drawable.ic_travel_date_small,};
		for (int i = 0; i < lists.size(); i++) {
			// Captured as final so each row's click uses its own entry.
			final Date dateInfo = lists.get(i);
			View view = activity.getLayoutView(R.layout.item_date_layout);
			ImageView dateIcon = (ImageView) view
					.findViewById(R.id.dateIcon);
			TextView dateTitle = (TextView) view
					.findViewById(R.id.dateTitle);
			TextView datePrice = (TextView) view
					.findViewById(R.id.datePrice);
			TextView dateContent = (TextView) view
					.findViewById(R.id.dateContent);
			TextView unitText = (TextView) view.findViewById(R.id.unitText);
			dateTitle.setText(lists.get(i).getTitle());
			dateContent.setText(lists.get(i).getContent());
			// Prices are stored in hundredths and divided with integer math, so 12345 shows as
			// "123"; the order screen receives the raw value.
			datePrice.setText(lists.get(i).getPrice()/100 + "");
			try {
				// A tag id beyond the table throws, and the empty catch leaves that row's icon as
				// inflated.
				dateIcon.setImageResource(icons[lists.get(i).getTagid()]);
			} catch (Exception e) {
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps on one's own services do nothing; otherwise VipConfig.checkDate decides
					// whether the order screen opens.
					if (UserHelper.isLogin()&&userInfo.getId()==LorvinexConfig.getUserId()) {
						return;
					}
					if (VipConfig.checkDate(activity)) {
						Intent intent = new Intent(activity,
								MakeOrderActivity.class);
						MakeOrderActivity.Extras extras = new MakeOrderActivity.Extras(intent);
						extras.setServerId(userInfo.getId());
						extras.setServerAvatar(userInfo.getAvatar());
						extras.setServerNickname(userInfo.getNickname());
						extras.setServiceId(dateInfo.getId());
						extras.setServiceTitle(dateInfo.getTitle());
						extras.setUnitPrice(dateInfo.getPrice());
						extras.setServiceLogo(dateInfo.getLocalData().largeResId);
						activity.startActivity(intent);
					}
				}
			});
			dateLayout.addView(view);
		}
	}
	/**
	 * 点击事件初始化
	 */
	public void  initListener(){
		// Runs on every initView, replacing earlier listeners and repeating the image load below.
		attenLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!UserHelper.isLogin(activity)) {
					return;
				}
				// An untagged button, before any status arrives, counts as not followed.
				final int isAtten = v.getTag()==null?0:(Integer)v.getTag();
				// Unfollowing asks for confirmation, following is immediate; both pass the current
				// state, which requestAttention uses to pick the direction.
				if (isAtten==1) {
					LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(activity);
					builder.setMessage("确定取消关注吗？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									requestAttention(isAtten);
								}
							});

					builder.create().show();
				}else{
					requestAttention(isAtten);
				}
			}
		});
		fansLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// type 2 opens this user's fan list, and type 1 in the next listener opens the
				// list of users they follow.
				Intent intent = new Intent(activity, AttentionActivity.class);
				intent.putExtra("uid",userInfo.getId());
				intent.putExtra("type", 2);
				activity.startActivity(intent);
			}
		});
		attenNumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AttentionActivity.class);
				intent.putExtra("uid",userInfo.getId());
				intent.putExtra("type", 1);
				activity.startActivity(intent);
			}
		});
		userHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored when there is no avatar to show.
				if (userInfo==null||TextUtils.isEmpty(userInfo.getAvatar())) {
					return;
				}
				ArrayList<String> urlLists = new ArrayList<>();
				urlLists.add(userInfo.getAvatar());
				Intent intent = new Intent(activity, GlanceImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("files", urlLists);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});

		//缓存xy_them.jpg图片
		activity.imageLoader.loadImage("drawable://2130839899", new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Saves the loaded bitmap as xy_them.jpg in the cache; the meaSureImageView click
				// opens that file, so nothing can be shown there if loading failed.
				BitmapCondense.saveBitmap("xy_them.jpg", loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		meaSureImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> urlLists = new ArrayList<>();
				// Points the gallery at the cached file saved above and opens it as the default
				// image.
				urlLists.add("file://" + RootFile.getXyCacheFiles() + "/xy_them.jpg");
				Intent intent = new Intent(activity, GlanceImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("files", urlLists);
				bundle.putString("defaulefile", urlLists.get(0));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 设置关注取消
	 */
	public void requestAttention(final int isAtten){
		// On status 1 the local fan count moves by one and a message is posted with type 2 after
		// unfollowing or 1 after following; the button itself changes only when onEvent receives
		// that message for this user, through resIsAtten.
		UserHttpManage.getInstance().setAttention(userInfo.getId()
				, new AbstractHttpRepsonse() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) response;
						// Any status other than 1 shows the server's error text and leaves the
						// count and button unchanged.
						if (baseEntity.getS() != 1) {
							activity.showMsg(baseEntity.getErr_str());
						} else {
							int type;
							if (isAtten == 1) {
								type = 2;
								activity.showMsg("取消成功");
								userInfo.setFans_num(userInfo.getFans_num()-1);
							} else {// 关注
								activity.showMsg("关注成功");
								userInfo.setFans_num(userInfo.getFans_num()+1);
								type = 1;
							}
							fansNum.setText(""+userInfo.getFans_num());
							EventBus.getDefault().post(new AttentionEventMessage(type,userInfo.getId()));
						}
					}
				});
	}
	/**
	 * 收到关注事件
	 * @param attentionEventMessage
	 */
	@Subscribe
	public void onEvent(AttentionEventMessage attentionEventMessage){
		// Ignores events about other users; events posted by other screens for this user also
		// refresh the button.
		if (userInfo.getId()==attentionEventMessage.getUserId()) {
			resIsAtten(attentionEventMessage.getIsAttention());
		}
	}
	public void requestIsAtten(){
		// Only a status of 1 updates the button; any other response leaves it as it was.
		UserHttpManage.getInstance().checkRelationship(userInfo.getId(), null, new AbstractHttpRepsonse() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				CheckRelationship checkAttention = (CheckRelationship) response;
				if (checkAttention.getS() == 1) {
					resIsAtten(checkAttention.getD().getIsAttention());
				}
			}
		});
	}
	
	/**
	 * Anything other than 1 counts as not followed; the value is also stored as the button's tag
	 * for the click handler.
	 */
	public void resIsAtten(int isAtten){
		if (isAtten==1) {//已关注
			attenText.setText("已关注");
			attenText.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
			attenIcon.setImageResource(R.drawable.atten_false);
		}else{
			attenText.setText("关注");
			attenText.setTextColor(activity.getResources().getColor(R.color.home_tab_selected));
			attenIcon.setImageResource(R.drawable.atten_true);
		}
		attenLayout.setTag(isAtten);
	}
	
	public void initPage(){
		// Resets pages, dots and currentIndex so repeated calls start clean; getPhotos must not be
		// null.
		pageViews.clear();
		viewGroup.removeAllViews();//清除下划线
		currentIndex = 0;
		List<UserInfo.ImagePhotos> tempList = new ArrayList<>();
		// With more than one photo the list is repeated maxSize times to make looping: 3 photos
		// give 60 pages.
		int maxSize = 20;
		int pagesize = userInfo.getPhotos().size();
		if (pagesize>1) {//照片数大于1才支持切换
			meaSureImageView.setVisibility(View.GONE);
			for (int i = 0; i < maxSize; i++) {//照片列表重复添加maxSize轮以实现循环滑动
				for (int j = 0; j < userInfo.getPhotos().size(); j++) {
					tempList.add(userInfo.getPhotos().get(j));
				}
			}
		}else{
			// With zero or one photo no repetition happens and meaSureImageView is shown instead.
			meaSureImageView.setVisibility(View.VISIBLE);
			tempList.addAll(userInfo.getPhotos());
		}
		for (int i = 0; i < tempList.size(); i++) {
			View view = activity
					.getLayoutView(R.layout.other_data_head_layout);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.QQItemImage);
			final ImageView typeIcon = (ImageView) view.findViewById(R.id.imageTypeIcon);//视频 语音
			final RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
			// The repeated entries are the same ImagePhotos objects, so state such as isPlaying is
			// shared by every copy of one item.
			tempList.get(i).setAvatar(userInfo.getAvatar());
			activity.imageLoader.displayImage(tempList.get(i).getExtra()+"@400w_400h_1", imageView,
					activity.options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag carries the item so the click handler can read its type and URL back.
			view.setTag(tempList.get(i));
			if (tempList.get(i).getType() == 3) {//视频
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.medio_icon);
			}else if(tempList.get(i).getType() == 2){//语音
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.recording_icon);
			} else {
				typeIcon.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfo.ImagePhotos imagePhotos = (UserInfo.ImagePhotos) v.getTag();
					if (imagePhotos!=null&&imagePhotos.getType()==3) {//播放视频
						Intent intent = new Intent(activity, VideoViewActivity.class);
						intent.putExtra("path", imagePhotos.getUrl());
						activity.startActivity(intent);
					}else if (imagePhotos!=null&&imagePhotos.getType()==2) {//音频播放
						// The playing flag sits on the shared item; duration is scaled by 100 for
						// the progress bar, so 5 gives 500, and auto-scroll stays paused until
						// onStop or a second tap.
						if (imagePhotos.getIsPlaying()==0) {//未播放
							imagePhotos.setIsPlaying(1);
							isAutoSroll = false;
							DownloadVoice.getInstance().play(imagePhotos.getUrl());
							typeIcon.setVisibility(View.GONE);
							roundProgressBar.setVisibility(View.VISIBLE);
							roundProgressBar.setMax(imagePhotos.getDuration()*100);
							roundProgressBar.begin(imagePhotos.getDuration()*100);
							roundProgressBar.setOnStopListener(new RoundProgressBar.OnStopListener() {
								@Override
								public void onStop() {
									typeIcon.setVisibility(View.VISIBLE);
									roundProgressBar.setVisibility(View.GONE);
									isAutoSroll = true;
								}
							});
						}else{
							DownloadVoice.getInstance().stop();
							imagePhotos.setIsPlaying(0);
							typeIcon.setVisibility(View.VISIBLE);
							roundProgressBar.setVisibility(View.GONE);
							roundProgressBar.stop();
							isAutoSroll = true;
						}
					}else{
						ArrayList<String> urlLists = new ArrayList<>();
						for (int i = 0; i < userInfo.getPhotos().size(); i++) {
							// The gallery lists only type 1 items whose id is not -1, and opens at
							// the photo matching currentIndex.
							if (userInfo.getPhotos().get(i).getId()!=-1&&userInfo.getPhotos().get(i).getType()==1) {
							urlLists.add(userInfo.getPhotos().get(i).getExtra());
							}
						}
						Intent intent = new Intent(activity, GlanceImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("files", urlLists);
						bundle.putString("defaulefile",userInfo.getPhotos().get(currentIndex).getExtra());
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				}
			});
			pageViews.add(view);
		}
		// 下划线
		mGuideImageViews = new ImageView[userInfo.getPhotos().size()];
		// One dot per real photo, not per page, with the first selected and a 5dp right margin.
		for (int i = 0; i < userInfo.getPhotos().size(); i++) {
			mGuideCurSelect = new ImageView(activity);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			ll.setMargins(0, 0, (int) BitmapCondense.DIPtoPX(activity, 5), 0);
			mGuideCurSelect.setLayoutParams(ll);
			mGuideImageViews[i] = mGuideCurSelect;
			// 默认选中第一张图片
			if (i == 0) {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_true);
			} else {
				mGuideImageViews[i]
						.setBackgroundResource(R.drawable.guide_select_false);
			}
			viewGroup.addView(mGuideImageViews[i]);
		}
		// Dots are hidden when there is at most one photo.
		if (pagesize<=1) {//照片不超过1张时隐藏下划线
			viewGroup.setVisibility(View.GONE);
		}else{
			viewGroup.setVisibility(View.VISIBLE);
		}
		pageAdapter.notifyDataSetChanged();
		// Starts in the middle of the repeated pages: 3 photos start at page 30, and 30 % 3 = 0
		// matches dot 0, leaving room to swipe both ways.
		rentalPager.setCurrentItem(pagesize > 1 ? pagesize * 10 : 0);
		// Any previous timer is cancelled first, so only one ever runs; a single page needs no
		// timer.
		if (pageViews.size()>1) {
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			// Ticks every 3 seconds after a 3-second delay on a background thread, posting to
			// mHandler instead of touching views.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (isAutoSroll) {
						if (isNextTime) {
							isNextTime = false;
							return;
						}
						mHandler.sendEmptyMessage(1);
					} 
				}
			}, 3000, 3000);
		}else{
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Advances from the last selected page and wraps to 0 past the end: with 60 pages, 59
			// goes to 0.
			timerIndex++;
			if (timerIndex>=pageViews.size()) {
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
		public void onPageSelected(int position) {
			// Syncing timerIndex lets auto-advance continue from a manual swipe; modulo maps the
			// page to a photo, so page 31 with 3 photos is photo 1.
			timerIndex = position;
			currentIndex  = position%userInfo.getPhotos().size();;
			// Marks the selected dot and resets every other one.
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[currentIndex]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (currentIndex != i) {
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
		}
	}
}
