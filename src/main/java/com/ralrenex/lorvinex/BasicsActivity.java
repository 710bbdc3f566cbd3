/*
 * Runs a three-page vertical onboarding flow: sex, free time, then profile. Each page reports back
 * through a listener interface implemented here, and each report stores the value and moves the
 * pager on, from page 0 to 1 to 2. Finishing the profile triggers validation and a single
 * updateBasicInfo request. On success the activity stores the user data locally, sets a per-user
 * flag, opens MainActivity and finishes.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.ralrenex.adapter.MainPagerAdapter;
import com.ralrenex.data.account.AccountService;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.fragment.FreeTimeFragment;
import com.ralrenex.fragment.ProfileFragment;
import com.ralrenex.fragment.SexFragment;
import com.ralrenex.myview.VerticalViewPager;
import com.ralrenex.util.NameFormatter;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicsActivity extends
		BaseActivity2 implements
		FreeTimeFragment.FreeTimeSelectListener,
		SexFragment.SexSelectListener,
		ProfileFragment.ProfileFragmentListener {

	public static final int STEP_SEX = 1;
	public static final int STEP_FREE_TIME = 2;
	/**
	 * The MODE values are distinct powers of two, so they combine as bits without clashing; for
	 * example, MODE_SEX | MODE_NICKNAME gives 5.
	 */
	public static final int MODE_SEX = 1;
	public static final int MODE_FREE_TIME = 2;
	public static final int MODE_NICKNAME = 4;
	public static final int MODE_BIRTHDAY = 8;
	public static final int MODE_AVATAR = 16;
	ImageButton backButton;
	/**
	 * -1 marks a value not chosen yet, and validateInputs checks for it.
	 */
	private int sex = -1;
	private int freeTime = -1;
	private int bornYear = -1;
	private int bornMonth = -1;
	private int bornDay = -1;
	private String avatarPath;
	private String nickname;
	/**
	 * Page order is fixed: index 0 is sex, 1 is free time and 2 is profile. setCurrentItem and
	 * onActivityResult rely on these indexes.
	 */
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();
	private MainPagerAdapter pagerAdapter;
	private VerticalViewPager pager;
	private ApiClient apiClient;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_basics;
	}

	@Override
	protected void initialize() {
		apiClient = ApiClient.getInstance();
		this.pages.add(new SexFragment());
		this.pages.add(new FreeTimeFragment());
		this.pages.add(new ProfileFragment());
		this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				this.pages);
	}

	@Override
	protected void initView() {
		this.pager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
		this.backButton = (ImageButton) findViewById(R.id.btn_go_back);
		this.backButton.setOnClickListener(new BasicsBackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.pager.setAdapter(this.pagerAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile page picks the avatar, so it gets the results while shown.
		if (pager.getCurrentItem() == 2) {
			((ProfileFragment) pages.get(2)).handleActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onSexSelected(int sex) {
		this.sex = sex;
		this.pager.setCurrentItem(1);
	}

	@Override
	public void onFreeTimeSelected(int time) {
		freeTime = time;
		this.pager.setCurrentItem(2);
	}

	@Override
	public void onProfileFilled(String avatarPath, String nickname, int year, int month,
			int day) {
		this.avatarPath = avatarPath;
		this.nickname = nickname;
		this.bornYear = year;
		this.bornMonth = month;
		this.bornDay = day;

		submitProfile();
	}

	/**
	 * Sends the request only when every field is set; otherwise it logs a debug error and sends
	 * nothing.
	 */
	private void submitProfile() {
		if (validateInputs())
			sendProfile(buildProfileParams());
		else
			debugError("用户数据不完整");
	}

	/**
	 * Cleared when a request is sent and set back in every callback path, so only one request is
	 * in flight at a time.
	 */
	private boolean canSubmit = true;

	private void sendProfile(Map<String, Object> params) {
		if (canSubmit) {
			this.apiClient.updateBasicInfo(params, new ProfileCallback());
			this.canSubmit = false;
			// The loading dialog shows with empty text until a callback cancels it.
			this.progressDialog.showLoading().setText("");
		}
	}

	/**
	 * Finishing after opening MainActivity removes this screen, so Back does not return to
	 * onboarding.
	 */
	private void onSubmitSuccess() {
		this.progressDialog.cancel();
		saveUserInfo();

		goTargetActivity(MainActivity.class);
		finish();
	}

	/**
	 * Builds a UserInfo from the collected fields plus the current user's id and phone, and passes
	 * it to NameFormatter.apply. It then stores 2 under a key built from the user id; user id 57,
	 * for example, gives "infoFlag57".
	 */
	private void saveUserInfo() {
		UserInfo entity = new UserInfo();
		entity.setAvatar(this.avatarPath);
		entity.setNickname(this.nickname);
		entity.setSex(this.sex);
		entity.setBorn_day(this.bornDay);
		entity.setBorn_year(this.bornYear);
		entity.setBorn_month(this.bornMonth);
		entity.setNormal_free_time(this.freeTime);
		entity.setId(AccountService.getCurrentUser().getId());
		entity.setPhone(AccountService.getCurrentUser().getPhone());
		NameFormatter.apply(entity);
		LorvinexConfig.setIntByKey(
				"infoFlag" + AccountService.getCurrentUser().getId(),
				2);
	}

	/**
	 * The avatar path is not among the request parameters; only sex, free time, nickname and the
	 * three birth-date parts are sent.
	 */
	private Map<String, Object> buildProfileParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sex", this.sex);
		params.put("free", this.freeTime);
		params.put("nickname", this.nickname);
		params.put("born_y", this.bornYear);
		params.put("born_m", this.bornMonth);
		params.put("born_d", this.bornDay);
		return params;
	}

	/**
	 * Checks run in order and stop at the first gap. For example, sex 0 with freeTime -1 shows
	 * only the free-time message. Missing profile fields return false without showing a message.
	 */
	private boolean validateInputs() {
		boolean ok = false;
		if (this.sex == -1)
			showMsg("未选择性别");
		else if (this.freeTime == -1)
			showMsg("未选择有空时间");
		else if ((this.avatarPath == null) || (this.nickname == null)
				|| (this.bornYear == -1) || (this.bornMonth == -1)
				|| (this.bornDay == -1))
			ok = false;
		else {
			ok = true;
		}
		return ok;
	}

	private class ProfileCallback implements ResponseCallback2 {
		@Override
		public void onSucces(Object entity) {
			BasicsActivity.this.canSubmit = true;
			// Status 1 completes onboarding, and zero or negative statuses go to showErrorCode.
			int status = ((BaseEntity) entity).getS();
			if (status == 1)
				BasicsActivity.this.onSubmitSuccess();
			else if (status <= 0)
				showErrorCode(status);
		}

		@Override
		public void onError(String message) {
			BasicsActivity.this.canSubmit = true;
			BasicsActivity.this.progressDialog.cancel();
			showMsg(message);
		}

		@Override
		public void onNetDisconnect() {
			BasicsActivity.this.canSubmit = true;
			BasicsActivity.this.progressDialog.cancel();
			showMsg("网络连接失败");
		}
	}

	/**
	 * Cancels the dialog, then maps server codes -4 to 0 to user messages.
	 */
	private void showErrorCode(int error) {
		this.progressDialog.cancel();
		switch (error) {
		case -4:
			showMsg("头像不能为空");
			break;
		case -3:
			showMsg("昵称长度不能大于10个汉字");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -1:
			showMsg("没有登录");
			break;
		case 0:
			showMsg("系统错误");
		case 1:
		}
	}
}
