/*
 * Drives phone-number registration through three chained server calls: request an SMS code, verify
 * it, then register with the password. Clicks reach SimpleClickListener, which validates input and
 * passes each step to the inner Request object. Request keeps the vekey from the code reply and
 * the cekey from the verify reply, and each listener's success callback starts the next step, so
 * the calls run in that order. A SimpleTimer counts the 60-second resend cooldown on the get-code
 * button. On success the user details are saved locally and the activity finishes with RESULT_OK.
 */
package com.ralrenex.lorvinex.login_register;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.UserInfoData;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.service.AutoFillCodeService;
import com.ralrenex.until.CheckPhoneNum;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.condition.ServerConditionActivity;
import com.ralrenex.lorvinex.userData.BasicsActivity;

import java.util.Timer;

/**注册界面
 */
public class RegisterActivity extends LorvinexBaseActivity implements CompoundButton.OnCheckedChangeListener, AutoFillCodeService.OnReceiveSmsMessage {
	
	private static final String TAG = "RegisterActivity";
	
	/** 请求码 */
	public static final int RESULT_CODE = 0x145;
	
	private EditText mInputPhoneNum; //输入电话号码框
	private EditText mInputCode; //输入验证码框
	private EditText mInputPassword; //密码输入框
	private EditText invatilEditText;
	
	private TextView mGetCode; //获取验证码按钮
	private TextView mAgreement; //使用协议
	private Button mRegisterBtn; //注册按钮
	
	private ImageButton goBackBtn; //返回按钮
	private ImageButton mClearNumBtn; //清空号码框按钮
	private ImageButton mClearPasswordBtn; //清空密码框按钮
	
	private String tempPhoneNum;  //之前发给的手机号码
	/**
	 * Set when the get-code button is clicked, not at registration, so the number saved after
	 * success is the one the code was requested for.
	 */
	private String mPhoneNum; //手机号码
	private String mCode; //验证码
	private String mPassword; //密码
	private String mInvatilCode; //邀请码
	
	private CheckBox mCheckBox;
	
	private SimpleClickListener mSimpleClickListener = new SimpleClickListener();
	private Request mRequest;
	private SimpleTimer mTimer; //计时器
	
	/**
	 * Server-side user id; stays -1 until resRegisterSucceed reads it from a non-null UserInfo.
	 */
	private int id = -1;
	
	/**
	 * Mirrors the agreement checkbox and starts true, so the register button can be enabled before
	 * the box is ever toggled.
	 */
	private boolean isAgree = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initialize() {
		// Request holds the keys passed between the three server calls, so one instance must serve
		// the whole flow.
		mRequest = new Request(application);
	}

