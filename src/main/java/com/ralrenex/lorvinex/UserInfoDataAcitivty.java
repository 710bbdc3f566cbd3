/*
 * Shows the signed-in user's profile and lets them edit it. initialize loads the cached UserInfo,
 * builds image options, asks the server for extra fields, and prepares the photo action sheet and
 * picker. initView then binds views, wires listeners and calls populateUserInfo, which needs
 * userInfo and imageLoader from initialize, so initialize must run first. Each editable row opens
 * a child activity. onActivityResult writes the returned value into userInfo, refreshes the row
 * and records the field in changedValues. Picked images go through cropping to onImageSelected,
 * where the settingTheme and settingAvatar flags choose a theme, avatar or gallery upload.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.util.ActionSheet;
import com.ralrenex.util.DateUtil;
import com.ralrenex.util.ImageUploadTask;
import com.ralrenex.util.NameFormatter;
import com.ralrenex.util.PhotoPicker;
import com.ralrenex.util.ScoreUtils;
import com.ralrenex.util.ViewUtils;
import com.ralrenex.myview.XyScrollView;
import com.ralrenex.lorvinex.vip.VipCenterActivity;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.config.VipConfig;
import com.lorvinex.config.LorvinexConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class UserInfoDataAcitivty extends BaseActivity2 implements View.OnClickListener {
	ImageView avatarView;
	TextView nicknameView;
	GridView photoGrid;
	TextView backButton;
	LinearLayout ageLayout, astroLayout;
	TextView ageValueText, astroValueText;
	
	UserInfo userInfo;
	ImageLoader imageLoader;
	// Backing list for the photo grid; it may end with addPhotoItem, which the adapter draws as an
	// add-image tile instead of a thumbnail.
	ArrayList<UserInfo.ImagePhotos> photoList;
	
	PhotoAdapter photoAdapter = new PhotoAdapter();
	
	TextView nameText, signText, heightText, weightText, cityText, 
		marriageText, jobText, incomeText;
	LinearLayout nameLayout, signLayout, heightLayout, weightLayout, cityLayout,
		marriageLayout, jobLayout, incomeLayout;
	TextView confirmButton;
	// Sentinel entry marked by id -1; PhotoAdapter tests for that id to tell the add tile from a
	// real photo.
	UserInfo.ImagePhotos addPhotoItem;
	// Photo cap for the grid: with 7 photos the add tile is appended and the grid shows 8 cells;
	// with 8 photos no tile is added.
	int maxPhotos = 8;
	
	PhotoPicker photoPicker;
	
	ActionSheet photoDialog;
	
	// Edited profile fields keyed by server field name (profession, income, marriage, height,
	// city, born_*, nickname, sign, weight) with their new values, filled in onActivityResult.
	Map<String, Object> changedValues;
	TextView regTimeText;
	
	// Shared by the avatar and the theme image, so both load with the same placeholder and
	// scaling.
	private DisplayImageOptions avatarOptions;
	// Taken from the application and used only for grid thumbnails in PhotoAdapter.
	private DisplayImageOptions thumbnailOptions;
	RelativeLayout headLayout;
	TextView userAgeText;
	TextView astroText;
	ImageView sexImage;
	LinearLayout sexLayout;
	TextView charmLevelText, richLevelText;
	TextView charmExpTitle, richExpTitle;
	ProgressBar charmProgress, richProgress;
	ImageView themeView;
	RelativeLayout actionBgLayout;
	XyScrollView scrollView;
	// True while the next picked image should become the theme; onImageSelected checks it before
	// settingAvatar, so it takes priority.
	boolean settingTheme = false;
	TextView idText, carText;
	ImageView authImage;
	int selectedIndex;
	LinearLayout idLayout, carLayout;
	LinearLayout vipLayout;
	TextView vipText;
	int scrollDistance = 0;
	// When true at destroy time, onDestroy passes userInfo to NameFormatter.update.
	boolean dataChanged = false;
	int scrollY;
	boolean touching = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_data;
	}

	@Override
	protected void initialize() {
		// Every later method dereferences userInfo, so this must return a non-null object.
		userInfo = LorvinexConfig.getUserInfo();
		changedValues = new HashMap<String, Object>();
		
		addPhotoItem = new UserInfo.ImagePhotos();
		addPhotoItem.setId(-1);
		// The cast requires getPhotos to return an ArrayList at runtime, or a ClassCastException
		// is thrown here.
		photoList = (ArrayList<UserInfo.ImagePhotos>) 
			userInfo.getPhotos();
		// The add tile is only offered while there is room, so a full set of photos leaves the
		// grid without one.
		if(userInfo.getPhotos().size() < maxPhotos) {
			photoList.add(addPhotoItem);
		}
		
		imageLoader = ImageLoader.getInstance();
		
		// These options are built once and reused by loadTheme, so the avatar and theme images
		// share the loading drawable and the EXACTLY scale type.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.c(R.drawable.image_loading_bg);
		builder.d(R.drawable.image_loading_bg);
		builder.b(R.drawable.image_loading_bg);
		builder.d(true);
		builder.b(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.e(true);
		avatarOptions = builder.build();
		
		thumbnailOptions = application.getImageOptions();
		
		// Requests the extra fields named in the comma-separated string; the reply is handled by
		// UserDataInfoListener, which is given this activity.
		ApiClient.getInstance().getUserInfo("+title,car_name,charm,asset,theme,isvip,isSvip,regtime",
				new UserDataInfoListener(this)); 
		
		// The labels read "set as cover", "set as avatar" and "delete", and the sheet shows them
		// in this order.
		String[] pics = {"设为封面","设为头像","删除"};
		OptionListAdapter photoListAdapter = new OptionListAdapter(this, pics, true);
		photoDialog = new ActionSheet(this)
				.setTitle("提示")
				.setAdapter(photoListAdapter)
				.setOnItemClickListener(new UserDataPhotoOptionListener(this));
		// The sheet is built once here so it is ready whenever it is shown later.
		photoDialog.create();
		
		photoPicker = new PhotoPicker(this);
		// The picker is initialized before any tap can call show on it.
		photoPicker.init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing is pushed if userInfo is null or no change was flagged.
		if(userInfo != null && dataChanged)
			NameFormatter.update(userInfo);
	}

	@Override
	protected void initView() {
		avatarView = (ImageView) findViewById(R.id.imageHead);
		nicknameView = (TextView) findViewById(R.id.userName);
		photoGrid = (GridView) findViewById(R.id.gridImages);
		backButton = (TextView) findViewById(R.id.userInfoDataGoBackBtn);
		ageLayout = (LinearLayout) findViewById(R.id.ageLayout);
		astroLayout = (LinearLayout) findViewById(R.id.astorLayout);
		ageValueText = (TextView) findViewById(R.id.userDataAgeText);
		astroValueText = (TextView) findViewById(R.id.userDataAstorText);
		nameText = (TextView) findViewById(R.id.userDataNameText);
		signText = (TextView) findViewById(R.id.userDataSignText);
		heightText = (TextView) findViewById(R.id.userDataHeightText);
		weightText = (TextView) findViewById(R.id.userDataWeightText);
		cityText = (TextView) findViewById(R.id.userDataCityText);
		marriageText = (TextView) findViewById(R.id.userDataMarriageText);
		jobText = (TextView) findViewById(R.id.userDataJobText);
		incomeText = (TextView) findViewById(R.id.userDataInComeText);
		confirmButton = (TextView) findViewById(R.id.userDataConfim);
		authImage = (ImageView) findViewById(R.id.imageIdAut);
		idText = (TextView) findViewById(R.id.idText);
		carText = (TextView) findViewById(R.id.carText);
		vipText = (TextView) findViewById(R.id.qqVipText);
		sexImage = (ImageView) findViewById(R.id.userSex);
		userAgeText = (TextView) findViewById(R.id.userAge);
		astroText = (TextView) findViewById(R.id.userAstro);
		sexLayout = (LinearLayout) findViewById(R.id.sexLayout);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		charmLevelText = (TextView) findViewById(R.id.charmLvText);
		charmExpTitle = (TextView) findViewById(R.id.charmExpTitll);
		richLevelText = (TextView) findViewById(R.id.richLvText);
		richExpTitle = (TextView) findViewById(R.id.richExpTitle);
		regTimeText = (TextView) findViewById(R.id.userTimeText);
		charmProgress = (ProgressBar) findViewById(R.id.charmProgress);
		richProgress = (ProgressBar) findViewById(R.id.richProgress);
		themeView = (ImageView) findViewById(R.id.userMeaSureImageView);
		// The theme image is offset here, and populateUserInfo later calls applyOffset on it again
		// with -20.
		ViewUtils.applyOffset(themeView, -40);
		
		scrollView = (XyScrollView) findViewById(R.id.userScrollView);
		actionBgLayout = (RelativeLayout) findViewById(R.id.actionBgLayout);
		jobLayout = (LinearLayout) findViewById(R.id.userDataJobLayout);
		incomeLayout = (LinearLayout) findViewById(R.id.userDataIncomeLayout);
		marriageLayout = (LinearLayout) findViewById(R.id.userDataMarriageLayout);
		heightLayout = (LinearLayout) findViewById(R.id.userDataHeightLayout);
		cityLayout = (LinearLayout) findViewById(R.id.userDataCityLayout);
		nameLayout = (LinearLayout) findViewById(R.id.userDataNameLayout);
		signLayout = (LinearLayout) findViewById(R.id.userDataSignLayout);
		weightLayout = (LinearLayout) findViewById(R.id.userDataWeightLayout);
		vipLayout = (LinearLayout) findViewById(R.id.vipLayout);
		idLayout = (LinearLayout) findViewById(R.id.idLayout);
		carLayout = (LinearLayout) findViewById(R.id.carLayout);
		
		ageLayout.setOnClickListener(this);
		astroLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		marriageLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		backButton.setOnClickListener(new UserDataBackListener(this));
		
		photoGrid.setOnItemLongClickListener(new UserDataPhotoLongClickListener(this));
		
		photoGrid.setOnItemClickListener(new UserDataPhotoClickListener(this));
		
		// The fields are filled before the touch, confirm and scroll listeners are attached.
		populateUserInfo();
		
		scrollView.setOnTouchListener(new UserDataTouchListener(this));
		
		confirmButton.setOnClickListener(new UserDataConfirmListener(this));
		
		scrollView.setOnScrollListener(new UserDataScrollListener(this));
	}
	
	/**
	 * 显示用户信息
	 */
	public void populateUserInfo() {
		debugInfo(userInfo.toString());
		
		nicknameView.setText(userInfo.getNickname());
		nameText.setText(userInfo.getNickname());
		signText.setText(userInfo.getSign());
		heightText.setText(userInfo.getHeight()+"cm");
		ageValueText.setText(DateUtil.getAge(userInfo.getBorn_year())+"岁");
		astroValueText.setText(DateUtil.getAstro(userInfo.getBorn_month(), 
				userInfo.getBorn_day()));
		weightText.setText(userInfo.getWeight()+"kg");
		cityText.setText(userInfo.getCity());
		marriageText.setText(userInfo.getMarriageText());
		jobText.setText(userInfo.getProfessionText());
		incomeText.setText(userInfo.getIncomeText());
		photoGrid.setAdapter(photoAdapter);
		
		// auth_flag is a bit set: 4 shows the auth badge, 2 shows the title row and 1 the car row.
		// For example, 6 (4|2) shows the badge and the title row and leaves the car row alone.
		// These branches only make views visible and never hide them.
		if((userInfo.getAuth_flag() & 4) == 4) {
			authImage.setVisibility(View.VISIBLE);
		}
		if((userInfo.getAuth_flag() & 2) == 2) {
			idLayout.setVisibility(View.VISIBLE);
			idText.setText(userInfo.getTitle());
		}
		if((userInfo.getAuth_flag() & 1) == 1) {
			carLayout.setVisibility(View.VISIBLE);
			carText.setText(userInfo.getCar_name());
		}
		
		// A regtime of zero or less leaves the registration text unchanged.
		if(userInfo.getRegtime() > 0) {
			regTimeText.setText(DateUtil.format("yyyy-MM-dd", userInfo.getRegtime()));
		}
		
		imageLoader.displayImage(userInfo.getAvatar(), avatarView, avatarOptions,
				new UserDataAvatarLoadingListener(this));
		
		loadTheme();
		ViewUtils.applyOffset(themeView, -20);
		
		// The charm and asset scores are turned into levels by ScoreUtils, and the callbacks fill
		// the matching level texts and progress bars.
		ScoreUtils.computeLevel(userInfo.getCharm(), 100, 1, new UserDataCharmLevelCallback(this));
		
		ScoreUtils.computeLevel(userInfo.getAsset(), 100, 1, new UserDataRichLevelCallback(this));
		
		// Any isSvip value of 1 or more shows the VIP row and makes it open VipCenterActivity; 0
		// or below hides the row, but a click listener set earlier stays attached.
		if(userInfo.getIsSvip() == 1) {
			vipLayout.setVisibility(View.VISIBLE);
			vipLayout.setOnClickListener(this);
		}
		else if(userInfo.getIsSvip() >= 2) {
			vipLayout.setVisibility(View.VISIBLE);
			vipLayout.setOnClickListener(this);
		}
		else {
			vipLayout.setVisibility(View.GONE);
		}
		
		VipConfig.initVip(this, vipText, null, userInfo.getIsSvip());
		
		userAgeText.setText(DateUtil.getAge(userInfo.getBorn_year())+"");
		// Only sex 1 gets the boy icon and background; every other value, including 0, gets the
		// girl drawables.
		sexImage.setImageResource(userInfo.getSex() == 1?R.drawable.boy:R.drawable.girl);
		sexLayout.setBackgroundResource(userInfo.getSex() == 1?R.drawable.boy_age_bg:R.drawable.girl_age_bg);
		astroText.setText(DateUtil.getAstro(userInfo.getBorn_month(), 
				userInfo.getBorn_day()));
	}
	
	/**
	 * 提交修改数据
	 */
	public void submitChange(Object params) {
		progressDialog.show().setMessage("请稍后...");
		
		ApiClient.getInstance().updateUserInfo(params, new UserDataSubmitListener(this));
	}
	
	// Takes a View so it can serve as a click handler, and ignores it. It does not clear
	// settingAvatar, but onImageSelected checks settingTheme first.
	public void setTheme(View view) {
		settingTheme = true;
		photoPicker.show();
	}
	
	public void loadTheme() {
		// An empty theme is replaced on userInfo itself with a built-in drawable URI, so later
		// reads see that URI, not an empty value.
		if(TextUtils.isEmpty(userInfo.getTheme())) {
			userInfo.setTheme("drawable://2130839106");
		}
		imageLoader.displayImage(userInfo.getTheme(), themeView, avatarOptions,
				new UserDataThemeLoadingListener(this));
	}
	
	@Override
	public void onClick(View view) {
		// The child activities use request codes 61696 to 61704, and their results come back
		// through onActivityResult.
		switch (view.getId()) {
		case R.id.ageLayout:
		case R.id.astorLayout:
			try {
				Intent intent = new Intent(this, AgeActivity.class);
				// AgeActivity gets the whole userInfo and sends back an edited one, which replaces
				// the field on result.
				intent.putExtra("userInfo", userInfo);
				startActivityForResult(intent, 61701);
				overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.vipLayout: 
			goTargetActivity(VipCenterActivity.class);
			break;
		case R.id.imageHead:
			// Setting settingAvatar and clearing settingTheme routes the next picked image to
			// uploadAvatar.
			settingAvatar = true;
			settingTheme = false;
			photoPicker.show();
			break;
		case R.id.userDataJobLayout:		// 身份
			startDataListActivity(61696, userInfo.getProfession());
			break;
		case R.id.userDataIncomeLayout:		// 收入
			startDataListActivity(61697, userInfo.getIncome());
			break;
		case R.id.userDataMarriageLayout:
			startDataListActivity(61698, userInfo.getMarriage());
			break;
		case R.id.userDataHeightLayout:
			// The height list is indexed from 150 cm, so 170 cm opens with index 20 selected. The
			// returned index is mapped back through LorvinexConfig.getUserHeight.
			startDataListActivity(61699, userInfo.getHeight() - 150); 
			break;
		case R.id.userDataCityLayout:
			Intent intent = new Intent(this, AreaActivity.class);
			startActivityForResult(intent, 61700);
			overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			break;
		case R.id.userDataNameLayout: 
			UserChangeDataActivity.ChangeInfo changeInfo1 = new UserChangeDataActivity.ChangeInfo();
			changeInfo1.setTitle("修改名字");
			changeInfo1.setLabel("名字");
			changeInfo1.setRequestCode(61702);
			changeInfo1.setValue(userInfo.getNickname());
			// Nicknames are limited to 10 characters in the editor.
			changeInfo1.setMaxLength(10);
			
			Intent changeIntent1 = new Intent(this, UserChangeDataActivity.class);
			changeIntent1.putExtra("changeInfo", changeInfo1);
			startActivityForResult(changeIntent1, 61702);
			overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			break;
		case R.id.userDataSignLayout: 
			UserChangeDataActivity.ChangeInfo changeInfo = new UserChangeDataActivity.ChangeInfo();
			changeInfo.setTitle("个性签名");
			changeInfo.setLabel("签名");
			changeInfo.setInputHeight(200);
			changeInfo.setMaxLength(30);
			changeInfo.setRequestCode(61703);
			// A null or empty sign is passed as "", so the editor never receives null.
			changeInfo.setValue(TextUtils.isEmpty(userInfo.getSign())?"":userInfo.getSign());
			changeInfo.setSingleLine(false);
			
			Intent changeIntent = new Intent(this, UserChangeDataActivity.class);
			changeIntent.putExtra("changeInfo", changeInfo);
			startActivityForResult(changeIntent, 61703);
			overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			break;
		case R.id.userDataWeightLayout:
			UserChangeDataActivity.ChangeInfo changeInfo2 = new UserChangeDataActivity.ChangeInfo();
			changeInfo2.setTitle("体重");
			changeInfo2.setLabel("体重");
			changeInfo2.setMaxLength(3);
			changeInfo2.setRequestCode(61704);
			changeInfo2.setValue(userInfo.getWeight()+"");
			// Numeric keyboard with at most 3 characters; the text is still parsed and checked in
			// onActivityResult.
			changeInfo2.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			Intent changeIntent2 = new Intent(this, UserChangeDataActivity.class);
			changeIntent2.putExtra("changeInfo", changeInfo2);
			startActivityForResult(changeIntent2, 61704);
			overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			break;
		}
	}
	
	/**
	 * 打开列表
	 * @param flag
	 */
	public void startDataListActivity(int flag, int selectIndex) {
		Intent intent = new Intent(this, UserListDataActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("selectIndex", selectIndex);
		startActivityForResult(intent, flag);
		overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 61696 && data != null) { // 身份
			// A missing result extra falls back to index 0.
			int selectIndex = data.getIntExtra("result", 0);
			userInfo.setProfession(selectIndex);
			jobText.setText(userInfo.getProfessionText());
			changedValues.put("profession", userInfo.getProfession());
		}
		else if(resultCode == 61697 && data != null) { // 收入
			int selectIndex = data.getIntExtra("result", 0);
			userInfo.setIncome(selectIndex);
			incomeText.setText(userInfo.getIncomeText());
			changedValues.put("income", userInfo.getIncome());
		} 
		else if(resultCode == 61698 && data != null) { // 婚姻
			int selectIndex = data.getIntExtra("result", 0);
			userInfo.setMarriage(selectIndex);
			marriageText.setText(userInfo.getMarriageText());
			changedValues.put("marriage", userInfo.getMarriage());
		}
		else if(resultCode == 61699 && data != null) {	// 身高
			int selectIndex = data.getIntExtra("result", 0);
			// The returned index is looked up in the height table and parsed; an index outside the
			// table or non-numeric text would throw here.
			userInfo.setHeight(Integer.parseInt(LorvinexConfig.getUserHeight()[selectIndex]));
			heightText.setText(userInfo.getHeight()+"cm");
			changedValues.put("height", userInfo.getHeight());
		}
		else if(resultCode == 61700 && data != null) {	// 城市
			userInfo.setCity(data.getStringExtra("city"));
			cityText.setText(userInfo.getCity());
			changedValues.put("city", userInfo.getCity());
		}
		else if(resultCode == 61701 && data != null) {	// 星座日历
			// userInfo now refers to the object from the result, so later edits and onDestroy use
			// it.
			userInfo = (UserInfo) data.getSerializableExtra("userInfo");
			ageValueText.setText(DateUtil.getAge(userInfo.getBorn_year())+"岁");
			astroValueText.setText(DateUtil.getAstro(userInfo.getBorn_month(), 
					userInfo.getBorn_day()));
			
			// Year, month and day are recorded together even if only one changed.
			changedValues.put("born_year", userInfo.getBorn_year());
			changedValues.put("born_month", userInfo.getBorn_month());
			changedValues.put("born_day", userInfo.getBorn_day());
		}
		else if(resultCode == 61702 && data != null) {	// name
			userInfo.setNickname(data.getStringExtra("resultValue"));
			nicknameView.setText(userInfo.getNickname());
			nameText.setText(userInfo.getNickname());
			
			changedValues.put("nickname", userInfo.getNickname());
		}
		else if(resultCode == 61703 && data != null) {	// sign	
			userInfo.setSign(data.getStringExtra("resultValue"));
			signText.setText(userInfo.getSign());
			
			changedValues.put("sign", userInfo.getSign());
		}
		else if(resultCode == 61704 && data != null) {	// weight
			// Non-numeric or missing text shows a hint and returns without touching userInfo or
			// changedValues. For example, "48" stores 48 and "abc" only shows the message.
			int weight = 0;
			
			try {
				weight = Integer.parseInt(data.getStringExtra("resultValue"));
			}catch(Exception e) {
				showMsg("请输入正规的体重数据，如48");
				return ;
			}
			
			userInfo.setWeight(weight);
			weightText.setText(userInfo.getWeight()+"kg");
			
			changedValues.put("weight", userInfo.getWeight());
		}
		else if(resultCode == 2 && data != null) {
			debugInfo(data.getStringExtra("path"));
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", data.getStringExtra("path"));
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
		}
		else if(resultCode == -1) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", photoPicker.getPhotoPath());
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
		}
		else if(resultCode == 1 && data != null) {
			String path = data.getStringExtra("path");
			if(!TextUtils.isEmpty(path)) {
				onImageSelected(path);
			}
		}
	}
	
	// Order of checks: theme first, then avatar, then a gallery photo. None of the flags is reset
	// here.
	public void onImageSelected(String path) {
		if(settingTheme) {
			uploadThemeImage(path);
		}
		else if(settingAvatar) {
			uploadAvatar(path);
		}
		else {
			uploadPhoto(path);
		}
	}
	
	/**
	 * 上传主题背景
	 */
	public void uploadThemeImage(String path) {
		// Only the theme upload checks the network first; the avatar and photo uploads start
		// without that check.
		if(checkNetState()) {
			try {
				// All three uploads build their URL with ApiUrls.build and differ only in the last
				// segment: theme, avatar or photo.
				ImageUploadTask task = new ImageUploadTask(ApiUrls.build(9,"index","theme"), path, null, ".jpg");
				// Theme and avatar use the Head upload type; gallery photos use QQ.
				task.setUploadType(ImageUploadTask.UploadType.Head);
				task.setListener(new UserDataThemeUploadListener(this));
				task.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Set by tapping the avatar; onImageSelected only reads it when settingTheme is false.
	boolean settingAvatar = false;
	/**
	 * 上传头像
	 */
	public void uploadAvatar(String path) {
		try {
			final ImageUploadTask task = new ImageUploadTask(ApiUrls.build(9,"index","avatar"), path, null, ".jpg");
			task.setUploadType(ImageUploadTask.UploadType.Head);
			task.setListener(new UserDataAvatarUploadListener(this));
			
			task.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传照片
	 */
	public void uploadPhoto(String path) {
		try {
			ImageUploadTask task = new ImageUploadTask(ApiUrls.build(9,"index","photo"), path, null, ".jpg");
			task.setUploadType(ImageUploadTask.UploadType.QQ);
			task.setListener(new UserDataPhotoUploadListener(this));
			task.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 照片适配器
	 */
	@SuppressLint("ViewHolder")
	class PhotoAdapter extends BaseAdapter {
		@Override public Object getItem(int index) {
			return getPhoto(index);
		}

		/**
		 * Private, so only the enclosing activity creates it, via the photoAdapter field
		 * initializer.
		 */
		private PhotoAdapter() {}

		@Override public int getCount() {
			return photoList.size();
		}
		
		public UserInfo.ImagePhotos getPhoto(int index) {
			return photoList.get(index);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is never reused.
			View view = LayoutInflater.from(UserInfoDataAcitivty.this)
					.inflate(R.layout.item_content_pic, null);
			ImageView image = (ImageView) view.findViewById(R.id.pic);
			
			// The id -1 sentinel gets the add icon, centered without cropping. A real photo loads
			// its pic value with "_th.jpg" appended, so pic p loads p_th.jpg, cropped to fill the
			// cell.
			if(photoList.get(position).getId() == -1) {
				image.setImageResource(R.drawable.qq_add_image_icon);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			else {
				imageLoader
					.displayImage(photoList.get(position).getPic() + "_th.jpg", image, thumbnailOptions);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			return view;
		}
	}
}
