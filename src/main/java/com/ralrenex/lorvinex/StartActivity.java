/*
 * Runs the launch screen: it checks for a changed app version, shows guide pages, and slides in a
 * login/register panel whose buttons open the login or registration screen for a result. After a
 * version change, isNewAPP keeps the panel hidden until the last guide page is selected. A
 * successful login result goes through connectHandler, which forwards the launch data URI,
 * finishes with RESULT_CODE, or opens the basic-info screen. A launcher shortcut is requested
 * once, guarded by a stored flag.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.InvokeLorviNexControler;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.lorvinex.login_register.RegisterActivity;
import com.ralrenex.lorvinex.userData.BasicsActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class StartActivity extends LorvinexBaseActivity {
	private Uri mIntentData;
	ViewPager mViewPager;
	LinearLayout startLoginLayout;
	Button loginBtn, registerBtn;

	PackageInfo info;
	RelativeLayout mGuideLayout;
	private ViewGroup mPageSelectGroup;
	private ArrayList<View> pageViews;
	private ImageView mGuideImageViews[];
	private ImageView mGuideCurSelect;
	Handler connectHandler;

	/**
	 * Message code posted by onActivityResult and checked in connectHandler.
	 */
	int CONNECT_SUCCESS = 0x123;
	int LOGIN_ERROR = 0x124;
	int[] guideImages = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3 };
	/**
	 * True after a version change; it keeps the login panel hidden through onResume until the
	 * guide reaches its last page.
	 */
	boolean isNewAPP = false;
	int currentIndex;
	public static final int RESULT_CODE = 0x7894;

	@Override
	protected void onResume() {
		// A returning user sees the login panel animate in on every resume, while during the
		// first-run guide it stays hidden.
		if (!isNewAPP)
			setLoginGone(false, null);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登陆返回后交给connectHandler处理
		if (resultCode == RESULT_OK && data != null) {
			// A missing extra reads as 0, which connectHandler sends to the basic-info screen.
			int infoFlag = data.getIntExtra("infoFlag", 0);
			Message message = new Message();
			message.what = CONNECT_SUCCESS;// 登陆成功
			message.arg1 = infoFlag;
			connectHandler.sendMessage(message);
		} else if (resultCode == 0x7413 && data != null) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void creatShortCut() {
		// 这个快捷方式启动的隐士启动
		Intent shortcutIntent = new Intent("android.intent.action.MAIN");
		// The shortcut intent copies a launcher start of StartActivity, so tapping it resets the
		// task if needed, as the launcher icon would.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(this, StartActivity.class);
		// 图标 图标资源ID Shortcut ICON Resource
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		// 创建快捷方式Intent

		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		getApplicationContext().sendBroadcast(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start;
	}

	protected void onCreate(Bundle savedInstanceState) {
		mIntentData = getIntent().getData();
		PackageManager packageManager = getPackageManager();
		// Compares the stored version code with the installed one; on a mismatch it turns off
		// autoLogin, stores the new code and marks a new install so the guide runs before the
		// login panel.
		int versionCode = LorvinexConfig
				.getIntByKey("versionCode");
		try {
			info = packageManager.getPackageInfo(this.getPackageName(), 0);
			if (versionCode != info.versionCode) {
				LorvinexConfig.setBooleanByKey("autoLogin", false);
				LorvinexConfig
						.setIntByKey("versionCode", info.versionCode);
				isNewAPP = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initialize() {
		// A CONNECT_SUCCESS message is routed as follows: with launch data, that URI is invoked
		// and any failure is swallowed; otherwise arg1 of 1 or 2 finishes through loginSuccess(1),
		// and any other value, such as 0, opens BasicsActivity with request code 1.
		connectHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == CONNECT_SUCCESS) {
					if (mIntentData != null) {
						try {
							InvokeLorviNexControler.InvokeLorviNex(
									StartActivity.this, mIntentData, true);
						} catch (Exception e) {
						}
						return;
					}
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						loginSuccess(1);
					} else {
						// 进入基本信息界面
						startActivityForResult(BasicsActivity.class, 1);
					}
				}
			}
		};
	}

	public void loginSuccess(int isLogin) {
		Intent intent = new Intent();
		intent.putExtra("isLogin", isLogin);
		setResult(RESULT_CODE, intent);
		finish();
	}

	// 是否让登陆layout消失
	public void setLoginGone(boolean isOut, final Class<?> cls) {
		// The deferred launch fires only for an outgoing animation with a target class, using
		// request code 0 and the roll_out transition.
		Handler animHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && isOut) {
					if (cls != null) {
						startActivityForResult(cls, 0);
						overridePendingTransition(R.anim.roll_out,
								R.anim.anim_nochange);
					}
				}
			}
		};
		Animation anim = AnimationUtils.loadAnimation(application, isOut ? R.anim.login_layout_out
				: R.anim.login_layout_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The target screen opens only after the panel has finished sliding out, through
				// message 1 to animHandler.
				if (isOut) {
					animHandler.sendEmptyMessage(1);
				}
			}
		});
		startLoginLayout.setVisibility(isOut ? View.INVISIBLE : View.VISIBLE);
		startLoginLayout.setAnimation(anim);
	}

	@Override
	protected void initView() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		startLoginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		// On a new install the panel slides out with no target, which leaves the guide visible.
		if (isNewAPP)
			setLoginGone(true, null);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLoginGone(true, LoginActivity.class);
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLoginGone(true, RegisterActivity.class);
			}
		});
		try {
			mGuideLayout = (RelativeLayout) findViewById(R.id.guideLayout);
			mViewPager = (ViewPager) findViewById(R.id.guidePages);
			mGuideLayout.setVisibility(View.VISIBLE);
			pageViews = new ArrayList<View>();
			// Builds one page per drawable in guideImages from guide_layout, cropped to fill;
			// pageViews keeps the pages and the adapter reuses them.
			for (int i = 0; i < guideImages.length; i++) {
				View tempView = getLayoutView(R.layout.guide_layout);
				ImageView tempImage = (ImageView) tempView
						.findViewById(R.id.guideImage);
				tempImage.setImageResource(guideImages[i]);
				tempImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pageViews.add(tempView);
			}
			mGuideImageViews = new ImageView[pageViews.size()];
			mPageSelectGroup = (ViewGroup) findViewById(R.id.viewGroup);
			// One indicator per page, with the first set as selected; three pages give one
			// selected and two unselected indicators.
			for (int i = 0; i < pageViews.size(); i++) {
				mGuideCurSelect = new ImageView(this);
				mGuideCurSelect.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
				mGuideImageViews[i] = mGuideCurSelect;
				if (i == 0)
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_true);
				else
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				mPageSelectGroup.addView(mGuideImageViews[i]);
			}
			if (pageViews.size() <= 1)
				mPageSelectGroup.setVisibility(View.GONE);
			GuidePageAdapter guideAdapter = new GuidePageAdapter();
			mViewPager.setAdapter(guideAdapter);
			mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
			// The stored flag is set before creatShortCut, so the shortcut is requested only once
			// while the flag stays stored.
			if (!LorvinexConfig.getBooleanByKey("isCreateShortcut")) {
				LorvinexConfig.setBooleanByKey(
						"isCreateShortcut", true);
				creatShortCut();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the pre-built pageViews: instantiateItem adds the view at a position and returns it
	 * as the page key, isViewFromObject matches by identity, and destroyItem removes that same
	 * view.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks the selected indicator and resets every other one to unselected.
			currentIndex = position;
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[position]
						.setBackgroundResource(R.drawable.guide_select_true);
				if (position != i) {
					mGuideImageViews[i]
							.setBackgroundResource(R.drawable.guide_select_false);
				}
			}
			// With three images the last page is position 2; reaching it on a new install clears
			// isNewAPP and slides the login panel in once.
			if (position == guideImages.length - 1) {
				if (isNewAPP) {
					isNewAPP = false;
					setLoginGone(false, null);
				}
			}
		}
	}

}
