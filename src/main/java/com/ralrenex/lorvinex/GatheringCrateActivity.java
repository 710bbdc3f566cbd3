/*
 * Collects a new party's theme, description, location, phone, start time, member count and an
 * optional image, then returns the result to the caller. initialize finds the views, fills the
 * phone from the user info, defaults the start time to one day after the current date and builds
 * the member-count picker; initView connects the inputs to one shared click listener and one text
 * watcher. An image picked from the chooser or the camera goes to CropImageActivity with request
 * code 4; the cropped file's path is then shown and stored in localPath, and uploadPartyImage
 * uploads it while picUrl is still empty. finishWithParty builds a Party from the form and ends
 * with RESULT_CODE_PARTY.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Party;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.until.AmountPickerDialog;
import com.ralrenex.until.DatePickerDialog2;
import com.ralrenex.until.DateUtil;
import com.ralrenex.until.ImageUploadTask;
import com.ralrenex.until.PhotoPicker;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.config.LorvinexConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 类说明 这是创建聚会的Activity的界面，在这里用户可以发布自己的聚会
 * 
 */

public class GatheringCrateActivity extends BaseActivity {
	// 日期的选择
	DatePickerDialog2 datePicker;
	// 时间的显示
	TextView timeView;
	// 人数的显示
	TextView numberView;
	// 主题（topic）的layout
	RelativeLayout themeLayout;
	// 人数（number）的Layout
	RelativeLayout numberLayout;
	// 滚动的layout
	LinearLayout scrollLayout;
	// Scrollview
	ScrollView scrollView;
	ImageLoader imageLoader;
	// 聚会的ID
	int partyId;
	// 电话（phone）的编号
	EditText phoneEdit;
	// 地点（location）的编号
	EditText localeEdit;
	// 对聚会的描述（detail）
	EditText descriptionEdit;
	// 聚会的主题
	EditText themeEdit;
	// 本地上传的图片显示位置
	private ImageView imageView;
	// 提交按钮
	Button submitButton;
	// qq的
	CheckBox qqCheckBox;
	private InputMethodManager inputMethodManager;
	/**
	 * 聚会的发布的时间
	 */
	int startTime;
	/**
	 * 剪切图片返回的路径
	 */
	String localPath;

	public static final String EXTRA_PARTY_INFO = "partyInfo";

	public static final int RESULT_CODE_PARTY = 2389; // 上传聚会成功返回到初始的聚会页面

	/**
	 * Stays -1 unless the intent carries an id under extraPartyId; copied into Party.gid.
	 */
	int gid = -1;
	public static String extraPartyId = "";
	AmountPickerDialog numberPicker; // 自己的自定义dialog
	PhotoPicker photoPicker;
	int numberOption = 1;
	/**
	 * Starts at -1 and is copied into Party.num by finishWithParty.
	 */
	int memberNum = -1;

