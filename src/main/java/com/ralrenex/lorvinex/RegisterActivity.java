/*
 * Drives phone-number registration in three server round trips: send an SMS code, check the code
 * the user enters, then register with the password. Clicks go through ClickHandler into the
 * activity's handlers, which pass the work to the inner RegisterRequest. Its callbacks store the
 * key each step returns (vekey from sending, cekey from checking) and call back into the activity
 * to start the countdown, submit registration or show errors. The sent key, phone number and send
 * time are kept in SharedPreferences, so reopening the screen within ten minutes restores them and
 * resumes the resend countdown. The register button is enabled only while the input checks and the
 * agreement checkbox allow it.
 */
package com.ralrenex.lorvinex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrenex.core.ServiceLocator;
import com.ralrenex.core.manager.AccountService;
import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.service.AutoFillCodeService;
import com.ralrenex.util.PhoneValidator;
import com.ralrenex.util.SessionStore;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity2 implements
		CompoundButton.OnCheckedChangeListener, AutoFillCodeService.CodeListener {

	// 常量定义----------------------
	private static final String PREFS_NAME = "vekey";
	/**
	 * The three keys below are written together by saveCodeToPrefs and read back together in
	 * initView.
	 */
	private static final String KEY_VEKEY = "vekey";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_TIME = "time"; // 保存发送时间
	/**
	 * Seconds before another code can be requested. CountdownTask counts down from this value; the
	 * Timer started on restore counts down from whatever is left of it.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	private static final String LOG_TAG = "RegisterActivity";

	// 控件
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	TextView getCodeView;
	private TextView agreementView;
	private Button registerButton;
	private CheckBox agreementCheckBox;
	private ImageButton goBackButton;
	private ImageButton clearNumButton;
	private ImageButton clearPasswordButton;

	// 数据
	private String phone;
	private String password;
	private String code;
	/**
	 * Phone number that the last successfully sent code was saved for. While it is set, verifyCode
	 * refuses to check a code if the phone field no longer matches it.
	 */
	private String lastPhone;
	private RegisterRequest registerRequest;
	private ClickHandler clickHandler = new ClickHandler();
	private CountdownTask countdownTask;
	/**
	 * Created only when initView restores a recent send. The Timer's background thread uses it to
	 * reach the main thread, both for text updates and for message 0, which resets the button.
	 */
	Handler handler;
	/**
	 * Seconds left in the restored countdown. The Timer thread decrements it, and the Runnables it
	 * posts read it.
	 */
	int countdownRemaining;
	Timer countdownTimer;

	/**
	 * Set by startCountdown when the auto-fill service is bound; onDestroy unbinds it only if it
	 * is non-null.
	 */
	private RegisterActivity.AutoFillServiceConnection serviceConnection;

	/**
	 * Stays -1 unless onRegisterSuccess receives a non-null user.
	 */
	private int userId = -1;
	/**
	 * Mirrors the agreement checkbox. It starts true and is one of the conditions checked in
	 * updateRegisterButtonState.
	 */
	private boolean agreed = true;

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every exit path plays this animation, including the one
		// after a successful registration.
		overridePendingTransition(R.anim.anim_nochange, R.anim.top_out);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initialize() {
		// RegisterRequest looks up the account manager through ServiceLocator with the application
		// passed in here.
		registerRequest = new RegisterRequest(application);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		codeEdit = (EditText) findViewById(R.id.et_code);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		getCodeView = (TextView) findViewById(R.id.tv_get_code);
		agreementView = (TextView) findViewById(R.id.tv_agreement);
		registerButton = (Button) findViewById(R.id.btn_register);
		agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
		goBackButton = (ImageButton) findViewById(R.id.btn_go_back);
		clearNumButton = (ImageButton) findViewById(R.id.btn_clear_num);
		clearPasswordButton = (ImageButton) findViewById(R.id.btn_clear_password);

		// 设置协议字体颜色和点击事件
		String agreement = getResources().getString(R.string.agreement);
		// Makes the last four characters of the agreement string clickable. For example, a
		// 20-character string gets the span on indices 16 to 20.
		Spannable spannable = buildAgreementSpan(agreement,
				agreement.length() - 4, agreement.length());
		if (spannable != null) {
			agreementView.setText(spannable);
			// LinkMovementMethod is what delivers taps on the ClickableSpan to
			// AgreementClickSpan.onClick.
			agreementView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// 增加输入框监听
		InputWatcher inputWatcher = new InputWatcher();
		// One watcher serves all three fields because it rereads every field on each change
		// instead of using the edited text.
		phoneEdit.addTextChangedListener(inputWatcher);
		codeEdit.addTextChangedListener(inputWatcher);
		passwordEdit.addTextChangedListener(inputWatcher);

		// 设置点击监听
		getCodeView.setOnClickListener(clickHandler);
		registerButton.setOnClickListener(clickHandler);
		goBackButton.setOnClickListener(clickHandler);
		clearNumButton.setOnClickListener(clickHandler);
		clearPasswordButton.setOnClickListener(clickHandler);

		// 设置选择监听
		agreementCheckBox.setOnCheckedChangeListener(this);

		SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		// 0 means nothing is saved, either because nothing was ever written or because the file
		// was cleared.
		int saved_time = sharedPreferences.getInt(KEY_TIME, 0);
		int currentTime = (int) (System.currentTimeMillis() / 1000);

		// State is restored only when a code was sent less than 600 seconds ago. For example, a
		// send saved at 1000 is restored at 1500, but at 1700 control falls through and the file
		// is cleared.
		if (saved_time != 0 && currentTime - 600 < saved_time) {
			String saved_number = sharedPreferences.getString(KEY_NUMBER, "");
			String saved_code = sharedPreferences.getString(KEY_VEKEY, "");
			if (!TextUtils.isEmpty(saved_number)
					&& !TextUtils.isEmpty(saved_code)) {
				// Restoring vekey lets a code typed now be checked without sending another SMS.
				phone = saved_number;
				registerRequest.vekey = saved_code;
				phoneEdit.setText(phone);
			}
			// Message 0 is the only one handled; the Timer task sends it once the count reaches
			// zero.
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						resetGetCodeButton();
						break;

					}
				};
			};
			// Elapsed seconds since the send. For example, a code sent 20 s ago gives delay 40, so
			// the button stays disabled and counts down from 40. The same number is passed to
			// schedule as the first-run delay in milliseconds, with later runs every 1000 ms.
			int duration = currentTime - saved_time;
			int delay = COUNTDOWN_SECONDS - duration;
			// If 60 s or more have passed, the button is left enabled, but the saved key and
			// number are still restored.
			if (delay > 0) {
				getCodeView.setEnabled(false);
				getCodeView.setBackgroundResource(R.drawable.codebtn_disable_bg);
				countdownRemaining = delay;
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Once the count reaches zero the Timer stops and the handler
						// re-enables the button.
						if (countdownRemaining == 0) {
							countdownTimer.cancel();
							handler.sendEmptyMessage(0);
							return;
						}

						// Text updates are posted to the handler because TimerTask.run executes on
						// the Timer's background thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								getCodeView.setText(countdownRemaining + "s");
							}
						});

						countdownRemaining--;
					}
				}, delay, 1000);
			}

		} else {
			// Stale or absent data is wiped so an old key is not restored next time.
			sharedPreferences.edit().clear().commit();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		try {
			// serviceConnection is non-null only after bindService was called, and unbindService
			// throws for a connection that was never bound.
			if (serviceConnection != null) {
				unbindService(serviceConnection);
			}

			// Both countdown mechanisms are stopped, since either one may be running, depending on
			// whether the screen was restored or a code was just sent.
			cancelCountdownTask();
			
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			super.onDestroy();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码按键点击处理
	 */
	private void onGetCodeClicked() {
		// The trimmed number is kept in the field phone, which saveCodeToPrefs and saveUserSession
		// read later.
		phone = phoneEdit.getText().toString().trim();
		if (!isValidPhone(phone)) {
			showMsg("请确认电话号码是否正确");
		} else {
			requestVerifyCode();
		}
	}

	/**
	 * 注册按键点击处理
	 */
	private void onRegisterClicked() {
		code = codeEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// Starts the code check. Registration itself is only sent from CheckCodeCallback, after
		// the server accepts the code.
		verifyCode();
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 用户协议点击处理
	 */
	private void onAgreementClicked() {
		Log.d(LOG_TAG, "点击隐私条款");
		goTargetActivity(ServerConditionActivity.class);
	}

	private void onClickGoBack() {
		finish();
	}

	/**
	 * 验证验证码是否正确 如果通过则使用密码进行注册
	 */
	private void verifyCode() {
		// An empty lastPhone (no code sent by this activity instance) skips the comparison.
		// Otherwise the field must still equal the number the code was sent to.
		if (TextUtils.isEmpty(lastPhone)
				|| lastPhone.equals(phoneEdit.getText().toString().trim())) { // 号码校验
			registerRequest.dispatchRequest(RegisterRequest.CODE_VERIFY, code);
		} else {
			showMsg("手机号码错误，请重新输入");
		}
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		registerRequest.dispatchRequest(RegisterRequest.CODE_SEND, phone);
	}

	/**
	 * 提交注册
	 */
	private void submitRegistration() {
		registerRequest.dispatchRequest(RegisterRequest.CODE_REGISTER, password);
		// The progress dialog stays up until onRegisterSuccess or handleRegisterError cancels it.
		progressDialog.showDialog().setMessage("");
	}

	/**
	 * 开启自动提取进程读取验证码
	 */
	private void startCountdown() {
		// Called only after the server accepts a send. It disables the button, runs the 60-second
		// CountdownTask and binds AutoFillCodeService, which reports an intercepted code through
		// onCodeReceived.
		getCodeView.setEnabled(false);
		getCodeView.setBackgroundResource(R.drawable.codebtn_disable_bg);
		countdownTask = new CountdownTask(COUNTDOWN_SECONDS);
		countdownTask.execute();

		serviceConnection = new AutoFillServiceConnection();
		Intent bindServiceIntent = new Intent(this, AutoFillCodeService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The connection is kept in
		// serviceConnection so onDestroy can unbind it.
		bindService(bindServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		showMsg("验证码已发送到您手机，请注意查收");
	}

	/**
	 * 验证后提交注册
	 */
	private void submitAfterCodeCheck() {
		submitRegistration();
	}

	/**
	 * 注册成功
	 */
	private void onRegisterSuccess(UserInfo userInfo) {
		progressDialog.cancel();
		if (userInfo != null) {
			userId = userInfo.getId();
		}
		// Copies the typed phone onto the current user and persists the session before moving to
		// BasicsActivity.
		saveUserSession();
		goToBasics();
		finish();
	}


	// 跳转到基本信息界面
	private void goToBasics() {
		goTargetActivity(BasicsActivity.class);
	}

	/**
	 * 发送验证码错误
	 * 
	 * @param errorCode
	 *            错误码
	 */
	private void onSendCodeError(int errorCode) {
		handleSendCodeError(errorCode);
	}

	/**
	 * 验证码错误
	 * 
	 * @param errorCode
	 *            错误码
	 */
	private void onVerifyCodeError(int errorCode) {
		handleVerifyCodeError(errorCode);
	}

	/**
	 * 注册错误
	 * 
	 * @param errorCode
	 *            错误码
	 */
	private void onRegisterError(int errorCode) {
		handleRegisterError(errorCode);
	}

	/**
	 * 默认错误信息
	 */
	private void showDefaultError() {
		// The first entry of ErrorMessages' list serves as the generic message for status 0
		// replies.
		showMsg(ErrorMessages.getMessages().get(0));
	}

	/**
	 * 保存用户信息
	 */
	private void saveUserSession() {
		// Expects AccountService to already hold the registered user. The phone typed on this
		// screen is set on that user before SessionStore saves it.
		UserInfo currentUser = AccountService.getCurrentUser();
		currentUser.setPhone(phone);
		SessionStore.getInstance(application).save();
		
	}
	/**
	 * 取消定时线程
	 */
	private void cancelCountdownTask() {
		// requestCancel only sets a flag. The background loop sees it after its current one-second
		// sleep, so onPostExecute resets the button up to a second later.
		if (countdownTask != null && !countdownTask.isCancelled()) {
			countdownTask.requestCancel();
		}
	}

	/**
	 * 构建隐私条款显示
	 */
	private Spannable buildAgreementSpan(String text, int start, int end) {
		Spannable spannable = null;
		if (text != null) {
			spannable = new SpannableString(text);
			spannable.setSpan(new AgreementClickSpan(), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 更新按键显示
	 */
	private void updateCountdownText(int second) {
		getCodeView.setText(second + "s");
	}

	/**
	 * 恢复按键显示
	 */

	private void resetGetCodeButton() {
		// Undoes both the disabled state and the background change made when a countdown starts.
		getCodeView.setEnabled(true);
		getCodeView.setBackgroundResource(R.drawable.register_btn_selector);
		getCodeView.setText(R.string.get_verification_code);
	}

	/**
	 * 验证手机号是否正确
	 */
	private boolean isValidPhone(String phone) {
		// Empty input is rejected before PhoneValidator is consulted.
		return !TextUtils.isEmpty(phone) && PhoneValidator.isPhoneNumber(phone);
	}

	@Override
	public void onCodeReceived(String code) {
		// 填充验证码
		this.code = code;
		// Setting the text triggers InputWatcher, which may enable the register button.
		codeEdit.setText(code);
	}

	// 表单输入监听----------------------------
	private class InputWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each clear button is shown only while its field holds non-blank text.
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				clearNumButton.setVisibility(View.GONE);
			} else {
				clearNumButton.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				clearPasswordButton.setVisibility(View.GONE);
			} else {
				clearPasswordButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Button state is recomputed after every edit to any of the three fields.
			updateRegisterButtonState();
		}

	}

	// 按钮点击事件----------------
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Dispatches on view id, so one listener instance serves all five clickable views; any
			// other id does nothing.
			switch (v.getId()) {
			case R.id.btn_go_back:
				onClickGoBack();
				break;

			case R.id.btn_clear_num:
				phoneEdit.setText("");
				break;

			case R.id.btn_clear_password:
				passwordEdit.setText("");
				break;

			case R.id.tv_get_code:
				onGetCodeClicked();
				break;

			case R.id.btn_register:
				onRegisterClicked();
				break;
			}

		}

	}

	// 自动填充代码服务连接------------------
	private class AutoFillServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's own binder type, so this connection only works
			// with AutoFillCodeService.
			AutoFillCodeService codeService = ((AutoFillCodeService.AutoFillBinder) service)
					.getService();
			// Once the activity is registered as the listener, codes arrive through
			// onCodeReceived.
			codeService.setCodeListener(RegisterActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	// 隐私条款点击-----------------
	private class AgreementClickSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			RegisterActivity.this.onAgreementClicked();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true);
			// The underline and colour apply only to the clickable range set in
			// buildAgreementSpan.
			ds.setColor(getResources().getColor(R.color.textcontent));
		}

	}

	// 验证码倒计时线程------------
	private class CountdownTask extends AsyncTask<Void, Integer, Void> {

		private int secondsLeft;
		private boolean cancelRequested = false;

		public CountdownTask(int delayTime) {
			this.secondsLeft = delayTime;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Publishes 60, 59, … 1, each followed by a one-second sleep. The loop exits when
			// secondsLeft reaches 0, or after a sleep once cancellation has been requested.
			while (secondsLeft != 0) {
				publishProgress(secondsLeft);
				--secondsLeft;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (cancelRequested) {
					break;
				}
			}
			return null;
		}

		public void requestCancel() {
			cancelRequested = true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 更新ui
			updateCountdownText(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			// 恢复ui

			resetGetCodeButton();
			// The flag is cleared after the reset, which runs whether the loop ended by count or
			// by request.
			cancelRequested = false;
		}

	}

	// 更新注册按钮状态---------------
	private void updateRegisterButtonState() {
		// 检测输入是否合法，并更新注册按钮
		if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(codeEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(passwordEdit.getText().toString().trim())
				&& passwordEdit.getText().toString().trim().length() >= 6
				&& agreed) {
			// Enabled only when all three fields are non-blank, the trimmed password has at least
			// 6 characters and the agreement is checked. For example, a 5-character password keeps
			// the button disabled.
			registerButton.setEnabled(true);
		} else {
			registerButton.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checkbox change re-evaluates the button because agreed is one of its conditions.
		agreed = isChecked;
		updateRegisterButtonState();
	}

	// 注册处理--------------
	private class RegisterRequest {

		/**
		 * Negative action codes for dispatchRequest. ERR_NO_CODE_REQUESTED is a local error passed
		 * to onVerifyCodeError when no key exists yet.
		 */
		public static final int CODE_SEND = -1;
		public static final int CODE_VERIFY = -2;
		public static final int CODE_REGISTER = -3;
		public static final int ERR_NO_CODE_REQUESTED = -100;
		/**
		 * Key returned by a successful send or restored from preferences; a code cannot be checked
		 * without it.
		 */
		private String vekey;// 验证KEY
		/**
		 * Key returned by a successful code check and sent with the password to register.
		 */
		private String cekey;
		private ApiClient apiClient;
		private AccountService userAccount;
		/**
		 * Cleared by dispatchRequest after running an action and set true again by the callbacks.
		 */
		private boolean ready;

		public RegisterRequest(Application application) {
			ready = true;
			apiClient = ApiClient.getInstance();
			ServiceLocator aServiceLocator = ServiceLocator
					.getInstance(application);
			userAccount = (AccountService) aServiceLocator
					.getManager(AccountService.MANAGER_KEY);
		}

		public void dispatchRequest(int action, String extra) {
			// The action runs when extra is non-null, or while ready is false, and ready is
			// cleared afterwards.
			if (extra != null || !ready) {
				switch (action) {
				case CODE_SEND:
					sendCode(extra);
					break;
				case CODE_VERIFY:
					verifyCode(extra);
					break;
				case CODE_REGISTER:
					register(extra);
					break;
				}
				ready = false;
			}
		}

		private void sendCode(String phone) {
			sendSmsCode(phone);
		}

		private void verifyCode(String code) {
			// Without a key from a send, the server is not asked and the -100 message is shown.
			if (vekey == null) {
				onVerifyCodeError(ERR_NO_CODE_REQUESTED);
				ready = true;
			} else {
				checkCodeRemote(vekey, code);
			}
		}

		private void register(String password) {
			// cekey is set by CheckCodeCallback, which starts this chain right after storing it.
			registerRemote(cekey, password);
		}

		private void sendSmsCode(String phone) {
			apiClient.sendCode(phone, 1,
					new SendCodeCallback());
		}

		// 保存发送的验证码及电话号码
		private void saveCodeToPrefs(String code) {
			// Nothing is saved unless both the key and the phone are non-empty. lastPhone is set
			// in the same step, which ties later code checks to this number.
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
				lastPhone = phone;
				SharedPreferences sharedPreferences = getSharedPreferences(
						PREFS_NAME, MODE_PRIVATE);
				// 获取当前时间
				int currentTime = (int) (System.currentTimeMillis() / 1000);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(KEY_VEKEY, code);
				editor.putString(KEY_NUMBER, phone);
				editor.putInt(KEY_TIME, currentTime); // 存入发送时间
				// commit writes synchronously, so the data is already stored when this method
				// returns.
				editor.commit();
			}
		}

		private void checkCodeRemote(String vekey, String code) {
			apiClient.checkCode(vekey, code, 1,
					new CheckCodeCallback());
		}

		private void registerRemote(String cekey, String password) {
			try {
				userAccount.register(cekey, password,
						new RegisterAccountCallback());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 注册回调--------------------------
		private class RegisterAccountCallback implements
				AccountService.UserAccountCallback {

			@Override
			public void getSocketDisconnect(int resCode, int moduleCode,
					String url, Object object) {
				// resCode 0 maps to the generic message; any other code goes to
				// handleRegisterError.
				ready = true;
				if (resCode == 0) {
					showDefaultError();
				} else {
					onRegisterError(resCode);
				}
			}

			@Override
			public void onAccountSuccess() {
				ready = true;
				onRegisterSuccess(AccountService.getCurrentUser());
			}

		}

		// 验证码发送回调-------------------
		private class SendCodeCallback implements ResponseCallback2 {

			@Override
			public void onSucces(Object result) {
				ready = true;
				// Beyond the cases below, positive statuses other than 1 do nothing.
				Code code = (Code) result;
				int status = code.getS();
				if (status == 0) { // 系统出错
					showDefaultError();
				} else if (status < 0) { // 验证错误
					onSendCodeError(status);
				} else if (status == 1) { // 成功
					// The key is kept in memory for verifyCode and in preferences for restoring.
					// Only then do the countdown and auto-fill start.
					vekey = code.getD().vekey;
					saveCodeToPrefs(vekey);
					startCountdown();
				}
			}

			@Override
			public void onError(String msg) {
				// Errors and disconnects only set ready again; no message is shown.
				ready = true;
			}

			@Override
			public void onNetDisconnect() {
				ready = true;
			}
		}

		// 验证码校验回调---------------------------
		private class CheckCodeCallback implements ResponseCallback2 {

			@Override
			public void onSucces(Object result) {
				ready = true;
				CheckCode checkCode = (CheckCode) result;
				int status = checkCode.getS();
				if (status == 0) { // 系统出错
					showDefaultError();
				} else if (status < 0) { // 验证错误
					onVerifyCodeError(status);
				} else if (status == 1) { // 成功
					// Registration follows directly from a successful check, with no further user
					// action.
					cekey = checkCode.getD().getCekey();
					submitAfterCodeCheck();
				}
			}

			@Override
			public void onError(String msg) {
				ready = true;
			}

			@Override
			public void onNetDisconnect() {
				ready = true;
			}
		}
	}

	// 错误处理
	private void handleSendCodeError(int status) {
		// Statuses not listed show nothing.
		debugInfo("errorCode : " + status);
		switch (status) {
		case -3:
			showMsg("手机号码格式不正确");
			break;

		case -4:
			showMsg("该号码已经被注册");
			// The number is already registered, so the countdown is stopped; the button comes back
			// once the task sees the request.
			cancelCountdownTask();
			break;

		case -5:
			showMsg("发送验证频繁，请稍后再试");
			break;
		}
	}

	/**
	 * -100 is the local ERR_NO_CODE_REQUESTED value, not a server status.
	 */
	private void handleVerifyCodeError(int errorCode) {
		debugInfo("errorCode : " + errorCode);
		switch (errorCode) {
		case -3:
			showMsg("验证码过期");
			break;

		case -4:
			showMsg("验证码错误 ");
			break;

		case -100:
			showMsg("请先获取验证码");
			break;
		}
	}

	private void handleRegisterError(int status) {
		// Cancels the dialog opened by submitRegistration before showing the specific message;
		// unlisted codes only close the dialog.
		progressDialog.cancel();
		debugInfo("errorCode : " + status);
		switch (status) {
		case -1:
			showMsg("cekey非法或过了有效期");
			break;

		case -2:
			showMsg("密码不能为空");
			break;

		case -3:
			showMsg("手机号已被注册");
			break;

		case -5:
			showMsg("该设备被禁用注册");
			break;
		}
	}
}
