/*
 * Shows and edits the signed-in user's profile: the cover header, the avatar, the basic fields and
 * a grid of up to eight photos, voice clips and videos. initialize builds the menus, the image
 * options and the grid list from the cached global user. initView then binds the views and calls
 * requestInfo, which replaces userInfo with server data and redraws through initData. Field edits
 * come back through onActivityResult, update userInfo and the screen, and wait in paramsMap until
 * the confirm button sends them all in one request. New media goes through pick or record, crop,
 * upload and a server add call before addPathInList shows it, while avatar and cover changes are
 * sent at once.
 */
package com.ralrenex.lorvinex.userData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.Adapter.GridPicAdapter;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.RecordResult;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UploadUserImage;
import com.ralrenex.entity.UserAvatar;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserInfo.ImagePhotos;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.XyScrollView;
import com.ralrenex.myview.XyScrollView.OnScrollListener;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.sql.UserInfoModel;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.until.XyUploadFile.OnUploadFileListener;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AuthListActivity;
import com.ralrenex.lorvinex.home.AttentionActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.userData.UserChangeDataActivity.ChangeDataInfo;
import com.ralrenex.lorvinex.vip.VipCenterActivity;
import com.ralrenex.lorvinex.vip.VipConfig;
import com.ralrenex.lorvinex.voice.RecordVoiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 * 用户基本信息设置页
 * ***/
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class UserInfoDataAcitivty extends LorvinexBaseActivity implements
		OnClickListener {

	// Local broadcast action that CarBroadcastReceiver is registered for in initialize and
	// unregistered from in onDestroy.
	public static final String CAR_CHANGE_ACTION = "carChangeAction";
	CarBroadcastReceiver mCarBroadcastReceiver;

	RelativeLayout headLayout;
	ImageView userMeaSureImageView;// 封面背景图
	XyScrollView userScrollView;// 用户整体scrollview体验
	TextView userInfoDataGoBackBtn;// 返回按钮
	TextView userName;// 用户名字
	ImageView imageHead;// 用户头像
	ImageView userSex;// 用户性别
	LinearLayout sexLayout;// 性别布局
	TextView userAge;// 用户年龄
	TextView attenNum;// 关注数量
	TextView fansNum;// 粉丝数量
	TextView unSignText;// 辅助无签名
	TextView idAuthText;// ID认证文字
	TextView idText;// ID号
	ImageView authImage;// ID认证
	TextView authText;// ID认证状态分隔文字
	LinearLayout authLayout;
	RelativeLayout actionBgLayout;// title 背景
	ImageView imageIdAut;// 认证后的背景

	LinearLayout userDataJobLayout;
	LinearLayout userDataIncomeLayout;
	LinearLayout userDataMarriageLayout;
	LinearLayout userDataHeightLayout;
	LinearLayout userDataCityLayout;
	LinearLayout userDataNameLayout;
	LinearLayout userDataSignLayout;
	LinearLayout userDataWeightLayout;

	TextView userDataAgeText;// 年龄
	TextView userDataAstorText;// 星座
	TextView userDataNameText;// 用户名字(昵称)
	TextView userDataSignText;// 用户个人签名
	TextView userDataHeightText;// 用户身高
	TextView userDataWeightText;// 用户体重
	TextView userDataCityText;// 用户所在地
	TextView userDataMarriageText;// 用户婚姻状况
	TextView userDataJobText;// 用户工作
	TextView userDataInComeText;// 用户收入
	TextView userDataConfim;// 确定
	TextView vipText;// 会员文字
	LinearLayout vipLayout;// 会员背景布局
	LinearLayout idLayout;// id布局
	LinearLayout codeLayout;// 二维码布局
	GridView gridImages;

	TextView userDescText;

	ImageLoader loader;
	private DisplayImageOptions option;

	UserInfo userInfo;
	SelectPicMenu picMenu;// 选择头像
	GridPicAdapter pictureAdapter;
	ArrayList<UserInfo.ImagePhotos> imageList;
	UserInfo.ImagePhotos addPath;// 添加图片的条目
	View userDescLayout;// 个人简介
	int maxPicNum = 8;// 图片最大数量
	// Set by the grid's long-press and read by both long-press menus and deleteUserImage; a
	// successful delete resets it to 0.
	int longSelectIndex = 0;// 长按选中图片
	ScreenMenu menu;// 长按图片菜单"设为封面", "设为头像", "删除"
	ScreenMenu themeMenu;// 修改封面菜单
	ScreenMenu userImageMenu;// 添加图片选择"视频", "录音", "拍照", "相册"
	ScreenMenu deleteVoiceMenu;// 删除录音菜单
	// Edited fields, keyed by the names the save request expects. A repeated edit of one field
	// overwrites its key, so only the latest value is sent, and an empty map makes the confirm
	// button just close the page.
	Map<String, Object> paramsMap;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_data;
	}

	// initView relies on pictureAdapter, the menus and the image options built here, so this has
	// to run before it.
	@Override
	protected void initialize() {
		userInfo = LorvinexConfig.getUserInfo();
		paramsMap = new HashMap<String, Object>();

		// The add tile is a photo entry with id -1. The grid code finds it by comparing against
		// this object, and onDestroy strips id -1 entries from the user's photos.
		addPath = new UserInfo.ImagePhotos();
		addPath.setId(-1);
		// Not copied: imageList is the very list getPhotos() returns, so the tile appended next
		// lands in that list too. The tile is only added while there are fewer than eight entries,
		// e.g. 5 photos become 5 plus the tile, while 8 photos stay 8.
		imageList = (ArrayList<UserInfo.ImagePhotos>) userInfo.getPhotos();
		if (userInfo.getPhotos().size() < maxPicNum)
			imageList.add(addPath);
		pictureAdapter = new GridPicAdapter(this, imageList);

		// 注册广播
		mCarBroadcastReceiver = new CarBroadcastReceiver();
		// Only type 4 broadcasts on this action do any work in the receiver.
		IntentFilter carActionFilter = new IntentFilter(CAR_CHANGE_ACTION);
		LocalBroadcastManager.getInstance(UserInfoDataAcitivty.this)
				.registerReceiver(mCarBroadcastReceiver, carActionFilter);

		loader = ImageLoader.getInstance();
		// One option set serves both avatar and cover. It uses the loading background for empty,
		// failed and in-progress loads, caches in memory and on disk, scales exactly and honours
		// EXIF orientation.
		Builder builder = new Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		option = builder.build();

		SelectAdapter menuAdapter = new SelectAdapter(this, new String[] {
				"设为封面", "设为头像", "删除" }, true);
		menu = new ScreenMenu(this).setTitle("提示")
				.setAdapter(menuAdapter)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Positions follow the labels: 0 makes the long-pressed item the cover, 1
						// makes it the avatar with an empty url, and 2 deletes it. getId() is
						// boxed to an Integer here, so setThemeUrl takes its id branch.
						if (position == 0) {
							setThemeUrl(imageList.get(longSelectIndex).getId());
						} else if (position == 1) {
							progressDialog.DialogCreate().setMessage("请稍后...");
							setAvatar(imageList.get(longSelectIndex).getId(),
									"");
						} else if (position == 2) {
							deleteUserImage();
						}
					}
				});
		menu.create();

		picMenu = new SelectPicMenu(this);
		picMenu.create();

		themeMenu = new ScreenMenu(this);
		SelectAdapter themeAdapter = new SelectAdapter(this,
				new String[] { "更改我的封面" }, true);
		themeMenu.setAdapter(themeAdapter);
		themeMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position == 0) {
					Intent intent = new Intent(UserInfoDataAcitivty.this,
							ChangeCoverActivity.class);
					// Passes the current cover url along. Request code 1 shares onActivityResult
					// with every other launch, and that method branches mostly on the result code.
					intent.putExtra("extra_applyed_url", userInfo.getTheme());
					startActivityForResult(intent, 1);
				}
			}
		});
		themeMenu.create();

		userImageMenu = new ScreenMenu(this);
		userImageMenu.setAdapter(new SelectAdapter(this, new String[] { "视频",
				"录音", "拍照", "相册" }, true));
		userImageMenu.setOnItemClickListener(
				new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// 0 opens the video recorder, 1 the voice recorder, 2 the camera and 3 the
					// gallery through picMenu; pictures then go through cropping in
					// onActivityResult.
					if (position == 0) {
						LorvinexConfig.showRecordPage(UserInfoDataAcitivty.this);
					} else if (position == 1) {
						startActivityForResult(RecordVoiceActivity.class, 1);
					} else if (position == 2) {
						picMenu.takePhoto();
					} else if (position == 3) {
						picMenu.selectPhoto();
					}
				}
			}).create();
		
		// Voice and video items get this delete-only menu instead of the cover/avatar menu.
		deleteVoiceMenu = new ScreenMenu(this);
		deleteVoiceMenu.setAdapter(new SelectAdapter(this, new String[]{"删除"}, true));
		deleteVoiceMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if(position == 0){
					deleteUserImage();
				}
			}
		});
		deleteVoiceMenu.create();
	}
	
	// Fetches the profile with an empty argument. On success it swaps in the server copy of
	// userInfo and redraws everything; only the success callback does any work.
	public void requestInfo(){
		UserHttpManage.getInstance().requestUsrInfoData("", new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				UserInfoData userInfoData = (UserInfoData) response;
				// Any getS() value other than 1 shows getErr_str() and leaves the screen as it
				// was.
				if (userInfoData.getS() != 1) {
					showMsg(userInfoData.getErr_str());
				} else {
					userInfo = userInfoData.getD();
					initData();

					// The adapter holds imageList, so the list is cleared and refilled rather than
					// replaced. The add tile goes back on the end only while there are fewer than
					// eight photos.
					imageList.clear();
					imageList.addAll(userInfo.getPhotos());
					if (userInfo.getPhotos().size() < maxPicNum)
						imageList.add(addPath);
					// Every grid entry, the add tile included, gets the current avatar url.
					for (ImagePhotos imagePhotos : imageList) {// 添加头像
						imagePhotos.setAvatar(userInfo.getAvatar());
					}
					pictureAdapter.notifyDataSetChanged();

					isRequest = true;
					// Carries the key and membership fields over from the global user. A clone of
					// the merged object then becomes the global user, so the global copy and this
					// page's copy are separate objects from here on.
					try {
						userInfo.setKey(LorvinexConfig.getUserInfo().getKey());
						userInfo.setIsvip(LorvinexConfig.getUserInfo()
								.getIsvip());
						userInfo.setStart_time(LorvinexConfig.getUserInfo()
								.getStart_time());
						userInfo.setEnd_time(LorvinexConfig.getUserInfo()
								.getEnd_time());
						LorvinexConfig.setUserInfo(userInfo.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initialize, so later broadcasts no longer reach this
		// page.
		LocalBroadcastManager.getInstance(UserInfoDataAcitivty.this)
				.unregisterReceiver(mCarBroadcastReceiver);
		super.onDestroy();
		
		// Removes every entry with id -1, the add tile's id, from the user's photo list, so the
		// tile does not stay behind in it. The iterator's own remove avoids a
		// ConcurrentModificationException during the loop.
		if(userInfo != null){
			Iterator<ImagePhotos> iterator = userInfo.getPhotos().iterator();
			while (iterator.hasNext()) {
				if(iterator.next().getId() == -1){
					iterator.remove();
				}
			}
		}
	}

	@Override
	protected void initView() {
		imageHead = (ImageView) findViewById(R.id.imageHead);
		userName = (TextView) findViewById(R.id.userName);
		gridImages = (GridView) findViewById(R.id.gridImages);
		userInfoDataGoBackBtn = (TextView) findViewById(R.id.userInfoDataGoBackBtn);
		ageLayout = (LinearLayout) findViewById(R.id.ageLayout);
		astorLayout = (LinearLayout) findViewById(R.id.astorLayout);
		userDataAgeText = (TextView) findViewById(R.id.userDataAgeText);
		userDataAstorText = (TextView) findViewById(R.id.userDataAstorText);
		userDataNameText = (TextView) findViewById(R.id.userDataNameText);
		userDataSignText = (TextView) findViewById(R.id.userDataSignText);
		userDataHeightText = (TextView) findViewById(R.id.userDataHeightText);
		userDataWeightText = (TextView) findViewById(R.id.userDataWeightText);
		userDataCityText = (TextView) findViewById(R.id.userDataCityText);
		userDataMarriageText = (TextView) findViewById(R.id.userDataMarriageText);
		userDataJobText = (TextView) findViewById(R.id.userDataJobText);
		userDataInComeText = (TextView) findViewById(R.id.userDataInComeText);
		userDataConfim = (TextView) findViewById(R.id.userDataConfim);
		userDescText = (TextView) findViewById(R.id.userDescText);

		imageIdAut = (ImageView) findViewById(R.id.imageIdAut);
		idText = (TextView) findViewById(R.id.idText);
		vipText = (TextView) findViewById(R.id.qqVipText);
		unSignText = (TextView) findViewById(R.id.unSignText);
		fansNum = id(R.id.fansNum);
		attenNum = id(R.id.attenNum);
		userSex = (ImageView) findViewById(R.id.userSex);
		userAge = (TextView) findViewById(R.id.userAge);
		sexLayout = (LinearLayout) findViewById(R.id.sexLayout);
		authLayout = (LinearLayout) findViewById(R.id.authLayout);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);

		userDescLayout = findViewById(R.id.userDescLayout);

		authImage = (ImageView) findViewById(R.id.authImage);
		authText = (TextView) findViewById(R.id.authText);
		idAuthText = (TextView) findViewById(R.id.idAuthText);
		userMeaSureImageView = (ImageView) findViewById(R.id.userMeaSureImageView);
		ChangeViewLight.changeLight(userMeaSureImageView, -40);
		userScrollView = (XyScrollView) findViewById(R.id.userScrollView);
		actionBgLayout = (RelativeLayout) findViewById(R.id.actionBgLayout);

		userDataJobLayout = (LinearLayout) findViewById(R.id.userDataJobLayout);
		userDataIncomeLayout = (LinearLayout) findViewById(R.id.userDataIncomeLayout);
		userDataMarriageLayout = (LinearLayout) findViewById(R.id.userDataMarriageLayout);
		userDataHeightLayout = (LinearLayout) findViewById(R.id.userDataHeightLayout);
		userDataCityLayout = (LinearLayout) findViewById(R.id.userDataCityLayout);
		userDataNameLayout = (LinearLayout) findViewById(R.id.userDataNameLayout);
		userDataSignLayout = (LinearLayout) findViewById(R.id.userDataSignLayout);
		userDataWeightLayout = (LinearLayout) findViewById(R.id.userDataWeightLayout);
		vipLayout = (LinearLayout) findViewById(R.id.vipLayout);
		idLayout = (LinearLayout) findViewById(R.id.idLayout);
		codeLayout = (LinearLayout) findViewById(R.id.codeLayout);

		ageLayout.setOnClickListener(this);
		astorLayout.setOnClickListener(this);
		userDataJobLayout.setOnClickListener(this);
		userDataIncomeLayout.setOnClickListener(this);
		userDataMarriageLayout.setOnClickListener(this);
		userDataHeightLayout.setOnClickListener(this);
		userDataCityLayout.setOnClickListener(this);
		userDataNameLayout.setOnClickListener(this);
		userDataSignLayout.setOnClickListener(this);
		userDataWeightLayout.setOnClickListener(this);

		imageHead.setOnClickListener(this);
		codeLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);

		userDescLayout.setOnClickListener(this);
		
		// The request starts here. initData further down draws the cached user at once, and the
		// reply redraws the page with server data.
		requestInfo();

		userInfoDataGoBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridImages.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {	// 0设为封面, 1设为头像, 2删除
				// The add tile's position is skipped: long-pressing it does nothing but still
				// consumes the event. Types 2 and 3, which the click handler treats as voice and
				// video, get the delete-only menu; every other type gets the full menu.
				if(position != imageList.lastIndexOf(addPath)){
					longSelectIndex = position;
					if(imageList.get(position).getType() != 2 && imageList.get(position).getType() != 3){
						menu.show();
					}else{
						deleteVoiceMenu.show();
					}
				}
				return true;
			}
		});
		gridImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the add tile clears both flags, so a cropped picture goes to addUserPath
				// through uploadImage. For other items, type 3 plays the url as a video, type 2
				// tells the adapter which row to play, and any other type opens the viewer.
				if (imageList.get(position).equals(addPath)) {
					userImageMenu.show();
					isHead = false;
					isUploadTheme = false;
				}else{// 放大图片
					ImagePhotos clickImage = pictureAdapter.getItem(position);
					if(clickImage.getType() == 3){
						Intent toPlay = new Intent(UserInfoDataAcitivty.this, VideoViewActivity.class);
						debugError("path = " + clickImage.getUrl());
						toPlay.putExtra("path", clickImage.getUrl());
						startActivity(toPlay);
					}else if(clickImage.getType()  == 2){// 播放录音
						pictureAdapter.setPlayIndex(position);
					}else{
						// The viewer gets only the type 1 urls, in grid order, plus the tapped url
						// as the one to show first. E.g. a grid of [photo A, voice, photo B]
						// tapped on B sends [A, B] with B as the default.
						ArrayList<String> urlLists = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							if(imageList.get(i).getType() == 1){
								urlLists.add(imageList.get(i).getUrl());
							}
						}
						Intent intent = new Intent(UserInfoDataAcitivty.this, GlanceImageActivity.class);
						Bundle bundle = new Bundle();bundle.putStringArrayList("files", urlLists);
						bundle.putString("defaulefile", clickImage.getUrl());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		initData();

		userScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Detects a tap on the visible part of the cover. ACTION_DOWN stores downY; on
				// ACTION_UP, a move of at most 15 px that ends above the header height minus the
				// current scroll opens the cover menu. E.g. header 600, scrollY 200, down at 345
				// and up at 350: 350 < 400, so the menu opens. All other events go to the view's
				// own handler.
				int viewHeight = headLayout.getLayoutParams().height;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int y = (int) event.getY();
					if (y > 0 && Math.abs(y - downY) <= 15
							&& y < (viewHeight - scrollY)) {
						/* 点击顶部背景进行背景更换 */
						isUploadTheme = true;
						themeMenu.show();
						return true;
					}
				}
				return v.onTouchEvent(event);
			}
		});

		userDataConfim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	// 执行更改 并且进行保存读取操作
				// Nothing edited means nothing to send, so the page just closes.
				if(paramsMap.size() == 0){	// 没有修改的结果
					finish();
				}else{
					UserHttpManage.getInstance().completAllUserData(paramsMap,
							new OnHttpResponseListener() {
								@Override
								public void onSucces(Object response,
										boolean isCache) {
									BaseEntity baseEntity = (BaseEntity) response;
									if (baseEntity.getS() != 1) {
										showMsg(baseEntity.getErr_str());
									} else {
										// A name edit is only put in paramsMap, not in userInfo,
										// so it is copied into userInfo here before the map is
										// cleared. The other fields were already written to
										// userInfo when their editors returned.
										try {// 更新本地数据
											if (paramsMap != null
													&& paramsMap.get("nickname") != null) {
												userInfo.setNickname(paramsMap.get("nickname").toString());
											}
											paramsMap.clear();
										} catch (Exception e) {e.printStackTrace();}
										
										// Keeps the global key, publishes a clone as the global
										// user, writes the same user to the local store by id,
										// then closes the page. A getS() other than 1 leaves
										// paramsMap untouched, so a later confirm resends it.
										try {
											userInfo.setKey(LorvinexConfig.getUserInfo().getKey());
											LorvinexConfig.setUserInfo(userInfo.clone());
											UserCententManager.setUserInfoItem(userInfo.getId(), UserInfoModel.decodeContentValues(userInfo));
										} catch (CloneNotSupportedException e) {
											e.printStackTrace();
										}
										finish();
									}
								}

								@Override
								public void onError(String error) {
									progressDialog.dismiss();
								}

								@Override
								public void onNetDisconnect() {
									progressDialog.dismiss();
								}
							});
				}
			}
		});

		userScrollView.setOnScrollListener(new OnScrollListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScroll(int x, int y, int oldX, int oldY) {
				scrollY = y;
				// The title bar only changes when its state does not match the scroll position:
				// shown past 100, hidden at 0 or less. E.g. y = 150 while hidden fades it in and
				// turns the back, name and confirm texts to the action colour; y = 50 while shown
				// fades it out and turns them white.
				if ((actionBgLayout.getVisibility() == View.VISIBLE && y > 100)
						|| (actionBgLayout.getVisibility() == View.GONE && y <= 0)) {
				} else {
					int auimID;
					if (y > 100) {
						auimID = android.R.anim.fade_in;
						actionBgLayout.setVisibility(View.VISIBLE);
						userInfoDataGoBackBtn.setTextColor(getResources().getColor(R.color.action_text_color));
						userName.setTextColor(getResources().getColor(R.color.action_text_color));
						userDataConfim.setTextColor(getResources().getColor(R.color.action_text_color));
					} else {
						auimID = android.R.anim.fade_out;
						actionBgLayout.setVisibility(View.GONE);
						userInfoDataGoBackBtn.setTextColor(getResources().getColor(R.color.white));
						userName.setTextColor(getResources().getColor(R.color.white));
						userDataConfim.setTextColor(getResources().getColor(R.color.white));
					}
					Animation action = AnimationUtils.loadAnimation(UserInfoDataAcitivty.this, auimID);
					actionBgLayout.setAnimation(action);
				}
			}
		});
	}
	
	// Copies the displayed fields from userInfo into the views. It runs at start and again after
	// requestInfo; the listeners it uses are set rather than added, so repeat calls leave one
	// listener per view.
	public void initData(){
		debugInfo(userInfo.toString());
		userName.setText(userInfo.getNickname());
		userDataNameText.setText(userInfo.getNickname()); // 用户昵称

		// An empty sign shows the hint text and leaves the sign view's old text in place.
		if (TextUtils.isEmpty(userInfo.getSign())) {
			unSignText.setVisibility(View.VISIBLE);
		} else {
			unSignText.setVisibility(View.GONE);
			userDataSignText.setText(userInfo.getSign()); // 用户签名
		}

		// Age is computed from the birth year alone, and the star sign from the birth month and
		// day.
		userDataAgeText.setText(ComputingTime.getAge(userInfo.getBorn_year())
				+ "岁");
		userDataAstorText.setText(ComputingTime.getAstro(userInfo
				.getBorn_month(), userInfo.getBorn_day()));
		userDataCityText.setText(userInfo.getCity());
		userDataMarriageText.setText(userInfo.getMarriageText());
		userDataJobText.setText(userInfo.getProfessionText());
		userDataInComeText.setText(userInfo.getIncomeText());
		fansNum.setText("粉丝:" + userInfo.getFans_num());
		attenNum.setText("关注:" + userInfo.getAtten_num());

		userDescText.setText(userInfo.getIntroduce());

		attenNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				that.goTargetActivity(AttentionActivity.class);
			}
		});
		fansNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent fensIntent = new Intent(that, AttentionActivity.class);
				fensIntent.putExtra("type", 2);
				startActivity(fensIntent);
			}
		});

		if (TextUtils.isEmpty(userInfo.getPost())) {
			idAuthText.setText("");
		} else {
			idAuthText.setText("相约认证:" + userInfo.getPost());
		}

		// A height or weight of 0 counts as unset and shows the unset text instead of "0cm" or
		// "0kg".
		if (userInfo.getHeight() == 0) {
			userDataHeightText.setText("未设置"); // 用户身高
		} else {
			userDataHeightText.setText(userInfo.getHeight() + "cm"); // 用户身高
		}
		if (userInfo.getWeight() == 0) {
			userDataWeightText.setText("未设置"); // 用户体重
		} else {
			userDataWeightText.setText(userInfo.getWeight() + "kg"); // 用户体重
		}
		
		gridImages.setAdapter(pictureAdapter);
		
		// A non-empty special_pic shows the certification row and badge. The tag records the
		// result as 1 or 0 on authLayout.
		if (!TextUtils.isEmpty(userInfo.getSpecial_pic())) {// 判断账号认证
			authLayout.setTag(1);
			authLayout.setVisibility(View.VISIBLE);
			imageIdAut.setVisibility(View.VISIBLE);
		}else{
			authLayout.setVisibility(View.GONE);
			imageIdAut.setVisibility(View.GONE);
			authLayout.setTag(0);
		}
		// A fixed suffix is appended to the avatar url before it is loaded.
		loader.displayImage(userInfo.getAvatar() + "@200w_200h_1", imageHead,option);// 用户头像

		setTheme();
		ChangeViewLight.changeLight(userMeaSureImageView, -20);

		// A level of 1, or of 2 and above, shows the VIP row and makes it open the VIP center;
		// anything below 1 hides it.
		if (userInfo.getIsSvip() == 1) {
			vipLayout.setVisibility(View.VISIBLE);
			vipLayout.setOnClickListener(this);
		} else if (userInfo.getIsSvip() >= 2) {
			vipLayout.setVisibility(View.VISIBLE);
			vipLayout.setOnClickListener(this);
		} else {
			vipLayout.setVisibility(View.GONE);
		}
		// 判断会员
		VipConfig.initVip(this, vipText, null, userInfo.getIsSvip());// 初始化会员
		userAge.setText(""+ComputingTime.getAge(userInfo.getBorn_year()));
		// Sex 1 picks the boy icon and background; any other value picks the girl ones.
		userSex.setImageResource(userInfo.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
		sexLayout.setBackgroundResource(userInfo.getSex() == 1 ? R.drawable.boy_age_bg: R.drawable.girl_age_bg);
	}
	
	// Sets the cover from either an existing photo or a fresh upload. An Integer argument is sent
	// as the photo id with an empty url; anything else becomes a string url with id 0. The third
	// argument is 2, where setAvatar passes 1. On success the returned url is stored on this
	// page's user and on the global user, and the cover is reloaded.
	public void setThemeUrl(Object id) {
		progressDialog.DialogCreate().setMessage("请稍后...");
		int pid = 0;String url = "";
		if(id instanceof Integer){
			pid = (Integer) id;
		}else{
			url = String.valueOf(id);
		}
		UserHttpManage.getInstance().setUserAvatar(pid, url, 2, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				UserAvatar baseEntity = (UserAvatar) response;
				if (baseEntity.getS() != 1) {
					showMsg(baseEntity.getErr_str());
				} else {
					userInfo.setTheme(baseEntity.getD().getUrl());
					LorvinexConfig.getUserInfo().setTheme(baseEntity.getD().getUrl());
					setTheme();
				}
			}
			@Override
			public void onError(String error) {progressDialog.dismiss();}
			@Override
			public void onNetDisconnect() {progressDialog.dismiss();}
		});
	}
	
	// Marks the next cropped picture as a cover and opens the picture picker. isHead is left as it
	// was, but uploadImage checks the cover flag first.
	public void setTheme(View c) {
		isUploadTheme = true;
		picMenu.show();
	}

	// An empty cover is replaced in userInfo itself with a built-in drawable URI. Once loaded, the
	// bitmap goes to the scroll view together with the cover view and the header layout; the
	// start, fail and cancel callbacks do nothing.
	public void setTheme() {
		if (TextUtils.isEmpty(userInfo.getTheme()))
			userInfo.setTheme("drawable://2130839899");
		loader.displayImage(userInfo.getTheme(), userMeaSureImageView, option,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap sentBitmap) {
						userScrollView
								.setImageBitMap(sentBitmap,
										userMeaSureImageView, headLayout);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each clickable row opens its own editor, and the results come back through
		// onActivityResult.
		switch (v.getId()) {
		case R.id.authLayout:
			intentAutn(v);
			break;
		case R.id.vipLayout:
			goTargetActivity(VipCenterActivity.class);
			break;
		case R.id.codeLayout:
			Intent codeIntent = new Intent(this, QRcodeActivity.class);
			codeIntent.putExtra("EXTRA_TYPE", 1);// 用户二维码
			codeIntent.putExtra("EXTRA_INFO", userInfo);
			startActivity(codeIntent);
			break;
		// Age and star sign share one editor. It receives the whole user and, as onActivityResult
		// shows, returns a whole replacement user.
		case R.id.ageLayout:
		case R.id.astorLayout:
			try {
				Intent ageInteng = new Intent(this, AgeActivity.class);
				ageInteng.putExtra("userInfo", userInfo);
				startActivityForResult(ageInteng, AgeActivity.AGE_RESULT_CODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Tapping the avatar sets isHead and clears the cover flag, so the cropped picture goes to
		// updateUserHead.
		case R.id.imageHead:
			isHead = true;
			isUploadTheme = false;
			picMenu.show();
			break;
		case R.id.userDataNameLayout:// 昵称
			ChangeDataInfo nameChangeDataInfo = new ChangeDataInfo();
			nameChangeDataInfo.setTitle("修改名字");
			nameChangeDataInfo.setEditTitle("名字");
			nameChangeDataInfo.setResultCode(UserChangeDataActivity.NAME_RESULT_CODE);
			
			// An unsaved name in paramsMap takes precedence over the stored nickname, because a
			// name edit only reaches userInfo when the save succeeds.
			String nickName;
			if (paramsMap.get("nickname") != null && !paramsMap.get("nickname").equals(""))
				nickName = String.valueOf(paramsMap.get("nickname"));
			else nickName = userInfo.getNickname();
			
			nameChangeDataInfo.setEditValue(nickName);
			nameChangeDataInfo.setMaxSize(10);

			Intent nameIntent = new Intent(this, UserChangeDataActivity.class);
			nameIntent.putExtra("changeInfo", nameChangeDataInfo);
			startActivityForResult(nameIntent, UserChangeDataActivity.NAME_RESULT_CODE);
			break;
		case R.id.userDataSignLayout:// 签名
			ChangeDataInfo signChangeDataInfo = new ChangeDataInfo();
			signChangeDataInfo.setTitle("个性签名");
			signChangeDataInfo.setEditTitle("签名");
			signChangeDataInfo.setMHeight(200);
			signChangeDataInfo.setMaxSize(20);
			signChangeDataInfo.setResultCode(UserChangeDataActivity.SIGN_RESULT_CODE);
			signChangeDataInfo.setEditValue(TextUtils.isEmpty(userInfo.getSign()) ? "" : userInfo.getSign());
			signChangeDataInfo.setSignLine(false);
			Intent signIntent = new Intent(this, UserChangeDataActivity.class);
			signIntent.putExtra("changeInfo", signChangeDataInfo);
			startActivityForResult(signIntent, UserChangeDataActivity.SIGN_RESULT_CODE);
			break;
		case R.id.userDataHeightLayout:
			// The height list gets the height minus 150 as its start index, e.g. 170 cm selects
			// index 20. The chosen index comes back and is looked up in
			// LorvinexConfig.getUserHeight().
			startIntent(UserListDataActivity.HEIGHT_REQUEST_CODE, userInfo.getHeight() - 150);
			break;
		case R.id.userDataWeightLayout:
			ChangeDataInfo weightChangeDataInfo = new ChangeDataInfo();
			weightChangeDataInfo.setTitle("体重");
			weightChangeDataInfo.setEditTitle("体重");
			weightChangeDataInfo.setMaxSize(3);
			weightChangeDataInfo.setResultCode(UserChangeDataActivity.WEIGHT_RESULT_CODE);
			// A weight of 0 is shown in the editor as "0".
			weightChangeDataInfo.setEditValue(userInfo.getWeight() + "");
			weightChangeDataInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
			Intent weightIntent = new Intent(this, UserChangeDataActivity.class);
			weightIntent.putExtra("changeInfo", weightChangeDataInfo);
			startActivityForResult(weightIntent, UserChangeDataActivity.WEIGHT_RESULT_CODE);
			break;
		case R.id.userDataCityLayout:// 所在市
			Intent intent = new Intent(this, AreaActivity.class);
			startActivityForResult(intent, AreaActivity.AREA_RESULT_CODE);
			break;
		case R.id.userDataMarriageLayout: {
			startIntent(UserListDataActivity.MARRIAGE_REQUEST_CODE, userInfo.getMarriage());
		}
			break;
		case R.id.userDataJobLayout:
			startIntent(UserListDataActivity.JOB_REQUEST_CODE, userInfo.getProfession());
			break;
		case R.id.userDataIncomeLayout:
			startIntent(UserListDataActivity.INCOMES_REQUEST_CODE, userInfo.getIncome());
			break;
		case R.id.userDescLayout:
			ChangeDataInfo descChangeDataInfo = new ChangeDataInfo();
			descChangeDataInfo.setTitle("个人简介");
			descChangeDataInfo.setEditTitle("简介");
			descChangeDataInfo.setMHeight(300);
			descChangeDataInfo.setMaxSize(100);
			descChangeDataInfo.setSignLine(false);
			descChangeDataInfo.setResultCode(UserChangeDataActivity.DESC_RESULT_CODE);
			descChangeDataInfo.setEditValue(userInfo.getIntroduce() + "");
			Intent descIntent = new Intent(this, UserChangeDataActivity.class);
			descIntent.putExtra("changeInfo", descChangeDataInfo);
			startActivityForResult(descIntent, UserChangeDataActivity.DESC_RESULT_CODE);
			break;
		}
	}

	// Opens the certification list for LorvinexConfig.getUserId(), not for userInfo.getId().
	public void intentAutn(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AuthListActivity.class);
		intent.putExtra("extraId", LorvinexConfig.getUserId());
		startActivity(intent);
	}

	// Opens the list picker with the kind in "flag" and the preselected index; the kind also
	// serves as the request code. For the job list, bit 2 of auth_flag adds the certified title:
	// auth_flag 3 gives 3 & 2 = 2, so it is sent, while 1 gives 0, so it is not. The global user's
	// title is synced for every kind before launch.
	public void startIntent(int flag, int selectIndex) {
		Intent intent = new Intent(this, UserListDataActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("selectIndex", selectIndex);
		if (flag == UserListDataActivity.JOB_REQUEST_CODE && (userInfo.getAuth_flag() & 2) == 2) {
			intent.putExtra("idAuthName", userInfo.getTitle());
			intent.putExtra("isIdAuth", 1);
		}
		LorvinexConfig.getUserInfo().setTitle(userInfo.getTitle());

		startActivityForResult(intent, flag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A recorded video is matched by request code and checked first. Everything else is
		// matched by result code, and the first matching branch wins, so these codes must stay
		// distinct. Picker results are stored in userInfo, refresh their row and queue the field
		// in paramsMap.
		if (requestCode == LorvinexConfig.REQUEST_RECORD && data != null) {// 拍摄的视频
			RecordResult result = new RecordResult(data);
			uploadVedio(result);
		} else if (resultCode == UserListDataActivity.JOB_REQUEST_CODE && data != null) {
			int result = data.getIntExtra("result", 0);
			userInfo.setProfession(result);
			userDataJobText.setText(userInfo.getProfessionText());
			paramsMap.put("profession", userInfo.getProfession());
		} else if (resultCode == UserListDataActivity.INCOMES_REQUEST_CODE && data != null) {
			int result = data.getIntExtra("result", 0);
			userInfo.setIncome(result);
			userDataInComeText.setText(userInfo.getIncomeText());
			paramsMap.put("income", userInfo.getIncome());
		} else if (resultCode == UserListDataActivity.MARRIAGE_REQUEST_CODE && data != null) {
			int result = data.getIntExtra("result", 0);
			userInfo.setMarriage(result);
			userDataMarriageText.setText(userInfo.getMarriageText());
			paramsMap.put("marriage", userInfo.getMarriage());
		} else if (resultCode == UserListDataActivity.HEIGHT_REQUEST_CODE && data != null) {
			// The result is an index into the height list, so the stored height is whatever number
			// that list holds at that position.
			int result = data.getIntExtra("result", 0);
			userInfo.setHeight(Integer
					.parseInt(LorvinexConfig.getUserHeight()[result]));
			userDataHeightText.setText(userInfo.getHeight() + "cm");
			paramsMap.put("height", userInfo.getHeight());
		} else if (resultCode == AreaActivity.AREA_RESULT_CODE && data != null) {
			userInfo.setCity(data.getStringExtra("city"));
			userDataCityText.setText(userInfo.getCity());
			paramsMap.put("city", userInfo.getCity());
		} else if (resultCode == AgeActivity.AGE_RESULT_CODE && data != null) {
			// The age editor returns a full user, which replaces userInfo; only the three birth
			// fields are queued.
			userInfo = (UserInfo) data.getSerializableExtra("userInfo");
			userDataAgeText.setText(ComputingTime.getAge(userInfo.getBorn_year()) + "岁");
			userDataAstorText.setText(ComputingTime.getAstro(userInfo.getBorn_month(), userInfo.getBorn_day()));
			paramsMap.put("born_year", userInfo.getBorn_year());
			paramsMap.put("born_month", userInfo.getBorn_month());
			paramsMap.put("born_day", userInfo.getBorn_day());
		}/* 更改昵称 */else if (resultCode == UserChangeDataActivity.NAME_RESULT_CODE && data != null) {// 修改昵称
			String name = data.getStringExtra("resultValue");
			// Names containing a fixed word are refused with a message and never reach paramsMap.
			// Accepted names go only to the two views and to paramsMap.
			if (name.indexOf("相约") != -1) {
				showMsg("昵称不能带有相约");
			} else {
				userName.setText(name);
				userDataNameText.setText(name);
				paramsMap.put("nickname", name);
			}
		} else if (resultCode == UserChangeDataActivity.SIGN_RESULT_CODE && data != null) {// 修改签名
			userInfo.setSign(data.getStringExtra("resultValue"));
			if (TextUtils.isEmpty(userInfo.getSign())) {
				unSignText.setVisibility(View.VISIBLE);
			} else {
				unSignText.setVisibility(View.GONE);
			}
			userDataSignText.setText(userInfo.getSign());
			paramsMap.put("sign", userInfo.getSign());
		} else if (resultCode == UserChangeDataActivity.WEIGHT_RESULT_CODE && data != null) {// 修改体重
			// Non-numeric weight shows a hint and returns before anything is stored or queued.
			int weight = 0;
			try {
				weight = Integer.parseInt(data.getStringExtra("resultValue"));
			} catch (Exception e) {
				showMsg("请输入正规的体重数据，如48");
				return;
			}
			userInfo.setWeight(weight);
			userDataWeightText.setText(userInfo.getWeight() + "kg");
			paramsMap.put("weight", userInfo.getWeight());
		} else if (resultCode == UserChangeDataActivity.DESC_RESULT_CODE && data != null) {// 修改改个人简介
			userInfo.setIntroduce(data.getStringExtra("resultValue"));
			userDescText.setText(userInfo.getIntroduce());
			paramsMap.put("introduce", userInfo.getIntroduce());
		} else if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null) {// 拍照返回信息
			debugInfo(data.getStringExtra("path"));
			Intent intent = new Intent(UserInfoDataAcitivty.this,CropImageActivity.class);
			intent.putExtra("path", data.getStringExtra("path"));
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
		} else if (resultCode == Activity.RESULT_OK) {// 照相
			debugInfo("picMenu.getFileImageName() = "+ picMenu.getFileImageName());
			Intent intent = new Intent(UserInfoDataAcitivty.this,CropImageActivity.class);
			intent.putExtra("path", picMenu.getFileImageName());
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
		}else if (resultCode == 1 && data != null) {// 选择一张照片并裁剪
			String imgPath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(imgPath))
				uploadImage(imgPath);
		}else if(resultCode == RecordVoiceActivity.RESULT_CODE && data != null){// 上传录音
			// The duration comes in milliseconds and defaults to 0; an empty file path is dropped.
			String voicePath = data.getStringExtra("result_file_path");
			long duration = data.getLongExtra("result_audio_duration", 0l);
			if (!TextUtils.isEmpty(voicePath))
				uploadVoice(voicePath, duration);
		}
	}

	// Routes the cropped picture by the flags set by whichever tap opened the picker: the cover
	// flag first, then the avatar flag, otherwise it becomes a new grid item.
	public void uploadImage(String path) {
		if (isUploadTheme) {
			uploadUserTheme(path);
		} else {
			if (isHead) {
				updateUserHead(path);
			} else {
				addUserPath(path);
			}
		}
	}
	
	/** 上传视频 **/
	public void uploadVedio(RecordResult result){
		// The first thumbnail, as a file URI, becomes the tile background. After upload, the
		// entry's path becomes the url and the thumbnail the extra, with type 3; list is final so
		// the callback can read it.
		XyImagePath xyImagePath = new XyImagePath();
		xyImagePath.setType(XyImagePath.VEDIO);xyImagePath.setBgImage("file://"+result.getThumbnail()[0]);
		xyImagePath.setPath(result.getPath());
		final List<XyImagePath> list = new ArrayList<XyImagePath>();
		list.add(xyImagePath);
		XyUploadFile xyUploadFile = new XyUploadFile(list);
		xyUploadFile.setOnUploadFileListener(new OnUploadFileListener() {
			@Override
			public void onUploadFailed() {
			}
			
			@Override
			public void onUploadComplete(String url) {
				ImagePhotos imagePhotos = new ImagePhotos();
				imagePhotos.setExtra(list.get(0).getBgImage());
				imagePhotos.setUrl(list.get(0).getPath());
				imagePhotos.setType(3);
				addUserImage(imagePhotos);
			}
		});
		xyUploadFile.excute(1);
	}
	
	/** 上传录音 **/
	public void uploadVoice(String path, final long duration){
		// After upload the clip becomes a type 2 item whose extra holds the whole seconds of the
		// duration, e.g. 12500 ms gives "12".
		XyUploadFile xyUploadFile = new XyUploadFile(path);
		xyUploadFile.setOnUploadFileListener(new OnUploadFileListener() {
			@Override
			public void onUploadFailed() {
			}
			@Override
			public void onUploadComplete(String url) {
				ImagePhotos imagePhotos = new ImagePhotos();
				imagePhotos.setAvatar(userInfo.getAvatar());
				imagePhotos.setType(2);
				imagePhotos.setUrl(url);
				imagePhotos.setExtra((int)(duration / 1000) + "");
				addUserImage(imagePhotos);
			}
		});
		xyUploadFile.excute(1);
	}

	/**
	 * 上传用户封面
	 * */
	public void uploadUserTheme(String themePath) {
		// Runs only when checkNetState() passes. A failed upload shows a message; a successful one
		// hands the url to setThemeUrl as a String, so its url branch runs.
		if (checkNetState()) {
			progressDialog.DialogCreate().setMessage("上传中");
			XyUploadFile xyUploadFile = new XyUploadFile(themePath);
			xyUploadFile.setOnUploadFileListener(new OnUploadFileListener() {
				@Override
				public void onUploadFailed() {
					progressDialog.dismiss();
					showMsg("背景上传失败");
				}

				@Override
				public void onUploadComplete(String url) {
					progressDialog.dismiss();
					setThemeUrl(url);
				}
			});
			xyUploadFile.excute(10);
		}
	}

	// isHead makes uploadImage pick the avatar path. isRequest becomes true after a successful
	// profile fetch.
	boolean isHead = false;
	boolean isRequest = false;

	/**
	 * 更新头像
	 * */
	public void updateUserHead(String headPath) {
		// Uploads the file, then calls setAvatar with id 0 and the new url; a failed upload is
		// silent.
		XyUploadFile xyUploadFile = new XyUploadFile(headPath);
		xyUploadFile.setOnUploadFileListener(new OnUploadFileListener() {
			@Override
			public void onUploadFailed() {
			}

			@Override
			public void onUploadComplete(String url) {
				setAvatar(0, url);
			}
		});
		xyUploadFile.excute(1);
	}

	/**
	 * 上传图片并添加到图片列表
	 * */
	public void addUserPath(String imgPath) {
		// An uploaded picture becomes a type 1 item, with the url used as both its url and its
		// extra.
		XyUploadFile xyUploadFile = new XyUploadFile(imgPath);
		xyUploadFile.setOnUploadFileListener(new OnUploadFileListener() {
			@Override
			public void onUploadFailed() {
			}

			@Override
			public void onUploadComplete(String url) {
				ImagePhotos path = new ImagePhotos();
				path.setUrl(url);
				path.setExtra(url);
				path.setType(1);
				addUserImage(path);
			}
		});
		xyUploadFile.excute(1);
	}

	/**
	 * 设置头像
	 * */
	public void setAvatar(int id, String url) {
		// id and url follow the same pattern as setThemeUrl: a grid photo's id with an empty url,
		// or 0 with an uploaded url. On success the avatar view, this page's user, the global user
		// and the local store all take the returned url; the per-item avatars in the grid are left
		// as they were.
		UserHttpManage.getInstance().setUserAvatar(id, url, 1, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				progressDialog.dismiss();
				UserAvatar baseEntity = (UserAvatar) response;
				if (baseEntity.getS() != 1) {
					showMsg("设置头像失败");
				} else {
					loader.displayImage(baseEntity.getD().getUrl(), imageHead);
					userInfo.setAvatar(baseEntity.getD().getUrl());
					LorvinexConfig.getUserInfo().setAvatar(baseEntity.getD().getUrl());
					UserCententManager.setUserInfoItem(userInfo.getId(), UserInfoModel.decodeContentValues(userInfo));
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
		});
	}

	
	public void addUserImage(final ImagePhotos imagePhotos){
		// Type 2 items send getDuration() as text, other types send their extra. Only when getS()
		// is 1 does the item get its id and join the grid, so a failed add never shows.
		UserHttpManage.getInstance().addUserImage(imagePhotos.getUrl(), imagePhotos.getType() == 2 ? "" + imagePhotos.getDuration() : imagePhotos.getExtra(), imagePhotos.getType(), new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				UploadUserImage uploadUserImage = (UploadUserImage) response;
				if (uploadUserImage.getS() != 1) {
					showMsg(uploadUserImage.getErr_str());
				} else {
					imagePhotos.setId(uploadUserImage.getD().getPid());
					addPathInList(imagePhotos);
					// The new item is added to the user's photos list too when it is a separate list
					// from the grid list.
					if (userInfo.getPhotos() != imageList)
						userInfo.getPhotos().add(imagePhotos);
				}
			}
		});
	}
	

	/**
	 * 添加到gridview的集合中
	 * */
	public void addPathInList(UserInfo.ImagePhotos path) {
		// Inserts just before the add tile so the tile stays last; with no tile, the item goes to
		// the front. When the list reaches 9 entries the tile is dropped: 7 items plus the tile
		// become 8 plus the tile, and removing the tile leaves 8 items at the cap.
		if (imageList.indexOf(addPath) != -1) {
			imageList.add(imageList.indexOf(addPath), path);
		} else {
			imageList.add(0, path);
		}
		if (imageList.size() >= maxPicNum + 1)
			imageList.remove(addPath);
		pictureAdapter.notifyDataSetChanged();
	}

	// Deletes the long-pressed item by its id. On success it leaves the grid, and the add tile
	// comes back if it is missing and the grid is under the cap: 8 items with no tile drop to 7,
	// so the tile is appended.
	public void deleteUserImage(){
		progressDialog.DialogCreate().setMessage("正在删除");
		UserHttpManage.getInstance().deleteUserImage(imageList.get(longSelectIndex).getId(),
				new OnHttpResponseListener() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						progressDialog.dismiss();
						BaseEntity baseEntity = (BaseEntity) response;
						if (baseEntity.getS() != 1) {
							showMsg("删除失败");
						} else {
							// Removes the same index from both lists when they are separate; this
							// assumes they share order and that the placeholder never comes before
							// the deleted item.
							imageList.remove(longSelectIndex);
							if (imageList.indexOf(addPath) == -1 && imageList.size() < maxPicNum)
								imageList.add(addPath);
							if (userInfo.getPhotos() != imageList)
								userInfo.getPhotos().remove(longSelectIndex);
							pictureAdapter.notifyDataSetChanged();
							longSelectIndex = 0;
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
				});
	}
	
	// Only type 4 does any work: a non-empty themeUrl extra is set as the cover through
	// setThemeUrl's string branch. Types 0 to 3 and any other type are ignored.
	class CarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				
				break;
			case 4:// 选择封面图片
				try {
					String url = intent.getStringExtra("themeUrl");
					if(!TextUtils.isEmpty(url)) setThemeUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	// Bound in initView like the other rows; both open the age editor.
	LinearLayout ageLayout;
	LinearLayout astorLayout;

	// Set by the header tap and by setTheme(View); cleared by the avatar tap and the add-tile tap.
	private boolean isUploadTheme = false;
	// Y position of the last ACTION_DOWN. scrollY below holds the latest vertical scroll offset,
	// which shrinks the tappable header area.
	private int downY;
	int scrollY;
}