	/**
	 * Empty means no uploaded image: uploadPartyImage uploads only while it is empty, and
	 * finishWithParty falls back to a drawable URI.
	 */
	String picUrl = "";// picture(地址)
	/**
	 * updateSubmitButton enables the button only when this is true, besides the four text fields.
	 */
	boolean ready = false;
	boolean imageChanged = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gathering_creategathering;
	}

	@Override
	protected void onDestroy() {
		hideInputMethod();
		super.onDestroy();
	}

	@Override
	protected void initialize() {
		if (getIntent().getIntExtra(extraPartyId, -1) != -1) {
			gid = getIntent().getIntExtra(extraPartyId, -1);
		}
		// The soft keyboard starts hidden even though the form has several inputs.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		imageLoader = ImageLoader.getInstance();
		themeEdit = (EditText) findViewById(R.id.TextView_gathering_tielContent);
		descriptionEdit = (EditText) findViewById(R.id.TextView_gathering_pexplainContent);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// 时间的选择器
		timeView = (TextView) findViewById(R.id.TextView_gathering_time);
		themeLayout = (RelativeLayout) findViewById(R.id.partyThemeLayout);
		localeEdit = (EditText) findViewById(R.id.gathering_locale);
		imageView = (ImageView) findViewById(R.id.gathering_imageView);
		imageView.setBackgroundResource(R.drawable.gathering_image);
		phoneEdit = (EditText) findViewById(R.id.gatheringPhone);
		phoneEdit.setText(LorvinexConfig.getUserInfo().getPhone());
		submitButton = (Button) findViewById(R.id.gathering_createbutton);
		numberLayout = (RelativeLayout) findViewById(R.id.gathering_number);
		numberView = (TextView) findViewById(R.id.TextView_gathering_number);
		qqCheckBox = (CheckBox) findViewById(R.id.fromQQBox);
		photoPicker = new PhotoPicker(this); // 创建Activity 的时候初始化图片选择
		photoPicker.prepare();
		String currentDate = DateFormat.format("yyyy-MM-dd", new Date())
				.toString();
		// The current date, parsed back to a timestamp, plus 86400 seconds (one day). The value is
		// in seconds, as the *1000 conversion below shows.
		startTime = (int) (DateUtil.toTimestamp(currentDate + "") + 24 * 3600);
		SimpleDateFormat format = new SimpleDateFormat("");
		String time = format.format(new Date(startTime * 1000l));
		timeView.setText(time);
		// Entries 0 to 96 hold "3" to "99" (i + 3, so i = 0 gives "3" and i = 96 gives "99"); the
		// last entry, index 97, holds "".
		String[] datas = new String[98];
		for (int i = 0; i < datas.length; i++) {
			if (i == datas.length - 1) {
				datas[(datas.length - 1)] = "";
			} else {
				datas[i] = i + 3 + "";
			}
		}
		// 人数选择 选择器定制
		numberPicker = new AmountPickerDialog.PickerDialogBuilder(this)

		.setSelection(0).setCancelable(false).setVisibleItems(5).setItems(datas)
				.setPickerListener(new NumberPickerListener(this, datas)).build();

		// Clicks on the scroll area's layout go to ScrollLayoutClickListener.
		scrollLayout.setOnClickListener(new ScrollLayoutClickListener(this));

	}

	@Override
	protected void initView() {
		// 开始时间的确定
		setupNumberPicker();
		// The time row, theme row, submit button, count row and QQ box all share clickListener.
		findViewById(R.id.relayout_gathering_time)
				.setOnClickListener(clickListener);
		// 设置主题内容
		themeLayout.setOnClickListener(clickListener);
		// 提交按钮
		submitButton.setOnClickListener(clickListener);
		// 获取聚会的人数：numberview
		numberLayout.setOnClickListener(clickListener);
		// 是否来自于QQ
		qqCheckBox.setOnClickListener(clickListener);
		// These are the same four fields that updateSubmitButton checks.
		localeEdit.addTextChangedListener(textWatcher);
		phoneEdit.addTextChangedListener(textWatcher);
		themeEdit.addTextChangedListener(textWatcher);
		descriptionEdit.addTextChangedListener(textWatcher);
	}

	/**
	 * 日期选择器的设置
	 */
	private void setupNumberPicker() {
		// Configures the start-date picker with DateSetListener; the member-count picker was
		// already built in initialize.
		datePicker = new DatePickerDialog2(this);
		datePicker.setStyle(1);
		datePicker.setYearRange(18).setYearOffset(0);
		datePicker.setOnDateSetListener(new DateSetListener(this));
	}

	private View.OnClickListener clickListener = new CreateClickListener(this);

	// 隐藏键盘

	public void hideKeyboard() {
		// The service is looked up again on each call, and the keyboard is hidden through
		// localeEdit's window token.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(localeEdit.getWindowToken(),
				0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. A chooser path and a camera result both
		// open the cropper with request code 4, and an uploaded crop result shows the image.
		if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null) {
			debugInfo(data.getStringExtra("path")); 
			Intent intent = new Intent(GatheringCrateActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", data.getStringExtra("path"));
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);

		} else if (resultCode == Activity.RESULT_OK) {
			Intent rsIntent = new Intent(this, CropImageActivity.class);
			// The camera branch needs no data and reads the path the photo picker kept.
			rsIntent.putExtra("path", photoPicker.getCameraPath());
			rsIntent.putExtra("maintainAspectRatio", true);
			startActivityForResult(rsIntent, 4);
		} else if (resultCode == CropImageActivity.RESULT_UPLOADED && data != null) {
			String filePath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(filePath)) {
				// Marks the image as changed and checks the submit button again before showing the
				// file.
				imageChanged = true;
				updateSubmitButton();
				imageLoader.displayImage("file://" + filePath, imageView);
				localPath = filePath;
			}
		}
	}

	/**
	 * submitButton的更新聚会的时候的是否点亮
	 */
	protected void updateSubmitButton() {
		// Disabled first, then enabled only if all four fields are non-empty and ready is true.
		// Whitespace-only text counts as non-empty, since it is not trimmed here, unlike in
		// finishWithParty.
		submitButton.setEnabled(false);
		if (!themeEdit.getText().toString().equals("")
				&& !descriptionEdit.getText().toString().equals("")
				&& !localeEdit.getText().toString().equals("")
				&& !phoneEdit.getText().toString().equals("") && ready) {
			submitButton.setEnabled(true);
		}
	}

	ResponseCallback2 uploadCallback = new UploadCallback(this);

	private TextWatcher textWatcher = new PartyTextWatcher(this);

	public void uploadPartyImage(String localPath) {
		// Does nothing when the network check fails or picUrl is already set; an IOException from
		// building the upload task is printed and ignored.
		if (checkNetState() && picUrl.equals("")) {
			try {
				ImageUploadTask uploadTask = new ImageUploadTask(
						ApiUrls.buildUrl(9,
								"index", "partyTheme"), localPath, null,
						".jpg"); // 进行图片的上传
				// The task is marked with the Head upload type, and its result goes to
				// PartyImageUploadListener.
				uploadTask.setUploadType(ImageUploadTask.UploadType.Head);
				uploadTask.setOnUploadResultListener(new PartyImageUploadListener(this));
				uploadTask.execute();

			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Combines the form's trimmed fields, the current user's id, nickname, avatar and SVIP flag,
	 * memberNum and startTime with the given pid. The Party is returned under EXTRA_PARTY_INFO,
	 * and the activity finishes.
	 */
	public void finishWithParty(int pid) {
		Intent intent = new Intent();
		Party party = new Party();
		party.setGid(gid);
		party.setPid(pid);
		party.setPic(TextUtils.isEmpty(picUrl) ? "drawable://2130838617"
				: picUrl);
		party.setAddr(localeEdit.getText().toString().trim());
		party.setUid(LorvinexConfig.getUserId());
		party.setNickname(LorvinexConfig.getUserInfo().getNickname());
		party.setAvatar(LorvinexConfig.getUserInfo().getAvatar());
		party.setIsSvip(LorvinexConfig.getUserInfo().getIsSvip());
		party.setTheme(themeEdit.getText().toString().trim());
		party.setNum(memberNum);
		party.setStart_time(startTime);
		party.setDescription(descriptionEdit.getText().toString().trim());

		intent.putExtra(EXTRA_PARTY_INFO, party);
		setResult(RESULT_CODE_PARTY, intent); // 将界面返回到聚会的界面
		finish();
	}

}
