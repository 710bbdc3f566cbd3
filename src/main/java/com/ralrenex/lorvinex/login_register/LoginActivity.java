/*
 * Runs the login screen, which has two panels in one container: a panel for choosing a login
 * method and a panel for phone and password login. Clicks, Back and registration results are
 * passed to a LoginPresenter, and the presenter calls back into the view methods here to show or
 * swap panels, show progress and show messages. Panel swaps slide both panels horizontally across
 * the width of the container. For third-party login the Umeng share API first authorizes the
 * chosen platform, then gives the openid and access token to the presenter. If the window has no
 * focus when authorization completes, the login is held back until focus returns.
 */
package com.ralrenex.lorvinex.login_register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.SimpleTextWatcher;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.login_register.interfaces.LoginContract;
import com.ralrenex.lorvinex.login_register.presenter.LoginPresenter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Activity for login.
 */
public class LoginActivity extends LorvinexBaseActivity implements LoginContract.View, View.OnClickListener {

	/**
	 * These fields are filled in by LoginActivity$$ViewBinder when ButterKnife.bind runs in
	 * initView; before that they are null.
	 */
	@Bind(R.id.parent_containter)
	FrameLayout mContainter;
	//手机登录界面view
	@Bind(R.id.view_phone_login)
	View mViewPhoneLogin;
	//输入手机号码控件
	@Bind(R.id.et_phone)
	EditText mInputPhone;
	//输入密码控件
	@Bind(R.id.et_password)
	EditText mInputPwd;
	//清楚电话号码的按钮控件
	@Bind(R.id.btn_clear_phone)
	ImageButton mClearPhone;
	//清楚密码的按钮控件
	@Bind(R.id.btn_clear_password)
	ImageButton mClearPwd;
	//立即注册按钮
	@Bind(R.id.btn_register)
	Button mRegisterBtn;
	//登录按钮
	@Bind(R.id.btn_login)
	Button mLoginBtn;
	//忘记密码按钮
	@Bind(R.id.btn_forget_password)
	Button mForgerPwdBtn;


	//登录选择界面view
	@Bind(R.id.view_select_login)
	View mViewSelectLogin;
	@Bind(R.id.btn_weixin)
	ImageView mWeixinLoginBtn;
	@Bind(R.id.btn_qq)
	ImageView mQQQLoginBtn;
	@Bind(R.id.btn_phone)
	ImageView mPhoneLoginBtn;
	//关闭登录界面按钮
	@Bind(R.id.btn_close_login)
	ImageView mCloseLogin;
	@Bind(R.id.actionBarLayout)
	View mPhoneLoginActionBar;

	/**
	 * Request code that onActivityResult checks for; a RESULT_OK result under it is reported to
	 * the presenter as a finished registration.
	 */
	public static final int REQ_CODE_REGISTER = 1;
	public final static String INFOFLAG = "infoFlag";
	private static final String TAG = "LoginActivity";

	/**
	 * Set by onClick just before doOauthVerify, and read again by onWindowFocusChanged to choose
	 * which presenter login to run.
	 */
	private SHARE_MEDIA mPlatform;
	private LoginContract.Presenter mPresenter;
	private UMShareAPI mShareAPI;
	/**
	 * When true, an authorization has finished while the window lacked focus, and mOpenid and
	 * mAccess_token hold its result until onWindowFocusChanged uses them.
	 */
	private boolean isThirdLogin;
	private String mOpenid;
	private String mAccess_token;
	/**
	 * Reset before each authorization request so that only the first onComplete callback for that
	 * request is acted on.
	 */
	private boolean mAuthFlag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {
		// Binding has to come first, because every line below uses the bound fields.
		ButterKnife.bind(this);
		/**对编辑框中输入按钮初始化*/
		inputViewAddWatcher(mInputPhone, mClearPhone);
		// Each input gets its own clear button, which is shown only while that input has text.
		inputViewAddWatcher(mInputPwd, mClearPwd);

		mWeixinLoginBtn.setOnClickListener(this);
		mQQQLoginBtn.setOnClickListener(this);
		mPhoneLoginBtn.setOnClickListener(this);
		mForgerPwdBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);

		mCloseLogin.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created after super.onCreate and is then started; onClick and
		// onBackPressed use mPresenter, so it must exist before any input arrives.
		mPresenter = new LoginPresenter(this, this);

