/*
 * Drives the first step of password recovery: the user enters a phone number, asks for a
 * verification code, types it in and submits it. CodeSender carries the requests: a successful
 * send stores the server's vekey, starts a 60-second countdown on the code button and persists
 * phone, vekey and send time; checking the typed code with that vekey yields a cekey passed on to
 * ResettingPasswordActivity. On startup a send from the last ten minutes is restored from
 * LorvinexConfig, resuming any remaining countdown with a Timer.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrenex.entity.CheckCode;
import com.ralrenex.entity.Code;
import com.ralrenex.service.AutoFillCodeService;
import com.ralrenex.util.PhoneValidator;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.LorvinexConfig;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak") 
public class FindPasswordActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener, AutoFillCodeService.CodeListener{
    private static final int COUNTDOWN_SECONDS = 60;
	/**
	 * Keys under which the last send's phone, vekey and time in seconds are kept in
	 * LorvinexConfig, read back by initView.
	 */
	private static final String KEY_PHONE = "findPhone";
	private static final String KEY_TIME = "findTime";
	private static final String KEY_VEKEY = "findVekey";
	
	private ClickHandler clickListener = new ClickHandler();
	private TextWatcher textWatcher = new PhoneTextWatcher();
	private CodeSender codeSender;
	
	private Button nextButton;
	TextView codeButton;
	private EditText codeInput;
	EditText phoneInput;
	ImageButton clearPhoneButton;
	
	private String code;
    private String phone;

	private CountdownTask countdownTask;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_password;
	}

	@Override
	protected void initialize() {
		countdownTask = new CountdownTask(COUNTDOWN_SECONDS);
		codeSender = new CodeSender(application);
	}

	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_nochange, R.anim.top_out);
    }
	
	@Override
	protected void initView() {
		nextButton = (Button) findViewById(R.id.btn_register_findpasswordnext);
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(clickListener);
		codeInput = (EditText) findViewById(R.id.et_findpassword_code);
		codeButton = (TextView) findViewById(R.id.tv_findpassword_code);
		phoneInput = (EditText) findViewById(R.id.et_phone_findpassword);
		codeButton.setOnClickListener(clickListener);
		clearPhoneButton = (ImageButton) findViewById(R.id.clearPhone);
		clearPhoneButton.setVisibility(View.GONE);
		clearPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneInput.setText("");
			}
		});
		phoneInput.addTextChangedListener(textWatcher);
		codeInput.addTextChangedListener(textWatcher);
		
		// Restore a code request made within the last ten minutes
		int lastSendTime = LorvinexConfig.getIntByKey(KEY_TIME);
		int currTime = (int) (System.currentTimeMillis() / 1000);
		
		if (lastSendTime == 0 || currTime - 10 * 60 >= lastSendTime) {
			LorvinexConfig.setIntByKey(KEY_TIME, 0);
			return;
		}
		
		String lastPhone = LorvinexConfig.getStringByKey(KEY_PHONE);
		String lastVekey = LorvinexConfig.getStringByKey(KEY_VEKEY);
		
		if (TextUtils.isEmpty(lastPhone) || TextUtils.isEmpty(lastVekey)) {
			return;
		}
		
		this.phone = lastPhone;
		// Restoring the vekey lets a code be checked without requesting a new one; CodeSender's
		// private field is reachable because it is an inner class.
		codeSender.vekey = lastVekey;
		
		phoneInput.setText(phone);
		
		// Created here on the main thread, so Timer ticks from the background thread reach the
		// code button through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showCountdown(msg.getData().getInt("second"));
			}
		};
		
		// Seconds left of the 60-second wait. Example: a send 45 s ago gives 15; the button shows
		// 14s down to 0s, then the next tick cancels the timer and re-enables it. At 60 s or more
		// no timer starts.
		int diff = COUNTDOWN_SECONDS - (currTime - lastSendTime);
		
        if (diff > 0) {
            try {
                codeButton.setEnabled(false);
                countdown = diff;
                timer = new Timer();
                // The first tick comes after diff milliseconds, then one per 1000 ms; the task
                // decrements the shared countdown field and posts each value, since it runs off
                // the main thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (countdown > 0) {
                            countdown--;

                            Message msg = new Message();

                            Bundle b = new Bundle();
                            b.putInt("second", countdown);
                            msg.setData(b);

                            handler.sendMessage(msg);
                        } else {
                            cancel();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    resetCodeButton();
                                }
                            });
                        }
                    }
                }, diff, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	private class ClickHandler implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.tv_findpassword_code:
				requestCode();
				break;
			case R.id.btn_register_findpasswordnext:
				submitCode();
				break;
			default:
				break;
			}
		}
	}

    Handler handler;
	Timer timer;
	int countdown;
	private void showCountdown(int progress) {
		codeButton.setText(progress+"s");
	}
    
    @Override
    protected void onDestroy() {
        // Both countdown sources are stopped: the AsyncTask through its own flag and the restore
        // Timer if one was started.
        cancelCountdown();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

	private void resetCodeButton() {
		codeButton.setEnabled(true);
		codeButton.setText(R.string.get_verification_code);
	}
	
	/**
	 * The trimmed number is kept in the phone field, which the send callback later persists; an
	 * invalid number stops here with a toast.
	 */
	private void requestCode() {
		phone = phoneInput.getText().toString().trim();

		if (!isValidPhone(phone)) {
			showMsg(getString(R.string.get_phone_validate));
			return;
		}
		
		sendCodeRequest();
	}
	
	private void submitCode() {
        code = codeInput.getText().toString().trim();
        // The check is asynchronous; the keyboard is hidden right after the request is dispatched,
        // not after its answer.
        verifyCode();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
	}
	
    private void verifyCode() {
        codeSender.dispatch(CodeSender.CODE_ERROR_PHONE, code);
    }
    

    private void sendCodeRequest() {
        codeSender.dispatch(CodeSender.CODE_ERROR_SERVER, phone);
    }
	
	private boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone) || !PhoneValidator.isValid(phone)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Next is enabled only when both trimmed fields are non-empty; length and format of the code
	 * are not checked here.
	 */
	private void updateNextButton() {
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}
	
	private class PhoneTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Visibility follows the phone field even when the change came from the code field.
			if (phoneInput.getText().toString().equals("")) {
				clearPhoneButton.setVisibility(View.GONE);
			} else {
				clearPhoneButton.setVisibility(View.VISIBLE);
			}
			
			updateNextButton();
		}
	}

	private class CountdownTask extends AsyncTask<Void, Integer, Void> {
		private int remaining;
		private boolean cancelled = false;
		
		public CountdownTask(int initialRemaining) {
			this.remaining = initialRemaining;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Publishes before decrementing and sleeps after, so from 60 it shows 60 down to 1,
			// one per second, then onPostExecute resets the button.
			while (remaining != 0) {
				publishProgress(remaining);
				remaining--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The flag is polled only after each sleep, so a cancel can take up to a second to
				// take effect.
				if (cancelled) {
					break;
				}
			}
			return null;
		}
		
		/**
		 * Uses its own flag rather than AsyncTask.cancel, so onPostExecute still runs and
		 * re-enables the code button.
		 */
		public void cancel() {
			cancelled = true;
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			showCountdown(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			resetCodeButton();
			cancelled = false;
		}
	}
	
	private void cancelCountdown() {
		if (countdownTask != null && !countdownTask.isCancelled()) {
			countdownTask.cancel();
		}
	}
	
	
	
	private class CodeSender {
		/**
		 * CODE_ERROR_SERVER and CODE_ERROR_PHONE only pick the branch in dispatch (send and check
		 * respectively); CODE_ERROR_NOT_SENT is the local status shown when no vekey exists yet.
		 */
		public static final int CODE_ERROR_SERVER = -1;
		public static final int CODE_ERROR_PHONE = -2;
		public static final int CODE_ERROR_NOT_SENT = -100;
		
		/**
		 * Starts true, is set false by each dispatch that gets past its guard, and set true again
		 * by every callback and by a check made without a vekey.
		 */
		private boolean busy = true;
		private String pendingCekey;
		private String vekey;
		private ApiClient apiClient;
		
		
		public CodeSender(Application context) {
			this.apiClient = ApiClient.getInstance();
		}
		
		public void dispatch(int type, String vekey) {
			// Here vekey is the parameter, the phone or the typed code, not the field; the call is
			// dropped only when it is null while busy is true.
			if (vekey == null && busy) {
				return;
			}
			
			switch (type) {
			case CODE_ERROR_SERVER:
				requestCodeForPhone(vekey);
				break;
			case CODE_ERROR_PHONE:
				verifyWithVekey(vekey);
				break;
			}
			
			busy = false;
		}
		
		private void requestCodeForPhone(String phone) {
			requestCode(phone);
		}
		
		private void verifyWithVekey(String code) {
			// Here vekey is the field; without one no check is sent and the CODE_ERROR_NOT_SENT
			// message is shown.
			if (vekey != null) {
				verifyCode(vekey, code);
			} else {
				handleCodeError(CODE_ERROR_NOT_SENT);
				busy = true;
			}
		}
		
		private void handleCodeError(int errCode) {
			showCodeError(errCode);
		}
		
		private void showCodeError(int errCode) {
			debugInfo("errorCode : " + errCode);
			
			// Each listed status maps to a string-resource toast; any other status is only logged.
			switch (errCode) {
			case -3:
				showMsg(getApplication().getString(R.string.he_yzm_overdue));
				break;
			case -4:
				showMsg(getApplication().getString(R.string.he_yzm_amiss));
				break;
			case -100:
				showMsg(getApplication().getString(R.string.he_yzm_gain));
				break;
			default:
				break;
			}
		}

		private void handleCheckError(int errCode) {
			showCheckError(errCode);
		}
		
		private void showCheckError(int errCode) {
			debugInfo("errorCode : " + errCode);
			
			switch (errCode) {
			case -3:
				showMsg(getApplication().getString(R.string.get_phone_validate));
				break;
			case -5:
				showMsg(getApplication().getString(R.string.he_yzm_often));
				break;
			case -6:
				showMsg(getApplication().getString(R.string.phone_no_register));
				break;
			default:
				break;
			}
			
			// Runs for every status that reaches here, listed or not, so a rejected send stops any
			// countdown.
			cancelCountdown();
			
		}

		private void requestCode(String phone) {
			apiClient.sendCode(phone, 3, new SendCodeCallback());
		}

		private class SendCodeCallback implements ResponseCallback2 {
			@Override
			public void onSucces(Object obj) {
				busy = true;
				Code response = (Code) obj;
				int status = response.getS();

				// 0 shows the first message from ErrorMessages, a negative status goes to
				// showCheckError, and 1 means the code was sent; any other positive value does
				// nothing.
				if (status == 0) {
					showServerMessage();
				} else if (status < 0) {
					handleCheckError(status);
				} else if (status == 1) {
					countdownTask = new CountdownTask(COUNTDOWN_SECONDS);
					countdownTask.execute();
					codeButton.setEnabled(false);
					// Sets CodeSender's vekey field, which verifyWithVekey needs for the next
					// check.
					vekey = response.getD().vekey;
					showDeliverySuccess();
					
                    LorvinexConfig.setStringByKey(KEY_PHONE, phone);
                    LorvinexConfig.setStringByKey(KEY_VEKEY, vekey);
                    LorvinexConfig.setIntByKey(KEY_TIME, (int) (System.currentTimeMillis() / 1000));
                    
				}

			}
			
			@Override
			public void onError(String error) {
				busy = true;
			}
			
			@Override
			public void onNetDisconnect() {
				busy = true;
			}
		}


		private void showServerMessage() {
			showMsg(ErrorMessages.getMessages().get(0));
		}

		private void showDeliverySuccess() {
            showMsg(getApplication().getString(R.string.he_yzm_delivery));
		}

		private void verifyCode(String uuid, String code) {
			apiClient.checkCode(uuid, code, 3, new CheckCodeCallback());
		}

		private class CheckCodeCallback implements ResponseCallback2 {

			@Override
			public void onSucces(Object obj) {
				busy = true;
				CheckCode response = (CheckCode) obj;
				int status = response.getS();
				
				if (status == 0) {
					showServerMessage();
				} else if (status < 0) {
					handleCodeError(status);
				} else if (status == 1) {
					// The cekey travels in the bundle under a key from a string resource, and the
					// countdown is stopped before this activity finishes.
					pendingCekey = response.getD().getCekey();
					Bundle bundle = new Bundle();
					bundle.putString(getApplication().getString(R.string.he_mBundle_name),
							pendingCekey);
					cancelCountdown();
					goTargetAndFinish(ResettingPasswordActivity.class, bundle);
				}
			}
			
			@Override
			public void onError(String error) {
				busy = true;
			}
			
			@Override
			public void onNetDisconnect() {
				busy = true;
			}
		}
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onResult(String errorMsg) {
        
    }
}
