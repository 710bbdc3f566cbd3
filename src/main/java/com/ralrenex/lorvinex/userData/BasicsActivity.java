/*
 * Collects a new user's basic profile (avatar, nickname, birth date and sex) from one
 * BasicsFragment in a vertical pager, checks it and uploads it. On success it saves the data
 * locally and finishes with RESULT_CODE and "finished" set to 1. The fragment reports through
 * onSexBasics, and the fields it fills feed both the upload map and the local save. isReturn
 * blocks a second upload while one is pending. Pressing back logs the user out and returns to
 * login.
 */
package com.ralrenex.lorvinex.userData;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.ralrenex.Adapter.SetBasicPagerAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.VerticalViewPager;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.StartActivity;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.login_register.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicsActivity extends LorvinexBaseActivity implements
		BasicsFragment.OnBasics {

	private VerticalViewPager mViewPager;
	private SetBasicPagerAdapter mAdapter;
	public static final int WOMAN = 2;
	public static final int MAN = 1;
	public static final int RESULT_CODE = 0x7413;
	/**
	 * -1 means not yet set, which is what assertion checks the birth fields against.
	 */
	private int mSex = -1;
	private int mBirthdayY = -1;
	private int mBirthdayM = -1;
	private int mBirthdayD = -1;
	private String mAvatar;
	private String mNickName;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	ImageButton goBackBtn;
	/**
	 * True while no upload is pending; requestUploadBasics clears it and each listener callback
	 * sets it back.
	 */
	private boolean isReturn = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_basics;
	}

	@Override
	protected void initialize() {
		// The pager holds only this page, which is why onActivityResult handles only item 0.
		mFragments.add(new BasicsFragment());

		mAdapter = new SetBasicPagerAdapter(getSupportFragmentManager(),
				mFragments);
	}

	@Override
	protected void initView() {

		mViewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
		goBackBtn = (ImageButton) findViewById(R.id.btn_go_back);
		goBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTargetAndFinish(StartActivity.class);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mViewPager is only assigned in initView, so this needs super.onCreate to have already
		// run initView.
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results, such as a picked picture, to the fragment when its page is
		// showing.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			BasicsFragment ff = (BasicsFragment) mFragments.get(0);
			ff.onSelectPicResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Logs the user out and opens login with FLAG_ACTIVITY_CLEAR_TOP, so an existing
		// LoginActivity in the task has the activities above it removed.
		UserHelper.loginOut();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	// 保存基本资料并提交
	@Override
	public void onSexBasics(String avatar, String nickName, int birthdayY,
			int birthdayM, int birthdayD, int sex) {
		this.mAvatar = avatar;
		this.mNickName = nickName;
		this.mBirthdayY = birthdayY;
		this.mBirthdayM = birthdayM;
		this.mBirthdayD = birthdayD;
		this.mSex = sex;
		setBasicsFinish();
	}

	private void setBasicsFinish() {

		// Incomplete data is only logged here; assertion has already shown the user which item is
		// missing.
		if(assertion()){
			requestUploadBasics(packOfMap());
		}else {
			debugError("用户数据不完整");
		}
		
	}

	private void requestUploadBasics(Map<String, Object> dataMap) {
		// A second call made while a request is pending is dropped without notice.
		if(isReturn){
			UserHttpManage.getInstance().completeUserData(dataMap,new UploadBasicsListener());
			isReturn = false;
			progressDialog.DialogCreate().setType("");
		}
	}
	private class UploadBasicsListener implements OnHttpResponseListener{

		@Override
		public void onSucces(Object result, boolean isCache) {
			progressDialog.dismiss();
			BaseEntity be = (BaseEntity) result;
			isReturn = true;
			
			// 1 means success; values of 0 or below show the server's error text; values above 1
			// only close the dialog.
			switch (be.getS()) {
			case 1:
				responseUploadBasics();
				break;
			default:
				if(be.getS()<=0){
					showMsg(be.getErr_str());
				}
				break;
			}
		}

		@Override
		public void onError(String e) {
			isReturn = true;
			progressDialog.dismiss();
			showMsg(e);
		}

		@Override
		public void onNetDisconnect() {
			isReturn = true;
			progressDialog.dismiss();
			showMsg("网络连接失败");
		}		
	}
	
	/**
	 * 上传头像/昵称/生日 结果<br>
	 * 缓存到本地
	 */
	private void responseUploadBasics(){
		progressDialog.cancel();
		saveUserBasicsNative();
		Intent i = new Intent();
		i.putExtra("finished", 1);
		setResult(RESULT_CODE, i);
		finish();
	}
	/**
	 * 保存用户信息到本地
	 */
	private void saveUserBasicsNative() {
		// Updates the configuration's cached UserInfo in place, stores it, and turns on auto-login
		// for the next start.
		UserInfo ui = LorvinexConfig.getUserInfo();
		ui.setAvatar(mAvatar);
		ui.setNickname(mNickName);
		ui.setSex(mSex);
		ui.setBorn_day(mBirthdayD);
		ui.setBorn_year(mBirthdayY);
		ui.setBorn_month(mBirthdayM);
		UserHelper.setUserData(ui);
		LorvinexConfig.setBooleanByKey("autoLogin", true);
	}

	private Map<String, Object> packOfMap() {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("sex", mSex);
		dataMap.put("nickname", mNickName);
		dataMap.put("born_year", mBirthdayY);
		dataMap.put("born_month", mBirthdayM);
		dataMap.put("born_day", mBirthdayD);
		dataMap.put("avatar", mAvatar);
		// Adds the current GCJ coordinates from LocationUtil as "lon" and "lat".
		LocationUtil lu = LocationUtil.getLocationUtil();
		dataMap.put("lon", lu.getGcjlon());
		dataMap.put("lat", lu.getGcjlat());
		return dataMap;
	}
	/**
	 * True only when avatar, nickname and all three birth parts are set; sex is not checked.
	 * Checks stop at the first gap and show one message, but a missing month or day fails with no
	 * message.
	 */
	private boolean assertion(){
		boolean correct = false;
		if(mAvatar == null){
			showMsg("未设置头像");
		}else if(mNickName == null){
			showMsg("未设置昵称");
		}else if(mBirthdayY == -1){
			showMsg("未设置年龄");
		}else if(mBirthdayM == -1||mBirthdayD == -1){

		}else
			correct = true;
	
		return correct;
	}
}