		mPresenter.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent that arrives while the phone panel is visible sends the screen back to the
		// selection panel.
		if (mViewPhoneLogin.getVisibility() == View.VISIBLE) {
			returnSelectLoginView();
		}
	}

	@Override
	public void showMessage(String message) {
		showMsg(message);
	}

	//设置电话和密码编辑框对应按钮的内容删除
	private void inputViewAddWatcher(final EditText inputView, final View clearBtn) {
		// The clear button starts hidden; the watcher added below shows it again once there is
		// text.
		clearBtn.setVisibility(View.GONE);

		//按钮将内容清空
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.setText("");
			}
		});

		// afterTextChanged runs after every edit, including setText calls made in code, so the
		// button stays in step with the content.
		inputView.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s))
					clearBtn.setVisibility(View.GONE);
				else
					clearBtn.setVisibility(View.VISIBLE);
			}
		});

		// Clearing the field here fires the watcher with empty text, so the field and the button
		// start out empty and hidden.
		inputView.setText("");
	}

	@Override
	public void showProgerss() {
		progressDialog.DialogCreate();
	}

	@Override
	public void hideProgerss() {
		progressDialog.cancel();
	}

	//初始化选择所有登录view
	@Override
	public void showSelectLoginView() {
		//选择登录viwe显示，手机登陆view隐藏
		mViewSelectLogin.setVisibility(View.VISIBLE);
		mViewPhoneLogin.setVisibility(View.GONE);
	}

	//登陆界面切换，切换到手机登陆view，并添加动画
	@Override
	public void gotoPhoneLoginView() {
		// Animates from the panel's current X to minus the container width, which moves the
		// selection panel off to the left; it is set to GONE only when the slide ends.
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mViewSelectLogin, View.X, -mContainter.getWidth());
		outAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mViewSelectLogin.setVisibility(View.GONE);
			}
		});

		// Slides the phone panel from the right edge into place; for example, with a 1080 px
		// container, X goes from 1080 to 0 while the selection panel moves from 0 to -1080.
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mViewPhoneLogin, View.X, mContainter.getWidth(), 0);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mViewPhoneLogin.setVisibility(View.VISIBLE);
				// The action bar is hidden but still takes up space while the panel slides in, and
				// it drops in separately once the slide has finished.
				mPhoneLoginActionBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Moves the bar from one bar height above its place down to Y 0 over 200 ms, after
				// the 300 ms panel slide.
				ObjectAnimator barInAnim = ObjectAnimator.ofFloat(mPhoneLoginActionBar, View.Y, -mPhoneLoginActionBar.getHeight(), 0);
				barInAnim.setDuration(200);
				barInAnim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						mPhoneLoginActionBar.setVisibility(View.VISIBLE);
					}
				});
				barInAnim.start();
			}
		});

		AnimatorSet set = new AnimatorSet();
		// The 300 ms duration of the set applies to both animators, so the two panels move
		// together.
		set.setDuration(300);
		set.playTogether(outAnim, inAnim);
		set.start();

		//加载以前保存的电话号码
		if (LorvinexConfig.getLoginType() == 0) {
			// Only when the stored login type is 0 is the phone field filled from the saved
			// "loginName" value; setText also triggers the watcher, so the clear button appears
			// when that value is not empty.
			mInputPhone.setText(LorvinexConfig.getStringByKey("loginName"));
		}
	}

	@Override
	public void onBackPressed() {
		// The presenter gets the first chance to handle Back, for example to return from the phone
		// panel; the activity's default Back runs only when pressBack returns false.
		if (!mPresenter.pressBack())
			super.onBackPressed();
	}

	/**
	 * Routes through onBackPressed, so this path also lets the presenter handle Back first.
	 */
	public void pressGoBack(View v) {
		onBackPressed();
	}

	/**
	 * Visibility becomes VISIBLE when the slide-in starts and becomes GONE only when the slide-out
	 * ends, so this is true for the whole of both animations.
	 */
	@Override
	public boolean isPhoneLoginViewShow() {
		return mViewPhoneLogin.getVisibility() == View.VISIBLE;
	}

	//切换到选择登录view
	@Override
	public void returnSelectLoginView() {
		//手机登陆移动离开屏幕
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mViewPhoneLogin, View.X, mContainter.getWidth());
		// Mirror of gotoPhoneLoginView: the phone panel moves to X equal to the container width
		// and is set to GONE at the end, while the selection panel slides in from minus the width
		// to 0.
		outAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mViewPhoneLogin.setVisibility(View.GONE);
			}
		});

		//第三方登录进入屏幕
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mViewSelectLogin, View.X, -mContainter.getWidth(), 0);
		inAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mViewSelectLogin.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(outAnim, inAnim);
		set.start();

		// The soft keyboard is hidden only when some view has focus, because its window token is
		// needed to do that.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * The share API is created on the first third-party login attempt and then reused;
	 * onActivityResult passes results to it only once it exists.
	 */
	private void doOauthVerify() {
		if (mShareAPI == null)
			mShareAPI = UMShareAPI.get(this);

		mAuthFlag = false;
		mShareAPI.doOauthVerify(this, mPlatform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The first callback sets the flag even when the data turns out to be unusable, so
				// later callbacks for the same request are ignored in either case.
				if (!mAuthFlag) {
					mAuthFlag = true;
					String uid = data.get("openid");
					String accessToken = data.get("access_token");

					// An empty openid or access token is only logged, and no login is attempted.
					if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
						Log.d(TAG, "授权失败");
						return;
					}
					Log.d(TAG, "授权成功");
					// 窗口没有焦点时先保存授权结果，待重新获得焦点后再登录
					if (!hasWindowFocus()) {
						// Saves the credentials and stops here; onWindowFocusChanged finishes the
						// login once the window has focus again.
						isThirdLogin = true;
						mOpenid = uid;
						mAccess_token = accessToken;
						return;
					}
					// Only WEIXIN and QQ lead to a presenter call, using the token and the openid.
					if (platform == SHARE_MEDIA.WEIXIN) {
						mPresenter.weixinLogin(accessToken, uid);
					} else if (platform == SHARE_MEDIA.QQ) {
						mPresenter.qqLogin(accessToken, uid);
					} else if (platform == SHARE_MEDIA.SINA) {

					}
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Log.d(TAG, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Log.d(TAG, "取消授权");
			}
		});
	}

	/**
	 * Fetches profile data for mPlatform and logs each value. It uses mShareAPI without creating
	 * it, so it relies on doOauthVerify having already run.
	 */
	private void getThridUserInfo() {
		mShareAPI.getPlatformInfo(this, mPlatform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				for (String key : data.keySet()) {
					Log.d(TAG, data.get(key));
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs a login held back by the doOauthVerify callback; the flag is cleared first, so each
		// held login runs only once.
		if (hasFocus && isThirdLogin) {
			isThirdLogin = false;
			if (mPlatform == SHARE_MEDIA.WEIXIN) {
				mPresenter.weixinLogin(mAccess_token, mOpenid);
			} else if (mPlatform == SHARE_MEDIA.QQ) {
				mPresenter.qqLogin(mAccess_token, mOpenid);
			} else if (mPlatform == SHARE_MEDIA.SINA) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_register:
				mPresenter.gotoRegister();
				break;
			case R.id.btn_login:
				// Leading and trailing spaces are trimmed from both fields, and empty strings are
				// passed to the presenter unchanged.
				String phone = mInputPhone.getText().toString().trim();
				String password = mInputPwd.getText().toString().trim();
				mPresenter.phoneLogin(phone, password);
				break;
			case R.id.btn_forget_password:
				mPresenter.gotoFindPassword();
				break;
			case R.id.btn_qq:
				// The platform must be set before doOauthVerify, which reads mPlatform for the
				// request and its callbacks.
				mPlatform = SHARE_MEDIA.QQ;
				doOauthVerify();
				break;
			case R.id.btn_weixin:
				mPlatform = SHARE_MEDIA.WEIXIN;
				doOauthVerify();
				break;
			case R.id.btn_phone:
				gotoPhoneLoginView();
				break;
			case R.id.btn_close_login:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_CODE_REGISTER:
				// Results that are not RESULT_OK under the register code are ignored, and they are
				// not passed to the share API.
				if (resultCode == RESULT_OK) {
					mPresenter.onRegistOk();
				}
				break;
			default:
				// Every request code other than REQ_CODE_REGISTER is passed to the share SDK, once
				// created, so it can finish the QQ or WeChat authorization it started.
				if (mShareAPI != null)
					mShareAPI.onActivityResult(requestCode, resultCode, data);
		}


	}
}
