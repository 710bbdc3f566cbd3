/*
 * Shows notification settings to a logged-in user and closes at once for anyone else. Four local
 * check boxes (sound, vibration, notification, reset) load from shared preferences and save each
 * change through onCheckedChanged into LorvinexConfig. The lock screen box is server-backed:
 * touches never toggle it directly; each tap asks the server to flip the setting, and only a
 * successful reply updates the box and the cached user info.
 */
package com.ralrenex.lorvinex.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

@SuppressLint("ClickableViewAccessibility")
public class XyNoticeSettingActivity extends LorvinexBaseActivity implements CompoundButton.OnCheckedChangeListener {

	SharedPreferences xySharedPreferences;
	CheckBox mOpenSound;// 打开声音
	CheckBox mSystemVibration;// 系统振动
	CheckBox mIsNotification, resetBox, lockNoticeBox;// 通知状态

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notice_setting;
	}

	@Override
	protected void initialize() {
		xySharedPreferences = LorvinexConfig.getSharedPreferences();
	}

	@Override
	protected void initView() {

		// initView returns without binding any views when the user is not logged in.
		if (!UserHelper.isLogin(this)) {
			finish();
		} else {
			mOpenSound = (CheckBox) findViewById(R.id.sesttingSound);
			mSystemVibration = (CheckBox) findViewById(R.id.sesttingVibration);
			mIsNotification = (CheckBox) findViewById(R.id.isNotification);
			resetBox = (CheckBox) findViewById(R.id.resetBox);
			lockNoticeBox = (CheckBox) findViewById(R.id.lockNoticeBox);

			// Sound, vibration and notification default to on and reset to off when nothing is
			// saved.
			mOpenSound.setChecked(xySharedPreferences.getBoolean("sestting_sound", true));
			mSystemVibration.setChecked(xySharedPreferences.getBoolean("sestting_vibration", true));
			mIsNotification.setChecked(xySharedPreferences.getBoolean("is_notification", true));
			resetBox.setChecked(xySharedPreferences.getBoolean("isReset", false));

			// The lock screen state comes from the cached user info, where 1 means shown.
			lockNoticeBox.setChecked(LorvinexConfig.getUserInfo().getIs_show_push_content() == 1);

			mOpenSound.setOnCheckedChangeListener(this);
			mSystemVibration.setOnCheckedChangeListener(this);
			resetBox.setOnCheckedChangeListener(this);
			mIsNotification.setOnCheckedChangeListener(this);

			// 锁屏通知的勾选状态由服务器返回结果决定，触摸时不直接切换
			lockNoticeBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch event, so the box cannot toggle itself;
					// only ACTION_UP sends the opposite of its current state to the server.
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
					
						if (lockNoticeBox.isChecked()) {
							setShowPush(0);
						} else {
							setShowPush(1);
						}

						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * isShow is 1 to show push content on the lock screen and 0 to hide it.
	 */
	public void setShowPush(final int isShow) {
		UserHttpManage.getInstance().setShowPush(isShow, new AbstractHttpRepsonse() {

			@Override
			public void onSucces(Object obj, boolean isCache) {
				BaseEntity baseEntity = (BaseEntity) obj;
				// Only a reply with s == 1 changes anything; on any other value the box keeps its
				// previous state.
				if (baseEntity.getS() == 1) {
					lockNoticeBox.setChecked(isShow == 1 ? true : false);
					LorvinexConfig.getUserInfo().setIs_show_push_content(isShow);
				}

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An id that matches no case leaves key empty, and nothing is saved.
		String key = "";
		switch (buttonView.getId()) {
		case R.id.resetBox:
			key = "isReset";
			break;
		case R.id.lockNoticeBox:
			key = "isLockNotice";
			break;
		case R.id.sesttingSound:
			key = "sestting_sound";
			break;
		case R.id.sesttingVibration:
			key = "sestting_vibration";
			break;
		case R.id.isNotification:
			key = "is_notification";
			break;
		}
		if (!key.equals("")) {
			LorvinexConfig.setBooleanByKey(key, isChecked);
		}

	}
}