	@Override
	protected void initView() {
		mInputPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mInputCode = (EditText) findViewById(R.id.et_code);
		mInputPassword = (EditText) findViewById(R.id.et_password);
		
		mGetCode = (TextView) findViewById(R.id.tv_get_code);
		mAgreement = (TextView) findViewById(R.id.tv_agreement);
		mRegisterBtn = (Button) findViewById(R.id.btn_register);
		mCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
		
		goBackBtn = (ImageButton) findViewById(R.id.btn_go_back);
		mClearNumBtn = (ImageButton) findViewById(R.id.btn_clear_num);
		mClearPasswordBtn = (ImageButton) findViewById(R.id.btn_clear_password);

		invatilEditText = (EditText) findViewById(R.id.invatilEditText);
		
		String str = getResources().getString(R.string.agreement); //使用协议文字
		// Makes only the last 8 characters of the agreement text clickable; for a 20-character
		// string the span covers indexes 12 to 20. The string needs at least 8 characters, or
		// setSpan gets a negative start and throws.
		Spannable pann = getSpannableString(str, str.length() - 8, str.length());
		if (pann!=null) {
			mAgreement.setText(pann);
			//添加事件监听
			mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		
		// One watcher is shared by all three fields, since any change re-evaluates both clear
		// buttons and the register button together.
		SimpleTextWatch textWatch = new SimpleTextWatch();
		mInputPhoneNum.addTextChangedListener(textWatch);
		mInputCode.addTextChangedListener(textWatch);
		mInputPassword.addTextChangedListener(textWatch);
		mGetCode.setOnClickListener(mSimpleClickListener);
		mRegisterBtn.setOnClickListener(mSimpleClickListener);
		goBackBtn.setOnClickListener(mSimpleClickListener);
		mClearNumBtn.setOnClickListener(mSimpleClickListener);
		mClearPasswordBtn.setOnClickListener(mSimpleClickListener);
		mCheckBox.setOnCheckedChangeListener(this);
		
		// 创建Handler
		timeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Reads the remaining seconds from arg1: 0 or less re-enables the get-code button,
				// while a positive value is shown as seconds, so arg1 45 shows 45s.
				if (msg.arg1 <= 0) {
					mGetCode.setEnabled(true);
					mGetCode.setBackgroundResource(R.drawable.register_btn_selector);
					mGetCode.setText(R.string.get_verification_code);
				} else {
					mGetCode.setText(msg.arg1 + "s");
				}
			}
		};
	}
	
	Timer timer;
	
	int tTime;
	Handler timeHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onDestroy() {
		try {
			// stopTimer only raises a flag that the background loop reads after its current
			// one-second sleep, so the countdown may still tick once after destruction.
			stopTimer();
			
			if (timer != null) {
				timer.cancel();
			}
			
			super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
	};
	
	/**获取验证码按钮点击事件
	 */
	private void onClickGetCode() {
		// Trimmed before validating so surrounding spaces don't fail the check; this trimmed value
		// is what is later saved as the login name.
		mPhoneNum = mInputPhoneNum.getText().toString().trim();
		if (!isCanGetCode(mPhoneNum)) {
			showMsg("请确认电话号码是否正确");
			return;
		}
		
		requestGetCode();
	}
	
	/**注册按钮点击事件
	 */
	private void onClickRegister() {
		mCode = mInputCode.getText().toString().trim();
		mPassword = mInputPassword.getText().toString().trim();
		
		// These checks repeat at click time because refreshRegisterBtnState only requires a
		// non-empty code; a 3-character code enables the button but stops here. The password is
		// trimmed first, so "  12345 " counts as 5 characters and is rejected.
		if (mPassword.length() < 6) {
			showMsg("密码不能少于6个字符");
			return;
		}
		
		if (mCode.length() != 4) {
			showMsg("验证码错误");
			return;
		}
		
		requestCheckCode();
		// requestCheckCode only starts an asynchronous call, so the keyboard is hidden at once
		// rather than after the server answers.
		InputMethodManager inputMethodManager =(InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive()){
            if(getCurrentFocus()!=null){
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
	}
	
	/**使用协议按钮点击事件
	 */
	private void onClickAgreement() {
		Log.d(TAG, "点击隐私条款");
		goTargetActivity(ServerConditionActivity.class);
	}
	
	private void onClickGoBack() {
		finish();
	}
	
	
	private static final int OVER_TIME = 60;
	private void requestGetCode() {
		// The cooldown does not start here; resGetCodeSucceed starts it only after the server
		// replies with status 1.
		mRequest.request(Request.REQ_TYPE_GETCODE, mPhoneNum);
	}
	
	/**发送验证码
	 */
	private void requestCheckCode() {
		// The number comparison only runs when tempPhoneNum holds a value; otherwise the code is
		// checked without comparing numbers.
		if (!TextUtils.isEmpty(tempPhoneNum)) {
			if (!tempPhoneNum.equals(mInputPhoneNum.getText().toString().trim())) {
				showMsg("手机号码错误，请重新输入");
				return;
			}
		}
		
		mRequest.request(Request.REQ_TYPE_CHECKCODE, mCode);
	}
	/**注册
	 */
	private void requestRegister() {
		mRequest.request(Request.REQ_TYPE_REGISTER, mPassword);
		// The dialog is shown after the request is issued; the register listener dismisses it on a
		// non-1 status, an error or a lost network, and resRegisterSucceed cancels it on success.
		progressDialog.DialogCreate().setType("");
	}
	
	private  void resGetCodeSucceed() {
		// Disabled first so taps can't request another code during the 60-second countdown;
		// timerStoped re-enables it when the task ends.
		mGetCode.setEnabled(false);
		mGetCode.setBackgroundResource(R.drawable.codebtn_disable_bg);
		mTimer = new SimpleTimer(OVER_TIME);
		mTimer.execute();
		
		showMsg("验证码已发送到您手机，请注意查收");
	}
	
	/**验证验证码成功
	 */
	private void resCheckCodeSucceed() {
		// Runs from CheckCodeListener once mCekey is set, which is what chains verification into
		// registration.
		requestRegister();
	}
	
	/**注册成功
	 * @param data 用户信息
	 */
	private void resRegisterSucceed(UserInfo data) {
		progressDialog.cancel();
		if (data != null) {
			id = data.getId();
		}
		
		// saveUserInfoNative dereferences data, so this path relies on the server returning a
		// UserInfo.
		saveUserInfoNative(data);
		
		showMsg("注册成功");
		// StartActivity opens BasicsActivity for its result on infoFlag 0
		Intent intent = new Intent();
		intent.putExtra("infoFlag", 0);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void startSetBasic() {
		// A plain start that returns no result, unlike the RESULT_OK path in resRegisterSucceed.
		Intent basicsIntent = new Intent(this, BasicsActivity.class);
		
		startActivity(basicsIntent);
	}
	
	/**保存个人信息到本地
	 * @param data
	 */
	private void saveUserInfoNative(UserInfo data) {
		// Stores the number from the get-code step and the trimmed password under loginName and
		// loginPass, then logs into OpenIm with the new id and code_p.
		data.setPhone(mPhoneNum);
		LorvinexConfig.setUserInfo(data);
		LorvinexConfig.setStringByKey("loginName", mPhoneNum);
		LorvinexConfig.setStringByKey("loginPass", mPassword);
		Log.d("UserHelper", "登陆OpenIm服务器");
		UserHelper.loginOpenIm(String.valueOf(data.getId()), data.getCode_p());
	}
	
	/**结束计时器
	 */
	private void stopTimer() {
		// SimpleTimer.stop only sets a flag and never cancels the task, so isCancelled stays false
		// here and onPostExecute still runs to reset the button.
		if (mTimer != null && !mTimer.isCancelled()) {
			mTimer.stop();
		}
	}
	
	/**创建一个带点击文字的sp
	 * @param str
	 * @param start
	 * @param end
	 * @return Spannable对象
	 */
	private Spannable getSpannableString(String str, int start, int end) {
		if (str == null) {
			return null;
		}
		Spannable spannable = new SpannableString(str);
		spannable.setSpan(new CustomSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;
	}
	
	private void refreshTimer(int sec) {
		mGetCode.setText(sec + "s");
	}
	
	private void timerStoped() {
		// Called from onPostExecute on the UI thread, both after a full countdown and after
		// stop().
		mGetCode.setEnabled(true);
		mGetCode.setBackgroundResource(R.drawable.xy_btn_selector);
		mGetCode.setText(R.string.get_verification_code);
	}
	/**验证电话号码是否可以获取验证码
	 * @param num
	 * @return 是否可以获取验证码
	 */
	private boolean isCanGetCode(String num) {
		boolean isCan = false;
		
		// Empty input returns false before CheckPhoneNum.isPhoneNum is consulted.
		if (!TextUtils.isEmpty(num)) {
			if (CheckPhoneNum.isPhoneNum(num)) {
				isCan = true;
			}
		}
		
		return isCan;
	}
	
	/**自定义点击事件 
	 */
	private class CustomSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			onClickAgreement();
		}
		
		@Override  
		public void updateDrawState(TextPaint ds) {  
			// Draws the agreement link underlined in the home_tab_selected colour.
			ds.setUnderlineText(true);
			ds.setColor(getResources().getColor(R.color.home_tab_selected));
		}
	}
	
	private class SimpleTextWatch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Visibility follows the trimmed text, so a field holding only spaces keeps its clear
			// button hidden.
			if (TextUtils.isEmpty(mInputPhoneNum.getText().toString().trim())) {
				mClearNumBtn.setVisibility(View.GONE);
			} else {
				mClearNumBtn.setVisibility(View.VISIBLE);
			}
			
			if (TextUtils.isEmpty(mInputPassword.getText().toString().trim())) {
				mClearPasswordBtn.setVisibility(View.GONE);
			} else {
				mClearPasswordBtn.setVisibility(View.VISIBLE);
			}
			
			refreshRegisterBtnState();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	
	/**简单计数器
	 *
	 */
	private class SimpleTimer extends AsyncTask<Void, Integer, Void> {

		/**
		 * Starts at the given seconds; the loop publishes each value before decrementing.
		 */
		private int currentTime = 0;
		private boolean isForceStop = false;
		
		public SimpleTimer(int time) {
			currentTime = time;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Started at 60 it shows 60s, 59s down to 1s, one per second, then reaches 0 and ends.
			// Started at 0 the loop never runs and onPostExecute resets the button at once.
			while (currentTime != 0) {
				publishProgress(currentTime--);
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The flag is checked only after the sleep, so stop() takes effect within about a
				// second and still ends through onPostExecute.
				if (isForceStop) {
					break;
				}
			}
			return null;
		}
		
		public void stop() {
			isForceStop = true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			refreshTimer(values[0]);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			timerStoped();
			isForceStop = false;
		}
	}
	
	private class SimpleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Agreement clicks never come here; they arrive through CustomSpan on the agreement
			// text.
			switch (v.getId()) {
			case R.id.btn_go_back: //返回按钮
				onClickGoBack();
				break;
				
			case R.id.tv_get_code: //获取验证码按钮
				onClickGetCode();
				break;

			case R.id.btn_clear_num: //清空号码框按钮
				mInputPhoneNum.setText("");
				break;
				
			case R.id.btn_clear_password: //清空密码按钮
				mInputPassword.setText("");
				break;
				
			case R.id.btn_register: //注册按钮
				onClickRegister();
				break;
			}
		}
	}
	
	private class Request {
		public static final int REQ_TYPE_GETCODE = -1; //获取验证码类型
		public static final int REQ_TYPE_CHECKCODE = -2; //发送验证码类型
		public static final int REQ_TYPE_REGISTER = -3; //注册类型
		public static final int ERROR_NOT_GETCODE = -100; //未获取验证码错误
		
		/**
		 * mVekey comes from the get-code reply and is required by the verify step; mCekey comes
		 * from the verify reply and is sent with the registration.
		 */
		private String mVekey;
		private String mCekey;
		/**
		 * Starts true and becomes false after every dispatch; each listener callback sets it back
		 * to true.
		 */
		private boolean isReturn = true;
		
		UserHttpManage mUserHttpManage;
		
		public Request(Application application) {
			mUserHttpManage = UserHttpManage.getInstance();
		}
		
		/**
		 * @param requestType 请求类型
		 * @param data 数据
		 */
		public void request(int requestType, String data) {
			// Null data is dropped only while isReturn is true, that is before the first request
			// or after a reply has arrived; while a request is pending it passes on to the switch.
			if ((data == null) && isReturn) {
				return;
			}
			
			switch (requestType) {
			case REQ_TYPE_GETCODE: //获取验证码
				getCode(data);
				break;
				
			case REQ_TYPE_CHECKCODE: //发送验证码
				checkCode(data);
				break;

			case REQ_TYPE_REGISTER: //发送注册
				register(data);
				break;
			}
			
			// Runs after the switch, so it overrides the true that checkCode writes when mVekey is
			// missing.
			isReturn = false;
		}
		
		
		
		private void getCode(String data) {
			requestGetCode(data);
		}
		
		private void checkCode(String data) {
			// Without a vekey from a successful get-code reply there is nothing to verify against,
			// so the check is refused.
			if (mVekey == null) {
				showMsg("验证码错误");
				isReturn = true;
				return;
			}
			requestCheckCode(mVekey, data);
		}
		
		private void register(String data) {
			requestRegister(mCekey, data);
		}
		
		
		private void requestGetCode(String phoneNum) {
			mUserHttpManage.requestCode(phoneNum, 1, new GetCodeListener());
		}
		
		private void requestCheckCode(String vekey, String code) {
			mUserHttpManage.checkCode(vekey, code, 1, new CheckCodeListener());
		}
		
		private void requestRegister(String cekey, String pass) {
			// The push SDK's device id is preferred; if the service is unavailable, the id stored
			// under deviceId in LorvinexConfig is sent instead.
			CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
			String deviceId = null;
			if (pushService == null) {
				deviceId = LorvinexConfig.getStringByKey("deviceId");
			} else {
				deviceId = pushService.getDeviceId();
			}
			UserHttpManage.getInstance().register(cekey, pass, deviceId, new OnHttpResponseListener() {
				
				@Override
				public void onSucces(Object message, boolean fromCache) {
					isReturn = true;
					UserInfoData data = (UserInfoData) message;
					// Any status other than 1 is a server-side failure: its err_str is shown and
					// the flow stops without registering.
					if (data.getS() != 1) {
						progressDialog.dismiss();
						showMsg(data.getErr_str());
						return;
					}
					
					resRegisterSucceed(data.getD());
				}
				
				@Override
				public void onError(String msg) {
					// Errors and a lost network only close the dialog and show no message.
					progressDialog.dismiss();
					isReturn = true;
				}
				
				@Override
				public void onNetDisconnect() {
					progressDialog.dismiss();
					isReturn = true;
				}
			});
		}
		private class GetCodeListener implements OnHttpResponseListener {

			@Override
			public void onSucces(Object data, boolean fromCache) {
				// Restored before the status check so every reply, success or failure, ends the
				// pending state.
				isReturn = true;
				Code code = (Code) data;
				int status = code.getS();
				if (status != 1) {
					showMsg(code.getErr_str());
					return;
				}
				
				// Saved before resGetCodeSucceed so a later register click has a key to verify the
				// code with.
				mVekey = code.getD().vekey;
				resGetCodeSucceed();
				
			}
			
			@Override
			public void onError(String msg) {
				isReturn = true;
			}

			@Override
			public void onNetDisconnect() {
				isReturn = true;
			}
		}
		
		private class CheckCodeListener implements OnHttpResponseListener {

			@Override
			public void onSucces(Object data, boolean fromCache) {
				isReturn = true;
				CheckCode code =(CheckCode) data;
				code.getS();
				if (code.getS() != 1) {
					showMsg(code.getErr_str());
					return;
				}
				// Kept for requestRegister, which sends it with the password and device id.
				mCekey = code.getD().getCekey();
				resCheckCodeSucceed();
			}

			@Override
			public void onError(String msg) {
				isReturn = true;
			}

			@Override
			public void onNetDisconnect() {
				isReturn = true;
			}
		}
		
	}
	
	private void refreshRegisterBtnState() {
		
		// Enabled only when all three trimmed fields are non-empty, the trimmed password has at
		// least 6 characters and the agreement is checked; code length is left to onClickRegister.
		if (!TextUtils.isEmpty(mInputPhoneNum.getText().toString().trim()) &&
				!TextUtils.isEmpty(mInputCode.getText().toString().trim()) &&
				!TextUtils.isEmpty(mInputPassword.getText().toString().trim()) &&
				(mInputPassword.getText().toString().trim().length() >= 6) &&
				isAgree) {
			mRegisterBtn.setEnabled(true);
		} else {
			mRegisterBtn.setEnabled(false);
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgree = isChecked;
		refreshRegisterBtnState();
	}

	@Override
	public void onReceive(String code) {
		// setText fires SimpleTextWatch, so an auto-filled code also refreshes the register
		// button; onClickRegister re-reads the field anyway and overwrites mCode.
		this.mCode = code;
		mInputCode.setText(code);
	}
}
