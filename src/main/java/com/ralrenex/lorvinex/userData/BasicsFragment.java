/*
 * Collects a new user's avatar, nickname, birthday and sex on one registration screen, checks
 * them, and hands them to the host activity through OnBasics. An avatar starts as a local file
 * chosen with SelectPicMenu, is cropped by CropImageActivity, and is then uploaded with
 * XyUploadFile. The returned URL replaces mAvatar and is shown without another upload. The host
 * activity receives the pick and crop results and must pass them to onSelectPicResult. Birthday
 * and sex come from XyBornMenu and ScreenMenu callbacks, which write fields that
 * onClickStartLorviNex reads.
 */
package com.ralrenex.lorvinex.userData;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.RoundImageView;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.XyBornMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.R;

import java.io.File;

public class BasicsFragment extends Fragment implements
		XyBornMenu.OnBornDateChangeListener, TextWatcher {

	private static final String TAG = "RegisterBasics";
	
	public static final int REQUEST_CODE_CHOOSE_IMAGE = 10;
	public static final int REQUEST_CODE_CROP_IMAGE = 12;
	
	private View mRootView;
	private RoundImageView mSelectHead;
	private Button mStartLorviNex;
	private EditText mInputName;
	private TextView mTextBirthday;
	private BasicsActivity baseActivity;
	private ImageButton mGoBackBtn;
	
	private SimpleClickListener mSimpleClickListener = new SimpleClickListener();
	
	private OnBasics mOnBasics;
	
	private SelectPicMenu mSelectPicMenu;
	private XyBornMenu mWheelMenu;
	private UserInfo mUserInfo;
	private String mAvatar;
	private String mName;
	private ImageLoader mLoader;
	private String mAvatarNativePath;
	/**
	 * These stay 0 until onConfimAge runs, and the start check treats any 0 as no birthday chosen.
	 */
	private int mBirthdayM, mBirthdayY, mBirthdayD;
	private boolean isReturn = true;

	View sexLayout;
	TextView sexText;
	ScreenMenu sexMenu;
	/**
	 * 0 means no sex chosen yet; the sex menu sets 1 for its first item and 2 for its second.
	 */
	int sex =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// baseActivity is already set here because onAttach runs before onCreate; the menus,
		// loader and stored avatar and nickname must exist before onCreateView uses them.
		mSelectPicMenu = new SelectPicMenu(baseActivity);
		mSelectPicMenu.create();
		mWheelMenu = new XyBornMenu(baseActivity);
		mWheelMenu.setOnBornDateChangeListener(this);
		mWheelMenu.create();
		mLoader = ImageLoader.getInstance();
		mUserInfo = LorvinexConfig.getUserInfo();
		if(mUserInfo == null){
			Log.e(TAG, "本地用户数据为空");
		}else{
			mAvatar = mUserInfo.getAvatar();
			mName = mUserInfo.getNickname();
		}

		// sexMenu is created whether or not local user data exists.
		sexMenu = new ScreenMenu(baseActivity);
		sexMenu.setAdapter(new SelectAdapter(baseActivity, new String[]{"男","女"},true));
		sexMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position==0){
					sex =1;
					sexText.setText("男");
				}
				else if (position==1){
					sex =2;
					sexText.setText("女");
				}

			}
		});
		sexMenu.create();

		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so listeners and the initial avatar and name are set up
		// only once per fragment instance; fonts are still reapplied on every call.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_basics, container, false);
			mSelectHead = (RoundImageView) mRootView.findViewById(R.id.iv_select_head);
			mStartLorviNex = (Button) mRootView.findViewById(R.id.btn_start);
			mInputName = (EditText) mRootView.findViewById(R.id.et_name);
			mTextBirthday = (TextView) mRootView.findViewById(R.id.tv_birthday);
			sexText = (TextView) mRootView.findViewById(R.id.sexText);
			sexLayout = mRootView.findViewById(R.id.sexLayout);
			mGoBackBtn = (ImageButton) mRootView.findViewById(R.id.btn_go_back);

			sexLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sexMenu.show();
				}
			});
			
			mSelectHead.setOnClickListener(mSimpleClickListener);
			mStartLorviNex.setOnClickListener(mSimpleClickListener);
			mTextBirthday.setOnClickListener(mSimpleClickListener);
			mInputName.addTextChangedListener(this);
			mTextBirthday.addTextChangedListener(this);
			
			if(!TextUtils.isEmpty(mAvatar)){
				// A stored avatar is shown with needUpload true, so once it loads, its disk-cached
				// file is uploaded and mAvatar becomes the URL the upload returns.
				displayImage(mAvatar, true);
			}
			if(!TextUtils.isEmpty(mName)){
				mInputName.setText(mName);
			}
			
			mGoBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		if(mRootView != null){
            FontManger.changeFonts((ViewGroup) mRootView, baseActivity);
        }
		return mRootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs a BasicsActivity, because progressDialog, options and showMsg are read
		// from it; the activity must also implement OnBasics.
		baseActivity = (BasicsActivity) activity;
		if(!(activity instanceof OnBasics)){
			throw new RuntimeException("Activity必须实现onBasics接口");
		}
		mOnBasics = (OnBasics) activity;
	}
	
	@Override
	public void onDestroyView() {
		// The cached root is detached from its old parent so it can be returned again by a later
		// onCreateView; a view that still has a parent cannot be added to a new container.
		ViewGroup parent = (ViewGroup)mRootView.getParent();
		if(parent != null){
			parent.removeView(mRootView);
		}
		super.onDestroyView();
	}
	
	/**
	 * The crop activity is started on the activity, not the fragment, so its result reaches the
	 * activity first; a pick result leads to cropping, and a crop result leads to uploading the
	 * cropped file. Null data in either case is ignored.
	 */
	public void onSelectPicResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_IMAGE:
			if(data != null){
				String bitmapPath = data.getStringExtra("path");
				startCropImage(bitmapPath);
			}
			break;
		case REQUEST_CODE_CROP_IMAGE:
			if(data != null){
				mAvatarNativePath = data.getStringExtra("path");
				requestUploadImage(mAvatarNativePath);
			}
			break;
		case 20:
			// For request code 20 the path comes from the menu's own file name, not from the
			// Intent, and is cropped like a picked image.
			String bitmapPath = mSelectPicMenu.getFileImageName();
			startCropImage(bitmapPath);
			break;
		}
	}
	
	private void onClickSelectHead() {
		startChooseImage();
	}
	
	private void displayImage(String uri, boolean needUpload){
		if(needUpload){
			mLoader.displayImage(uri, mSelectHead, baseActivity.options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The upload uses the loader's disk-cache file for the URI; if the cache has
					// no such file, nothing is uploaded.
					File headFile =mLoader.getDiskCache().get(imageUri);
					if(headFile != null){
						requestUploadImage(headFile.getAbsolutePath());
					}
				}
			});
		}else{
			mLoader.displayImage(uri, mSelectHead, baseActivity.options);
		}
	}
	
	private void startChooseImage() {
		mSelectPicMenu.show();
	}
	
	private void startCropImage(String bitmapPath) {
		if(bitmapPath != null){
			Intent cropIntent = new Intent(baseActivity, CropImageActivity.class);
			cropIntent.putExtra("path", bitmapPath);
			baseActivity.startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
		}
	}
	
	private void requestUploadImage(String filePath) {
		// The progress dialog is dismissed in both callbacks; on failure mAvatar keeps its earlier
		// value.
		baseActivity.progressDialog.DialogCreate().show();
		XyUploadFile xyUploadFile = new XyUploadFile(filePath);
		xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
			@Override
			public void onUploadComplete(String url) {
				baseActivity.progressDialog.dismiss();
				responseUploadImage(url);
			}
			@Override
			public void onUploadFailed() {
				baseActivity.progressDialog.dismiss();
			}
		});
		xyUploadFile.excute(1);
	}
	
	private void responseUploadImage(String avatar){
		// An empty URL is ignored. The URL is displayed with needUpload false, so showing the
		// uploaded image does not start yet another upload.
		if(!TextUtils.isEmpty(avatar)){
			mAvatar = avatar;
			displayImage(mAvatar, false);
		}
	}
	
	private void onClickStartLorviNex() {
		// Checks run in a fixed order and the first failing one shows its message: avatar, trimmed
		// nickname, a word the nickname must not contain, all three birthday parts above 0, then
		// sex.
		if(TextUtils.isEmpty(mAvatar)){
			baseActivity.showMsg("请选择头像");
			return;
		}else{
			// The trimmed name is saved back to mName, so the value passed on has no surrounding
			// spaces.
			mName = mInputName.getText().toString().trim();
			if(TextUtils.isEmpty(mName)){
				baseActivity.showMsg("请输入昵称");
				return;
				
			}else{
				
				if(!mName.contains("相约")){
					
					
					if(mBirthdayY > 0 && mBirthdayM > 0 && mBirthdayD > 0){
						
						if (sex==0){
							baseActivity.showMsg("请选择性别");
							
						}else{
							
							// A confirmation dialog is shown before submitting; only its positive
							// button calls onSexBasics, and its negative button only closes the
							// dialog.
							LorvinexTextDialog dialog =new LorvinexTextDialog.Builder(baseActivity).setMessage("注册成功后性别不可修改")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mOnBasics.onSexBasics(mAvatar, mName, mBirthdayY, mBirthdayM, mBirthdayD,sex);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									})
									.create();
							dialog.show();

						}





						return;
					}else{
						baseActivity.showMsg("请先选择出生年月");
						return;
					}

				}else {

					baseActivity.showMsg(getString(R.string.nickname_limit_xiang_yue));
					return;

				}



			}
		}
	}
	
	private void onClickSelectBirthday() {
		mWheelMenu.show();
	}
	
	private class SimpleClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_select_head:
				onClickSelectHead();
				break;
			case R.id.tv_birthday:
				onClickSelectBirthday();
				break;
			case R.id.btn_start:
				onClickStartLorviNex();
				break;
			}
			// The soft keyboard is hidden after every handled click, including clicks that open a
			// menu or fail a check.
			hideInputMethod();
		}
	}

	@Override
	public void onBornChange(int year, int month, int day) {
		mTextBirthday.setText(formatDate(year, month, day));
	}

	@Override
	public void onConfimAge(int age, int year, int month, int day) {
		mBirthdayY = year;
		mBirthdayM = month;
		mBirthdayD = day;
		mTextBirthday.setText(age + "岁");
	}
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// A focused view is needed for its window token; with no focus, nothing is hidden.
		if (imm.isActive()) {
			View focusView = baseActivity.getCurrentFocus();
			if (focusView != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private String formatDate(int year, int month, int day){
		// Month and day are printed as given, with no leading zero.
		return year+"年"+month+"月"+day+"日";
	}
	
	private void errorUploadAvatar(int errorCode) {
		// Maps an upload error code to a message; codes other than 0 and -1 to -5 show nothing.
		switch (errorCode) {
		case -1:
			baseActivity.showMsg("没有登录");
			break;
		case -2:
			baseActivity.showMsg("sesskey过期");
			break;
		case -3:
			baseActivity.showMsg("没有可用的上传文件");
			break;
		case -4:
			baseActivity.showMsg("上传文件大小超过限制");
			break;
		case -5:
			baseActivity.showMsg("照片的数目超过限制");
			break;
		case 0:
			baseActivity.showMsg("系统错误");
			break;
		}
	}
	
	public interface OnBasics{
		/**
		 * Gets the values that passed every check: the uploaded avatar URL, the trimmed nickname,
		 * the confirmed birthday, and sex as 1 or 2.
		 */
		void onSexBasics(String avatar, String name, int birthdayY, int birthdayM, int birthdayD, int sex);
	}
}
