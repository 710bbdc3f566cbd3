/*
 * Shows a user's age and star sign from the birth date in a UserInfo passed in the launching
 * intent, and lets the user change that date through a birth-date picker menu. initView reads
 * userInfo, so it needs initialize to have stored it first. Tapping either row opens the picker,
 * whose callbacks write the new date back into the same UserInfo object. The back button returns
 * that object with AGE_RESULT_CODE.
 */
package com.ralrenex.lorvinex.userData;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.XyBornMenu;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 设置年龄的Activity
 * 
 */
public class AgeActivity extends LorvinexBaseActivity implements
		View.OnClickListener {

	Button ageGoBackBtn;
	TextView userAgeText;
	TextView userAstorText;
	RelativeLayout userAgeLayout;
	RelativeLayout userAstroLayout;
	UserInfo userInfo;
	public static final int AGE_RESULT_CODE = 0xf105;
	XyBornMenu menu;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_age;
	}

	@Override
	protected void initialize() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
	}

	@Override
	protected void initView() {
		ageGoBackBtn = (Button) findViewById(R.id.ageGoBackBtn);
		userAgeText = (TextView) findViewById(R.id.userAgeText);
		userAstorText = (TextView) findViewById(R.id.userAstorText);
		userAgeText.setText(ComputingTime.getAge(userInfo.getBorn_year()) + "");
		userAstorText.setText(ComputingTime.getAstro(userInfo.getBorn_month(),
				userInfo.getBorn_day()));

		ageGoBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userInfo", userInfo);
				setResult(AGE_RESULT_CODE, intent);
				finish();
			}
		});
		userAgeLayout = (RelativeLayout) findViewById(R.id.userAgeLayout);
		userAstroLayout = (RelativeLayout) findViewById(R.id.userAstroLayout);

		userAgeLayout.setOnClickListener(this);
		userAstroLayout.setOnClickListener(this);

		// The picker takes zero-based indexes: day and month minus one, and the year as an offset
		// from 1970. For example, a birth date of 1990-05-12 gives year index 20, month 4 and day
		// 11.
		menu = new XyBornMenu(this).setDayNum(userInfo.getBorn_day() - 1)
				.setYearNum(userInfo.getBorn_year() - 1970)
				.setMonthNum(userInfo.getBorn_month() - 1);
		// Both confirming and scrolling the picker update userInfo and the labels at once, so the
		// result sent on back carries the last date shown.
		menu.setOnBornDateChangeListener(new XyBornMenu.OnBornDateChangeListener() {

			@Override
			public void onConfimAge(int age, int year, int month, int day) {
				setAge(year, month, day);
			}

			@Override
			public void onBornChange(int year, int month, int day) {
				setAge(year, month, day);
			}
		});
		menu.create();
	}

	/**
	 * Changes the shared userInfo so the back button's result carries the new date. The age is
	 * recomputed from the year alone and the star sign from month and day.
	 */
	public void setAge(int year, int month, int day) {
		userInfo.setBorn_year(year);
		userInfo.setBorn_month(month);
		userInfo.setBorn_day(day);
		userAgeText.setText(ComputingTime.getAge(year) + "岁");
		userAstorText.setText(ComputingTime.getAstro(month, day));
	}

	@Override
	public void onClick(View v) {
		menu.show();
	}

}
